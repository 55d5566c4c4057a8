package org.bukkit;

/**
 * Stand-in for Bukkit's Material: an empty hand and the few items a run needs.
 */
public enum Material {
	AIR, FISHING_ROD, WOOL;

	/**
	 * The material of that name, in any case, or null for none.
	 */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
