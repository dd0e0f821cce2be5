/*
 * Checks world map navigation and stage choice after a new game. The cursor visits only reachable
 * locations and wraps at both ends, and entering a stage raises mapLastReach. A location past its
 * last stage locks and cannot be entered, and a location with training stages starts them again.
 */
package cymeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cymeRel.menu.GameMenu2;

public class WorldMapTest extends GameTestBase {
	@Test
	public void newGameOpensLocationZeroAndTheCursorScrollsAndEnters() {
		toMainMenu(KEY_2);
		// Set before new game, to show that new game clears it.
		Global.reachable[1] = true;
		Global.mapLastReach[0] = 1;
		press(FIRE);
		waitShowing(GamePanel.class);
		waitFor("the world map", panel(Global.PANEL_WORLDMAP));
		assertEquals("new game resets the progress", 0, Global.mapLastReach[0]);
		GamePanel map = (GamePanel) Global.gm.curDis;
		assertTrue(Global.reachable[0]);
		assertFalse(Global.reachable[1]);
		assertEquals(0, map.curSelect);
		press(RIGHT);
		assertEquals("only reachable locations are visited", 0, map.curSelect);
		Global.reachable[3] = true;
		press(RIGHT);
		assertEquals(3, map.curSelect);
		press(LEFT);
		press(LEFT);
		// With only locations 0 and 3 reachable, LEFT goes from 3 to 0 and again to 3.
		assertEquals("left wraps over the unreachable ones", 3, map.curSelect);
		press(55);
		assertEquals("7 scrolls down to the map's end", 220 - Global.viewHeight, map.Y);
		press(49);
		assertEquals("1 scrolls up", 0, map.Y);
		press(RIGHT);
		assertEquals(0, map.curSelect);
		press(FIRE);
		waitFor("the first stage", new Condition() {
			public boolean holds() {
				return Global.gs != null;
			}
		});
		assertEquals("map0_01", Global.mapName);
		// Entering the first stage already counts it: 0 becomes 1.
		assertEquals(1, Global.mapLastReach[0]);
	}

	@Test
	public void skillStageNeedsItsLevelAndAFinishedLocationLocks() {
		newGameWorldMap();
		// both adventure stages of location 0 done; map0_07 needs level 2
		Global.mapLastReach[0] = 6;
		press(FIRE);
		// The first fire locks location 0 because its progress is past the last stage; the second
		// fire must leave the map on screen.
		assertTrue("past its last stage the location locks", Global.lock[0]);
		press(FIRE);
		assertTrue("a locked location is not entered", Global.gm.curDis instanceof GamePanel);
		press(SOFT_RIGHT);
		waitShowing(GameMenu2.class);
	}

	@Test
	public void afterItsFifthTrainingStageALocationStartsItsTrainingAgain() {
		newGameWorldMap();
		Global.reachable[1] = true;
		Global.mapTraining[1] = 5; // as worldmap.txt would give a location with five training stages
		Global.mapLastReach[1] = 15;
		press(RIGHT);
		press(FIRE);
		waitFor("the stage", playing());
		// With 15 stages reached and five training stages, the chosen stage is map1_11.
		assertEquals("map1_11", Global.mapName);
	}
}
