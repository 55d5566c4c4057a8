/*
 * Counts each player's interact events per interval. When a player's count reaches the configured
 * maximum, it optionally kicks them and alerts players who hold a configurable permission.
 * onEnable seeds config defaults, registers onClick and starts a repeating task that resets the
 * shared cps map. onCommand lets permitted senders change MaxClicks or Seconds, or reload the
 * config.
 */
package me.VelnoBex.CPS;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Interactions per player in the current interval; a player is added on their first event and
	 * nothing here removes them.
	 */
	Map<Player, Integer> cps = new HashMap<Player, Integer>();
	String tag = ChatColor.BLACK + "[" + ChatColor.GOLD + "CPS" + ChatColor.BLACK + "] ";
	String noperms = ChatColor.RED + "You do not have permissions to perform this command!";
	String commands = "Commands: /cps setmaxclicks, /cps reload, /cps setseconds ";

	public void onEnable() {
		getConfig().addDefault("MaxClicks", 20);
		getConfig().addDefault("Seconds", 1);
		getConfig().addDefault("KickPlayer", true);
		getConfig().addDefault("PermissionToViewCPS", "cps.view");
		// Copies any missing keys with their defaults, so saveConfig writes them into the config
		// file.
		getConfig().options().copyDefaults(true);
		saveConfig();

		// The reset task below uses a period of Seconds times 20 ticks (1 second gives 20 ticks),
		// read only once here, so a later setseconds or reload does not change the running
		// interval.
		getServer().getPluginManager().registerEvents(this, this);
		
		// Reset every tracked player's click count once per configured interval
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			@Override
			public void run()
			{
				for(final Player p: cps.keySet())
				{
					// Sets the count to 1 rather than removing the entry, so each new interval
					// starts with one event already counted.
					cps.put(p, 1);
				}
			}
		}, 0l, getConfig().getInt("Seconds")*20);
	}
	
	/**
	 * Accepts both the cps and clickspersecond labels: one argument only allows reload, and two
	 * allow setmaxclicks or setseconds with an integer. Anything else prints the command list, and
	 * every path returns false.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(label.equalsIgnoreCase("cps") || label.equalsIgnoreCase("clickspersecond")) {
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("reload")) {
					if(sender.hasPermission("cps.reload") || sender.hasPermission("cps.admin")) {
						reloadConfig();
						sender.sendMessage(tag + "Config reloaded!");
					} else {
						sender.sendMessage(tag + noperms);
					}
				} else {
					sender.sendMessage(tag + commands);
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("setmaxclicks")) {
                    if (sender.hasPermission("cps.setmaxclicks") || sender.hasPermission("cps.admin")) {
                        try {
                        	// A non-integer value leaves the setting unchanged and prints the
                        	// command list; a valid value is saved to disk after the confirmation
                        	// is sent.
                        	getConfig().set("MaxClicks", Integer.parseInt(args[1]));
                        } catch (NumberFormatException ex) {
                        	sender.sendMessage(tag + commands);
                        	return false;
                        }
                        sender.sendMessage(tag + "Set Max Clicks to " + args[1]);
                        saveConfig();
                    } else {
                    	sender.sendMessage(tag + noperms);
                    }
                } else if (args[0].equalsIgnoreCase("setseconds")) {
                	if(sender.hasPermission("cps.setseconds") || sender.hasPermission("cps.admin")) {
                		try {
                			getConfig().set("Seconds", Integer.parseInt(args[1]));
                		} catch (NumberFormatException ex) {
                			sender.sendMessage(tag + commands);
                			return false;
                		}
                		sender.sendMessage(tag + "Set Reset Interval to " + args[1] + " seconds");
                		saveConfig();
                	} else {
                		sender.sendMessage(tag + noperms);
                	}
                } else {
                	sender.sendMessage(tag + commands);
                }
			} else {
				sender.sendMessage(tag + commands);
			}
		}
		return false;
	}
	
	@EventHandler
    public void onClick(PlayerInteractEvent e) {
            if (cps.get(e.getPlayer()) != null) {
                    // Triggers once the stored count reaches MaxClicks - 1: with MaxClicks 20, a
                    // new entry stores 1 and the 20th event finds 19. The count is not raised
                    // here, so every further event triggers again until the next reset.
                    if (cps.get(e.getPlayer()) >= getConfig().getInt("MaxClicks") - 1) {
                            if(getConfig().getBoolean("KickPlayer")) {
                            	e.getPlayer().kickPlayer("WARNING: " + e.getPlayer().getName() + " has more than " + getConfig().getInt("MaxClicks") + " CPS!");
                            }
                            // The alert goes to each online holder of the configured view
                            // permission, whether or not the kick happened.
                            for(final Player p: Bukkit.getOnlinePlayers()) {
                            	if(p.hasPermission(getConfig().getString("PermissionToViewCPS"))) {
                            		p.sendMessage(tag + e.getPlayer().getName() + " has more than " + getConfig().getInt("MaxClicks") + " CPS!");
                            	}
                            }
                    } else {
                            cps.put(e.getPlayer(), cps.get(e.getPlayer()) + 1);
                    }
            } else {
                    cps.put(e.getPlayer(), 1);
            }
    }
	
}
