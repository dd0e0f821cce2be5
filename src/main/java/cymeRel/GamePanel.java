/*
 * Runs several full-screen displays chosen by the id given to the constructor: a credit logo, a
 * paged key guide, a status box, a loading screen, a world map and a story text screen. The
 * constructor sets the softkey menus and loads the images or text for that id, and then Render,
 * FrameMove and Input each switch on ID. Leaving a panel means calling selfDestroy and then
 * putting the next display into Global.gm.curDis. The loading panel waits one frame after drawing
 * its text before it builds its destination. On the world map, confirming a location moves that
 * location's Global.mapLastReach stage forward and builds the map name the game scene then loads.
 */
package cymeRel;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cymeRel.menu.GameMenu2;

public class GamePanel implements Controlable{
	/*
	 * 0 - logo 1 - key guide string 4 - game map result 5 - loading 6 -
	 * world map 7 - ending story
	 */
	public int ID;
	/**
	 * Main image of the panel; when it is set, the constructor takes imgWidth and imgHeight from
	 * it and centres it through imgLeft and imgTop.
	 */
	public Image img = null;
	public int imgWidth = 0;
	public int imgHeight = 0;
	public int imgLeft = 0;
	public int imgTop = 0;
	/**
	 * Milliseconds added up in FrameMove; the credit scroll and the world-map cursor blink each
	 * reset it after every step.
	 */
	public long totalTimeElapsed = 0;
	/**
	 * Static, so the value set by a credit panel stays in place for every later instance.
	 */
	public static byte UP_SPEED = 1;
	int top = 0;
	int left = 0;
	public boolean IsAutoScroll = false;
	public int totalUp = 0;
	/**
	 * The loading panel reads it as "border not yet drawn", and the world map reads it as the
	 * current phase of the blinking cursor.
	 */
	public boolean showArrow = false;
	/**
	 * 0 : go to game menu
	 * 1: go to world map
	 * 2: go to game scene
	 */
	public int bottomLineIndex = 0;
	/**
	 * On the world map this is the index of the highlighted location; on the loading panel, 0
	 * means the text is not drawn yet and 1 means it has been drawn.
	 */
	public int curSelect = 0;
	public Image imgAddon = null;
	public String[] content = null;
	/**
	 * World-map scroll offset, subtracted from every location position when drawing.
	 */
	public int X, Y;
	public int scrollSpeed = 10;
	/**
	 * Starts at -1, so Input ignores keys until it has seen a 0 (no key) at least once.
	 */
	public int oldKeyCode = -1;
	public int numPages = 0;
	public int numRows = 0;
	public int curPage = 0;
	/**
	 * rowPerPages[p] rows of content, starting at startIndex[p], make up guide page p.
	 */
	public int[] rowPerPages = null;
	public int[] startIndex = null;
	public String[] pageTitle = null;
	public ImageFont font = null;
	/**
	 * Auto-run setting in force before the guide opened; selfDestroy puts it back.
	 */
	private int saveAutoRun = 0;

	public GamePanel(int id) {
		// Asks for a garbage collection before this panel loads its images.
		System.gc();
		ID = id;
		switch (ID) {
		case Global.PANEL_CREDIT:// logo GDBK
			Global.gm.SetLeftMenu(Global.DOWNWARD_NULL);
			Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
			Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_BACK);
			img = Global.gm.loadImageResource(Global.strLogoGDBK);
			IsAutoScroll = false;
			UP_SPEED = 3;
			break;
		case Global.PANEL_GUIDE: // guide
			// Auto-run is switched off while the guide is shown, and the old value is kept for
			// selfDestroy.
			saveAutoRun = Global.optAutoRun;
			Global.optAutoRun = Global.OPTIONS_AUTORUN_OFF;
			Global.gm.clearScreen();
			Global.gm.SetLeftMenu(Global.DOWNWARD_NULL);
			Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_BACK);
			Global.gm.SetMiddleMenu(Global.DOWNWARD_MID_LEFTRIGHT);
			loadKeyGuide();
			font = new ImageFont();
			font.imgFont = Global.blackFont;
			break;
		case Global.PANEL_STATUS: // game map result
			imgWidth = Global.gm.width - 40;
			imgHeight = Global.SCREEN_HEIGHT - 20;
			imgLeft = 20;
			imgTop = 10;
			break;
		case Global.PANEL_LOADING:
			curSelect = 0;
			showArrow = true;
			bottomLineIndex = 0;
			break;
		case Global.PANEL_WORLDMAP: //world map
			Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_OK);
			Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
			Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_BACK);
			img = Global.gm.loadImageResource(Global.strWorldmap);
			imgAddon = Global.gm.loadImageResource(Global.strAddon);
			
			// A pending newLocationID (0 or more) takes priority over the current position for the
			// first highlighted location.
			if(Global.newLocationID >=0)
				curSelect = Global.newLocationID;
			else 
				curSelect = Global.curWorldPos;
			bottomLineIndex = 0;
			X = Global.worldPosX[Global.curWorldPos];
			Y = Global.worldPosY[Global.curWorldPos];
			// Steps X back by scrollSpeed until the view fits within 176, then floors it at 0;
			// with width 128 and X 100, X goes 90, 80, down to 40, where 40+128=168 fits.
			while (X + Global.gm.width > 176)
				X -= scrollSpeed;
			if (X < 0)
				X = 0;
			while (Y + Global.viewHeight > 220)
				Y -= scrollSpeed;
			if (Y < 0)
				Y = 0;
			break;
		}
		// Centres any loaded image; an image larger than the screen gets a negative offset.
		if (img != null) {
			imgWidth = img.getWidth();
			imgHeight = img.getHeight();
			imgLeft = (Global.gm.width - imgWidth) / 2;
			imgTop = (Global.gm.height - imgHeight) / 2;
		}
	}

	/**
	 * Draws the status box: a filled rectangle with a double border, then the level, EXP, HP and
	 * skill-point lines spaced 20 pixels apart.
	 */
	public void preRender(Graphics g) {
		switch (ID) {
		case Global.PANEL_STATUS:
			g.setColor(0x7a9c43);
			g.fillRect(imgLeft, imgTop, imgWidth, imgHeight);
			g.setColor(0);
			g.drawRect(imgLeft, imgTop, imgWidth - 1, imgHeight - 1);
			g.drawRect(imgLeft + 2, imgTop + 2, imgWidth - 4 - 1,
					imgHeight - 4 - 1);
			g.setColor(0xffffff);
			g.drawString("Level: " + Global.heroLevel, imgLeft + 10,
					imgTop + 10, Graphics.TOP | Graphics.LEFT);
			g.drawString("EXP: " + Global.heroExp, imgLeft + 10, imgTop + 30,
					Graphics.TOP | Graphics.LEFT);
			g.drawString("HP: " + Global.gs.hero.hitPoint, imgLeft + 10, imgTop + 50,
					Graphics.TOP | Graphics.LEFT);
			g.drawString("SP: " + Global.gs.numSkillPoint, imgLeft + 10, imgTop + 70,
					Graphics.TOP | Graphics.LEFT);
		default:
			break;
		}
	}

	public void Render(Graphics g) {
		switch (ID) {
		case Global.PANEL_CREDIT:
			g.setColor(0xffffff);
			g.fillRect(0, 0, Global.gm.width, Global.gm.height);
			g.drawImage(img, Global.gm.width / 2, Global.gm.height / 2,
					Graphics.VCENTER | Graphics.HCENTER);
			break;
		case Global.PANEL_GUIDE: // key guide
				
				g.setClip(0, 0, Global.gm.width, Global.viewHeight);
				
				int startX = 8;
				// Places a 91-pixel-tall block (a title bar and rows of 13 pixels each) in the
				// vertical middle of the view.
				int startY = (Global.viewHeight - 91) / 2;
				final int STRING_HEIGHT = 13;
				
				g.setColor(0x83aac5);
				g.fillRect(0,startY,Global.gm.width, STRING_HEIGHT);
				
				g.setColor(0x94bfdd);
				g.drawRect(0,startY,Global.gm.width, STRING_HEIGHT);
				
				font.imgFont = Global.whiteFont;
				font.setString(pageTitle[curPage]);
				font.Render(g, startX + 21, startY);

				int curY = startY + STRING_HEIGHT;
				
				//draw content
				font.imgFont = Global.blackFont;
				// Draws only the rows of the current page, each 13 pixels below the one before.
				for (int i = startIndex[curPage]; i < startIndex[curPage]
						+ rowPerPages[curPage]; i++) {
					font.setString(content[i]);
					font.Render(g, startX, curY);
					curY += STRING_HEIGHT;
				}

			break;
		case Global.PANEL_STATUS:
			preRender(g);
			break;
		case Global.PANEL_LOADING: // loading
			// The border is drawn only on the first frame, because showArrow is cleared right
			// after.
			if (showArrow) {
				g.setColor(0xffffff);
				g.fillRect(4, Global.gm.height / 2 - 13, Global.gm.width - 8, 26);
				g.setColor(0);
				g.drawRect(4, Global.gm.height / 2 - 13, Global.gm.width - 8, 26);
				g.drawRect(6, Global.gm.height / 2 - 13 + 2, Global.gm.width - 12, 22);
				showArrow = false;
			}
			
			// Draws the loading text once and sets curSelect to 1; FrameMove then sees the 1 and
			// builds the destination, so the text is on screen before that construction starts.
			if(curSelect == 0) //first draw
			{
				Global.font.imgFont = Global.blackFont;
				Global.font.setString(Global.strLoading);
				Global.font.Render(g, Global.gm.width/2 - 56, Global.gm.height/2 - 6);
				
				curSelect = 1;
			}
			break;
		case Global.PANEL_WORLDMAP:
			// While a transition is running it is drawn in place of the map; once it ends it is
			// dropped, and the map is drawn starting on the next frame.
			if (Global.transEffect != null) {
				if (Global.transEffect.isTransitioning) {
					Global.transEffect.Render(g);
				} else
					Global.transEffect = null;
				return;
			}
			g.setClip(0, 0, Global.gm.width, Global.gm.height);
			// When the screen is at least as tall as the map image, the strip below the image is
			// filled with black.
			if (Global.gm.height >= img.getHeight()) {
				g.setColor(0);
				g.fillRect(0, img.getHeight(), Global.gm.width, Global.viewHeight
						- img.getHeight());
			}
			// An image larger than the view is drawn from offset X,Y through drawRegion; a smaller
			// one is drawn whole at the origin.
			if (Global.gm.width < img.getWidth() || Global.viewHeight < img.getHeight()) {
				g.drawRegion(img, X, Y, Global.gm.width, Global.viewHeight, 0, 0, 0,
						Graphics.TOP | Graphics.LEFT);
			} else
				g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
			//draw cursor
			if (showArrow)
				g.drawRegion(imgAddon, 0, 0, 16, 16, 0,
						Global.worldPosX[curSelect] + 16 - X, Global.worldPosY[curSelect]
								+ 16 - Y, Graphics.TOP | Graphics.LEFT);
			else
				g.drawRegion(imgAddon, 0, 0, 16, 16, 4,
						Global.worldPosX[curSelect] + 18 - X, Global.worldPosY[curSelect]
								+ 16 - Y, Graphics.TOP | Graphics.LEFT);
			//curWorldPos
			g.drawRegion(imgAddon, 32, 0, 16, 16, 0,
					Global.worldPosX[Global.curWorldPos] - 8 - X, Global.worldPosY[Global.curWorldPos]
							- 8 - Y, Graphics.TOP | Graphics.LEFT);
			
			
			//draw marks
			for(int i=0; i<Global.worldMapSize; i++)
			{
				// Each location takes a 16x16 cell of imgAddon: the cell at 16 if it is
				// unreachable, the cell at 48 if it is reachable and unlocked (except the current
				// one), and the cell at 64 if it is locked.
				if(!Global.reachable[i])
				{
					g.drawRegion(imgAddon, 16, 0, 16, 16, 0,
							Global.worldPosX[i] - 8 - X, Global.worldPosY[i]
									- 8 - Y, Graphics.TOP | Graphics.LEFT);
				}
				else if(!Global.lock[i])
				{
					if(i != Global.curWorldPos)
						g.drawRegion(imgAddon, 48, 0, 16, 16, 0,
								Global.worldPosX[i] - 8 - X, Global.worldPosY[i]
										- 8 - Y, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					if(i == Global.curWorldPos)
					{
						// A locked current location is moved 16 pixels to the right so it does not
						// cover the current-position marker drawn from cell 32.
						g.drawRegion(imgAddon, 64, 0, 16, 16, 0,
								Global.worldPosX[i] - 8 - X + 16, Global.worldPosY[i]
										- 8 - Y, Graphics.TOP | Graphics.LEFT);
					}
					else
						g.drawRegion(imgAddon, 64, 0, 16, 16, 0,
								Global.worldPosX[i] - 8 - X, Global.worldPosY[i]
										- 8 - Y, Graphics.TOP | Graphics.LEFT);
				}
			}
			
			
			break;
		case Global.PANEL_STORY:
			g.setClip(0, 0, Global.gm.width, Global.gm.height);
			g.setColor(0xe4591c);
			g.fillRect(0, 0, Global.gm.width, Global.gm.height);
			Global.font.imgFont = Global.whiteFont;
			// Story lines are 16 pixels apart, and each even-numbered line gets a small square
			// bullet.
			for (int i = 0; i < content.length; i++) {
				Global.font.setString(content[i]);
				Global.font.Render(g, 15, 12 + i * 16);
				if (i % 2 == 0) {
					g.setColor(0xfbd255);
					g.fillRect(5, 18 + i * 16, 5, 5);
				}
			}
		default:
			break;
		}
	}

	public void FrameMove(int timelapse) {
		// While a transition is active, the panel's own timers do not advance.
		if (Global.transEffect != null) {
			if (Global.transEffect.isTransitioning) {
				Global.transEffect.FrameMove(timelapse);
			} else
				Global.transEffect = null;
			return;
		}
		totalTimeElapsed += timelapse;
		switch (ID) {
		case Global.PANEL_CREDIT:
			if (IsAutoScroll) {
				// Every 100 ms or more, the credit moves up by UP_SPEED; once the total distance
				// reaches imgHeight, the music stops and the main menu opens.
				if (totalTimeElapsed >= 100) {
					top -= UP_SPEED;
					totalUp += UP_SPEED;
					totalTimeElapsed = 0;
				}
				if (totalUp >= imgHeight) {
					Global.gm.stopSoundTrack();
					selfDestroy();
					Global.gm.clearScreen();
					Global.gm.curDis = new GameMenu2(Global.MENU_MAIN);

				}
			}
			break;
		case Global.PANEL_LOADING: //loading
			// A value of 1 means Render has already drawn the loading text, so it is now time to
			// move on.
			if(curSelect == 1)
			{
				selfDestroy();
				goDestination();
			}
			break;
		case Global.PANEL_WORLDMAP:
			// Flips the cursor phase roughly every 100 ms.
			if (totalTimeElapsed > 100) {
				showArrow = !showArrow;
				totalTimeElapsed = 0;
			}
			break;
		}
	}

	public void Input(int keyCode) {
		// Acts only on a key-down edge, meaning the previous call saw 0 and this call sees a key.
		if (oldKeyCode == 0 && keyCode != 0) {
			switch (ID) {
			case Global.PANEL_CREDIT:
				if (keyCode == Global.SOFTKEY_LEFT
						|| keyCode == Global.SOFTKEY_RIGHT) {
					selfDestroy();
					Global.gm.clearScreen();
					Global.gm.curDis = Global.gm.oldDis;
					Global.gm.oldDis = null;
				}
				break;
			case Global.PANEL_GUIDE: // key guide
				if (keyCode == Global.SOFTKEY_LEFT4 || keyCode == Canvas.KEY_NUM4) {
					// Page numbers wrap around: going left from page 0 leads to page numPages-1,
					// and going right from the last page leads to page 0.
					curPage--;
					if (curPage < 0)
						curPage = numPages - 1;
					Global.gm.clearScreen();
				}
				if (keyCode == Global.SOFTKEY_RIGHT6 || keyCode == Canvas.KEY_NUM6) {
					curPage++;
					if (curPage >= numPages)
						curPage = 0;
					Global.gm.clearScreen();
				}
				if (keyCode == Global.SOFTKEY_LEFT
						|| keyCode == Global.SOFTKEY_RIGHT) {
					selfDestroy();
					Global.gm.clearScreen();
					Global.gm.curDis = Global.gm.oldDis;
					Global.gm.oldDis = null;
					// When the screen returned to is the main menu, the right softkey is cleared.
					if (Global.gm.curDis != null
							&& ((GameMenu2) Global.gm.curDis).ID == Global.MENU_MAIN) {
						Global.gm.SetRightMenu(Global.DOWNWARD_NULL);
					}
				}
				break;
			case Global.PANEL_STATUS: // game map result
				selfDestroy();
				// A queued nextDisplay takes priority over the win path; renderBorder is set on
				// the game scene in every case.
				if (Global.nextDisplay != null) {
					Global.gm.clearScreen();
					Global.gm.curDis = Global.nextDisplay;
					Global.nextDisplay = null;
				} else if (Global.willWin) {
					Global.gm.curDis = Global.gs;
					Global.gs.win();
				}

				if (Global.gs != null)
					Global.gs.renderBorder = true;
				break;
			case Global.PANEL_LOADING: //loading
				break;
			case Global.PANEL_WORLDMAP: // world map
				// The diagonal keys 1, 3, 7 and 9 only scroll the view, with X kept in
				// 0..176-width and Y in 0..220-viewHeight, and return without changing the
				// selection.
				if (keyCode == Canvas.KEY_NUM1) {
					X -= scrollSpeed;
					if (X < 0)
						X = 0;
					Y -= scrollSpeed;
					if (Y < 0)
						Y = 0;
					return;
				} else if (keyCode == Canvas.KEY_NUM3) {
					X += scrollSpeed;
					if (X + Global.gm.width > 176)
						X = 176 - Global.gm.width;
					Y -= scrollSpeed;
					if (Y < 0)
						Y = 0;
					return;
				} else if (keyCode == Canvas.KEY_NUM7) {
					X -= scrollSpeed;
					if (X < 0)
						X = 0;
					Y += scrollSpeed;
					if (Y + Global.viewHeight > 220)
						Y = 220 - Global.viewHeight;
					return;
				} else if (keyCode == Canvas.KEY_NUM9) {
					X += scrollSpeed;
					if (X + Global.gm.width > 176)
						X = 176 - Global.gm.width;
					Y += scrollSpeed;
					if (Y + Global.viewHeight > 220)
						Y = 220 - Global.viewHeight;
					return;
				}
				
				if (keyCode == Global.SOFTKEY_UP || keyCode == Global.SOFTKEY_LEFT4
						|| keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM4) {
					// Moves to the previous location, wrapping around and skipping unreachable
					// ones.
					do {
						curSelect--;
						if (curSelect < 0)
							curSelect = Global.worldMapSize - 1;
					} while (!Global.reachable[curSelect]);
				}

				if (keyCode == Global.SOFTKEY_DOWN || keyCode == Global.SOFTKEY_RIGHT6
						|| keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM6) {
					do {
						curSelect++;
						if (curSelect >= Global.worldMapSize)
							curSelect = 0;
					} while (!Global.reachable[curSelect]);
				}
			

				if (keyCode == Global.SOFTKEY_UP || keyCode == Global.SOFTKEY_LEFT4
						|| keyCode == Canvas.KEY_NUM2
						|| keyCode == Canvas.KEY_NUM4 || keyCode == Global.SOFTKEY_DOWN
						|| keyCode == Global.SOFTKEY_RIGHT6 || keyCode == Canvas.KEY_NUM8
						|| keyCode == Canvas.KEY_NUM6) {

					// After any change of selection, the view is moved to the new location using
					// the same step-back clamp as the constructor.
					X = Global.worldPosX[curSelect];
					Y = Global.worldPosY[curSelect];
					while (X + Global.gm.width > 176)
						X -= scrollSpeed;
					if (X < 0)
						X = 0;
					while (Y + Global.viewHeight > 220)
						Y -= scrollSpeed;
					if (Y < 0)
						Y = 0;
				}
				if ((keyCode == Global.SOFTKEY_LEFT || keyCode == Global.SOFTKEY_FIRE
						|| keyCode == Canvas.KEY_NUM5)
						&& !Global.lock[curSelect]) {
					Global.curWorldPos = curSelect;
					// The old stage is saved so the special case below can undo the advance.
					Global.oldMapLastReach[Global.curWorldPos] = Global.mapLastReach[Global.curWorldPos];
					//increase map stage
					do
					{
						// Stages 1-5 are adventure, 6-10 skill and 11-15 training. For example,
						// with adventure 3, skill 2, training 0 and stage 3: the stage goes to 4,
						// then to 6; if the hero's level is too low it goes to 7 and then 8; 8 is
						// past 5+2 and there is no training, so the location locks.
						Global.mapLastReach[Global.curWorldPos]++;
						//map adventure 1-> 5
						if(Global.mapAdventure[Global.curWorldPos] < Global.mapLastReach[Global.curWorldPos]
						                      && Global.mapLastReach[Global.curWorldPos] <=5)
						{
							if(Global.mapSkill[Global.curWorldPos] > 0)
								Global.mapLastReach[Global.curWorldPos] = 6;
							else if(Global.mapTraining[Global.curWorldPos] > 0)
								Global.mapLastReach[Global.curWorldPos] = 11;
							else
							{
								Global.lock[Global.curWorldPos] = true;
								break;
							}
						}
						
						//map skill 6->10
						if(5 + Global.mapSkill[Global.curWorldPos] < Global.mapLastReach[Global.curWorldPos]
						                    && Global.mapLastReach[Global.curWorldPos] <=11)
						{
							if(Global.mapTraining[Global.curWorldPos] > 0)
								Global.mapLastReach[Global.curWorldPos] = 11;
							else
							{
								Global.lock[Global.curWorldPos] = true;
								break;
							}
						}
						
						//map training 11->15
						if(10 + Global.mapTraining[Global.curWorldPos] < Global.mapLastReach[Global.curWorldPos]
						                && Global.mapLastReach[Global.curWorldPos] <=16)
						{
							if(Global.mapSkill[Global.curWorldPos] > 0)
								Global.mapLastReach[Global.curWorldPos] = 6;
							else
								Global.mapLastReach[Global.curWorldPos] = 11;
						}
						// Only skill stages 6-10 check the level, using requiredLevel index
						// stage-6, which runs from 0 to 4.
						if(6<= Global.mapLastReach[Global.curWorldPos] 
						       && Global.mapLastReach[Global.curWorldPos]<= 10
						       && Global.heroLevel < Global.requiredLevel[Global.curWorldPos][Global.mapLastReach[Global.curWorldPos]-6])
							continue;//not ok
						else
							break;
					}while(true);
					
					if(!Global.lock[Global.curWorldPos])
					{
						//special case
						if(Global.curWorldPos == 3 && Global.mapLastReach[Global.curWorldPos] == 6 && Global.meetHoangThuong == false)
						{
							Global.mapLastReach[Global.curWorldPos] = Global.oldMapLastReach[Global.curWorldPos];
							return;
						}
						
						// Stages are written with two digits, for example location 2 at stage 6
						// gives "map2_06" and at stage 11 gives "map2_11".
						Global.mapName = "map" + Global.curWorldPos
								+ "_"
								+  (Global.mapLastReach[Global.curWorldPos] > 9?(""+Global.mapLastReach[Global.curWorldPos]):"0"+Global.mapLastReach[Global.curWorldPos]);
						selfDestroy();

						// Goes through the loading panel, which builds GameScene (DEST_GAMESCENE)
						// only after the loading text has been drawn.
						GamePanel loadingPanel = new GamePanel(Global.PANEL_LOADING);
						loadingPanel.setDestination(Global.DEST_GAMESCENE);
						Global.gm.curDis = loadingPanel;
					}
				}
				// The right softkey leaves through commandAction, which goes back to the main menu
				// via the loading panel.
				if (keyCode == Global.SOFTKEY_RIGHT) {
					commandAction(null, null);
				}
				break;
			case Global.PANEL_STORY:
				selfDestroy();
				Global.gm.clearScreen();
				Global.gm.curDis = Global.gm.oldDis;
				break;
			default:
				// For any other panel id, a key press stops the music and returns to the main
				// menu.
				Global.gm.stopSoundTrack();
				selfDestroy();
				Global.gm.clearScreen();
				Global.gm.curDis = new GameMenu2(Global.MENU_MAIN);
				break;
			}
		}
		// Stored on every call so that the next call can detect a key-down edge.
		oldKeyCode = keyCode;
	}

	/**
	 * Only the world map reacts here: it leaves through a loading panel whose destination is the
	 * main menu.
	 */
	public void commandAction(Command command, Displayable displayable) {
		switch (ID) {
		case Global.PANEL_WORLDMAP: //world map
			selfDestroy();
			GamePanel loadingPanel = new GamePanel(Global.PANEL_LOADING);
			loadingPanel.setDestination(Global.DEST_MENU);
			Global.gm.curDis = loadingPanel;
			break;
		}
	}

	/**
	 * Drops the image and text references; the guide also restores its softkeys and the saved
	 * auto-run setting.
	 */
	private void selfDestroy() {
		img = null;
		imgAddon = null;
		content = null;
		if (ID == Global.PANEL_GUIDE) {
			Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_OK);
			Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
			Global.optAutoRun = saveAutoRun;
		}
		System.gc();
	}
	/**
	 * Reuses bottomLineIndex to hold the destination code for goDestination.
	 */
	public void setDestination(int dest)
	{
		bottomLineIndex = dest;
	}
	public void goDestination()
	{
		// An unknown destination code falls back to the main menu.
		switch (bottomLineIndex) {
		case Global.DEST_MENU: //game menu
			Global.gm.curDis = new GameMenu2(Global.MENU_MAIN);
			break;
		case Global.DEST_WORLDMAP: //worldmap
			Global.gm.curDis = new GamePanel(Global.PANEL_WORLDMAP);
			break;
		case Global.DEST_GAMESCENE: //game scene
			Global.gm.curDis = new GameScene();
			break;
		default:
			Global.gm.curDis = new GameMenu2(Global.MENU_MAIN);
			break;
		}
	}
	public void setStory(int id) {
		try {
			InputStream is = getClass().getResourceAsStream(
					"/story/story" + id + ".txt");
			// Story file layout: a first line with the line count, then that many text lines; on
			// any exception, content is set to null.
			int numline = Integer.parseInt(Global.gmid.readALine(is));
			content = new String[numline];
			for (int i = 0; i < numline; i++)
				content[i] = Global.gmid.readALine(is);

			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}
	}
	public void loadKeyGuide() {
		// read keyguide from text file
		try {
			InputStream is = getClass().getResourceAsStream("/guide.txt");
			// Guide file layout: the page count and the total row count as words, then for each
			// page a row-count line, a title line and that many rows.
			numPages = Integer.parseInt(Global.gmid.readAWord(is));
			numRows = Integer.parseInt(Global.gmid.readAWord(is));
			content = new String[numRows];
			rowPerPages = new int[numPages];
			pageTitle = new String[numPages];
			startIndex = new int[numPages];
			int offset = 0;
			for (int i = 0; i < numPages; i++) {
				rowPerPages[i] = Integer.parseInt(Global.gmid.readALine(is));
				pageTitle[i] = Global.gmid.readALine(is);
				for (int j = 0; j < rowPerPages[i]; j++)
					content[j + offset] = Global.gmid.readALine(is);
				// startIndex records where each page starts; offset adds up the row counts, so
				// page p starts right after the rows of all earlier pages.
				startIndex[i] = offset;
				offset += rowPerPages[i];
			}
			is.close();
			// Rows 2 and 4 get three leading spaces; this step needs at least five rows.
			content[2] = "   " + content[2];
			content[4] = "   " + content[4];
		} catch (Exception e) {
			// Only printed, so fields read before the failure keep their values.
			e.printStackTrace();
		}
	}

}
