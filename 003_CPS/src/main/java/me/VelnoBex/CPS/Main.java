/*
 * Counts each player's interact events per time window and reacts when a player clicks too fast:
 * it can kick them, run console commands and fire a warning event. The click handler first filters
 * by world, the bypass permission, the action type and the held item, then checkCps updates the
 * shared cps map, which a repeating task resets. Players at or above the notify amount are queued
 * in players and ccps; a second repeating task broadcasts them to viewers and then clears both.
 * Commands read cps to show a player's current count, or reload the config.
 */
package me.VelnoBex.CPS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{
	/**
	 * Clicks counted in the current window per player. A missing entry means no click has been
	 * seen yet, and an entry is removed after a limit breach.
	 */
	Map<Player,Integer> cps = new HashMap<Player,Integer>();
	String tag = ChatColor.BLACK + "[" + ChatColor.GOLD + "CPS" + ChatColor.BLACK + "] " + ChatColor.WHITE;
	String noperms = ChatColor.RED + "You do not have permissions to perform this command!";
	String commands = "Commands: /cps view <Player>, /cps reload";
	List<String> players = new ArrayList<String>();
	/**
	 * Count recorded at a player's latest notify-level click, read by the broadcast task through
	 * the player name queued in players.
	 */
	Map<Player,Integer> ccps = new HashMap<Player,Integer>();
	static Main instance;
	public void onEnable()
	{
		instance = this;
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(this, this);
		// Periodically reset the click count of every tracked player
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				for(Player p : cps.keySet())
				{
					// Resetting to 1 keeps the entry, so after a reset and a MaxClicks of 20, the
					// 20th click in the window triggers the limit.
					cps.put(p, 1);
				}
			}
		}, 0L, (getConfig().getInt("Seconds")*20));
		// The periods are in ticks (20 per second) and are read once in onEnable, so /cps reload
		// changes limits and messages but not these intervals.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			public void run()
			{
				for(String s : players)
				{
					for(Player p : Bukkit.getOnlinePlayers())
					{
						if(p.hasPermission(getConfig().getString("PermissionToView")))
						{
							// Each queued name produces one line for every online player holding
							// the configured view permission.
							p.sendMessage(tag + s + " is clicking at " + ccps.get(Bukkit.getPlayer(s)) + " CPS");
						}
					}
				}
				// Clearing both after each broadcast means a message covers only players who
				// reached the notify amount since the last one.
				ccps.clear();
				players.clear();
			}
		}, 0L, (20 * getConfig().getInt("SecondsPerMessage")));
		metrics();
	}
	public void metrics()
	{
	      System.out.println("[CPS] Enabling data sending to Metrics");
	      try
	      {
	          Metrics m = new Metrics(this);
	          m.start();
	      }
	      catch (IOException e)
	      {
	    	  e.printStackTrace();
	      }
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if(label.equalsIgnoreCase("cps") || label.equalsIgnoreCase("clickspersecond"))
		{
			if(args.length == 1)
			{
				if(args[0].equalsIgnoreCase("reload"))
				{
					if(sender.hasPermission("cps.reload") || sender.hasPermission("cps.admin"))
					{
						reloadConfig();
						sender.sendMessage(tag + "Config reloaded!");
					}
					else
					{
						sender.sendMessage(tag + noperms);
					}
				}
				else
				{
					sender.sendMessage(tag + commands);
				}
			}
			else if(args.length == 2)
			{
				if(args[0].equalsIgnoreCase("view"))
				{
					if(sender.hasPermission("cps.view") || sender.hasPermission("cps.admin"))
					{
						Player p = Bukkit.getPlayer(args[1]);
						if(p == null)
						{
							sender.sendMessage(tag + "Player isn't online!");
						}
						else
						{
							// A player in a disabled world gets a "not enabled" reply instead of
							// whatever count cps still holds.
							if(worldEnabled(p.getWorld().getName()))
							{
								if(cps.get(p) == null)
								{
									sender.sendMessage(tag + p.getName() + " doesn't have any CPS at the moment");
								}
								else
								{
									sender.sendMessage(tag + p.getName() + " has " + cps.get(p) + " Clicks Per Second!");
								}
							}
							else
							{
								sender.sendMessage(tag + "CPS isn't enabled in " + p.getName() + "'s world!");
							}
						}
					}
					else
					{
						sender.sendMessage(tag + noperms);
					}
				}
				else
				{
					sender.sendMessage(tag + commands);
				}
			}
			else
			{
				sender.sendMessage(tag + commands);
			}
		}
		return false;
	}
	@EventHandler
	public void onClick(PlayerInteractEvent e)
	{
		if(worldEnabled(e.getPlayer().getWorld().getName()))
		{
			if(!e.getPlayer().hasPermission("cps.bypass"))
			{
				if(isTypeEnabled(e.getAction()) && !isBlacklisted(e.getPlayer().getItemInHand()))
				{
					checkCps(e);
				}
			}
		}
	}
	/**
	 * A blacklist entry with data 0 matches every data value of its material; any other value must
	 * equal the held item's durability, so "WOOL" matches all wool but "WOOL:14" only data 14.
	 */
	public boolean isBlacklisted(ItemStack is)
	{
		if(is == null)
		{
			return false;
		}
		for(String i : getConfig().getStringList("BlackList"))
		{
			ItemStack bs = getItem(i);
			if(bs.getType() == is.getType())
			{
				if(bs.getDurability() == 0)
				{
					return true;
				}
				else if(bs.getDurability() == is.getDurability())
				{
					return true;
				}
			}
		}
		return false;
	}
	public boolean isTypeEnabled(Action a)
	{
		for(String s : getConfig().getStringList("CheckingActions"))
		{
			// Turns config text such as "right click block" into RIGHT_CLICK_BLOCK so it compares
			// against Action enum names.
			s = s.replaceAll(" ", "_");
			s = s.toUpperCase();
			if(s.equalsIgnoreCase(a.name()))
			{
				return true;
			}
		}
		return false;
	}
	public void checkCps(PlayerInteractEvent e)
	{
		if(cps.get(e.getPlayer()) != null)
		{
			// The count is checked before it is incremented, so a new player's first click stores
			// 1 and, with MaxClicks 20, the 21st click triggers.
			if(cps.get(e.getPlayer()) >= getConfig().getInt("MaxClicks"))
			{
				if(getConfig().getBoolean("KickPlayer"))
				{
					e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', getConfig().getString("KickMessage")));
				}
				if(getConfig().getBoolean("CustomCommandUse"))
				{
					for(String s : getConfig().getStringList("CustomCommand"))
					{
						s = s.replace("%player%", e.getPlayer().getName());
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), s);
					}
				}
				// The event gets the count before the entry is removed; the next click then starts
				// counting again at 1.
				Bukkit.getPluginManager().callEvent(new ClickWarningEvent(e.getPlayer(), cps.get(e.getPlayer())));
				cps.remove(e.getPlayer());
				Logger.getLogger("Minecraft").info("[CPS] " + e.getPlayer().getName() + " has more than " + getConfig().getInt("MaxClicks") + " CPS!");
			}
			else
			{
				if(cps.get(e.getPlayer()) >= getConfig().getInt("CPSNotifyAmount"))
				{
					// Prevents duplicate broadcast lines, while ccps is overwritten with the
					// latest count.
					if(!players.contains(e.getPlayer().getName()))
					{
						players.add(e.getPlayer().getName());
					}
					ccps.put(e.getPlayer(), cps.get(e.getPlayer()));
				}
				cps.put(e.getPlayer(), cps.get(e.getPlayer()) + 1);
			}
		}
		else
		{
			cps.put(e.getPlayer(), 1);
		}
	}
	public void onWarning(ClickWarningEvent e)
	{
		if(getConfig().getBoolean("KickPlayer"))
		{
			if(e.isKicked())
			{
				e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', getConfig().getString("KickMessage")));
			}
		}
		if(getConfig().getBoolean("CustomCommandUse"))
		{
			for(String s : getConfig().getStringList("CustomCommand"))
			{
				s = s.replace("%player%", e.getPlayer().getName());
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), s);
			}
		}
	}
	/**
	 * With ChooseWorlds false every world is enabled; otherwise the name must appear exactly in
	 * EnabledWorlds.
	 */
	public boolean worldEnabled(String world)
	{
		if(getConfig().getBoolean("ChooseWorlds"))
		{
			return getConfig().getStringList("EnabledWorlds").contains(world);
		}
		return true;
	}
	/**
	 * Parses "NAME" or "NAME:data"; the data part is read only when the split gives exactly two
	 * pieces.
	 */
	public ItemStack getItem(String s)
	{
		String name = s.split(":")[0];
		byte data = 0;
		if(s.split(":").length == 2)
		{
			data = Byte.parseByte(s.split(":")[1]);
		}
		return new ItemStack(Material.matchMaterial(name), 1, data);
	}
}
