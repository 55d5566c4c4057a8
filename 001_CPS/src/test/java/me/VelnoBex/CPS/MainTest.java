/*
 * Tests a click-limiting plug-in through console lines of the forms Server.run takes: players join
 * a world with permissions, click, let ticks pass and type commands. Each test then checks the
 * printed text or the saved config.yml. The defaults pinned here are MaxClicks 5 on left clicks,
 * kicking with custom commands, and notices to cps.view holders. Changes made through
 * plugin.getConfig().set act at once, while edits to the file need cps reload.
 */
package me.VelnoBex.CPS;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.PluginTestBase;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

public class MainTest extends PluginTestBase {
	/**
	 * Filled by the listener in otherPluginsHearClickWarningEvent. JUnit makes a new instance for
	 * each test, so it starts null every time.
	 */
	private String warning;

	@Test
	public void enableWritesEachDefaultAndKeepsValues() throws Exception {
		assertTrue(out.toString(UTF_8).contains("[CPS] Enabling data sending to Metrics"));
		// Enabling must have written each of these lines to config.yml. Only the start of
		// KickMessage and one custom command line are matched.
		for (String line : new String[] {"MaxClicks: 5", "CPSNotifyAmount: 3", "FishingRodCheck: false", "Seconds: 1", "KickPlayer: true", "PermissionToView: cps.view", "ChooseWorlds: false", "EnabledWorlds: []", "CustomCommandUse: true", "SecondsPerMessage: 5", "DelayMessage: true", "KickMessage: '&4Warning", "- say %player% has been kicked!"}) {
			assertTrue(line, Files.readString(config).contains(line));
		}
		// A file holding only MaxClicks 9 must keep that value through a fresh start, so enabling
		// must not put the default 5 back.
		Files.writeString(config, "MaxClicks: 9\n");
		start();
		assertTrue(Files.readString(config).contains("MaxClicks: 9"));
	}

	@Test
	public void sixthLeftClickKicksAndRunsCustomCommands() {
		// Five clicks stay within MaxClicks 5. The sixth, sent alone, is the one that kicks and
		// makes Bob see the say command with %player% filled in.
		assertFalse(run("join Alice w", "join Bob w", "click Alice left_click_air 5").contains("kicked"));
		String kick = run("click Alice left_click_block");
		assertTrue(kick.contains("Alice was kicked: \u00a74Warning: You have gone past the maximum amount of CPS!"));
		assertTrue(kick.contains("Bob: [Server] Alice has been kicked!"));
	}

	@Test
	public void otherPluginsHearClickWarningEvent() {
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onWarning(ClickWarningEvent e) {
				warning = e.getPlayer().getName() + " " + e.getClickAmount();
			}
		}, plugin);
		// Six clicks fire the event with a click amount of 5, equal to MaxClicks.
		run("join Alice w", "click Alice left_click_air 6");
		assertEquals("Alice 5", warning);
	}

	@Test
	public void rightClicksPhysicalAndBypassAreNotCounted() {
		assertFalse(run("join Alice w", "join Carl w cps.bypass", "click Alice right_click_air 20", "click Alice physical 20", "click Carl left_click_air 20").contains("kicked"));
	}

	@Test
	public void kickAndCustomCommandsCanBeTurnedOff() {
		plugin.getConfig().set("KickPlayer", false);
		plugin.getConfig().set("CustomCommandUse", false);
		String played = run("join Alice w", "click Alice left_click_air 7", "cps view Alice");
		assertFalse(played.contains("kicked"));
		// After seven clicks with kicking off, view reports 1, so the count does not stand at
		// seven once the limit is passed.
		assertTrue(played.contains("Alice has 1 Clicks Per Second!"));
	}

	@Test
	public void fourClicksASecondNeverKick() {
		run("join Alice w");
		for (int second = 0; second < 3; second++) {
			// Twenty ticks are one second at the default Seconds 1, so four clicks each second
			// stay under the limit.
			assertFalse(run("click Alice left_click_air 4", "tick 20").contains("kicked"));
		}
	}

	@Test
	public void noticesReachViewersOncePerPeriod() {
		// Five clicks and one tick bring Mod, who holds cps.view, a notice of 4 CPS. Alice herself
		// is sent nothing.
		String notice = run("join Alice w", "join Mod w cps.view", "click Alice left_click_air 5", "tick");
		assertTrue(notice.contains("Mod: \u00a70[\u00a76CPS\u00a70] \u00a7fAlice is clicking at 4 CPS"));
		assertFalse(notice.contains("Alice: "));
		// The next notice waits for SecondsPerMessage 5 times 20 = 100 ticks: none after 99, one
		// on the hundredth, and none in the next 100 ticks without new clicks.
		assertFalse(run("click Alice left_click_air 3", "tick 99").contains("clicking"));
		assertTrue(run("tick").contains("Mod: \u00a70[\u00a76CPS\u00a70] \u00a7fAlice is clicking at 3 CPS"));
		assertFalse(run("tick 100").contains("clicking"));
	}

	@Test
	public void reloadReadsTheEditedFile() throws Exception {
		Files.writeString(config, Files.readString(config).replace("MaxClicks: 5", "MaxClicks: 1"));
		assertTrue(run("cps reload").contains("Config reloaded!"));
		assertTrue(run("join Alice w", "click Alice left_click_air 2").contains("Alice was kicked"));
	}

	@Test
	public void addWorldEnablesCountingThere() throws Exception {
		// With ChooseWorlds on, clicks in nether go uncounted until Alice, standing there, runs
		// addworld. That saves nether to EnabledWorlds and makes six clicks kick.
		plugin.getConfig().set("ChooseWorlds", true);
		assertFalse(run("join Alice nether cps.addworld", "click Alice left_click_air 6").contains("kicked"));
		assertTrue(run("as Alice cps addworld").contains("CPS Enabled in world: nether"));
		assertTrue(Files.readString(config).contains("- nether"));
		assertTrue(run("click Alice left_click_air 6").contains("Alice was kicked"));
	}

	@Test
	public void setMaxClicksSavesAndApplies() throws Exception {
		assertTrue(run("cps setmaxclicks 2").contains("Set Max Clicks to 2"));
		assertTrue(Files.readString(config).contains("MaxClicks: 2"));
		assertTrue(run("join Alice w", "click Alice left_click_air 3").contains("Alice was kicked"));
	}

	@Test
	public void setSecondsSaves() throws Exception {
		assertTrue(run("cps setseconds 3").contains("Set Reset Interval to 3 seconds"));
		assertTrue(Files.readString(config).contains("Seconds: 3"));
	}

	@Test
	public void viewShowsTheCountOrWhyNot() {
		assertTrue(run("join Alice w", "click Alice left_click_air 3", "cps view Alice").contains("Alice has 3 Clicks Per Second!"));
		assertTrue(run("cps view Bob").contains("Player isn't online!"));
		// Alice's world w is not in the empty default EnabledWorlds, so turning ChooseWorlds on
		// makes view refuse.
		plugin.getConfig().set("ChooseWorlds", true);
		assertTrue(run("cps view Alice").contains("CPS isn't enabled in Alice's world!"));
	}

	@Test
	public void otherFormsGetTheCommandsAndSendersWithoutPermissionAreRefused() {
		for (String command : new String[] {"cps", "clickspersecond help", "cps set 2"}) {
			assertTrue(command, run(command).contains("Commands:"));
		}
		run("join Alice w");
		for (String command : new String[] {"reload", "addworld", "setmaxclicks 2", "setseconds 2", "view Alice"}) {
			assertTrue(command, run("as Alice clickspersecond " + command).contains("You do not have permissions"));
		}
	}
}
