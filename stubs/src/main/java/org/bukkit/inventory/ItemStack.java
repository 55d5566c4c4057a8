package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for a Bukkit item stack: a material and its data (durability) value.
 */
public class ItemStack {
	private final Material type;
	private final short damage;

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	public short getDurability() {
		return damage;
	}
}
