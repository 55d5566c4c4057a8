package org.bukkit.event;

/**
 * Stand-in for Bukkit's HandlerList: one per event type, the key the plugin manager files that
 * type's listeners under.
 */
public class HandlerList {
}
