/*
 * Runs the application lifecycle. The first startApp sets up the platform values, then creates,
 * starts and shows the GameMain canvas; later calls only resume it, and pauseApp stops it.
 * destroyApp, when a game session exists, rolls the current map's reach, hero level, experience
 * and skills back to their backups. It then saves settings and world progress and clears the
 * shared globals. The other methods are helpers: byte-wise word and line readers that also advance
 * ScriptEngine.readerPos when reading its common stream, and translations between device key codes
 * and GameCanvas game actions.
 */
package cymeRel;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	GameMain gameCanvas;
	/**
	 * Guards the one-time setup, so determinePlatform, which appends file extensions, runs only
	 * once.
	 */
	boolean init = false;

	Display display;

	public void startApp() {
		if (init) {
			gameCanvas.resume();
		} else {

			determinePlatform();/* DETERMINE THE PHONE TYPE */

			init = true;
			Global.gmid = this;

			display = Display.getDisplay(this);
			gameCanvas = new GameMain();
			gameCanvas.start();
			display.setCurrent(gameCanvas);
		}

	}

	public void pauseApp() {
		gameCanvas.stop();
	}

	public void destroyApp(boolean unconditional) {
		// RETURN TO DEFAULT STATE OF VARIABLE
		if (Global.gs != null) {
			// A game in progress is not kept: its reach, level, experience and skills revert to
			// the backed-up values before saving.
			Global.mapLastReach[Global.curWorldPos] = Global.oldMapLastReach[Global.curWorldPos];
			Global.heroLevel = Global.bakLevel;
			Global.heroExp = Global.bakExp;
			Global.gs.restoreSkill();
		}

		Global.gm.saveSettings();
		Global.gm.saveWorldProgress();

		Global.gm.isRunning = false;
		Global.gm = null;
		Global.gs = null;
		Global.ps = null;
		Global.mapCell = null;
		Global.gmid = null;

		System.gc();
	}

	public void vibrate() {
		display.vibrate(Global.DAMAGE_VIBRATE_TIME);
	}

	/**
	 * Reads bytes as single-byte chars. It skips leading codes at or below 20 and spaces, then
	 * collects until the next such code or the end of the stream. At the end of the stream read()
	 * gives -1, cast to 0xFFFF, which ends the skip loop and fails the collect test, so an empty
	 * string comes back. The delimiter byte is consumed and counted.
	 */
	public String readAWord(InputStream reader) {
		char current;
		StringBuffer result = new StringBuffer("");

		try {
			do {
				current = (char) reader.read();

				if (reader == ScriptEngine.commonReader) {
					ScriptEngine.readerPos++;
				}
			} while (current <= 20 || current == ' ');

			// (char) -1 marks the end of the stream
			while (current > 20 && current != ' ' && current != (char) -1) {
				result.append(current);

				current = (char) reader.read();
				if (reader == ScriptEngine.commonReader) {
					ScriptEngine.readerPos++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	/**
	 * Works like readAWord but keeps spaces inside the text, stopping only at a code at or below
	 * 20, such as a line break.
	 */
	public String readALine(InputStream reader) {
		char current;
		StringBuffer result = new StringBuffer("");

		try {
			do {
				current = (char) reader.read();

				if (reader == ScriptEngine.commonReader) {
					ScriptEngine.readerPos++;
				}
			} while (current <= 20 || current == ' ');

			// (char) -1 marks the end of the stream
			while (current > 20 && current != (char) -1) {
				result.append(current);

				current = (char) reader.read();
				if (reader == ScriptEngine.commonReader) {
					ScriptEngine.readerPos++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	public void determinePlatform() {
		// Other PHONE_TYPE values leave PLATFORM and INFO_PANE_STYLE at their preset values.
		switch (Global.PHONE_TYPE) {
		case 0:
			Global.PLATFORM = "nokia";
			Global.INFO_PANE_STYLE = 0;
			break;
		case 1:
			Global.PLATFORM = "samsung";
			Global.INFO_PANE_STYLE = 0;
			break;
		case 2:
			Global.PLATFORM = "samsung";
			Global.INFO_PANE_STYLE = 1;
			break;

			// add more cases of types of phone
		}// End switch

		// Samsung gets .mmf and every other platform .mid. The extension is appended to the three
		// track names, so this must not run twice.
		String extension = ".mid";

		if (Global.PLATFORM.equals("nokia")
				|| Global.PLATFORM.equals("unknown")) {
			extension = ".mid";
		} else if (Global.PLATFORM.equals("samsung")) {
			extension = ".mmf";
		} // End elseif

		// Change extension
		Global.MEDIA_BEGIN += extension;
		Global.MEDIA_BATTLE += extension;
		Global.MEDIA_ENDING += extension;
	}// End method

	/**
	 * Remaps the raw codes -2 to -7 to the scheme minisoyoGameAction expects, e.g. -6 to -21, -5
	 * to -20 and -2 to -6; -1 and all other codes pass through unchanged.
	 */
	public static int minisoyoKeyConvert(int keyCode) {
		if (keyCode == -6)
			return -21;
		if (keyCode == -7)
			return -22;

		if (keyCode == -5)
			return -20;

		if (keyCode == -1)
			return -1;
		if (keyCode == -2)
			return -6;
		if (keyCode == -3)
			return -2;
		if (keyCode == -4)
			return -5;

		return keyCode;
	}

	/**
	 * Expects converted codes and gives GameCanvas game actions. Soft keys and unknown codes give
	 * 0.
	 */
	public static int minisoyoGameAction(int keyCode) {
		if (keyCode == -21)
			return 0;
		if (keyCode == -22)
			return 0;
		if (keyCode == -20 || keyCode == Canvas.KEY_NUM5)
			return GameCanvas.FIRE;

		if (keyCode == -1 || keyCode == Canvas.KEY_NUM2)
			return GameCanvas.UP;
		if (keyCode == -6 || keyCode == Canvas.KEY_NUM8)
			return GameCanvas.DOWN;
		if (keyCode == -2 || keyCode == Canvas.KEY_NUM4)
			return GameCanvas.LEFT;
		if (keyCode == -5 || keyCode == Canvas.KEY_NUM6)
			return GameCanvas.RIGHT;

		if (keyCode == Canvas.KEY_POUND)
			return GameCanvas.GAME_D;
		if (keyCode == Canvas.KEY_STAR)
			return GameCanvas.GAME_C;
		if (keyCode == Canvas.KEY_NUM9)
			return GameCanvas.GAME_B;
		if (keyCode == Canvas.KEY_NUM7)
			return GameCanvas.GAME_A;

		return 0;
	}

	/**
	 * Reverses minisoyoGameAction for the directions, fire and A to D. For example,
	 * GameCanvas.LEFT gives -2, and minisoyoGameAction maps -2 back to LEFT. Any other value gives
	 * 0.
	 */
	public static int minisoyoKeyCode(int gameCanvasKey) {
		if (gameCanvasKey == GameCanvas.UP)
			return -1;
		if (gameCanvasKey == GameCanvas.DOWN)
			return -6;
		if (gameCanvasKey == GameCanvas.LEFT)
			return -2;
		if (gameCanvasKey == GameCanvas.RIGHT)
			return -5;
		if (gameCanvasKey == GameCanvas.FIRE)
			return -20;

		if (gameCanvasKey == GameCanvas.GAME_A)
			return Canvas.KEY_NUM7;
		if (gameCanvasKey == GameCanvas.GAME_B)
			return Canvas.KEY_NUM9;
		if (gameCanvasKey == GameCanvas.GAME_C)
			return Canvas.KEY_STAR;
		if (gameCanvasKey == GameCanvas.GAME_D)
			return Canvas.KEY_POUND;

		return 0;
	}
}
