package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server and its console: it loads a plug-in from its plugin.yml and
 * plays the players' joins, clicks and commands that are typed at it, a line each.
 */
public class Server {
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender("CONSOLE", null);
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	/**
	 * Starts the plug-in jar named first, then reads the lines that run takes from standard input.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates and enables the main class that the loader's plugin.yml names, and registers the
	 * commands and aliases it lists.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Command command = new Command(plugin);
			commands.put(entry.getKey().toLowerCase(), command);
			for (String alias : (List<String>) entry.getValue().getOrDefault("aliases", new ArrayList<>())) {
				commands.put(alias.toLowerCase(), command);
			}
		}
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Plays one line of the console host, as the README lists them.
	 */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		switch (words[0]) {
		case "join":
			players.put(words[1], new Player(words[1], new World(words[2]), Arrays.asList(words).subList(3, words.length)));
			break;
		case "hold":
			String[] item = words[2].split(":");
			getPlayer(words[1]).setItemInHand(new ItemStack(Material.matchMaterial(item[0]), 1, item.length > 1 ? Short.parseShort(item[1]) : 0));
			break;
		case "click":
			Player player = getPlayer(words[1]);
			for (int i = words.length > 3 ? Integer.parseInt(words[3]) : 1; i > 0 && player == getPlayer(words[1]); i--) {
				pluginManager.callEvent(new PlayerInteractEvent(player, Action.valueOf(words[2].toUpperCase())));
			}
			break;
		case "tick":
			for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
				scheduler.tick();
			}
			break;
		case "as":
			dispatchCommand(getPlayer(words[1]), line.trim().split(" +", 3)[2]);
			break;
		default:
			dispatchCommand(console, line.trim());
		}
	}

	/**
	 * Runs a command line: a plug-in's command or alias, say, or else an unknown command.
	 */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command != null) {
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		if (words[0].equalsIgnoreCase("say")) {
			String message = "[Server] " + commandLine.substring(3).trim();
			for (Player player : getOnlinePlayers()) {
				player.sendMessage(message);
			}
			console.sendMessage(message);
			return true;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	/**
	 * Takes the player off the server; a player already gone is left alone.
	 */
	public void kick(Player player, String message) {
		if (players.remove(player.getName(), player)) {
			System.out.println(player.getName() + " was kicked: " + message);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public CommandSender getConsoleSender() {
		return console;
	}
}
