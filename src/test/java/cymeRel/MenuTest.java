/*
 * Walks the title flow and the main menu's entries with real keys. choose moves down from entry 0
 * and checks the selection before firing, so it must be called while the main menu still has its
 * first entry selected; SavedProgressTest reuses it for the exit entry. The tests cover the sound
 * answer, wrapping in the seven-entry menu and in the guide's pages, options switched with LEFT
 * and RIGHT, and the right soft key returning to the very same main menu object.
 */
package cymeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cymeRel.menu.GameMenu2;

public class MenuTest extends GameTestBase {
	/**
	 * Casts without a check; callers use it only while a GameMenu2 is current.
	 */
	static GameMenu2 menu() {
		return (GameMenu2) Global.gm.curDis;
	}

	/** From the main menu: moves down to the entry and presses fire. */
	static void choose(int entry) {
		for (int i = 0; i < entry; i++)
			press(DOWN);
		// Fails fast if a press was lost or the menu did not start at entry 0.
		assertEquals(entry, menu().curSelect);
		press(FIRE);
	}

	@Test
	public void soundOnPlaysTheTrack() {
		toSoundQuestion();
		press(KEY_1);
		waitShowing(GameMenu2.class);
		assertEquals(Global.OPTIONS_SOUND_ON, Global.optSound);
		assertNotNull("the track plays", Global.mediaPlayer);
	}

	@Test
	public void soundOffWithArrowAndFireIgnoresOtherKeys() {
		toSoundQuestion();
		press(55);
		assertTrue("a key the question ignores", Global.gm.curDis instanceof Dialog);
		// RIGHT moves to the second answer, which fire confirms as sound off, with no player
		// created.
		press(RIGHT);
		press(FIRE);
		waitShowing(GameMenu2.class);
		assertEquals(Global.OPTIONS_SOUND_OFF, Global.optSound);
		assertNull(Global.mediaPlayer);
	}

	@Test
	public void mainMenuWrapsBothWays() {
		toMainMenu(KEY_2);
		assertEquals(7, menu().length);
		press(UP);
		assertEquals("up from the top wraps to the bottom", 6, menu().curSelect);
		press(DOWN);
		assertEquals("down from the bottom wraps to the top", 0, menu().curSelect);
	}

	@Test
	public void optionsAreSetWithLeftRightAndKeptAcrossMenus() {
		toMainMenu(KEY_2);
		GameMenu2 main = menu();
		choose(3);
		waitFor("the options menu", menu(Global.MENU_OPTIONS));
		// Entry 0 is passed over; the second row is vibration and the third auto-run, each turned
		// on by RIGHT and off by LEFT.
		press(DOWN);
		press(RIGHT);
		assertEquals(Global.OPTIONS_VIBRATION_ON, Global.optVibration);
		press(LEFT);
		assertEquals(Global.OPTIONS_VIBRATION_OFF, Global.optVibration);
		press(DOWN);
		press(RIGHT);
		assertEquals(Global.OPTIONS_AUTORUN_ON, Global.optAutoRun);
		press(SOFT_RIGHT);
		assertSame("the right soft key goes back", main, Global.gm.curDis);
		// The main menu still has entry 3 selected, so fire opens options again in a new menu that
		// must show the stored auto-run value.
		press(FIRE);
		waitFor("the options menu again", menu(Global.MENU_OPTIONS));
		assertEquals("a new menu keeps auto-run", Global.OPTIONS_AUTORUN_ON, Global.optAutoRun);
	}

	@Test
	public void guidePagesWrapAndTheSoftKeyReturns() {
		toMainMenu(KEY_2);
		GameMenu2 main = menu();
		choose(4);
		waitShowing(GamePanel.class);
		GamePanel guide = (GamePanel) Global.gm.curDis;
		assertEquals(3, guide.numPages);
		// With three pages, LEFT from page 0 gives 2 and RIGHT from 2 gives 0.
		press(LEFT);
		assertEquals("left from the first page wraps", 2, guide.curPage);
		press(RIGHT);
		assertEquals(0, guide.curPage);
		press(RIGHT);
		assertEquals(1, guide.curPage);
		press(SOFT_RIGHT);
		assertSame(main, Global.gm.curDis);
	}

	@Test
	public void creditsShowTheLogoAndGoBack() {
		toMainMenu(KEY_2);
		GameMenu2 main = menu();
		choose(5);
		waitShowing(GamePanel.class);
		assertNotNull("the credits logo", ((GamePanel) Global.gm.curDis).img);
		press(SOFT_RIGHT);
		assertSame(main, Global.gm.curDis);
	}
}
