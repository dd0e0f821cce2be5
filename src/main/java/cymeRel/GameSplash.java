/*
 * Shows a logo image through an opening transition, then switches to the main splash image after
 * 2000 ms (or on a key press), where a prompt blinks. A key press on the main image drops the
 * splash and opens a sound on/off Dialog. While Global.transEffect is running, Render and
 * FrameMove only pass the work on to it.
 */
package cymeRel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cymeRel.effects.TransitionEffect;

public class GameSplash implements Controlable {

	public Image imgLogoMB;
	public Image imgMain;
	public Image curImage;
	public int top = 0;
	public String pressAnyKey = Global.strPressAnyKey;
	int color = 0xffffff;
	public long totalTimeElapsed = 0;
	private long blinkElapsed = 0;
	public int oldKeyCode = -1;

	public GameSplash() {
		try {
			imgLogoMB = Global.gm.loadImageResource(Global.strLogoMB);
			imgMain = Global.gm.loadImageResource(Global.strSplash);
			curImage = imgLogoMB;
			Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_OK);
			Global.gm.SetRightMenu(Global.DOWNWARD_NULL);
		} catch (Exception e) {
		}
		top = Global.gm.height / 2 + 10;
		// The opening transition is built on the logo image.
		Global.transEffect = new TransitionEffect(curImage, TransitionEffect.TRANSITION_OPEN);
		Global.transEffect.resetTransition();
		
		
	}

	public void Render(Graphics g) {
		if (Global.transEffect.isTransitioning) {
			Global.transEffect.Render(g);
			return;
		}
		if (curImage != imgMain)
			g.drawImage(curImage, Global.gm.width / 2, Global.gm.height / 2,
					Graphics.VCENTER | Graphics.HCENTER);
		else
			g.drawImage(curImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		if (curImage == imgMain) {
			g.setColor(color);
			// The prompt is drawn only while color is white, so it blinks with every flip.
			if(color == 0xffffff)
				g.drawString(pressAnyKey, Global.gm.width / 2, top,
						Graphics.HCENTER | Graphics.TOP);
		}

	}

	public void FrameMove(int timelapse) {
		if (Global.transEffect.isTransitioning) {
			Global.transEffect.FrameMove(timelapse);
			return;
		}
		else if (totalTimeElapsed == 0) {
			Global.gm.clearScreen();
		}
		totalTimeElapsed += timelapse;
		blinkElapsed += timelapse;
		// The logo is replaced by the main image once the total time passes 2000 ms.
		if (totalTimeElapsed > 2000 && curImage != imgMain) {
			curImage = imgMain;
		}
		
		if (curImage == imgMain && blinkElapsed >= 100) {
			// toggles between white and another value, so the prompt blinks
			color = (0xf000ff - color);
			blinkElapsed = 0;
		}
	}

	public void Input(int keyCode) {
		if (oldKeyCode == 0 && keyCode != 0) {
			if (curImage == imgMain) {
				selfDestroy();
				Dialog quest = new Dialog();
				quest.setQuestion(Global.OPTIONS_SOUND, Global.strAskSoundOnOff,
						new String[] { Global.strOn, Global.strOff });
				Global.gm.curDis = quest;				
			} else {
				curImage = imgMain;
				// Jumps straight to the main image; setting the total past 2000 keeps the timed
				// switch and the one-time clear from running again.
				totalTimeElapsed = 4001;
			}
		}
		oldKeyCode = keyCode;
	}

	public void selfDestroy() {
		curImage = null;
		imgLogoMB = null;
		Global.transEffect = null;
		System.gc();
	}
}
