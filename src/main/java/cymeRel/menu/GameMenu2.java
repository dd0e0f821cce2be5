/*
 * Shows a selectable list menu whose items, sub-option lists, position and behaviour are chosen by
 * ID: init builds the labels, initDownwardMenu sets the three soft-key labels through Global.gm,
 * and Render draws a boxed list of rows. Input acts only on a fresh key press, moves curSelect and
 * curSubSelect with wrap-around, and hands confirmation to action. action either changes shared
 * Global settings or replaces Global.gm.curDis with a loading, guide or credit panel or with a
 * nested GameMenu2 that stores this menu in previousMenu. commandAction goes back to previousMenu
 * and restores its soft keys.
 */
package cymeRel.menu;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cymeRel.Controlable;
import cymeRel.GamePanel;
import cymeRel.Global;

/**
 * @description : This class works as a Command Menu for using in Game
 */
public class GameMenu2 implements Controlable {

	/**
	 * imgMenu is a tile strip read by x offset: row tiles at 0 or 24 (highlighted), the sub-option
	 * arrow at 16, and the key-binding icons at 39, 47 and 55.
	 */
	private Image imgBackground, imgMenu;
	public int ID;
	public String[] items;
	/**
	 * subLength is the size of the current row's sub-list, or 0 when that row has none; it is
	 * recomputed after every change of curSelect.
	 */
	public int length = 0;
	public String[][] subItems;
	public int subLength = 0;
	public int curSelect = 0;
	/**
	 * curSubSelect is not reset when the row changes; in the options menu Render overwrites it
	 * each frame from the current setting.
	 */
	public int curSubSelect = 0;
	/**
	 * init overwrites these defaults for each handled ID, and action shifts a nested options menu
	 * 5 pixels right and down.
	 */
	private int posX = 40;
	private int posY = 24;
	/**
	 * Menu to return to on back; it is cleared after use, so back acts only once.
	 */
	public Controlable previousMenu;

	/**
	 * Fields reused as loop counters by Render.
	 */
	int i, j;
	int left = 0;
	int top = 0;
	/**
	 * One tile column is 8 pixels wide and each row is 18 pixels high, so the 14-column box is 112
	 * pixels wide.
	 */
	int width = 8;
	int height = 18;

	/**
	 * After action or commandAction sets this to -1, keys are ignored until a 0 (no key) has been
	 * recorded.
	 */
	public int oldKeyCode = -1;

	public GameMenu2(int id)
	{
		ID = id;
		// init must run first because initDownwardMenu reads subItems and curSelect.
		init();
		initDownwardMenu();
		imgMenu = Global.gm.loadImageResource(Global.strMenuNew);
		if (Global.gs != null)
			Global.gs.renderBorder = true;
	}

	private void init()
	{
		// ID must be one of these four cases; otherwise items stays null and reading items.length
		// below fails.
		switch (ID)
		{
			case Global.MENU_MAIN:
				Global.curSoundTrack = Global.MEDIA_BEGIN;
				items = new String[] {
						"New Game",
						"Continue",
						"Round",
						"Options",
						"Guide",
						"Credits",
						"Exit"
				};
				// One slot per item; a null slot means the row has no sub-options, so subLength is
				// 0 and no arrow is drawn.
				subItems = new String[items.length][];
				subItems[0] = null;// none
				subItems[1] = null;// none
				subItems[2] = new String[] {
						"1",
						"2",
						"3",
						"4"
				};
				subItems[3] = null;
				subItems[4] = null;
				subItems[5] = null;
				subItems[6] = null;

				imgBackground = Global.gm.loadImageResource(Global.strSplash);
				// With 7 items the box starts 112 pixels from the right edge and 133 pixels above
				// viewHeight.
				posX = Global.gm.width - items.length * 16;
				posY = Global.viewHeight - items.length * 19;
				break;
			case Global.MENU_INSIDE:
				// Centres the 112-pixel box; for a width of 240 this gives 64.
				posX = (Global.gm.width - 14 * width) / 2;
				posY = Global.viewTop + 8;
				if (Global.PHONE_TYPE == Global.PHONE_TYPE_E350)
					posY += 16;
				Global.curSoundTrack = Global.MEDIA_BATTLE;
				items = new String[] {
						"Skills",
						"Options",
						"Guide",
						"World Map",
						"Exit"
				};
				subItems = null;
				break;
			case Global.MENU_OPTIONS:
				items = new String[] {
						"Sound",
						"Vibration",
						"Auto-run"
				};
				subItems = new String[items.length][];
				subItems[0] = new String[] {
						"On",
						"Off"
				};
				// All three options share one On/Off array; index 0 means On and 1 means Off, as
				// action expects.
				subItems[1] = subItems[0];
				subItems[2] = subItems[0];
				posX = (Global.gm.width - 14 * width) / 2 + 3;
				posY = Global.viewTop + 11;
				break;
			case Global.MENU_SKILL:
				posX = (Global.gm.width - 14 * width) / 2 + 3;
				posY = Global.viewTop + 11;
				// Lists learned skills only; the name table is indexed by skill id minus
				// SKILL_BULLET_TIME.
				items = new String[Global.heroLearnSkillCount];
				for (int i = 0; i < items.length; i++)
					items[i] = Global.heroLearnSkillName[Global.heroLearnSkill[i] - Global.SKILL_BULLET_TIME];

				subItems = null;
				break;
		}
		length = items.length;
		curSelect = 0;
		if (subItems != null && subItems[curSelect] != null)
			subLength = subItems[curSelect].length;
		else
			subLength = 0;
	}

	public void initDownwardMenu()
	{
		switch (ID)
		{
			case Global.MENU_MAIN:
			case Global.MENU_INSIDE:
				Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_OK);
				break;
			case Global.MENU_OPTIONS:
				Global.gm.SetLeftMenu(Global.DOWNWARD_NULL);
				break;
			case Global.MENU_SKILL:
				Global.gm.SetLeftMenu(Global.DOWNWARD_NULL);
				Global.gm.SetMiddleMenu(Global.DOWNWARD_MID_SKILL);
				break;
		}

		// Recomputed because a parent menu re-entered through commandAction may have a different
		// current row.
		if (subItems != null && subItems[curSelect] != null)
			subLength = subItems[curSelect].length;
		else
			subLength = 0;
		if (subLength > 0)
		{
			Global.gm.SetMiddleMenu(Global.DOWNWARD_MID_LEFTRIGHT);
		}
		else if (ID == Global.MENU_SKILL)
		{

		}
		else
		{
			Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
		}

		if (ID != Global.MENU_MAIN)
		{
			Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_BACK);
		}
		else
		{
			Global.gm.SetRightMenu(Global.DOWNWARD_NULL);
		}

	}

	public void Render(Graphics graphics)
	{
		// The in-game menu is drawn over the current game scene.
		if (ID == Global.MENU_INSIDE && Global.gs != null)
			Global.gs.Render(graphics);
		graphics.setClip(0, 0, Global.gm.width, Global.gm.height);
		if (imgBackground != null) graphics.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(0xffffff);
		// The box reaches height/8 (2 pixels) above posY and is length rows tall.
		graphics.fillRect(posX, posY - height / 8, width * 14, length * height * 16 / 16 + height / 8);
		graphics.setColor(0);
		graphics.drawRect(posX, posY - height / 8, width * 14 - 1, length * height * 16 / 16 + height / 8 - 1);

		for (i = 0; i < length; i++)
		{
			left = 0;
			Global.font.imgFont = Global.blackFont;
			if (i == curSelect)
			{
				left = 24;
				Global.font.imgFont = Global.whiteFont;
			}
			// Each row is a left cap, 12 fill tiles, and a cap drawn with transform 2 (horizontal
			// mirror) at column 13, which fills the 14-column box.
			graphics.drawRegion(imgMenu, left, 0, width, 16, 0, posX, posY + i * height, Graphics.LEFT | Graphics.TOP);
			for (j = 1; j <= 12; j++)
				graphics.drawRegion(imgMenu, left + width - 1, 0, width, 16, 0, posX + j * width, posY + i * height,
						Graphics.LEFT | Graphics.TOP);
			graphics.drawRegion(imgMenu, left, 0, width, 16, 2, posX + j * width, posY + i * height, Graphics.LEFT
					| Graphics.TOP);

			j++;
			Global.font.setString(items[i]);
			Global.font.Render(graphics, posX + width, posY + i * height + 1);
		}
		Global.font.imgFont = Global.blackFont;

		switch (ID)
		{
			case Global.MENU_MAIN:
				// The value shown starts at column 9 (posX + 72) on the selected row.
				switch (curSelect)
				{
					case Global.ROUND:
						// Shows the chosen round number next to the Round item.
						Global.font.setString(subItems[curSelect][curSubSelect]);
						Global.font.Render(graphics, posX + 9 * width, posY + curSelect * height + 1);
						break;
				}
				break;
			case Global.MENU_OPTIONS:
				// Reading the live setting here keeps the shown On/Off in step with Global even
				// after moving between rows.
				switch (curSelect)
				{
					case Global.SOUND:
						if (Global.optSound == Global.OPTIONS_SOUND_ON)
							curSubSelect = 0;
						else
							curSubSelect = 1;
						break;
					case Global.VIBRATION:
						if (Global.optVibration == Global.OPTIONS_VIBRATION_ON)
							curSubSelect = 0;
						else
							curSubSelect = 1;
						break;
					case Global.AUTORUN:
						if (Global.optAutoRun == Global.OPTIONS_AUTORUN_ON)
							curSubSelect = 0;
						else
							curSubSelect = 1;
						break;
				}
				Global.font.setString(subItems[curSelect][curSubSelect]);
				Global.font.Render(graphics, posX + 9 * width, posY + curSelect * height + 1);
				break;
			case Global.MENU_SKILL:
				for (i = 0; i < length; i++)
				{
					// A disabled skill is struck through by a grey line across the middle of its
					// row.
					if (Global.skillEnabled[i] == false)
					{
						graphics.setColor(0x555555);
						graphics.setStrokeStyle(1);
						graphics.drawLine(posX, posY + i * height + height / 2, posX + 12 * width, posY + i * height
								+ height / 2);
					}
					// Draws the icon of the key bound to this skill at column 12; the bound skill
					// id minus SKILL_BULLET_TIME equals the row index.
					if (i == Global.optKeyStar - Global.SKILL_BULLET_TIME)
						graphics.drawRegion(imgMenu, 39, 0, 7, 16, 0, posX + 12 * width, posY + i * height, Graphics.LEFT
								| Graphics.TOP);
					else if (i == Global.optKey0 - Global.SKILL_BULLET_TIME)
						graphics.drawRegion(imgMenu, 47, 0, 7, 16, 0, posX + 12 * width, posY + i * height, Graphics.LEFT
								| Graphics.TOP);
					else if (i == Global.optKeyPound - Global.SKILL_BULLET_TIME)
						graphics.drawRegion(imgMenu, 55, 0, 8, 16, 0, posX + 12 * width, posY + i * height, Graphics.LEFT
								| Graphics.TOP);
				}
				graphics.setStrokeStyle(Graphics.SOLID);
				break;
		}

		if (subLength > 0)
			graphics.drawRegion(imgMenu, 16, 0, 8, 16, 0, posX + 12 * width, posY + curSelect * height, Graphics.LEFT
					| Graphics.TOP);
	}

	/**
	 * The menu has no time-based state.
	 */
	public void FrameMove(int dt)
	{
	}

	public void Input(int key)
	{
		// Acts only on a change from no key to a key, so holding a key acts once.
		if (oldKeyCode == 0 && key != 0)
		{
			if (key == Global.SOFTKEY_LEFT || key == Global.SOFTKEY_FIRE || key == Canvas.KEY_NUM5)// fire
			{
				action();
			}
			else if (key == Global.SOFTKEY_UP || key == Canvas.KEY_NUM2) // up
			{
				if (curSelect > 0)
					curSelect--;
				else
					// go to the bottom
					curSelect = length - 1;
				if (subItems != null && subItems[curSelect] != null)
					subLength = subItems[curSelect].length;
				else
					subLength = 0;
			}
			else if (key == Global.SOFTKEY_DOWN || key == Canvas.KEY_NUM8)// down
			{
				if (curSelect < length - 1)
					curSelect++;
				else
					// go to the top
					curSelect = 0;
				if (subItems != null && subItems[curSelect] != null)
					subLength = subItems[curSelect].length;
				else
					subLength = 0;
			}
			else if (key == Global.SOFTKEY_LEFT4 || key == Canvas.KEY_NUM4)// left
			{
				if (subLength > 0)
				{
					// Wraps around: with On/Off and index 0, pressing left selects 1 (Off).
					if (curSubSelect > 0)
						curSubSelect--;
					else
						curSubSelect = subLength - 1;
					// Left or right in the main menu only picks a round, applied on confirm; in
					// the other menus the change applies at once.
					if (ID != Global.MENU_MAIN) action(); // ignore begin menu
				}
			}
			else if (key == Global.SOFTKEY_RIGHT6 || key == Canvas.KEY_NUM6) // right
			{
				if (subLength > 0)
				{
					if (curSubSelect < subLength - 1)
						curSubSelect++;
					else
						curSubSelect = 0;
					if (ID != Global.MENU_MAIN) action(); // ignore begin menu
				}
			}
			else if (key == Global.SOFTKEY_RIGHT)
				commandAction(null, null);
			else if (ID == Global.MENU_SKILL)
			{
				if (key == '*')
				{
					// Binding a skill to one key clears any other key bound to that skill, so each
					// skill is on at most one of the three keys.
					Global.optKeyStar = curSelect + Global.SKILL_BULLET_TIME;
					if (Global.optKeyPound == Global.optKeyStar)
						Global.optKeyPound = -1;
					if (Global.optKey0 == Global.optKeyStar)
						Global.optKey0 = -1;
				}
				else if (key == '#')
				{
					Global.optKeyPound = curSelect + Global.SKILL_BULLET_TIME;
					if (Global.optKey0 == Global.optKeyPound)
						Global.optKey0 = -1;
					if (Global.optKeyStar == Global.optKeyPound)
						Global.optKeyStar = -1;
				}
				else if (key == '0')
				{
					Global.optKey0 = curSelect + Global.SKILL_BULLET_TIME;
					if (Global.optKeyPound == Global.optKey0)
						Global.optKeyPound = -1;
					if (Global.optKeyStar == Global.optKey0)
						Global.optKeyStar = -1;
				}
			}
			// After any navigation the soft-key labels are refreshed for the new row.
			if (key == Global.SOFTKEY_RIGHT6 || key == Canvas.KEY_NUM6 ||
					key == Global.SOFTKEY_LEFT4 || key == Canvas.KEY_NUM4 ||
					key == Global.SOFTKEY_DOWN || key == Canvas.KEY_NUM8 ||
					key == Global.SOFTKEY_UP || key == Canvas.KEY_NUM2)
			{
				if (subLength > 0)
					Global.gm.SetMiddleMenu(Global.DOWNWARD_MID_LEFTRIGHT);
				else if (ID != Global.MENU_SKILL)
				{
					Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
				}
				if (ID != Global.MENU_MAIN)
				{
					Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_BACK);
				}
				else
				{
					Global.gm.SetRightMenu(Global.DOWNWARD_NULL);
				}
			}
		}
		// Saved for the press detection at the top of this method.
		oldKeyCode = key;
	}

	public void action()
	{
		// Makes this menu ignore input until the key is released.
		oldKeyCode = -1;
		switch (ID)
		{
			case Global.MENU_MAIN:// begin menu
				switch (curSelect)
				{
					case Global.START:
						Global.playRound = false;
						// New Game resets progress and Continue loads it; both go through a
						// loading panel to the world map.
						Global.gm.resetWorldProgress();
						GamePanel gp = new GamePanel(Global.PANEL_LOADING);
						gp.setDestination(Global.DEST_WORLDMAP);
						Global.gm.curDis = gp;
						break;
					case Global.LOAD:
						Global.playRound = false;
						Global.gm.loadWorldProgress();
						gp = new GamePanel(Global.PANEL_LOADING);
						gp.setDestination(Global.DEST_WORLDMAP);
						Global.gm.curDis = gp;
						break;
					case Global.ROUND:
						Global.playRound = true;
						// The round number becomes the map name; for sub-index 2 this is "3".
						// mapLastReach is saved so leaving the round can restore it.
						Global.mapName = "" + (curSubSelect + 1);
						Global.oldMapLastReach[Global.curWorldPos] = Global.mapLastReach[Global.curWorldPos];
						gp = new GamePanel(Global.PANEL_LOADING);
						gp.setDestination(Global.DEST_GAMESCENE);
						Global.gm.curDis = gp;
						break;
					case Global.OPTIONS:
						GameMenu2 gm = new GameMenu2(Global.MENU_OPTIONS);
						gm.posX = posX + 5;
						gm.posY = posY + 5;

						gm.previousMenu = this;
						Global.gm.curDis = gm;
						break;
					case Global.GUIDE:
						gp = new GamePanel(Global.PANEL_GUIDE);
						// oldDis keeps the current display for the guide or credit panel.
						Global.gm.oldDis = Global.gm.curDis;
						Global.gm.curDis = gp;
						break;
					case Global.CREDITS:
						gp = new GamePanel(Global.PANEL_CREDIT);
						Global.gm.oldDis = Global.gm.curDis;
						Global.gm.curDis = gp;
						break;
					case Global.EXIT:
						Global.gmid.notifyDestroyed();
						Global.gmid.destroyApp(false);
						break;
				}
				break;
			case Global.MENU_INSIDE:// battle menu
				switch (curSelect)
				{
					case Global.SKILL:
						GameMenu2 gm = new GameMenu2(Global.MENU_SKILL);
						gm.previousMenu = this;
						Global.gm.curDis = gm;
						break;
					case Global.SUB_OPTIONS:
						gm = new GameMenu2(Global.MENU_OPTIONS);
						gm.posX = posX + 5;
						gm.posY = posY + 5;
						gm.previousMenu = this;
						Global.gm.curDis = gm;
						break;
					case Global.SUB_GUIDE:
						GamePanel gp = new GamePanel(Global.PANEL_GUIDE);
						Global.gm.oldDis = this;
						Global.gm.curDis = gp;
						break;
					case Global.WORLDMAP:
						// Leaving a battle restores the saved reach, level and experience and the
						// skills, then discards the scene before loading the next screen.
						selfDestroy();
						Global.mapLastReach[Global.curWorldPos] = Global.oldMapLastReach[Global.curWorldPos];
						Global.heroLevel = Global.bakLevel;
						Global.heroExp = Global.bakExp;
						Global.gs.restoreSkill();
						Global.gs.selfDestroy();
						Global.playRound = false;
						gp = new GamePanel(Global.PANEL_LOADING);
						gp.setDestination(Global.DEST_WORLDMAP);
						Global.gm.curDis = gp;
						break;
					case Global.SUB_EXIT:
						selfDestroy();
						Global.mapLastReach[Global.curWorldPos] = Global.oldMapLastReach[Global.curWorldPos];
						Global.heroLevel = Global.bakLevel;
						Global.heroExp = Global.bakExp;
						Global.gs.restoreSkill();
						Global.gs.selfDestroy();
						gp = new GamePanel(Global.PANEL_LOADING);
						// Unlike the world map case, playRound is left unchanged here.
						gp.setDestination(Global.DEST_MENU);
						Global.gm.curDis = gp;
						break;
				}
				break;
			case Global.MENU_OPTIONS:// option menu
				switch (curSelect)
				{
					case Global.SOUND: // sound
						if (curSubSelect == 0)
						{
							Global.optSound = Global.OPTIONS_SOUND_ON;
							// Options apply immediately; turning vibration on vibrates once.
							Global.gm.muteSoundTrack(false);
						}
						else
						{
							Global.optSound = Global.OPTIONS_SOUND_OFF;
							Global.gm.muteSoundTrack(true);
						}
						break;
					case Global.VIBRATION: // vibration
						if (curSubSelect == 0)
						{
							Global.optVibration = Global.OPTIONS_VIBRATION_ON;
							Global.gmid.vibrate();
						}
						else
						{
							Global.optVibration = Global.OPTIONS_VIBRATION_OFF;
						}
						break;
					case Global.AUTORUN: // auto run
						if (curSubSelect == 0)
							Global.optAutoRun = Global.OPTIONS_AUTORUN_ON;
						else
							Global.optAutoRun = Global.OPTIONS_AUTORUN_OFF;
						break;
				}
				break;

		}
	}

	/**
	 * Back handler: any previousMenu other than the game scene must be a GameMenu2, since it is
	 * cast to restore its soft keys.
	 */
	public void commandAction(Command c, Displayable s)
	{
		oldKeyCode = -1;
		if (previousMenu != null)
		{
			if (Global.gs != previousMenu)
				((GameMenu2) previousMenu).initDownwardMenu();
			// Clears the stored key so the back press is not passed on to the restored screen.
			Global.gm.keyCode = 0;
			Global.gm.curDis = previousMenu;// go back
			previousMenu = null;
		}

		// On returning to the game scene, its border and its menu and auto-run soft keys are
		// restored.
		if (Global.gs != null && Global.gm.curDis == Global.gs)
		{
			Global.gs.renderBorder = true;
			Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_MENU);
			Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_AUTORUN);
		}

	}

	/**
	 * Releases images and item lists, returns to previousMenu if set, then asks for garbage
	 * collection.
	 */
	public void selfDestroy()
	{
		imgBackground = null;
		imgMenu = null;
		items = null;
		subItems = null;
		if (previousMenu != null)
		{
			Global.gm.keyCode = 0;
			Global.gm.curDis = previousMenu;// go back
			previousMenu = null;
		}
		System.gc();
	}
}
