/*
 * Tests a click-limiting plug-in with the defaults MaxClicks 20 and Seconds 1, driven by console
 * lines of the forms Server.run takes. Every kind of interaction counts, and the click that
 * reaches 20 kicks with a warning. Players holding cps.view get the same warning. Subcommands
 * check permissions such as cps.setmaxclicks, or cps.admin for setseconds.
 */
package me.VelnoBex.CPS;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.bukkit.PluginTestBase;
import org.junit.Test;

public class MainTest extends PluginTestBase {
	@Test
	public void enableWritesEachDefaultAndKeepsValues() throws Exception {
		for (String line : new String[] {"MaxClicks: 20", "Seconds: 1", "KickPlayer: true", "PermissionToViewCPS: cps.view"}) {
			assertTrue(line, Files.readString(config).contains(line));
		}
		Files.writeString(config, "MaxClicks: 9\n");
		start();
		assertTrue(Files.readString(config).contains("MaxClicks: 9"));
	}

	@Test
	public void twentiethClickOfAnyActionKicksAndAlerts() {
		// Ten physical and nine right-block interactions make 19, all counted, yet no alert is
		// sent. The twentieth click, a left one, kicks and alerts Mod.
		assertFalse(run("join Alice w", "join Mod w cps.view", "click Alice physical 10", "click Alice right_click_block 9").contains("CPS"));
		String kick = run("click Alice left_click_air");
		assertTrue(kick.contains("Alice was kicked: WARNING: Alice has more than 20 CPS!"));
		assertTrue(kick.contains("Mod: \u00a70[\u00a76CPS\u00a70] Alice has more than 20 CPS!"));
		assertFalse(kick.contains("Alice: "));
	}

	@Test
	public void withoutKickEachClickPastTheLimitAlerts() {
		plugin.getConfig().set("KickPlayer", false);
		String played = run("join Mod w cps.view", "click Mod left_click_air 21");
		assertFalse(played.contains("kicked"));
		// Clicks 20 and 21 each alert, so 21 clicks give two alerts.
		assertEquals(2, played.split("Mod has more than 20 CPS!", -1).length - 1);
	}

	@Test
	public void countsGoBackToOneEachSecond() {
		// Without a reset at the tick, 19 plus 18 clicks would pass 20. Counting 1 after it, plus
		// 18, plus the one later click within the same second makes 20, which kicks.
		assertFalse(run("join Alice w", "click Alice left_click_air 19", "tick", "click Alice left_click_air 18", "tick 19").contains("kicked"));
		assertTrue(run("click Alice left_click_air").contains("Alice was kicked"));
	}

	@Test
	public void reloadReadsTheEditedFile() throws Exception {
		Files.writeString(config, Files.readString(config).replace("MaxClicks: 20", "MaxClicks: 2"));
		assertTrue(run("cps reload").contains("Config reloaded!"));
		assertTrue(run("join Alice w", "click Alice left_click_air 2").contains("Alice was kicked"));
	}

	@Test
	public void setMaxClicksAnswersAndOutlastsAReload() {
		// The answer to setmaxclicks must survive cps reload, so the value is saved to the file.
		assertTrue(run("join Set w cps.setmaxclicks", "as Set cps setmaxclicks 3", "cps reload").contains("Set: \u00a70[\u00a76CPS\u00a70] Set Max Clicks to 3"));
		assertTrue(run("click Set left_click_air 3").contains("Set was kicked: WARNING: Set has more than 3 CPS!"));
	}

	@Test
	public void adminMaySetSecondsAndGetsTheCommandsForView() {
		assertTrue(run("join Admin w cps.admin", "as Admin cps setseconds 3", "cps reload").contains("Set Reset Interval to 3 seconds"));
		assertEquals(3, plugin.getConfig().getInt("Seconds"));
		// view is no subcommand here, so even an admin gets the command list.
		assertTrue(run("as Admin cps view Alice").contains("Commands:"));
	}

	@Test
	public void otherFormsGetTheCommandsAndSendersWithoutPermissionAreRefused() {
		for (String command : new String[] {"cps", "clickspersecond help", "cps view Alice"}) {
			assertTrue(command, run(command).contains("Commands:"));
		}
		run("join Alice w");
		for (String command : new String[] {"reload", "setmaxclicks 2", "setseconds 2"}) {
			assertTrue(command, run("as Alice clickspersecond " + command).contains("You do not have permissions"));
		}
	}
}
