package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler: repeating tasks run as the server stand-in's ticks pass.
 */
public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<>();
	/** For each task, the tick it next falls due in and its period. */
	private final List<long[]> times = new ArrayList<>();
	private long tick;

	/**
	 * Runs the task first after delay ticks, then every period ticks.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(task);
		times.add(new long[] {tick + delay, Math.max(period, 1)});
		return tasks.size();
	}

	/**
	 * Lets one tick pass, running each task that falls due in it.
	 */
	public void tick() {
		for (int i = 0; i < tasks.size(); i++) {
			long[] time = times.get(i);
			if (time[0] <= tick) {
				time[0] += time[1];
				tasks.get(i).run();
			}
		}
		tick++;
	}
}
