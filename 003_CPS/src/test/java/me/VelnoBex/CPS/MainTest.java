/*
 * Tests a click-limiting plug-in whose config.yml is copied unchanged from the jar, through
 * console lines of the forms Server.run takes. A click counts only when its action is listed in
 * the config and the player lacks cps.bypass. With ChooseWorlds on, the world must also be
 * enabled, and the held item must not be on BlackList. The sixth counted click kicks.
 */
package me.VelnoBex.CPS;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.PluginTestBase;
import org.junit.Test;

public class MainTest extends PluginTestBase {
	@Test
	public void enableCopiesTheShippedConfigAndKeepsOneThere() throws Exception {
		assertTrue(out.toString(UTF_8).contains("[CPS] Enabling data sending to Metrics"));
		// The file must equal the jar's config.yml exactly, and after a restart a file the user
		// wrote is left exactly as written.
		assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8), Files.readString(config));
		Files.writeString(config, "MaxClicks: 9\n");
		start();
		assertEquals("MaxClicks: 9\n", Files.readString(config));
	}

	@Test
	public void onlyListedClicksInEnabledWorldsCount() {
		plugin.getConfig().set("ChooseWorlds", true);
		plugin.getConfig().set("EnabledWorlds", Arrays.asList("arena"));
		plugin.getConfig().set("BlackList", Arrays.asList("FISHING_ROD", "WOOL:3"));
		// Each of these players breaks one rule. Away's world is not enabled, Bypass holds
		// cps.bypass, and Right uses uncounted actions. Rod and Wool hold blacklisted items, and
		// Rod's data value 7 is still matched by the bare FISHING_ROD entry.
		assertFalse(run("join Away w", "click Away left_click_air 9",
				"join Bypass arena cps.bypass", "click Bypass left_click_air 9",
				"join Right arena", "click Right right_click_air 9", "click Right physical 9",
				"join Rod arena", "hold Rod fishing_rod:7", "click Rod left_click_air 9",
				"join Wool arena", "hold Wool wool:3", "click Wool left_click_air 9").contains("kicked"));
		// WOOL:3 blocks only data 3, so with wool:2 six left block clicks count and kick.
		assertTrue(run("hold Wool wool:2", "click Wool left_click_block 6").contains("Wool was kicked"));
	}

	@Test
	public void sixthLeftClickKicksAndRunsCustomCommandsOnce() {
		String kick = run("join Alice w", "join Bob w", "click Alice left_click_air 6");
		assertTrue(kick.contains("Alice was kicked: \u00a74Warning: You have gone past the maximum amount of CPS!"));
		// Bob must see the custom command exactly once for one kick.
		assertEquals(1, kick.split("Bob: \\[Server\\] Alice has been kicked!", -1).length - 1);
	}

	@Test
	public void fourClicksASecondNeverKick() {
		run("join Alice w");
		for (int second = 0; second < 3; second++) {
			assertFalse(run("click Alice left_click_air 4", "tick 20").contains("kicked"));
		}
	}

	@Test
	public void noticesReachViewersOncePerPeriod() {
		String notice = run("join Alice w", "join Mod w cps.view", "click Alice left_click_air 5", "tick");
		assertTrue(notice.contains("Mod: \u00a70[\u00a76CPS\u00a70] \u00a7fAlice is clicking at 4 CPS"));
		assertFalse(notice.contains("Alice: "));
		// The next notice comes 100 ticks after the last: none after 99, one on the hundredth.
		assertFalse(run("click Alice left_click_air 3", "tick 99").contains("clicking"));
		assertTrue(run("tick").contains("Alice is clicking at 3 CPS"));
		assertFalse(run("tick 100").contains("clicking"));
	}

	@Test
	public void reloadReadsTheEditedFile() throws Exception {
		// The shipped file names actions as text such as "left click air". Swapping it makes
		// right_click_air count after reload.
		Files.writeString(config, Files.readString(config).replace("left click air", "right click air"));
		assertTrue(run("cps reload").contains("Config reloaded!"));
		assertTrue(run("join Alice w", "click Alice right_click_air 6").contains("Alice was kicked"));
	}

	@Test
	public void viewShowsTheCountOrWhyNot() {
		// A player with no clicks yet gets a message of its own.
		assertTrue(run("join Alice w", "cps view Alice").contains("Alice doesn't have any CPS at the moment"));
		assertTrue(run("click Alice left_click_air 3", "cps view Alice").contains("Alice has 3 Clicks Per Second!"));
		assertTrue(run("cps view Bob").contains("Player isn't online!"));
		plugin.getConfig().set("ChooseWorlds", true);
		assertTrue(run("cps view Alice").contains("CPS isn't enabled in Alice's world!"));
	}

	@Test
	public void otherFormsGetTheCommandsAndSendersWithoutPermissionAreRefused() {
		for (String command : new String[] {"cps", "clickspersecond help", "cps set 2"}) {
			assertTrue(command, run(command).contains("Commands:"));
		}
		run("join Alice w");
		for (String command : new String[] {"reload", "view Alice"}) {
			assertTrue(command, run("as Alice clickspersecond " + command).contains("You do not have permissions"));
		}
	}
}
