package org.bukkit.event;

/**
 * Stand-in for a Bukkit event: each kind names the list its listeners are filed under.
 */
public abstract class Event {
	public abstract HandlerList getHandlers();
}
