/*
 * Plays stages of location 0 with real key presses and checks the level logic along the way. The
 * first test walks map0_01 from its story panel through a cut-scene, pick-ups, fire damage and the
 * win dialog into map0_02. The second skips a cut-scene with the right soft key. The third plays
 * map0_06 at night, where a skill is learned, spent, refused, rebound in the skill menu and rolled
 * back by abandoning the stage. Each holdUntil keeps RIGHT down until the named event, so the
 * events must come in the order the map places them.
 */
package cymeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cymeRel.effects.ParticleSystem;
import cymeRel.menu.GameMenu2;

public class LevelTest extends GameTestBase {
	@Test
	public void firstStageStoryCutSceneItemsFireAndWinLeadToTheNextStage() {
		final GameScene gs = enterStage(0, 0);
		assertTrue("story panel on stage 01", storyShown);
		assertEquals("map0_01", Global.mapName);
		assertEquals(24, gs.cols);
		assertEquals(8, gs.rows);
		// A smaller yPos after UP counts as the hero rising, so y grows downward.
		final int y = gs.hero.yPos.inte;
		press(UP);
		assertTrue("the hero jumps", gs.hero.yPos.inte < y);
		holdUntil(RIGHT, "the cut-scene", new Condition() {
			public boolean holds() {
				return gs.isControledByScript;
			}
		});
		playScript(gs);
		assertEquals("the script's last action sets the morning", 0, gs.time);
		// The count must equal exactly nine at some poll; if more knives are picked up before a
		// poll sees nine, the wait times out.
		holdUntil(RIGHT, "knives from the item and the floor item", new Condition() {
			public boolean holds() {
				return gs.numKnife == 3 + 3 + 3;
			}
		});
		// Exactly 14 hit points: a second burn before the poll would skip past it and fail the
		// wait.
		holdUntil(RIGHT, "the fire hurts", new Condition() {
			public boolean holds() {
				return gs.hero.hitPoint == 14;
			}
		});
		holdUntil(RIGHT, "the win dialog", new Condition() {
			public boolean holds() {
				return Global.gm.curDis instanceof Dialog && Global.willWin;
			}
		});
		// Fire closes the win dialog, and the next stage's scene replaces the old one with no
		// world-map step in between.
		press(FIRE);
		waitFor("the next stage", new Condition() {
			public boolean holds() {
				return Global.gs != null && Global.gs != gs && Global.gm.curDis == Global.gs;
			}
		});
		assertEquals("map0_02", Global.mapName);
		// Entering raised mapLastReach[0] from 0 to 1 (see WorldMapTest), and the win raises it to
		// 2.
		assertEquals(2, Global.mapLastReach[0]);
	}

	@Test
	public void theRightSoftKeySkipsACutScene() {
		final GameScene gs = enterStage(0, 0);
		holdUntil(RIGHT, "the cut-scene", new Condition() {
			public boolean holds() {
				// Also waits for a dialog, so the soft key lands while the script shows text.
				return gs.isControledByScript && Global.gm.curDis instanceof Dialog;
			}
		});
		press(SOFT_RIGHT);
		waitFor("the skipped script ends", new Condition() {
			public boolean holds() {
				return !gs.isControledByScript && Global.gm.curDis == gs;
			}
		});
	}

	@Test
	public void skillScrollAtNightThenSkillKeysAndPauseMenuRollBack() {
		final GameScene gs = enterStage(0, 2);
		assertEquals("map0_06", Global.mapName);
		assertEquals("night", Global.TIME_NIGHT, gs.time);
		assertTrue("stars", Global.weatherPs.isPlay && Global.weatherPs.ID == ParticleSystem.ID_PARTICLE_STAR);
		// The skill in slot 1 starts unlearned on a new game; the scroll in this stage enables it.
		assertFalse(Global.skillEnabled[1]);
		holdUntil(RIGHT, "the skill scroll", new Condition() {
			public boolean holds() {
				return Global.skillEnabled[1];
			}
		});
		assertEquals(99, gs.numSkillPoint);
		sleep(300);
		// Key code 42 triggers the skill in slot 1, as the drop by skillCost[1] shows.
		press(42);
		assertEquals("the slam costs its skill points", 99 - Global.skillCost[1], gs.numSkillPoint);
		// A kill during the slam adds skill points, so the exact-value checks below first wait for
		// every explosion sprite to be gone.
		waitFor("the slam's explosions end (a kill adds skill points)", new Condition() {
			public boolean holds() {
				for (GameSprite s = gs.firstSpr; s != null; s = s.nextSpr)
					if (s.id == Global.ID_EXPLOSION)
						return false;
				return true;
			}
		});
		// One point below the cost: the press must leave the points unchanged.
		gs.numSkillPoint = Global.skillCost[1] - 1;
		press(42);
		assertEquals("too few skill points: nothing", Global.skillCost[1] - 1, gs.numSkillPoint);
		gs.numSkillPoint = Global.skillCost[1];
		// UP is held until the hero leaves the ground and then released, so the next press happens
		// while he is still airborne.
		display().keyPressed(UP);
		waitFor("a jump", new Condition() {
			public boolean holds() {
				return !gs.hero.stand;
			}
		});
		display().keyReleased(UP);
		press(42); // well before he lands (a jump lasts about half a second)
		assertEquals("no slam in the air, and no cost", Global.skillCost[1], gs.numSkillPoint);

		// The left soft key pauses; fire on the pause menu's first entry opens the skill menu.
		press(SOFT_LEFT);
		waitShowing(GameMenu2.class);
		press(FIRE);
		waitFor("the skill menu", menu(Global.MENU_SKILL));
		// DOWN selects the slam's row; key code 48 binds it to optKey0 and sets its old key,
		// optKeyStar, to -1.
		press(DOWN);
		press(48);
		assertEquals(Global.SKILL_EXPLODING_SLAM, Global.optKey0);
		assertEquals("the key moves, not copies", -1, Global.optKeyStar);
		press(SOFT_RIGHT);
		waitFor("the pause menu", menu(Global.MENU_INSIDE));
		// Three DOWN presses reach the pause menu's fourth entry, which abandons the stage for the
		// world map.
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitFor("the world map", panel(Global.PANEL_WORLDMAP));
		assertFalse("abandoning rolls the learned skill back", Global.skillEnabled[1]);
		// Progress stays at the 2 the stage was entered with.
		assertEquals(2, Global.mapLastReach[0]);
	}
}
