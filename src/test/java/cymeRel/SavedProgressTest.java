/*
 * Checks that settings and world progress survive exiting and restarting the MIDlet with a
 * file-backed record store. The test sets options, starts a new game and sets progress by hand,
 * then exits through the main menu's last entry. It starts and exits once more at once, and
 * finally starts a third time and reads both back, through the option statics and through
 * Continue.
 */
package cymeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import cymeRel.menu.GameMenu2;

/** Exit, start again: settings (record 3) and world progress (record 4) come back. */
public class SavedProgressTest extends GameTestBase {
	@Override
	public void startGame() {
		// The file store keeps records between startMidlet calls, which every step of the test
		// needs.
		startMidlet("file");
	}

	static void exitFromMenu() {
		MenuTest.choose(6);
		waitFor("the MIDlet ends", new Condition() {
			public boolean holds() {
				return !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
			}
		});
	}

	@Test
	public void exitSavesAndAStartReadsBack() {
		toMainMenu(KEY_2);
		MenuTest.choose(3);
		waitFor("options", menu(Global.MENU_OPTIONS));
		press(DOWN);
		press(RIGHT);
		press(DOWN);
		press(RIGHT);
		assertEquals(Global.OPTIONS_AUTORUN_ON, Global.optAutoRun);
		press(SOFT_RIGHT);
		// Three UP presses go from the options entry back to entry 0, new game, which resets
		// progress, so the progress is set only on the world map.
		press(UP);
		press(UP);
		press(UP);
		press(FIRE);
		waitFor("the world map", panel(Global.PANEL_WORLDMAP));
		// progress a player would have made: location 1 opened, location 0 half done
		Global.reachable[1] = true;
		Global.mapLastReach[0] = 1;
		press(SOFT_RIGHT);
		waitShowing(GameMenu2.class);
		exitFromMenu();

		// started and left at once: the saved campaign must survive
		Global.reachable[1] = false;
		startMidlet("file");
		toMainMenu(KEY_2);
		exitFromMenu();

		Global.optAutoRun = Global.OPTIONS_AUTORUN_OFF;
		Global.optVibration = Global.OPTIONS_VIBRATION_OFF;
		startMidlet("file");
		assertEquals("auto-run comes back", Global.OPTIONS_AUTORUN_ON, Global.optAutoRun);
		assertEquals("vibration comes back", Global.OPTIONS_VIBRATION_ON, Global.optVibration);
		toMainMenu(KEY_2);
		// Entry 1 continues the saved campaign.
		MenuTest.choose(1);
		waitFor("the world map", panel(Global.PANEL_WORLDMAP));
		assertTrue("continue keeps the opened location", Global.reachable[1]);
		assertEquals(1, Global.mapLastReach[0]);
		assertFalse(Global.reachable[2]);
	}
}
