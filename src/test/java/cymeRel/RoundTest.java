/*
 * Starts rounds 1 to 4 from the main menu's third entry and plays each to its end. startRound sets
 * mapLastReach[0] to 1 first, so endDialogBackToMenu can prove the round left the campaign alone:
 * after the end dialog that value is still 1, and heroLevel is back at 1 even though round 1
 * raises it to 2.
 */
package cymeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rounds from the main menu: they end in a dialog, go back to the menu and leave the campaign. */
public class RoundTest extends GameTestBase {
	static GameScene startRound(int round) {
		toMainMenu(KEY_2);
		Global.mapLastReach[0] = 1;
		// Two DOWN presses select the round entry; each RIGHT moves to the next round, so round n
		// takes n-1 presses and loads the map named by its number, e.g. round 3 loads "3".
		press(DOWN);
		press(DOWN);
		for (int i = 1; i < round; i++)
			press(RIGHT);
		press(FIRE);
		waitFor("round " + round, playing());
		assertEquals("" + round, Global.mapName);
		return Global.gs;
	}

	static void endDialogBackToMenu() {
		waitShowing(Dialog.class);
		assertTrue(Global.playRound);
		press(FIRE);
		waitFor("the main menu", menu(Global.MENU_MAIN));
		assertEquals("the campaign is as it was", 1, Global.mapLastReach[0]);
		assertEquals(1, Global.heroLevel);
	}

	@Test
	public void aSoldierSpawnsAheadDiesForALevelAndTheRoundIsWon() {
		final GameScene gs = startRound(1);
		holdUntil(RIGHT, "a soldier ahead", new Condition() {
			public boolean holds() {
				return gs.firstSpr.nextSpr != null && gs.firstSpr.nextSpr.id == Global.ID_SOLDIER;
			}
		});
		final GameSprite soldier = gs.firstSpr.nextSpr;
		assertTrue(soldier.xPos.inte > gs.hero.xPos.inte);
		final String[] popUp = {""};
		// The soldier may stand and throw instead of coming, so the hero closes in before he
		// slashes.
		waitFor("the soldier is killed", new Condition() {
			public boolean holds() {
				// Moves right while the soldier is more than 40 pixels ahead, else slashes with
				// fire; one press per poll.
				press(soldier.xPos.inte - gs.hero.xPos.inte > 40 ? RIGHT : FIRE);
				// Copied every poll, because the popup may be gone by the time the soldier's death
				// is seen.
				popUp[0] = gs.strPopUp;
				return soldier.state == Global.STATE_DIE;
			}
		}, 20000);
		assertEquals("five EXP cross the first threshold", 2, Global.heroLevel);
		assertEquals("the popup is up", "LEVEL UP", popUp[0]);
		holdUntil(RIGHT, "the end of the round", new Condition() {
			public boolean holds() {
				return Global.gm.curDis instanceof Dialog;
			}
		});
		endDialogBackToMenu();
	}

	@Test
	public void theHeroRidesTheHorse() {
		final GameScene gs = startRound(2);
		holdUntil(RIGHT, "near the horse", new Condition() {
			public boolean holds() {
				// From x 92, UP links the hero to the horse sprite.
				return gs.hero.xPos.inte >= 92;
			}
		});
		press(UP);
		waitFor("riding", new Condition() {
			public boolean holds() {
				return gs.hero.moveStyle == Global.MOVE_LINKED && gs.hero.linkedSpr.id == Global.ID_HORSE;
			}
		});
		holdUntil(RIGHT, "the horse carries him", new Condition() {
			public boolean holds() {
				return gs.hero.xPos.inte > 200;
			}
		});
	}

	@Test
	public void spikesWithoutACheckpointLoseTheRound() {
		final GameScene gs = startRound(3);
		// Round 3 has no checkpoint, so the death ends the round in the end dialog.
		holdUntil(RIGHT, "the spikes", new Condition() {
			public boolean holds() {
				return gs.hero.state == Global.STATE_DIE;
			}
		});
		endDialogBackToMenu();
	}

	@Test
	public void theTimerRunsOut() {
		final GameScene gs = startRound(4);
		// No key is pressed; the round's timer alone ends it.
		waitFor("time up", new Condition() {
			public boolean holds() {
				return gs.isTimeUp;
			}
		});
		endDialogBackToMenu();
	}
}
