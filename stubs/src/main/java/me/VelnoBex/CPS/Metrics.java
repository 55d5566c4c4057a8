package me.VelnoBex.CPS;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Metrics class that reports plug-in statistics to a server that can't be
 * reached here: it sends nothing.
 */
public class Metrics {
	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public boolean start() {
		return true;
	}
}
