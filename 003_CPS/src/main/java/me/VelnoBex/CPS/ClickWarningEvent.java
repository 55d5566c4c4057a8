/*
 * Carries a player and their click count to listeners; the instance and static getters return one
 * shared list, so callEvent finds the listeners that registerEvents filed.
 */
package me.VelnoBex.CPS;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ClickWarningEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private Player p;
	private int clicks;
	private boolean kicked = true;
	 
	public ClickWarningEvent(Player p, int clicks) {
		this.p = p;
		this.clicks = clicks;
	}
	
	public Player getPlayer(){
		return p;
	}
	public int getClickAmount(){
		return clicks;
	}
	public boolean isKicked(){
		return kicked;
	}
	 
	public HandlerList getHandlers() {
	    return handlers;
	}
	 
	/**
	 * The plugin manager reflectively calls this static method on each handler's parameter type to
	 * file listeners.
	 */
	public static HandlerList getHandlerList() {
	    return handlers;
	}
 
}
