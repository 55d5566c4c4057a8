package org.bukkit.command;

import java.util.Collection;

/**
 * Stand-in for a Bukkit command sender: each message it is sent is printed with its name.
 */
public class CommandSender {
	private final String name;
	private final Collection<String> permissions;

	/**
	 * @param permissions the permissions held, or null for every permission, as the console
	 */
	public CommandSender(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions == null || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println(name + ": " + message);
	}
}
