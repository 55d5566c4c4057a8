package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for a Bukkit player: a name, a world, permissions and the item in hand.
 */
public class Player extends CommandSender {
	private final World world;
	private ItemStack itemInHand = new ItemStack(Material.AIR, 1, (short) 0);

	public Player(String name, World world, Collection<String> permissions) {
		super(name, permissions);
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	/**
	 * Kicks at once with no kick or quit event, unlike Bukkit, which fires PlayerKickEvent first.
	 */
	public void kickPlayer(String message) {
		Bukkit.getServer().kick(this, message);
	}
}
