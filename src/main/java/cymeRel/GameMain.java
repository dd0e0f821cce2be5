/*
 * Runs the game on a fixed 176 by 220 canvas. start loads fonts, images, the world map, saved
 * settings and saved campaign progress, then sets a splash display as curDis and starts a thread.
 * The thread's run loop passes the held key to curDis, advances it by the elapsed time, renders
 * it, and draws the soft-key bar and autorun icon on top. Screens change by assigning curDis, as
 * DetermineWhereToGo does. Game state lives in static Global fields, and one record store named
 * after the MIDlet holds game saves read from records 1 and 2, settings in record 3 and world
 * progress in record 4.
 */
package cymeRel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

public class GameMain extends GameCanvas implements Runnable
{
	/*Variables for basic settings like Width, Height...*/
	public boolean isPlay;
	/**
	 * run keeps looping while this is true.
	 */
	public boolean isRunning = true;
	/**
	 * start fixes these at 176 by 220 rather than taking them from the canvas, and the bar, screen
	 * clears and icon positions are all computed from them.
	 */
	public int width;
	public int height;
	public Graphics graphic;
	/**
	 * The active display. run calls its Input, FrameMove and Render on each pass, so assigning a
	 * new one switches screens at the next pass.
	 */
	public Controlable curDis;
	public Controlable oldDis;

	/**
	 * Millisecond clock values truncated to int. The truncation wraps, but subtracting two such
	 * values still gives the right small elapsed time.
	 */
	public int curTime = 0;
	public int lastTime = 0;
	public int curElapse = 0;
	public int exceed = 0;
	public int sleepTime;
	public int timeDiff = 0;

	//test for fps
	private int count = 0;
	/**
	 * Running sum and average of frame times over windows of up to 50 frames, restarted after the
	 * 50th.
	 */
	private int timeDiffTotal = 0;
	private int timeDiffAverage = 0;
	/*keyCode*/
	public int keyCode;

	public Thread thread;
	/*Image*/
	public Image imgDownward;
	/**
	 * Top edge of the 8-pixel-high soft-key bar. start sets it to height - 8, which is 212.
	 */
	public int downwardTop = 0;

	/*SETTING INIT FOR THIS GAME*/
	public GameMain()
	{
		// false keeps key events delivered to keyPressed, keyReleased and keyRepeated.
		super(false);

		// Published in Global so other code reaches this canvas as Global.gm.
		Global.gm = this;

		/*hide battery and signal level*/
		this.setFullScreenMode(true);
	}

	public void start()
	{
		// The GameCanvas off-screen buffer. Whatever is drawn to it appears only when run calls
		// flushGraphics.
		graphic = this.getGraphics();

		curTime = (int) System.currentTimeMillis();
		lastTime = curTime;
		this.setFullScreenMode(true);

		width = 176;
		height = 220;
		// With height 220 this is 212, so the game view gets every row above the bar.
		downwardTop = height - 8;
		Global.viewHeight = downwardTop;

		isPlay = true;

		// Also loads the world map through loadWorldMap.
		loadAllResources();

		loadSettings();

		// The saved campaign is read back after the world map that it depends on.
		loadWorldProgress();

		/*startGame with splashscreen*/
		curDis = new GameSplash();

		// Started last, so run finds graphic and curDis already set.
		thread = new Thread(this);
		thread.start();
	}

	public void resume()
	{
		// run goes back to input, update and drawing on its next pass.
		isPlay = true;
		playSoundTrack();
	}

	public void stop()
	{
		// While this is false, run keeps cycling and flushing but skips the display's input,
		// update and rendering.
		isPlay = false;
		stopSoundTrack();
	}

	public void run()
	{
		while (isRunning)
		{
			curTime = (int) System.currentTimeMillis();
			// timeDiff is the time since the previous pass began. lastTime restarts here so the
			// sleep below measures only this pass.
			timeDiff = curTime - lastTime;
			lastTime = (int) System.currentTimeMillis();

			try
			{
				/*game main*/
				if (isPlay)
				{
					curDis.Input(keyCode);

					// Soft keys act once: they are cleared after a single Input call. Other keys
					// stay set until keyReleased clears them, so a held key reaches Input on every
					// pass.
					if (keyCode == Global.SOFTKEY_LEFT || keyCode == Global.SOFTKEY_RIGHT)
						keyCode = 0;

					// Long passes are capped, so FrameMove never advances more than 50 ms at once.
					// A 120 ms pass moves the display by 50 and is followed by no sleep.
					if (timeDiff > 50)
					{
						curDis.FrameMove(50);
					} else
					{
						curDis.FrameMove(timeDiff);
						try
						{
							// A short frame waits out the rest of MIN_ELAPSEDTIME, so that
							// everything counted in frames keeps its pace.
							sleepTime = Global.MIN_ELAPSEDTIME
									- ((int) System.currentTimeMillis() - lastTime);
							// With a minimum of M ms and 15 ms already spent since lastTime, the
							// thread sleeps M - 15 ms. A pass that already took M ms or more does
							// not sleep.
							if (sleepTime > 0)
								Thread.sleep(sleepTime);
						}
						catch (InterruptedException e)
						{
						}
					}
					curDis.Render(graphic);

					// Drawn after the display so the bar and icon stay on top of it.
					RenderDownwardMenu(graphic);
					RenderAutorun(graphic);
				}
			}
			catch (Throwable t)
			{
				// An error from the display is drawn over the frame as its text length, its text
				// and the free memory in KB. The thread then pauses 5 s, and the loop goes on with
				// the same display.
				Global.debug = t.getMessage();
				graphic.setColor(0);
				graphic.drawString(String.valueOf(t.toString().length()), 0,
													 85, Graphics.TOP | Graphics.LEFT);
				graphic.drawString(t.toString(), 0, 100, Graphics.TOP |
													 Graphics.LEFT);
				graphic.drawString(String.valueOf(
						 Runtime.getRuntime().freeMemory() / 1024), 0, 115,
													 Graphics.TOP | Graphics.LEFT);
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException a)
				{
				}
			}

			// For example, on the 50th pass the average covers 50 frames; after that both counters
			// restart.
			count++;
			timeDiffTotal += timeDiff;
			timeDiffAverage = timeDiffTotal / count;
			if (count == 50)
			{
				count = 0;
				timeDiffTotal = 0;
			}

			// Shows the buffer on every pass, whether or not the game is paused.
			flushGraphics();
		}
	}

	/**
	 * Appends ".PNG" to filename and returns null if the resource cannot be read, so callers must
	 * handle null. Memory is collected before the image is allocated.
	 */
	public Image loadImageResource(String filename)
	{
		System.gc();
		Image img = null;
		try
		{
			img = Image.createImage(filename + ".PNG");
		}
		catch (IOException e)
		{
			img = null;
		}
		return img;
	}

	public void playSoundEffect(int index)
	{
		// Effects are skipped when optSound is OPTIONS_SOUND_ON.
		if (Global.optSound == Global.OPTIONS_SOUND_ON)
		{
			return;
		}

		String effectSound = "";
		// Maps an FX_ index to its resource path. An unknown index leaves the path empty.
		switch (index)
		{
			case Global.FX_SWING:
				effectSound = "/sound/swing.mmf";
				break;
			case Global.FX_PUNCH:
				effectSound = "/sound/punch.mmf";
				break;
			case Global.FX_LANDING:
				effectSound = "/sound/landing.mmf";
				break;
			case Global.FX_DIE:
				effectSound = "/sound/die.mmf";
				break;
			case Global.FX_TIGER:
				effectSound = "/sound/tiger.mmf";
				break;
			case Global.FX_HORSE:
				effectSound = "/sound/horse.mmf";
				break;
			case Global.FX_CRICKET:
				effectSound = "/sound/cricket.mmf";
				break;
			case Global.FX_COW:
				effectSound = "/sound/cow.mmf";
				break;
			case Global.FX_RAIN:
				effectSound = "/sound/rain.mmf";
				break;
			case Global.FX_KNIFE:
				effectSound = "/sound/knife.mmf";
				break;
			case Global.FX_HEAL:
				effectSound = "/sound/heal.mmf";
				break;
			case Global.FX_EXPLOSION:
				effectSound = "/sound/explosion.mmf";
		}
	}

	public void playSoundTrack()
	{
		// The track plays only when optSound is OPTIONS_SOUND_ON. Any running player is stopped
		// first, so there is never more than one.
		if (Global.optSound != Global.OPTIONS_SOUND_ON)
		{
			return;
		}

		// Stopping first means a restart replaces the old player instead of running beside it.
		stopSoundTrack();

		// Only the nokia and unknown platforms get a player. On samsung, nothing is created once
		// the old track is stopped.
		if (Global.PLATFORM.equals("nokia") ||
			Global.PLATFORM.equals("unknown"))
		{
			try
			{
				// Global.curSoundTrack names the MIDI resource. Any failure while creating or
				// starting it leaves mediaPlayer null, so stop and mute treat the track as absent.
				Global.mediaPlayer = Manager.createPlayer(getClass().
						 getResourceAsStream(Global.curSoundTrack), "audio/midi");
				Global.mediaPlayer.realize();
				Global.mediaPlayer.prefetch();
				// Sets the number of plays to 255.
				Global.mediaPlayer.setLoopCount(255); //loop
				Global.mediaPlayer.start();
			}
			catch (Exception e)
			{
				Global.mediaPlayer = null;
			}
		}
		else if (Global.PLATFORM.equals("samsung"))
		{
		}
	}

	public void stopSoundTrack()
	{
		if (Global.PLATFORM.equals("nokia") ||
			Global.PLATFORM.equals("unknown"))
		{
			if (Global.mediaPlayer == null)
			{
				return;
			}
			try
			{
				// The checks go down the player states in order, so a started player is stopped
				// (PREFETCHED), deallocated (REALIZED) and closed in one call.
				if (Global.mediaPlayer.getState() == Global.mediaPlayer.STARTED)
				{
					Global.mediaPlayer.stop();
				}
				if (Global.mediaPlayer.getState() == Global.mediaPlayer.PREFETCHED)
				{
					Global.mediaPlayer.deallocate();
				}
				if (Global.mediaPlayer.getState() == Global.mediaPlayer.REALIZED ||
					Global.mediaPlayer.getState() == Global.mediaPlayer.UNREALIZED)
				{
					Global.mediaPlayer.close();
				}

				// The reference is dropped even if closing failed, so the next playSoundTrack
				// starts with no player.
				Global.mediaPlayer = null;
			}
			catch (Exception e)
			{
				Global.mediaPlayer = null;
			}
		}
		else if (Global.PLATFORM.equals("samsung"))
		{
		}
		System.gc();
	}

	public void muteSoundTrack(boolean mute)
	{
		if (Global.PLATFORM.equals("nokia") ||
			Global.PLATFORM.equals("unknown"))
		{
			// With no player and mute false, playSoundTrack runs here and again in the block
			// below. Each call stops any running player first, so only one player is left.
			if (Global.mediaPlayer == null)
			{
				if (mute == true)
				{
					return;
				} else
				{
					playSoundTrack();
				}
			}

			try
			{
				if (mute == true)
				{
					stopSoundTrack();
				}
				else
				{
					playSoundTrack();
				}
			}
			catch (Exception e)
			{
			}
		}
		else if (Global.PLATFORM.equals("samsung"))
		{
		}

	}

	private void loadAllResources()
	{
		//Font
		Global.normalFont = Font.getFont(Font.FACE_PROPORTIONAL,
																		 Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Global.boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
																	 Font.SIZE_LARGE);
		// Both image fonts are assigned before ImageFont is built. strFont and strDlgFont are
		// names without the extension that loadImageResource adds.
		Global.blackFont = loadImageResource(Global.strFont);
		Global.whiteFont = loadImageResource(Global.strDlgFont);
		Global.font = new ImageFont();
		Global.smallFont = Font.getFont(Font.FACE_PROPORTIONAL,
																		Font.STYLE_PLAIN, Font.SIZE_SMALL);

		// Returns at once if the map is already loaded.
		loadWorldMap();

		//Downward menu
		imgDownward = loadImageResource(Global.strDownward);
	}

	protected void keyPressed(int keyCode)
	{
		/*Minisoyo Snake*/
		int modifiedKeyCode = keyCode;
		// Remapping happens only when the name reported for key code -20 starts with "SELE". In
		// that case these raw codes become the Global soft-key codes, and every other code passes
		// through unchanged.
		if (getKeyName(-20) != null)
		{
			if (getKeyName(-20).startsWith("SELE"))
			{
				switch (modifiedKeyCode)
				{
					case -23:
						modifiedKeyCode = -8;
						break;
					case -22:
						modifiedKeyCode = Global.SOFTKEY_RIGHT;
						break;
					case -21:
						modifiedKeyCode = Global.SOFTKEY_LEFT;
						break;
					case -20:
						modifiedKeyCode = Global.SOFTKEY_FIRE;
						break;
					case -6:
						modifiedKeyCode = Global.SOFTKEY_DOWN;
						break;
					case -5:
						modifiedKeyCode = Global.SOFTKEY_RIGHT6;
						break;
					case -2:
						modifiedKeyCode = Global.SOFTKEY_LEFT4;
						break;
					default:
						break;
				}
			}
		}

		// Held here until keyReleased or the run loop clears it.
		this.keyCode = modifiedKeyCode;
	}

	protected void keyReleased(int keyCode)
	{
		/*minisoyo snake converted*/
		GameMIDlet.minisoyoKeyConvert(keyCode);

		// Any release clears the held key, even if another key is still down.
		this.keyCode = 0;

	}

	protected void keyRepeated(int keyCode)
	{
		/*Minisoyo Snake*/
		int modifiedKeyCode = keyCode;

		// Same remapping as keyPressed, so a repeating key keeps the code it had when first
		// pressed.
		if (getKeyName(-20) != null)
		{
			if (getKeyName(-20).startsWith("SELE"))
			{
				switch (modifiedKeyCode)
				{
					case -23:
						modifiedKeyCode = -8;
						break;
					case -22:
						modifiedKeyCode = Global.SOFTKEY_RIGHT;
						break;
					case -21:
						modifiedKeyCode = Global.SOFTKEY_LEFT;
						break;
					case -20:
						modifiedKeyCode = Global.SOFTKEY_FIRE;
						break;
					case -6:
						modifiedKeyCode = Global.SOFTKEY_DOWN;
						break;
					case -5:
						modifiedKeyCode = Global.SOFTKEY_RIGHT6;
						break;
					case -2:
						modifiedKeyCode = Global.SOFTKEY_LEFT4;
						break;
					default:
						break;
				}
			}
		}
		this.keyCode = modifiedKeyCode;
	}

	public void clearScreen()
	{
		// The clip is widened first so the white fill covers the whole screen. The game scene is
		// then told to draw its border again.
		graphic.setClip(0, 0, width, height);
		graphic.setColor(0xFFFFFF);
		graphic.fillRect(0, 0, width, height);

		if (Global.gs != null)
		{
			Global.gs.renderBorder = true;
		}
	}

	/**
	 * Closes a store that a failed read or write left open. A null or already closed store is
	 * ignored.
	 */
	static void closeRecordStore(RecordStore recordStore)
	{
		try
		{
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	public boolean loadGame()
	{
		// The plain load reads record 1 whenever the scene has an autosave.
		return loadGame(false);
	}

	public boolean loadGame(boolean continueAutoSave)
	{
		// Chooses the record: with no autosave the call returns false before opening the store.
		// continueAutoSave true reads record 2, false reads record 1. With no scene, load stays
		// false.
		boolean load = false;

		//check
		if (Global.gs != null)
		{
			if (!Global.gs.hasAutoSave)
			{
				return false;
			} else if (continueAutoSave)
				load = false;
			else
				load = true;
		}

		boolean result;
		RecordStore recordStore = null;

		try
		{
			// The store is opened with create true, so a missing store is created empty and
			// getRecord then throws into the catch.
			recordStore = RecordStore.openRecordStore(Global.gmid.
					 getAppProperty("MIDlet-Name"), true);
			/*load data into byte array*/
			byte[] buffer = recordStore.getRecord(load ? 1 : 2);
			ByteArrayInputStream bain = new ByteArrayInputStream(buffer);
			DataInputStream din = new DataInputStream(bain);

			//get x,y of Samurai
			Global.gs.hero.xPos = new Real(din.readLong());
			Global.gs.hero.yPos = new Real(din.readLong());
			//get hitpoint of Samurai
			Global.gs.hero.hitPoint = din.readInt();
			//get Number of SkillPoint
			Global.gs.numSkillPoint = din.readInt();

			//get current Experience
			Global.heroExp = din.readInt();
			//get Level experience
			Global.heroLevel = din.readInt();

			//get number of KNIFE
			Global.gs.numKnife = din.readByte();
			//get number of GRENADE
			Global.gs.numGrenade = din.readByte();

			//get number of SkillPoint
			Global.gs.numSkillPoint = din.readInt();

			//remember current pieces
			int oldPiece0 = Global.gs.curPiece[0];
			int oldPiece1 = Global.gs.curPiece[1];

			Global.gs.curPiece[0] = din.readInt();
			Global.gs.curPiece[1] = din.readInt();

			Global.gs.viewX = din.readInt();
			Global.gs.viewFocus = Global.gs.viewX;

			int scriptPos = din.readInt();
			Global.gs.curTime = din.readInt();

			for (int i = 0; i < Global.skillEnabled.length; i++)
			{
				Global.skillEnabled[i] = din.readBoolean();
			}

			Global.doubleJumpEnable = din.readBoolean();

			din.close();
			bain.close();
			recordStore.closeRecordStore();

			//Seek
			ScriptEngine.seek(scriptPos);

			//sprite now
			while (true)
			{
				// Each pass takes the first sprite after the head again. The loop ends only if
				// kill and specialKill unlink that sprite from the list.
				GameSprite sp = Global.gs.firstSpr.nextSpr;

				if (sp == null)
				{
					break;
				} else if (sp.id == Global.ID_HORSE ||
									 sp.id == Global.ID_WOOD_BOX ||
									 sp.id == Global.ID_LIFT_V)
				{
					sp.specialKill();
				} else
				{
					sp.kill();
				}
			}

			//Mark enemy index
			int index = 0;
			// Counts the leading enemies at least two screen widths behind the hero and stops at
			// the first one further on, so enemiesX must be ascending. With width 176 and the hero
			// at x 1000, the entries up to 648 are counted.
			for (int i = 0; i < Global.gs.enemiesX.length; i++)
			{
				if (Global.gs.enemiesX[i] <= (Global.gs.hero.xPos.inte -
																			2 * width))
				{
					index++;
				}
				else
				{
					break;
				}
			}
			Global.gs.curEnemyIndex = index;

			// Items are restored only for a record 1 load.
			if (load)
			{
				if (Global.gs != null)
				{
					Global.gs.restoreItem();
				}

			}

			// The layer swap depends only on piece 0. If it changed, both old pieces' layers are
			// removed. Each new piece not yet marked added then gets its element layer appended
			// before its level layer.
			if (oldPiece0 != Global.gs.curPiece[0])
			{ //Not same pieces
				Global.gs.layers.remove(Global.gs.levelArr[oldPiece0]);
				Global.gs.layers.remove(Global.gs.elementArr[oldPiece0]);
				Global.gs.isPieceAdded[oldPiece0] = false;

				Global.gs.layers.remove(Global.gs.levelArr[oldPiece1]);
				Global.gs.layers.remove(Global.gs.elementArr[oldPiece1]);
				Global.gs.isPieceAdded[oldPiece1] = false;

				//Add new pieces
				if (!Global.gs.isPieceAdded[Global.gs.curPiece[0]])
				{
					Global.gs.layers.append(Global.gs.elementArr[Global.gs.
																 curPiece[0]]);
					Global.gs.layers.append(Global.gs.levelArr[Global.gs.
																 curPiece[0]]);
					Global.gs.isPieceAdded[Global.gs.curPiece[0]] = true;
				}
				if (!Global.gs.isPieceAdded[Global.gs.curPiece[1]])
				{
					Global.gs.layers.append(Global.gs.elementArr[Global.gs.
																 curPiece[1]]);
					Global.gs.layers.append(Global.gs.levelArr[Global.gs.
																 curPiece[1]]);
					Global.gs.isPieceAdded[Global.gs.curPiece[1]] = true;
				}
			}

			// Config Samurai
			Global.gs.hero.moveStyle = Global.MOVE_GRAVITY;
			Global.gs.hero.state = 0;  //hero is still
			Global.gs.hero.setMirrored(false);
			Global.gs.hero.stop();

			result = true;
		}
		catch (Exception e)
		{
			result = false;
			// Covers a missing or short record and a missing scene. The success path closes the
			// store itself, so it is closed here only on failure.
			closeRecordStore(recordStore);
		}
		return result;

	}

	public void loadWorldMap()
	{
		if (Global.worldmap != null)
		{
			return;
		}

		try
		{
			// Whitespace-separated words: the map count N, then for each map its id, byte count,
			// x, y, adventure count, skill count, training count, skill-count required levels, and
			// then the map's bytes.
			InputStream is = getClass().getResourceAsStream("/worldmap.txt");
			Global.worldMapSize = Integer.parseInt(Global.gmid.readAWord(is));
			Global.worldmap = new byte[Global.worldMapSize][];

			Global.worldPosX = new int[Global.worldMapSize];
			Global.worldPosY = new int[Global.worldMapSize];

			Global.reachable = new boolean[Global.worldMapSize];
			Global.mapAdventure = new int[Global.worldMapSize];
			Global.mapSkill = new int[Global.worldMapSize];
			Global.mapTraining = new int[Global.worldMapSize];

			Global.mapLastReach = new int[Global.worldMapSize];
			Global.oldMapLastReach = new int[Global.worldMapSize];
			Global.requiredLevel = new int[Global.worldMapSize][];
			Global.lock = new boolean[Global.worldMapSize];

			int map_id = 0;
			int col = 0;
			int r = 0;
			int c = 0;
			int skillCount = 0;
			byte value = 0;

			// Runs before the loop while mapSkill is still all zero. It resets flags, skills,
			// experience and level, but its requiredLevel pass does nothing on this call.
			resetWorldProgress();

			for (int i = 0; i < Global.worldMapSize; i++)
			{
				map_id = Integer.parseInt(Global.gmid.readAWord(is));
				col = Integer.parseInt(Global.gmid.readAWord(is));
				c = Integer.parseInt(Global.gmid.readAWord(is));
				r = Integer.parseInt(Global.gmid.readAWord(is));

				// Positions and byte rows are stored by the map_id read from the file. The counts
				// and required levels are stored by line order i.
				Global.worldPosX[map_id] = c;
				Global.worldPosY[map_id] = r;

				skillCount = Integer.parseInt(Global.gmid.readAWord(is));
				Global.mapAdventure[i] = skillCount;

				skillCount = Integer.parseInt(Global.gmid.readAWord(is));
				Global.mapSkill[i] = skillCount;

				skillCount = Integer.parseInt(Global.gmid.readAWord(is));
				Global.mapTraining[i] = skillCount;

				Global.requiredLevel[i] = new int[Global.mapSkill[i]];
				for (int j = 0; j < Global.mapSkill[i]; j++)
				{
					Global.requiredLevel[i][j] = Integer.parseInt(
						 Global.gmid.readAWord(is));
				}

				Global.worldmap[map_id] = new byte[col];
				for (int j = 0; j < col; j++)
				{
					value = Byte.parseByte(Global.gmid.readAWord(is));
					Global.worldmap[map_id][j] = value;
				}
			}
			// Any parse or read error is swallowed, leaving whatever arrays were already built.
			is.close();
		}
		catch (Exception e)
		{
		}
	}

	public void DetermineWhereToGo()
	{
		//go to the next adventure map, or open a new location when all are done
		Global.gm.saveWorldProgress();
		Global.oldMapLastReach[Global.curWorldPos] = Global.mapLastReach[
			 Global.curWorldPos];
		Global.mapLastReach[Global.curWorldPos]++;

		// Advances to the next adventure map of the current location while the step stays within 1
		// to mapAdventure. For example, with 3 adventure maps, step 4 falls through to opening a
		// new location.
		if (Global.mapLastReach[Global.curWorldPos] >= 1 &&
				Global.mapLastReach[Global.curWorldPos] <= Global.mapAdventure[
				Global.curWorldPos])
		{

			// Zero-pads to two digits: location 2 at step 3 gives map2_03, and step 12 gives
			// map2_12.
			String stappend = (Global.mapLastReach[Global.curWorldPos] > 9) ?
												Global.mapLastReach[Global.curWorldPos] + "" : "0" +
												Global.mapLastReach[Global.curWorldPos];
			Global.mapName = "map" + Global.curWorldPos + "_" + stappend;

			GamePanel gamePanel = new GamePanel(Global.PANEL_LOADING);
			gamePanel.setDestination(Global.DEST_GAMESCENE);

			Global.gm.curDis = gamePanel;
		}
		else
		{
			//recover
			Global.mapLastReach[Global.curWorldPos] = Global.oldMapLastReach[
				 Global.curWorldPos];

			//load new location
			Global.newLocationID = openNewLocation();

			// Saved again so the locations just made reachable are stored.
			Global.gm.saveWorldProgress();

			GamePanel gamePanel = new GamePanel(Global.PANEL_LOADING);
			gamePanel.setDestination(Global.DEST_WORLDMAP);

			Global.gm.curDis = gamePanel;
		}
	}

	public void saveSettings()
	{
		boolean isExist = true;
		RecordStore recordStore = null;
		try
		{
			// Writes five option ints to record 3.
			recordStore = RecordStore.openRecordStore(Global.gmid.
					 getAppProperty("MIDlet-Name"), true);
			/*convertdata into byte array*/
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(Global.optVibration); //1
			dos.writeInt(Global.optAutoRun); //2
			dos.writeInt(Global.optKeyStar); //3
			dos.writeInt(Global.optKey0); //4
			dos.writeInt(Global.optKeyPound); //5

			byte[] data = baos.toByteArray();
			try
			{
				recordStore.getRecord(3);
			}
			catch (Exception a)
			{
				isExist = false;
			}

			if (isExist == true)
			{
				recordStore.setRecord(3, data, 0, data.length);

			}
			else
			{
				// Record IDs are handed out in sequence, so one-byte filler records are added
				// until the next ID is 3. On an empty store, IDs 1 and 2 become fillers and the
				// options land in 3.
				while (recordStore.getNextRecordID() != 3)
				{
					recordStore.addRecord(new byte[] {0}, 0, 1);
				}
				recordStore.addRecord(data, 0, data.length);
			}
			dos.close();
			baos.close();
			recordStore.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}

	public void loadSettings()
	{
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore(Global.gmid.
					 getAppProperty("MIDlet-Name"), true);
			// If record 3 is missing or short, the catch keeps the earlier option values, except
			// for any fields already read.
			byte[] buffer = recordStore.getRecord(3);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);

			Global.optVibration = dis.readInt();
			Global.optAutoRun = dis.readInt();
			Global.optKeyStar = dis.readInt();
			Global.optKey0 = dis.readInt();
			Global.optKeyPound = dis.readInt();

			dis.close();
			bais.close();
			recordStore.closeRecordStore();
		} //closing the try
		catch (Exception e)
		{
			closeRecordStore(recordStore);
		} //closing the catch
	} //closing the loadSettings

	public void saveWorldProgress()
	{
		boolean isExist = true;
		RecordStore recordStore = null;
		try
		{
			// Layout that loadWorldProgress reads back in the same order: for each map, reachable,
			// lock, step and mapSkill required levels; then three story flags, current location,
			// one boolean per skill, double jump, experience and level.
			recordStore = RecordStore.openRecordStore(Global.gmid.
					 getAppProperty("MIDlet-Name"), true);
			/*convertdata into byte array*/
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			for (int i = 0; i < Global.worldMapSize; i++)
			{
				dos.writeBoolean(Global.reachable[i]);
				dos.writeBoolean(Global.lock[i]);
				dos.writeInt(Global.mapLastReach[i]);
				for (int j = 0; j < Global.mapSkill[i]; j++)
				{
					dos.writeInt(Global.requiredLevel[i][j]);
				}
			}

			dos.writeBoolean(Global.meetTrinhHam);
			dos.writeBoolean(Global.meetHoangThuong);
			dos.writeBoolean(Global.oquaStruggle);

			dos.writeInt(Global.curWorldPos);

			//skills
			for (int i = 0; i < Global.skillEnabled.length; i++)
			{
				dos.writeBoolean(Global.skillEnabled[i]);
			}

			dos.writeBoolean(Global.doubleJumpEnable);

			dos.writeInt(Global.heroExp);
			dos.writeInt(Global.heroLevel);

			byte[] data = baos.toByteArray();

			try
			{
				recordStore.getRecord(4);
			}
			catch (Exception a)
			{
				isExist = false;
			}

			if (isExist == true)
			{
				recordStore.setRecord(4, data, 0, data.length);

			}
			else
			{
				// As in saveSettings, filler records are added until ID 4 is next. A store that
				// already holds records 1 to 3 gets no filler.
				while (recordStore.getNextRecordID() != 4)
				{
					recordStore.addRecord(new byte[] {0}, 0, 1);
				}
				recordStore.addRecord(data, 0, data.length);
			}
			dos.close();
			baos.close();
			recordStore.closeRecordStore();

		}
		catch (Exception e)
		{
		}
	}

	public void loadWorldProgress()
	{
		RecordStore recordStore = null;
		try
		{
			recordStore = RecordStore.openRecordStore(Global.gmid.
					 getAppProperty("MIDlet-Name"), true);
			// Depends on loadWorldMap having sized the arrays. If the record is missing or short,
			// the fields read before the failure keep their new values and the rest keep their old
			// ones.
			byte[] buffer = recordStore.getRecord(4);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);

			//load data here
			for (int i = 0; i < Global.worldMapSize; i++)
			{
				Global.reachable[i] = dis.readBoolean();
				Global.lock[i] = dis.readBoolean();
				Global.mapLastReach[i] = dis.readInt();

				for (int j = 0; j < Global.mapSkill[i]; j++)
				{
					Global.requiredLevel[i][j] = dis.readInt();
				}
			}

			Global.meetTrinhHam = dis.readBoolean();
			Global.meetHoangThuong = dis.readBoolean();
			Global.oquaStruggle = dis.readBoolean();

			Global.curWorldPos = dis.readInt();

			//skills
			for (int i = 0; i < Global.skillEnabled.length; i++)
			{
				Global.skillEnabled[i] = dis.readBoolean();
			}

			Global.doubleJumpEnable = dis.readBoolean();
			Global.heroExp = dis.readInt();
			Global.heroLevel = dis.readInt();

			dis.close();
			bais.close();
			recordStore.closeRecordStore();

		} //closing the try

		catch (Exception e)
		{
			closeRecordStore(recordStore);
		} //closing the catch

	}

	//mean refresh
	public void resetWorldProgress()
	{
		// Returns the campaign to a fresh start: only location 0 is reachable, and the current
		// location is 0.
		for (int i = 0; i < Global.worldMapSize; i++)
		{
			Global.reachable[i] = false;
			Global.lock[i] = false;
			Global.mapLastReach[i] = 0;
		}

		Global.curWorldPos = 0;
		Global.reachable[0] = true;

		Global.newLocationID = -1;

		// Every skill except the last two is disabled, and the last two are enabled.
		for (int i = 0; i < Global.skillEnabled.length - 2; i++)
		{
			Global.skillEnabled[i] = false;
		}

		for (int i = (Global.skillEnabled.length - 2);
				 i < Global.skillEnabled.length; i++)
		{
			Global.skillEnabled[i] = true;

		}

		Global.doubleJumpEnable = false;
		Global.heroExp = 0;
		Global.heroLevel = 1;

		//reset required level
		for (int i = 0; i < Global.worldMapSize; i++)
		{
			for (int j = 0; j < Global.mapSkill[i]; j++)
			{
				// Values at or above 9999 lose 9999 once, so 10004 becomes 5. Lower values are
				// left as they are.
				if (Global.requiredLevel[i][j] >= 9999)
				{
					Global.requiredLevel[i][j] -= 9999;
				}
			}
		}

		Global.meetTrinhHam = false;
		Global.meetHoangThuong = false;
		Global.oquaStruggle = false;
	}

	//lua chon dia diem tiep theo
	//tu dia diem ma minh dang o, neu co new location, return locationID
	//else return -1
	public int openNewLocation()
	{
		// Each step of the chain opens the next location: 0 opens 1, 1 opens 2 and 2 opens 3.
		// Locations 3, 4, 6 and 7 open nothing here.
		int newLocation = -1;
		switch (Global.curWorldPos)
		{
			case 0:
				newLocation = 1;
				Global.reachable[1] = true;
				break;
			case 1:
				newLocation = 2;
				Global.reachable[2] = true;
				break;
			case 2:
				newLocation = 3;
				Global.reachable[3] = true;
				break;
			case 3:
			case 4:
			case 6:
			case 7:
				break;
		}

		// Location 5 becomes reachable but is never returned as the new location.
		if (Global.meetTrinhHam)
		{
			Global.reachable[5] = true;
		}

		// The later checks override earlier results, so the last true one wins. For example, at
		// location 1 with a level that meets requiredLevel[6][0], location 2 is opened but 6 is
		// returned. These checks need entries 4 and 6 to have at least one required level.
		if (Global.reachable[3] && Global.heroLevel >=
				Global.requiredLevel[4][0])
		{
			newLocation = 4;
			Global.reachable[4] = true;
		}

		if (Global.heroLevel >= Global.requiredLevel[6][0])
		{
			newLocation = 6;
			Global.reachable[6] = true;
		}

		if (Global.oquaStruggle)
		{
			newLocation = 7;
			Global.reachable[7] = true;
		}

		return newLocation;
	}

	/*GUI for different displays*/
	public void RenderDownwardMenu(Graphics g)
	{
		/*reset clip to full screen*/
		g.setClip(0, 0, width, height);

		//ve background cho downward menu truoc
		for (int i = 0; i * 16 <= width; i++)
		{
			// Tiles the 16-pixel background across the bar. The condition i * 16 <= width draws 12
			// tiles for width 176, and the last one starts at the right edge.
			g.drawRegion(imgDownward, 96, 0, 16, 8, Sprite.TRANS_NONE,
									 i * 16, downwardTop, Graphics.TOP |
									 Graphics.LEFT);
		}

		//ve left menu
		switch (Global.downwardLeft)
		{
			// Left labels are anchored at x 0, right labels at the right edge and middle labels at
			// the centre. An unknown value draws nothing for that slot.
			case Global.DOWNWARD_LEFT_MENU:
				g.drawRegion(imgDownward, 0, 8, 32, 8, Sprite.TRANS_NONE, 0,
										 downwardTop, Graphics.TOP | Graphics.LEFT);
				break;
			case Global.DOWNWARD_LEFT_OK:
				g.drawRegion(imgDownward, 0, 0, 48, 8, Sprite.TRANS_NONE, 0,
										 downwardTop, Graphics.TOP | Graphics.LEFT);
				break;
			case Global.DOWNWARD_LEFT_CONTINUE:
				g.drawRegion(imgDownward, 208, 0, 32, 8, Sprite.TRANS_NONE, 0,
										 downwardTop, Graphics.TOP | Graphics.LEFT);
				break;

		}

		//ve right menu
		switch (Global.downwardRight)
		{
			case Global.DOWNWARD_RIGHT_SKIP:
				g.drawRegion(imgDownward, 64, 8, 32, 8, Sprite.TRANS_NONE,
										 width, downwardTop, Graphics.TOP | Graphics.RIGHT);
				break;
			case Global.DOWNWARD_RIGHT_BACK:
				g.drawRegion(imgDownward, 32, 8, 32, 8, Sprite.TRANS_NONE,
										 width, downwardTop, Graphics.TOP | Graphics.RIGHT);
				break;
			case Global.DOWNWARD_RIGHT_AUTORUN:
				g.drawRegion(imgDownward, 48, 0, 48, 8, Sprite.TRANS_NONE,
										 width, downwardTop, Graphics.TOP | Graphics.RIGHT);
				break;
		}

		//ve middle menu
		switch (Global.downwardMid)
		{
			case Global.DOWNWARD_MID_LEFTRIGHT:
				g.drawRegion(imgDownward, 96, 8, 16, 8, Sprite.TRANS_NONE,
										 width / 2, downwardTop, Graphics.TOP |
										 Graphics.HCENTER);
				break;
			case Global.DOWNWARD_MID_SKILL:
				g.drawRegion(imgDownward, 112, 0, 48, 8, Sprite.TRANS_NONE,
										 width / 2, downwardTop, Graphics.TOP |
										 Graphics.HCENTER);
				break;
		}
	}

	/**
	 * Each setter stores the choice in Global, and it shows at the next RenderDownwardMenu pass.
	 */
	public void SetLeftMenu(int leftMenu)
	{
		Global.downwardLeft = leftMenu;
	}

	public void SetRightMenu(int rightMenu)
	{
		Global.downwardRight = rightMenu;
	}

	public void SetMiddleMenu(int middleMenu)
	{
		Global.downwardMid = middleMenu;
	}

	/**
	 * Draws the autorun icon only while a game scene exists and autorun is on.
	 */
	public void RenderAutorun(Graphics g)
	{
		if (Global.gs != null) //khong o menu
		{
			if (Global.optAutoRun == Global.OPTIONS_AUTORUN_ON)
			{
				if (width <= 128)
				{
					g.drawRegion(imgDownward, 160, 0, 16, 16,
											 Sprite.TRANS_NONE, width - 8, Global.viewTop + 8,
											 Graphics.RIGHT | Graphics.TOP);
				}
				else
				{
					// Centres the bottom-anchored icon in the band above viewTop. With viewTop 40,
					// y = 40 - 12 = 28. With viewTop 10, y = 13, which is raised to 16 so the icon
					// stays on screen.
					int y = Global.viewTop - ((Global.viewTop - 16) / 2);
					if (y - 16 < 0)
					{
						y = 16;
					}
					g.drawRegion(imgDownward, 160, 0, 16, 16,
											 Sprite.TRANS_NONE, width - 8, y,
											 Graphics.RIGHT | Graphics.BOTTOM);
				}
			}
		}
	}

}
