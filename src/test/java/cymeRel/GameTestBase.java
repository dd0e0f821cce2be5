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
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	interface Condition {
		boolean holds();
	}

	@Before
	public void startGame() {
		startMidlet("memory");
	}

	/** Starts (or restarts) the MIDlet; rms is "memory" for an empty store or "file" to keep one. */
	static void startMidlet(String rms) {
		Global.gs = null;
		Global.worldmap = null;
		Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
				"cymeRel.GameMIDlet", "--propertiesjad", new File(System.getProperty("jad")).getAbsolutePath()});
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		assertTrue("the game is the current MIDlet", m instanceof GameMIDlet);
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
		display().keyPressed(key);
		sleep(120);
		display().keyReleased(key);
		sleep(120);
	}

	static void hold(int key, int ms) {
		display().keyPressed(key);
		sleep(ms);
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
		waitFor(what, c, 15000);
	}

	static void waitFor(String what, Condition c, int ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (c.holds())
				return;
			sleep(20);
		}
		fail("timed out waiting for " + what + " (debug: " + Global.debug + ")");
	}

	static Condition showing(final Class type) {
		return new Condition() {
			public boolean holds() {
				return Global.gm != null && type.isInstance(Global.gm.curDis);
			}
		};
	}

	static void waitShowing(Class type) {
		waitFor(type.getName(), showing(type));
	}

	/** Splash, then the sound question answered with the given answer key; ends on the main menu. */
	static void toMainMenu(int answerKey) {
		waitShowing(GameSplash.class);
		waitFor("the splash image", new Condition() {
			public boolean holds() {
				GameSplash s = (GameSplash) Global.gm.curDis;
				return !Global.transEffect.isTransitioning;
			}
		});
		press(FIRE);
		press(FIRE);
		waitShowing(Dialog.class);
		press(answerKey);
		waitShowing(cymeRel.menu.GameMenu2.class);
	}
}
