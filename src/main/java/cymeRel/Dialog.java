/*
 * Shows a framed text box that ends at Global.gm.downwardTop, optionally with a two-choice answer
 * bar beneath it. nextString breaks the text into lines and hands each one to Global.font, and
 * RenderFontBuffer draws those lines into the imgBuffer image. Render then draws the game scene
 * (if any), the frame pieces cut from the imgDialog sheet, and that buffer. Input pages through
 * the text or picks an answer, and FrameMove animates the corner icon and flashes the chosen
 * answer before action() applies it. RenderAllContent, when used, must come before setContent,
 * because it replaces the buffer with a blank image.
 */
package cymeRel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cymeRel.menu.GameMenu2;

public class Dialog implements Controlable {
	public String content;
	public Image imgDialog;
	public Image imgBuffer;
	public boolean isQuestion;
	public int selected;
	public String[] answer;
	public int idQuestion;
	public boolean actionPerformed;
	/**
	 * Colour of the chosen answer, toggled between red and black while flashing and set back to
	 * red by resetAction.
	 */
	public int curSelectColor;
	/**
	 * Counts flash ticks after a choice; the sixth tick triggers action().
	 */
	public int flashCount;

	/**
	 * Milliseconds gathered toward the next flash tick; it only grows while actionPerformed is
	 * set.
	 */
	public int totalTimeElapsed;

	public boolean showAllContent;

	final static int DIALOG_FONT_BUFFER_WIDTH_LEFT_MARGIN = 20;
	/**
	 * Static, so each new Dialog rewrites it for every instance; nextString uses it as the line
	 * width limit.
	 */
	public static int DIALOG_FONT_BUFFER_WIDTH = 176
			- DIALOG_FONT_BUFFER_WIDTH_LEFT_MARGIN;
	final static int DIALOG_FONT_BUFFER_HEIGHT = 32;

	/**
	 * X offset of the current icon frame in imgDialog: 80, 112 or 144.
	 */
	public int iconLeft;
	public int iconElapsed;
	public int dialogTop;
	public int dialogHeight;
	public int dialogWidth;
	public int dialogLeft;
	/**
	 * Last key code seen; it starts at -1, so a key only acts after a 0 (no key) has been passed
	 * to Input.
	 */
	public int oldKeyCode;

	public Dialog() {
		content = "";
		imgDialog = null;
		imgBuffer = null;

		isQuestion = false;

		selected = 0;
		answer = new String[] { "OK", "Cancel" };
		idQuestion = 0;
		actionPerformed = false;

		// Color properties
		curSelectColor = 0xff0000;

		// Animation properties
		flashCount = 0;
		totalTimeElapsed = 0;

		showAllContent = false;

		iconLeft = 80;
		iconElapsed = 0;

		dialogTop = 0;
		dialogHeight = 76;// STANDARD DIALOG SIZE

		oldKeyCode = -1;

		// loading dialog image
		imgDialog = Global.gm.loadImageResource(Global.strDialog);
		Global.font.imgFont = Global.whiteFont;

		dialogHeight = 76;// STANDARD DIALOG SIZE
		dialogTop = Global.gm.downwardTop - dialogHeight;// DIALOG SIZE

		// Frame width without the 16 px right edge piece, capped at 160. A 176 px screen gives
		// 160, a buffer width of 160+16-20=156 and dialogLeft 0; a 240 px screen gives 224, capped
		// to 160, and dialogLeft (240-176)/2=32.
		dialogWidth = Global.gm.width - 16;
		if (dialogWidth >= 176) {
			dialogWidth = 160;
		}

		Dialog.DIALOG_FONT_BUFFER_WIDTH = dialogWidth + 16
				- DIALOG_FONT_BUFFER_WIDTH_LEFT_MARGIN;

		// creating dialog buffer image
		imgBuffer = Image.createImage(DIALOG_FONT_BUFFER_WIDTH,
				DIALOG_FONT_BUFFER_HEIGHT);

		dialogLeft = (Global.gm.width - (dialogWidth + 16)) / 2;
	}

	/**
	 * Switches between a two-line page (32 px buffer; 76 = 32 header + 2 rows of 16 + 12 bottom)
	 * and a five-line view (80 px buffer; 124 = 32 + 5*16 + 12). The new buffer is blank and
	 * dialogTop is recomputed, which drops any lift applied by setQuestion, so call this before
	 * setContent or setQuestion.
	 */
	public void RenderAllContent(boolean all) {
		showAllContent = all;

		if (showAllContent) {
			// IF SHOW ALL CONTENT, NEED TO BIGGER ITS HEIGHT
			imgBuffer = Image
					.createImage(DIALOG_FONT_BUFFER_WIDTH, 80);

			dialogHeight = 124;
			dialogTop = Global.gm.downwardTop - dialogHeight;
		} else {
			imgBuffer = Image.createImage(DIALOG_FONT_BUFFER_WIDTH,
					DIALOG_FONT_BUFFER_HEIGHT);

			
			dialogHeight = 76;
			dialogTop = Global.gm.downwardTop - dialogHeight;// DIALOG SIZE
		}

		// RELEASE MEMORY FOR FREE SPACES..
		System.gc();
	}

	public void setQuestion(int id, String question, String[] answer) {
		isQuestion = true;
		actionPerformed = false;
		flashCount = 0;

		idQuestion = id;

		selected = 0;// ALWAYS SELECT THE 1ST POINT

		setContent(question);

		this.answer = answer;

		// Lifts the box by the font height + 5 so that the answer bar fits above downwardTop; the
		// bar is drawn at dialogTop + dialogHeight and is the font height + 3 tall.
		dialogTop -= Global.normalFont.getHeight() + 5;
	}

	/**
	 * Pulls the first line into Global.font; RenderFontBuffer then draws it and the following line
	 * or lines into the buffer.
	 */
	public void setContent(String content) {
		this.content = content;
		nextString();

		RenderFontBuffer();
	}

	public void Render(Graphics g) {
		// The game scene is drawn first so that the box overlays it.
		if (Global.gs != null) {
			Global.gs.Render(g);
		}

		g.setClip(0, 0, Global.gm.width, Global.gm.height);
		// Anchor 24 is TOP|RIGHT and 20 is TOP|LEFT. The sheet holds the icon frames at y 0, the
		// top edge at y 16, the middle fill at y 32 and a 12 px bottom at y 48, with the right
		// edge pieces at x 160.
		if (showAllContent) {
			// first, draw the animated icon at the top right
			g.drawRegion(imgDialog, iconLeft, 0, 22, 16, 0, Global.gm.width - 10,
					dialogTop, 24);
			// then the top row
			g.drawRegion(imgDialog, 0, 16, dialogWidth, 16, 0, dialogLeft, dialogTop
					+ 16, 20);
			g.drawRegion(imgDialog, 160, 16, 16, 16, 0, dialogLeft
					+ dialogWidth, dialogTop + 16, 20);

			// DRAW THE FUNCTIONAL BLOCK
			int i;
			// Draws one 16 px middle row per 16 px of buffer height (2 or 5); i is kept after the
			// loop so the bottom edge lands right below the last row.
			for (i = 0; i < imgBuffer.getHeight() / 16; i++) {
				g.drawRegion(imgDialog, 0, 32, dialogWidth, 16, 0, dialogLeft,
						i * 16 + dialogTop + 32, 20);
				g.drawRegion(imgDialog, 160, 32, 16, 16, 0, dialogLeft
						+ dialogWidth, i * 16 + dialogTop + 32, 20);
			}

			// DRAW THE BOTTOM CORNERS
			g.drawRegion(imgDialog, 0, 48, dialogWidth, 12, 0, dialogLeft, i * 16
					+ dialogTop + 32, 20);
			g.drawRegion(imgDialog, 160, 48, 16, 12, 0, dialogLeft
					+ dialogWidth, i * 16 + dialogTop + 32, 20);
		} else {
			// first, draw the animated icon at the top right
			g.drawRegion(imgDialog, iconLeft, 0, 22, 16, 0, Global.gm.width - 10,
					dialogTop, 24);
			// then the top row
			g.drawRegion(imgDialog, 0, 16, dialogWidth, 16, 0, dialogLeft, dialogTop
					+ 16, 20);
			g.drawRegion(imgDialog, 160, 16, 16, 16, 0, dialogLeft
					+ dialogWidth, dialogTop + 16, 20);

			// DRAW THE FUNCTIONAL BLOCK
			int i;
			for (i = 0; i < imgBuffer.getHeight() / 16; i++) {
				g.drawRegion(imgDialog, 0, 32, dialogWidth, 16, 0, dialogLeft, dialogTop
						+ i * 16 + 32, 20);
				g.drawRegion(imgDialog, 160, 32, 16, 16, 0, dialogLeft + dialogWidth,
						dialogTop + i * 16 + 32, 20);
			}

			// DRAW THE BOTTOM CORNERS
			g.drawRegion(imgDialog, 0, 48, dialogWidth, 12, 0, dialogLeft, dialogTop
					+ i * 16 + 32, 20);
			g.drawRegion(imgDialog, 160, 48, 16, 12, 0, dialogLeft + dialogWidth,
					dialogTop + i * 16 + 32, 20);
		}

		if (showAllContent) {
			g.drawImage(imgBuffer, dialogLeft + 10, dialogTop + 32, 20);
		} else {
			g.drawImage(imgBuffer, dialogLeft + 10, dialogTop + 32, 20);
		}

		// The chosen answer is drawn in curSelectColor and the other one in black, so each branch
		// draws the chosen answer first and then switches to black.
		if (isQuestion) {
			g.setColor(0xffffff);
			g.fillRect(5, dialogTop + dialogHeight, Global.gm.width - 10,
					Global.normalFont.getHeight() + 3);

			g.setColor(0);
			g.drawRect(5, dialogTop + dialogHeight, Global.gm.width - 10,
					Global.normalFont.getHeight() + 3);

			g.setColor(curSelectColor);

			if (selected == 0) {

				g.drawString("1. " + answer[0], 10, dialogTop + dialogHeight
						+ 4, Graphics.TOP | Graphics.LEFT);
				g.setColor(0);
				g.drawString("2. " + answer[1], Global.gm.width - 10, dialogTop
						+ dialogHeight + 4, Graphics.TOP | Graphics.RIGHT);

			} else {
				g.drawString("2. " + answer[1], Global.gm.width - 10, dialogTop
						+ dialogHeight + 4, Graphics.TOP | Graphics.RIGHT);
				g.setColor(0);
				g.drawString("1. " + answer[0], 10, dialogTop + dialogHeight
						+ 4, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the line Global.font already holds at y 0, then fetches more lines at 16 px steps.
	 * Without showAllContent the loop runs once, adding a second line at y 16 if text remains;
	 * with it, lines are drawn until content is used up.
	 */
	public void RenderFontBuffer() {
		Graphics g = imgBuffer.getGraphics();
		g.setColor(0x7a9c43);
		g.fillRect(0, 0, imgBuffer.getWidth(), imgBuffer.getHeight());

		if (Global.gs != null && Global.gs.isControledByScript) {
			Global.font.imgFont = Global.whiteFont;
		}
		Global.font.Render(g, 0, 0);
		int temp = 0;
		do {
			temp++;

			if (content != "") {
				nextString();

				Global.font.Render(g, 0, 16 * temp);
			}
		} while ((this.showAllContent == true) && (content != ""));
	}

	public void FrameMove(int timeElapsed) {
		if (Global.gs != null) {
			Global.gs.FrameMove(timeElapsed);
		}

		// ANIMATE THE DIALOG ICON
		iconElapsed += timeElapsed;
		// The icon frame advances after more than 250 ms: 80, 112, 144, then 176 exceeds 144 and
		// wraps back to 80.
		if (iconElapsed > 250) {
			iconElapsed = 0;

			iconLeft += 32;
			if (iconLeft > 144) {
				iconLeft = 80;
			}
		}

		if (actionPerformed == true) {
			totalTimeElapsed += timeElapsed;
			// Each tick of more than 50 ms toggles the colour: odd ticks give red, even ticks
			// black. Tick 6 is the first where flashCount > 5, so the answer flashes three times
			// before action() runs and resetAction clears the state.
			if (totalTimeElapsed > 50) {
				flashCount++;
				if (flashCount % 2 == 0) // even count
					curSelectColor = 0;
				else
					curSelectColor = 0xFF0000; // odd count

				if (flashCount > 5)// done flashing
				{
					action();
					resetAction();
				}

				totalTimeElapsed = 0;
			}
		}
	}

	/**
	 * Wraps one line, counting every character as 7 px wide, and scans until the width reaches
	 * DIALOG_FONT_BUFFER_WIDTH. With 156 it stops after 23 characters, since 22*7=154 is still
	 * under the limit. If the rest of the text fits, all of it becomes the line and content
	 * becomes empty. Otherwise the line ends before the last space scanned, and that space is
	 * dropped from the remainder.
	 */
	public void nextString() {
		int stringWidth = 0;
		int index = 0, saveSpacePos = 0;
		int length = content.length();
		char curChar;

		do {
			curChar = content.charAt(index);
			if (curChar == ' ')
				saveSpacePos = index;

			stringWidth += 7;
			index++;
		} while (stringWidth < DIALOG_FONT_BUFFER_WIDTH && index < length);
		if (index >= length) {
			Global.font.setString(content);
			content = "";
		} else {
			Global.font.setString(content.substring(0, saveSpacePos));
			content = content.substring(saveSpacePos + 1);
		}
	}

	public void Input(int keyCode) {
		// Acts only on the change from no key (0) to a key, so a held key fires once.
		if (oldKeyCode == 0 && keyCode != 0)// KEY ONLY ACCEPT ON KEY DOWN
		{
			// During a script, the right soft key closes the dialog, returns to the saved display
			// and sets the script's skip flag; outside a script it does nothing.
			if (keyCode == Global.SOFTKEY_RIGHT) {
				if (Global.gs != null && Global.gs.isControledByScript) {
					// SKIP THIS PART TO THE END OF SCRIPT WITHOUT PROCESS
					// IT!
					selfDestroy();
					Global.gm.keyCode = 0;
					Global.gm.curDis = Global.gm.oldDis;
					Global.gm.oldDis = null;
					Global.gs.script.skip = 1;
				}
			} else if (keyCode == Global.SOFTKEY_FIRE || keyCode == Canvas.KEY_NUM5
					|| keyCode == Global.SOFTKEY_LEFT) {
				if (!isQuestion) {
					// No text is left (or selfDestroy has run), so the next screen is chosen. When
					// not winning, a running game returns to its saved display; with no game, the
					// world map opens, or a loading panel heads to the menu if playRound is set.
					// On a win, DetermineWhereToGo decides unless playRound is set.
					if (content == null || content == "") {
						selfDestroy();
						Global.gm.clearScreen();
						if (Global.willWin == false) {
							if (Global.gs != null) {

								Global.gm.curDis = Global.gm.oldDis;
								Global.gm.oldDis = null;
							} else {
								if (!Global.playRound) {
									Global.gm.curDis = new GamePanel(Global.PANEL_WORLDMAP);
								} else {
									GamePanel ts = new GamePanel(Global.PANEL_LOADING);
									ts.setDestination(Global.DEST_MENU);
									Global.gm.curDis = ts;
								}
							}
						} else {
							if (!Global.playRound) {
								Global.gm.DetermineWhereToGo();
							} else {
								GamePanel ts = new GamePanel(Global.PANEL_LOADING);
								ts.setDestination(Global.DEST_MENU);
								Global.gm.curDis = ts;
							}
						}

					} else {
						// More text remains, so the next page is fetched and drawn.
						nextString();
						RenderFontBuffer();
					}
				} else {
					// For a question, confirming starts the flash, and FrameMove calls action()
					// once the flash ends.
					actionPerformed = true;
				}
			} else if (keyCode == Global.SOFTKEY_LEFT4 || keyCode == Global.SOFTKEY_RIGHT6
					|| keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6) {
				// Toggles between answer 0 and answer 1.
				selected = 1 - selected;
			} else if (keyCode == Canvas.KEY_NUM1) {
				// Keys 1 and 2 pick an answer directly and start the flash.
				selected = 0;
				actionPerformed = true;
			} else if (keyCode == Canvas.KEY_NUM2) {
				selected = 1;
				actionPerformed = true;
			}
		}

		// Stored on every call, including 0, which re-arms the edge check.
		oldKeyCode = keyCode;
	}

	public void resetAction() {
		actionPerformed = false;
		flashCount = 0;
		curSelectColor = 0x00ff0000;
	}

	public void action() {
		// Only question OPTIONS_SOUND has an effect; other ids just end the flash.
		switch (idQuestion) {
		case Global.OPTIONS_SOUND:// sound question
			// The first answer turns sound on and starts the MEDIA_BEGIN track; the second mutes
			// it. Either way the dialog closes and the main menu opens.
			if (selected == 0) {
				Global.optSound = Global.OPTIONS_SOUND_ON;
				Global.curSoundTrack = Global.MEDIA_BEGIN;
				Global.gm.playSoundTrack();
			} else {
				Global.optSound = Global.OPTIONS_SOUND_OFF;
				Global.gm.muteSoundTrack(true);
			}
			selfDestroy();
			Global.gm.curDis = new GameMenu2(Global.MENU_MAIN);
			break;
		default:
			break;
		}
	}

	/**
	 * Null content marks the dialog as finished for Input's close check; the game scene is also
	 * set to draw its border.
	 */
	public void selfDestroy() {
		content = null;

		if (Global.gs != null) {
			Global.gs.renderBorder = true;
		}

		System.gc();
	}
}
