package org.bukkit;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the part under test in the server stand-in, from its own plugin.yml, in a new plugins
 * folder, and keeps what it prints.
 */
public abstract class PluginTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final PrintStream stdout = System.out;
	protected final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected Server server;
	protected JavaPlugin plugin;
	protected Path config;

	@Before
	public void start() throws Exception {
		System.setOut(new PrintStream(out, true, UTF_8));
		server = new Server(folder.getRoot());
		plugin = server.load(getClass().getClassLoader());
		config = folder.getRoot().toPath().resolve("CPS/config.yml");
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	/** Plays the lines in the server stand-in and returns what they printed. */
	protected String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(UTF_8);
	}
}
