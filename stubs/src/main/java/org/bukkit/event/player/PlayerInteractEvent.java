package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;

/**
 * Stand-in for Bukkit's PlayerInteractEvent: a player's click.
 */
public class PlayerInteractEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Player player;
	private final Action action;

	/**
	 * Holds no item, block or face and cannot be cancelled, unlike Bukkit's PlayerInteractEvent.
	 */
	public PlayerInteractEvent(Player player, Action action) {
		this.player = player;
		this.action = action;
	}

	public Player getPlayer() {
		return player;
	}

	public Action getAction() {
		return action;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
