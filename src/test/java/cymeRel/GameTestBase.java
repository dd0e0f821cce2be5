/*
 * Drives the game end to end for the JUnit tests: startMidlet resets the game's static state and
 * boots the MIDlet headlessly. The helpers then send key events through the emulator's
 * DisplayAccess and poll Global until the expected screen appears. Every input is paired with a
 * Condition wait, because the game loop changes Global.gm.curDis and the scene on its own
 * schedule, not inside the press call. The navigation helpers build on each other
 * (toSoundQuestion, toMainMenu, newGameWorldMap, enterStage), and each assumes a MIDlet freshly
 * started by startGame before every test.
 */
package cymeRel;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator (headless, in this JVM, empty record store) and
 * presses real keys through the emulator's display.
 */
public abstract class GameTestBase {
	/**
	 * Key codes handed unchanged to the emulator's keyPressed and keyReleased; tests also pass
	 * bare codes such as 42, 48 and 55 the same way.
	 */
	static final int KEY_1 = 49, KEY_2 = 50, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/**
	 * Set by every enterStage call to whether a story panel came before play; being static, it
	 * must be read right after that test's own enterStage.
	 */
	static boolean storyShown;

	/**
	 * Called repeatedly, about every 20 ms, until it returns true; some tests press keys inside
	 * holds() so that they act once per poll.
	 */
	interface Condition {
		boolean holds();
	}

	/**
	 * Runs before every test, so each test starts from the splash screen of a new MIDlet;
	 * SavedProgressTest overrides it to keep a file store.
	 */
	@Before
	public void startGame() {
		startMidlet("memory");
	}

	/** Starts (or restarts) the MIDlet; rms is "memory" for an empty store or "file" to keep one. */
	static void startMidlet(String rms) {
		// the statics a fresh class load would give (destroyApp of the previous start cleared them)
		Global.gs = null;
		Global.worldmap = null;
		Global.optSound = Global.OPTIONS_SOUND_OFF;
		Global.optVibration = Global.OPTIONS_VIBRATION_OFF;
		Global.optAutoRun = Global.OPTIONS_AUTORUN_OFF;
		Global.optKeyStar = Global.SKILL_EXPLODING_SLAM;
		Global.optKey0 = Global.SKILL_GRENADE;
		Global.optKeyPound = Global.SKILL_KNIFE;
		Global.heroLevel = 1;
		Global.heroExp = 0;
		// The system class loader makes the MIDlet use the same Global class as the test, which is
		// why the statics above are reset by hand and why tests can read and set game state
		// directly. The jad system property must name the descriptor, or new File(null) throws a
		// NullPointerException.
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
				"cymeRel.GameMIDlet", "--propertiesjad", new File(System.getProperty("jad")).getAbsolutePath()});
		Global.mapCell = new char[9];
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		assertTrue("the game is the current MIDlet", m instanceof GameMIDlet);
		// The start counts as done only once the manager exists and holds a current displayable.
		waitFor("the game loop runs", new Condition() {
			public boolean holds() {
				return Global.gm != null && Global.gm.curDis != null;
			}
		});
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** One press: held a few frames, then released a few frames before the next. */
	static void press(int key) {
		// Held 120 ms and released 120 ms, so the loop sees the press and the release in separate
		// frames; one press costs about a quarter second of test time.
		display().keyPressed(key);
		sleep(120);
		display().keyReleased(key);
		sleep(120);
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	static void waitFor(String what, Condition c) {
		// Default limit of 15 seconds; the ambush fight in PlayTest passes 60000 instead.
		waitFor(what, c, 15000);
	}

	/** Waits for the condition, then a few frames more so that the new screen has seen no key. */
	static void waitFor(String what, Condition c, int ms) {
		// Polls every 20 ms; on success the extra 100 ms follows even if the condition held on the
		// very first check.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (c.holds()) {
				sleep(100);
				return;
			}
			sleep(20);
		}
		// On timeout the message adds the debug text and, when a scene exists, the hero's
		// position, state, hit points and knives, to show where play stopped; it reads gs.hero
		// whenever gs is set.
		GameScene gs = Global.gs;
		fail("timed out waiting for " + what + " (debug: " + Global.debug + ")" + (gs == null ? "" : " hero at "
				+ gs.hero.xPos.inte + "," + gs.hero.yPos.inte + " state " + gs.hero.state + " hp " + gs.hero.hitPoint
				+ " knives " + gs.numKnife));
	}

	static Condition showing(final Class type) {
		return new Condition() {
			public boolean holds() {
				// isInstance also accepts subclasses of the type, and the null check covers polls
				// made before the manager exists.
				return Global.gm != null && type.isInstance(Global.gm.curDis);
			}
		};
	}

	/** A level is in play: its scene is on the screen. */
	static Condition playing() {
		return new Condition() {
			public boolean holds() {
				// Compares identity with the current display, so a dialog or menu shown over the
				// scene makes this false even while the level is loaded.
				return Global.gs != null && Global.gm.curDis == Global.gs;
			}
		};
	}

	/** The panel of that ID (GamePanel: 6 world map, 7 story, ...) is showing. */
	static Condition panel(final int id) {
		return new Condition() {
			public boolean holds() {
				// Unlike showing(), this reads Global.gm without a null check, so it is used only
				// once the game has started.
				return Global.gm.curDis instanceof GamePanel && ((GamePanel) Global.gm.curDis).ID == id;
			}
		};
	}

	/** The menu of that ID (GameMenu2: 0 main, 1 pause, 2 options, 3 skills) is showing. */
	static Condition menu(final int id) {
		return new Condition() {
			public boolean holds() {
				return Global.gm.curDis instanceof cymeRel.menu.GameMenu2 && ((cymeRel.menu.GameMenu2) Global.gm.curDis).ID == id;
			}
		};
	}

	static void waitShowing(Class type) {
		waitFor(type.getName(), showing(type));
	}

	/** Splash (logo skipped with a key), then the sound question. */
	static void toSoundQuestion() {
		waitShowing(GameSplash.class);
		// Fire is pressed only after the logo's transition stops; StartTest shows the first fire
		// then swaps the logo for the main splash image.
		waitFor("the logo transition ends", new Condition() {
			public boolean holds() {
				return Global.transEffect != null && !Global.transEffect.isTransitioning;
			}
		});
		press(FIRE);
		// One fire may already reach the sound question; a second is sent only when it has not, so
		// the question never gets a stray fire.
		if (!(Global.gm.curDis instanceof Dialog))
			press(FIRE);
		waitShowing(Dialog.class);
	}

	/** The sound question answered with the given key; ends on the main menu. */
	static void toMainMenu(int answerKey) {
		toSoundQuestion();
		// MenuTest shows KEY_1 sets OPTIONS_SOUND_ON and starts the track; most tests pass KEY_2.
		press(answerKey);
		waitShowing(cymeRel.menu.GameMenu2.class);
	}

	/** New game from the main menu, then the world map's own cursor and fire key. */
	static void newGameWorldMap() {
		toMainMenu(KEY_2);
		// The main menu opens on entry 0, and fire there starts a new game, which resets the
		// campaign (see WorldMapTest), so enterStage may set progress only after this.
		press(FIRE);
		waitShowing(GamePanel.class);
		waitFor("the world map", panel(Global.PANEL_WORLDMAP));
	}

	/**
	 * Enters the next stage of a location from the world map, as a player with that progress
	 * would: the location is made reachable with lastReach stages done, the cursor is moved there
	 * with the right key and fire is pressed. Story panels are passed with a key.
	 */
	static GameScene enterStage(int location, int lastReach) {
		newGameWorldMap();
		// Set after the new game's reset; RIGHT stops only on reachable locations, so the cursor
		// can now land on this one.
		Global.reachable[location] = true;
		Global.mapLastReach[location] = lastReach;
		while (((GamePanel) Global.gm.curDis).curSelect != location)
			press(RIGHT);
		press(FIRE);
		waitFor("the stage", new Condition() {
			public boolean holds() {
				return playing().holds() || panel(Global.PANEL_STORY).holds();
			}
		});
		// The story panel is the only GamePanel that ends the wait above, so the type check tells
		// which way it ended.
		storyShown = Global.gm.curDis instanceof GamePanel;
		if (storyShown)
			press(FIRE);
		waitFor("play", playing());
		return Global.gs;
	}

	/** Holds a key until the condition holds. */
	static void holdUntil(int key, String what, Condition c) {
		// The key stays down for the whole wait so the hero keeps moving; the finally block
		// releases it even when waitFor fails, leaving no key stuck for a later step.
		display().keyPressed(key);
		try {
			waitFor(what, c);
		} finally {
			display().keyReleased(key);
			sleep(120);
		}
	}

	/** Plays a cut-scene to its end, turning its dialog pages with fire. */
	static void playScript(final GameScene gs) {
		// At most 200 rounds of at least 200 ms, so a script gets 40 seconds or more; fire is sent
		// only while a dialog page is on screen.
		for (int i = 0; i < 200 && gs.isControledByScript; i++) {
			if (Global.gm.curDis instanceof Dialog)
				press(FIRE);
			sleep(200);
		}
		assertTrue("the script ends", !gs.isControledByScript);
	}
}
