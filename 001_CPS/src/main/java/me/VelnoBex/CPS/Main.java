/*
 * Counts each player's clicks within a repeating time window. When a count reaches MaxClicks, it
 * can kick the player, run configured console commands, fire ClickWarningEvent and log it. onClick
 * filters interactions and passes counted ones to checkCps, which updates the shared cps map, and
 * a scheduled task resets that map each window. Counts at or above CPSNotifyAmount are queued in
 * players and ccps, which a second task sends to permitted viewers and then clears. The cps
 * command edits, saves and reloads the config.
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
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	//Player, CPS
	Map<Player, Integer> cps = new HashMap<Player, Integer>();
	String tag = "" + ChatColor.BLACK + "[" + ChatColor.GOLD + "CPS" + ChatColor.BLACK + "] " + ChatColor.WHITE;
	String noperms = ChatColor.RED + "You do not have permissions to perform this command!";
	String commands = "Commands: /cps setmaxclicks, /cps reload, /cps setseconds, /cps view [Player], /cps addworld";
	/**
	 * Names queued for the next report; checkCps adds each name at most once per report period.
	 */
	List<String> players = new ArrayList<String>();
	/**
	 * Latest count recorded for each queued player, looked up by name in the report task and
	 * cleared together with players.
	 */
	Map<Player, Integer> ccps = new HashMap<Player, Integer>();
	 public void onEnable() {
		 // addDefault plus copyDefaults(true) and saveConfig writes any missing keys to the config
		 // file and keeps values already set.
		 getConfig().addDefault("MaxClicks", 5);
		 getConfig().addDefault("CPSNotifyAmount", 3);
		 getConfig().addDefault("FishingRodCheck", false);
		 getConfig().addDefault("Seconds", 1);
		 getConfig().addDefault("KickPlayer", true);
		 getConfig().addDefault("PermissionToView", "cps.view");
		 getConfig().addDefault("ChooseWorlds", false);
		 getConfig().addDefault("EnabledWorlds", new ArrayList<String>());
		 getConfig().addDefault("CustomCommandUse", true);
		 getConfig().addDefault("SecondsPerMessage", 5);
		 getConfig().addDefault("DelayMessage", true);
		 getConfig().addDefault("KickMessage", "&4Warning: You have gone past the maximum amount of CPS!");
		 List<String> commands = new ArrayList<String>();
		 commands.add("say %player% has been kicked!");
		 getConfig().addDefault("CustomCommand", commands);
		 getConfig().options().copyDefaults(true);
		 saveConfig();
		 getServer().getPluginManager().registerEvents(this, this);
		 // Window reset: every Seconds*20 ticks (20 ticks per second, so Seconds=1 gives 20) each
		 // tracked player's count goes back to 1, and players not in the map are untouched. The
		 // period is read from the config once, here.
		 Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			 
			 @Override
			 public void run() {
				 for(Player p : cps.keySet()){
					 cps.put(p, 1);
				 }
			 }
		 }, 
		 0, getConfig().getInt("Seconds") * 20);
		 // Report: every SecondsPerMessage*20 ticks, each queued name and its recorded count is
		 // sent to every online player holding the permission named by PermissionToView.
		 Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			
			@Override
			public void run() {
				for(String s : players){
					for(Player p : Bukkit.getOnlinePlayers()){
						if(p.hasPermission(getConfig().getString("PermissionToView"))){
							p.sendMessage(tag + s + " is clicking at " + ccps.get(Bukkit.getPlayer(s)) + " CPS");
						}
					}
				}
				// Clearing both after the loop makes each report cover only counts recorded since
				// the previous one.
				ccps.clear();
				players.clear();
			}
		}, 0, 20 * getConfig().getInt("SecondsPerMessage"));
		 metrics();
	 }
	 /**
	  * An IOException from creating or starting Metrics is printed and enabling carries on.
	  */
	 public void metrics(){
		 System.out.println("[CPS] Enabling data sending to Metrics");
		 try {
		        Metrics m = new Metrics(this);
				m.start();
		    } catch (IOException e) {
					// Failed to submit the stats :-(
				e.printStackTrace();
		    }
	 }
 /**
  * Handles the cps and clickspersecond labels. The argument count picks the branch, and an unknown
  * subcommand or wrong count prints the command list. Every path returns false.
  */
 public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
  if(label.equalsIgnoreCase("cps") || label.equalsIgnoreCase("clickspersecond")){
	  if(args.length == 1){
		  if(args[0].equalsIgnoreCase("reload")){
			  if(sender.hasPermission("cps.reload") || sender.hasPermission("cps.admin")){
				  reloadConfig();
				  sender.sendMessage(tag + "Config reloaded!");
				  return false;
			  }
			  sender.sendMessage(tag + noperms);
			  return false;
		  }
		  else if(args[0].equalsIgnoreCase("addworld")){
			  if(sender.hasPermission("cps.addworld") || sender.hasPermission("cps.admin")){
				  if(!(sender instanceof Player)){
					  sender.sendMessage(tag + "Only players can use this command!");
					  return false;
				  }
				  String world = ((Player)sender).getWorld().getName();
				  sender.sendMessage(tag + "CPS Enabled in world: " + world);
				  // Appends the sender's current world with no duplicate check; worldEnabled uses
				  // contains, so a repeated name changes nothing. The list only matters while
				  // ChooseWorlds is true.
				  List<String> worlds = getConfig().getStringList("EnabledWorlds");
				  worlds.add(world);
				  getConfig().set("EnabledWorlds", worlds);
				  saveConfig();
				  return false;
			  }
			  sender.sendMessage(tag + noperms);
			  return false;
		  }
		  sender.sendMessage(tag + commands);
		  return false;
	  }
	  else if(args.length == 2){
		  if(args[0].equalsIgnoreCase("setmaxclicks")){
			  if(sender.hasPermission("cps.setmaxclicks") || sender.hasPermission("cps.admin")){
				  // A non-numeric value shows the command list and leaves MaxClicks as it was.
				  // checkCps reads the config on each click, so the new limit applies at once.
				  try{
					  getConfig().set("MaxClicks", Integer.parseInt(args[1]));
				  }
				  catch(NumberFormatException ex){
					  sender.sendMessage(tag + commands);
					  return false;
				  }
				  sender.sendMessage(tag + "Set Max Clicks to " + args[1]);
				  saveConfig();
				  return false;
			  }
			  sender.sendMessage(tag + noperms);
			  return false;
		  }
		  else if(args[0].equalsIgnoreCase("setseconds")){
			  if(sender.hasPermission("cps.setseconds") || sender.hasPermission("cps.admin")){
				  try{
					  getConfig().set("Seconds", Integer.parseInt(args[1]));
				  }
				  catch(NumberFormatException ex){
					  sender.sendMessage(tag + commands);
					  return false;
				  }
				  sender.sendMessage(tag + "Set Reset Interval to " + args[1] + " seconds");
				  saveConfig();
				  return false;
			  }
			  sender.sendMessage(tag + noperms);
			  return false;
		  }
		  else if(args[0].equalsIgnoreCase("view")){
			  if(sender.hasPermission("cps.view") || sender.hasPermission("cps.admin")){
				  Player p = Bukkit.getPlayer(args[1]);
				  if(p == null){
					  sender.sendMessage(tag + "Player isn't online!");
					  return false;
				  }
				  else if(worldEnabled(p.getWorld().getName())){
					  // Shows the raw count for the player's current window, taken from cps.
					  sender.sendMessage(tag + p.getName() + " has " + cps.get(p) + " Clicks Per Second!");
					  return false;
				  }
				  else{
					  sender.sendMessage(tag + "CPS isn't enabled in " + p.getName() + "'s world!");
					  return false;
				  }
			  }
			  sender.sendMessage(tag + noperms);
			  return false;
		  }
		  sender.sendMessage(tag + commands);
		  return false;
	  }
	  else{
		  sender.sendMessage(tag + commands);
		  return false;
	  }
  }
  return false; 
 }
 
 @EventHandler
 public void onClick(PlayerInteractEvent e){
	 if(worldEnabled(e.getPlayer().getWorld().getName())){
		 if(e.getPlayer().hasPermission("cps.bypass")){
			 return;
		 }
		 else if(e.getAction() == Action.PHYSICAL){
			 return;
		 }
		 else if(e.getPlayer().getItemInHand().getType().equals(Material.FISHING_ROD)){
			 if(getConfig().getBoolean("FishingRodCheck")){
				 checkCps(e);
			 }
			 else{
				 return;
			 }
		 }
		 else{
			 checkCps(e);
		 }
		 // checkCps has just added one, so this takes it back off and a right-click leaves the
		 // count unchanged. The null test skips players that checkCps removed after flagging them.
		 if((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && cps.get(e.getPlayer()) != null){
			 cps.put(e.getPlayer(), cps.get(e.getPlayer()) - 1);
		 }
	 }
 }
 
 /**
  * The count is tested before it is raised. With MaxClicks 5 and CPSNotifyAmount 3, starting from
  * no entry: click 1 stores 1, clicks 2 to 5 raise it to 5 (clicks 4 and 5 queue reports of 3 and
  * 4), and click 6 sees 5 >= 5 and flags the player.
  */
 public void checkCps(PlayerInteractEvent e){
	 if(cps.get(e.getPlayer()) != null){
		 if(cps.get(e.getPlayer()) >= getConfig().getInt("MaxClicks")){
			 if(getConfig().getBoolean("KickPlayer")){
				 e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', getConfig().getString("KickMessage")));
			 }
			 if(getConfig().getBoolean("CustomCommandUse")){
				 for(String s : getConfig().getStringList("CustomCommand")){
					 // Each configured command has %player% replaced by the player's name and runs
					 // as the console.
					 s = s.replace("%player%", e.getPlayer().getName());
					 Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), s);
				 }
			 }
			 // The event is fired before the entry is removed, so it still carries the count that
			 // reached the limit.
			 Bukkit.getPluginManager().callEvent(new ClickWarningEvent(e.getPlayer(), cps.get(e.getPlayer())));
			 // Removing the entry makes the next click start a fresh count at 1. Until then the
			 // reset task skips this player.
			 cps.remove(e.getPlayer());
			 Logger.getLogger("Minecraft").info("[CPS] " + e.getPlayer().getName() + " has more than " + getConfig().getInt("MaxClicks") + " CPS!");
		 }
		 else{
			 if(cps.get(e.getPlayer()) >= getConfig().getInt("CPSNotifyAmount")){
				 if(!players.contains(e.getPlayer().getName())){
					 players.add(e.getPlayer().getName());
				 }
				 ccps.put(e.getPlayer(), cps.get(e.getPlayer()));
			 }
			 cps.put(e.getPlayer(), cps.get(e.getPlayer()) + 1);
		 }
	 }
	 else{
		 // The first counted click of an untracked player stores 1 and is not checked against the
		 // limit.
		 cps.put(e.getPlayer(), 1);
	 }
 }
 
 /**
  * With ChooseWorlds false every world is counted; otherwise only names listed in EnabledWorlds
  * are.
  */
 public boolean worldEnabled(String world){
	 if(getConfig().getBoolean("ChooseWorlds")){
		 if(getConfig().getStringList("EnabledWorlds").contains(world)){
			 return true;
		 }
		 else{
			 return false;
		 }
	 }
	 else{
		 return true;
	 }
 }
 
}
