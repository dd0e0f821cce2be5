/*
 * Runs one level of a side-scrolling game. The constructor reads a map text resource into a
 * character grid, turns it into screen-wide tiled layer pieces and places the hero. FrameMove then
 * advances the clock or a script, spawns queued enemies as the hero approaches, swaps map pieces
 * in and out of the LayerManager, steers the camera and steps every sprite and animated tile.
 * Input turns key codes into hero actions, and Render draws sky, weather, layers and the info
 * pane. The scene shares its state through Global, setting Global.gs to itself on construction;
 * win and lose call selfDestroy, which clears those globals, and then show a Dialog.
 */
package cymeRel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.rms.RecordStore;

import cymeRel.effects.ParticleSystem;
import cymeRel.menu.GameMenu2;

/**
 * Sprites form a doubly linked list headed by firstSpr, which starts as the hero. addSprite
 * inserts just after the head, so the head does not change when sprites are added, and it is the
 * first sprite updated in FrameMove.
 */
public class GameScene implements Controlable {

	public int numHorseAvailable = 0;
	/**
	 * Cleared at the start of every FrameMove, so a value here only reflects what was set during
	 * the current frame's sprite updates. pushBox and activateSwitch read nearBox and nearSwitch
	 * when the fire key is pressed.
	 */
	public GameSprite colider;
	public GameSprite nearBox;
	public GameSprite nearSwitch;

	public byte heroType = 0;
	public Image imgHorse;
	public Image imgHero;
	public Image imgElement;
	public Image imgLevel;
	public Image imgTiger;
	/**
	 * When true, FrameMove drives the scene through script instead of counting down the time
	 * limit, and Input only forwards keys the script asks for.
	 */
	public boolean isControledByScript = false;
	/**
	 * Created by gotScript. It must be non-null whenever isControledByScript is true, since
	 * FrameMove, Input and Render dereference it then.
	 */
	public ScriptEngine script;
	/**
	 * Incremented by addSprite and decremented by removeSprite; printDebugInfo prints it.
	 */
	public int numSprite = 0;
	public GameSprite firstSpr;
	public LayerManager layers;

	/**
	 * viewX is the left edge of the camera in map pixels and viewFocus the x the camera eases
	 * toward; viewFocus is clamped to 0 through MAP_WIDTH minus the screen width.
	 */
	public int viewX = 0;
	public int viewFocus = 0;
	/**
	 * Defaults only: loadMap overwrites numHitpoint and the knife and grenade counts from the map
	 * header.
	 */
	public byte numKnife = 2;
	public byte numGrenade = 0;
	public int numHitpoint = Global.HERO_HITPOINT;
	public int numSkillPoint = 15;
	/**
	 * Indexed map[col][row], column first, although the file is read row by row.
	 */
	public char map[][];
	public int cols, rows;
	/**
	 * Spawn queue built by loadMap. enemies holds each sprite id and enemiesX/enemiesY its pixel
	 * position; entries are in ascending x order, and curEnemyIndex marks the next one not yet
	 * spawned.
	 */
	public int numEnemy = 0;
	public int curEnemyIndex = 0;
	public byte enemies[] = new byte[0];
	public int enemiesX[] = new int[0];
	public int enemiesY[] = new int[0];

	public GameSprite hero;
	/**
	 * One TiledLayer per screen-wide piece of the map. levelArr holds the tiles shaped from land
	 * cells and elementArr the trees, items and other objects; setCell and getCell translate a map
	 * column into a piece and a column within it.
	 */
	public TiledLayer levelArr[];
	public TiledLayer elementArr[];
	/**
	 * cutLayer sets both from the screen width: NUM_PIECE pieces of TILE_PER_PIECE columns each.
	 */
	private int NUM_PIECE = 0;
	private int TILE_PER_PIECE = 0;
	/**
	 * The two pieces that can be visible at once: the one under viewX and the next one.
	 */
	public int[] curPiece = { 0, 1 };

	/**
	 * MAP_WIDTH is the map width in pixels and PIECE_WIDTH the width of one full piece.
	 * isPieceAdded tracks which pieces are currently in the LayerManager, so that none is appended
	 * twice.
	 */
	public int MAP_WIDTH = 0;
	public int PIECE_WIDTH = 0;
	public boolean[] isPieceAdded;

	// ANIMATION
	public int explodeSeqFr[] = { 22, 28, 34, 40, 46, 52, 52 };
	/**
	 * Each ...SeqFr array lists frame indices, and the ...SeqDl array with the same prefix lists
	 * how long each frame lasts, in the same milliseconds as FrameMove's framePassed; paired
	 * arrays have equal length. Long final delays such as 5000 hold the last frame for five
	 * seconds.
	 */
	public int explodeSeqDl[] = { 80, 80, 90, 100, 120, 150, 1000 };
	public int lvtBRunSeqFr[] = { 0, 1, 2, 1 };
	public int lvtBRunSeqDl[] = { 150, 150, 150, 150 };
	public int lvtARunSeqFr[] = { 52, 53, 54, 55, 56, 57 };
	public int lvtARunSeqDl[] = { 150, 150, 150, 150, 150, 150 };

	/**
	 * The constructor points these at the lvtA sequences.
	 */
	public int runSeqFr[];
	public int runSeqDl[];
	public int jumpSeqFr[] = { 3, 4, 5 };
	public int jumpSeqDl[] = { 200, 200, 5000 };
	public int slideSeqFr[] = { 15, 16, 17, 17, 29 };
	public int slideSeqDl[] = { 200, 500, 300, 500, 300 };
	public int stopSeqFr[] = { 6 };
	public int stopSeqDl[] = { 200 };
	public int dashSeqFr[] = { 18 };
	public int dashSeqDl[] = { 200 };
	public int dieSeqFr[] = { 19, 19 };
	public int dieSeqDl[] = { 2000, 5000 };
	public int ridingHorseFr[] = { 68 };
	public int ridingHorseDl[] = { 5000 };
	public int knifeSeqFr[] = { 154, 155, 166, 167 };
	public int knifeSeqDl[] = { 100, 100, 100, 100 };
	public int grenadeSeqFr[] = { 178, 179, 190, 191 };
	public int grenadeSeqDl[] = { 50, 50, 50, 50 };

	public int tigerRunSeqFr[] = { 49,50,51,56,57,48 };
	public int tigerRunSeqFrB[] = { 1, 2, 3, 4, 5, 0};
	public int tigerRunSeqDl[] = { 150, 150, 150, 150, 150,150 };
	public int tigerJumpSeqFr[] = { 56, 57,48 };
	public int tigerJumpSeqFrB[] = { 4, 5, 0 };
	public int tigerJumpSeqDl[] = { 150, 150, 5000 };
	public int tigerDamagedSeqFr[] = { 58, 58 };
	public int tigerDamagedSeqFrB[] = { 6, 6 };
	public int tigerDamagedSeqDl[] = { 500, 5000 };
	public int tigerDieSeqFr[] = { 59, 59, 59 };
	public int tigerDieSeqFrB[] = { 7, 7, 7 };
	public int tigerDieSeqDl[] = { 5000, 50, 5000 };

	public int hitsignDamagedSeqFr[] = { 210, 211, 211 };
	public int hitsignDamagedSeqDl[] = { 200, 400, 5000 };
	public int hitsignUndamagedSeqFr[] = { 198, 199, 199 };
	public int hitsignUndamagedSeqDl[] = { 200, 400, 5000 };

	public int arrowSeqFr[] = { 25 };
	public int arrowSeqDl[] = { 1000 };

	/**
	 * The constructor overwrites the first delay from Global.RUN_SPEED.
	 */
	public int fireArrowSeqFr[] = { 3, 0 };
	public int fireArrowSeqDl[] = { 0, 1000 };

	public int arrowBreakSeqFr[] = { 24 };
	public int arrowBreakSeqDl[] = { 1000 };

	public int trapSeqFr[] = { 38, 38 };
	public int trapDamageSeqFr[] = { 44, 44 };
	public int trapSeqDl[] = { 500, 500 };

	public int barrelSeqFr[] = { 39, 39 };
	public int barrelSeqDl[] = { 150, 150 };

	public int soldierRunSeqFr[] = { 67, 91, 81, 91 };
	public int soldierRunSeqDl[] = { 150, 150, 150, 150 };
	public int soldierRunSeq[] = { 42, 43, 44, 45, 46 };
	public int soldierStopSeqFr[] = { 77 };
	public int soldierStopSeqDl[] = { 150 };
	public int soldierJumpSeqFr[] = { 80 };
	public int soldierJumpSeqDl[] = { 150 };
	public int soldierDamageSeqFr[] = { 47, 48, 48 };
	public int soldierDamageSeqDl[] = { 250, 400, 5000 };
	public int soldierDieSeqFr[] = { 49, 49 };
	public int soldierDieSeqDl[] = { 5000, 5000 };
	public int soldierCrounchSeq[] = { 90 };
	public int soldierCrounchDl[] = { 5000 };

	public int phongLaiSlashSeq[] = { 66 };
	public int phongLaiSlashDl[] = { 5000 };

	public int gogoSeqFr[] = { 12, 12, 12, 12 };
	public int gogoSeqDl[] = { 100, 100, 100, 100 };

	public int charArrowSeqFr[] = { 13, 13 };
	public int charArrowSeqDl[] = { 200, 200 };

	/**
	 * Sea animation: seaAniIndex is the animated tile id shared by all sea cells, and curSeaIndex
	 * the position in seaSeq shown now.
	 */
	private int seaSeq[] = { 16, 17 };
	private int seaDelay[] = { 100, 100 };
	private int curSeaIndex = 0;
	private int seaAniIndex = 0;
	private int seaElapsed = 0;

	/**
	 * Each row is a rotation of the one above, so cells given different animated ids in one group
	 * are out of phase, while all of them advance together through curLandFireIndex. Rows 0 to 2
	 * and rows 3 to 5 form two separate groups of frames.
	 */
	private int[][] landFireSeq = { { 24, 30, 36 }, { 30, 36, 24 },
			{ 36, 24, 30 }, { 49, 50, 51 }, { 50, 51, 49 }, { 51, 49, 50 } };
	private int[] landFireDelay = { 120, 120, 120 };
	private int curLandFireIndex = 0;
	/**
	 * Animated tile ids returned by createAnimatedTile, which are negative; there is one per row
	 * of landFireSeq.
	 */
	public int[] landFireAniIndex = { 0, 0, 0, 0, 0, 0 };
	private int landFireElapsed = 0;

	/**
	 * Same scheme as landFireSeq, for the fire tiles putTree uses above a trunk.
	 */
	private int[][] skyFireSeq = { { 43, 44, 45 }, { 44, 45, 43 },
			{ 45, 43, 44 }, { 37, 38, 39 }, { 38, 39, 37 }, { 39, 37, 38 } };
	private int[] skyFireDelay = { 120, 120, 120 };
	private int curSkyFireIndex = 0;
	public int[] skyFireAniIndex = { 0, 0, 0, 0, 0, 0 };
	private int skyFireElapsed = 0;
	/**
	 * Heart item animation, stepped like the sea.
	 */
	private int[] heartSeq = { 19, 20 };
	private int[] heartDelay = { 150, 150 };
	private int curHeartIndex = 0;
	private int heartAniIndex = 0;
	private int heartElapsed = 0;

	private boolean endMap = false;
	/**
	 * Set once the focused character passes the right map edge; the same FrameMove call then calls
	 * win.
	 */
	private boolean endScene = false;
	/**
	 * Reseeded with the clock in the constructor, so random decoration differs between loads.
	 */
	public Random rand = new Random();

	public int weaponType = 0;
	public boolean jumpInAirAlready = false;

	/**
	 * Milliseconds since the last reset, shared by three features: ambush spawns need more than
	 * 200, bullet time ends after Global.MAX_BULLET_TIME, and a transition effect only runs while
	 * the value is above zero. The first two reset it.
	 */
	public long totalTimeElapsed = 0;
	/**
	 * Set each frame from the hero's autoAttack; renderScene draws a marker over it when non-null.
	 */
	public GameSprite beAttacked = null;
	public byte borderCount = 0;
	/**
	 * When true, renderScene repaints the strip above the view once and clears the flag.
	 */
	public boolean renderBorder = true;
	/**
	 * isBattle freezes camera easing and piece swapping. willEndBattle makes the camera slide back
	 * to focusChar over the remaining frameElapsed steps.
	 */
	public boolean isBattle = false;
	public boolean willEndBattle = false;
	public GameSprite focusChar = null;
	/**
	 * Remaining easing steps: each camera move covers 1/frameElapsed of the gap and then
	 * decrements this value.
	 */
	public byte frameElapsed = 12;
	public byte time = Global.TIME_MORNING; // sky colour index

	// 0 = Nothing
	public byte weather = Global.WEATHER_NOTHING;
	/**
	 * Divisor for the time passed to non-hero sprites; FrameMove sets it back to 1 after
	 * MAX_BULLET_TIME.
	 */
	public int timeFactor = 1;
	/**
	 * Set by ambush. ambushEnemy counts the soldiers still to spawn.
	 */
	public boolean isAmbush = false;
	public int ambushAliveEnemy = 0;
	public int ambushEnemy = 0;

	/**
	 * After loadMap, timeLimit is in milliseconds, and a map value of 0 turns the time line off.
	 * curTime counts up while no script runs, and nTimePiece sets the bar length in 16-pixel
	 * units.
	 */
	public boolean hasTimeLine = true;
	public int timeLimit = 50000;
	public int curTime = 0;
	public int posLimit = 10;
	public int nTimePiece = 0;
	public boolean renderTimeBar = true;
	/**
	 * strPopUp is the floating text and popUpTop its screen y, which moves up one pixel per frame;
	 * popUpDist counts the frames it has been shown.
	 */
	public String strPopUp = "";
	public int popUpDist = 0;
	public int popUpTop = 0;
	public Image imgInfo;

	int showSkillElapsed;
	/**
	 * Up to 20 picked-up items with their map cells, so that restoreItem can put them back;
	 * further items are not recorded.
	 */
	public char[] eatenItem = new char[20];
	public int[] eatenItemX = new int[20];
	public int[] eatenItemY = new int[20];
	public int eatenItemCount = 0;
	public boolean hasAutoSave = false;

	/**
	 * Render checks this on its first frame to decide whether to open a story panel.
	 */
	public boolean showStory = false;
	public int timeLineTop = 0;
	public boolean isTimeUp = false;
	/**
	 * The piece under viewX on the previous frame, used to detect a piece change.
	 */
	private int oldPiece = 0;
	/**
	 * Milliseconds the focus has spent not moving right; after 800 the camera shifts to show more
	 * of the left side.
	 */
	private int cameraMoveBackTime = 0;
	private int focusVel;
	private boolean ridingHorse;

	/**
	 * Command from the previous Input call. One-shot actions fire only when it is 0, so holding a
	 * key triggers them once.
	 */
	public int oldKeyCode = -1;
	/**
	 * Number of key 1 presses counted by cheatCode.
	 */
	public byte cheatCount = 0;

	/**
	 * Global.gs is set first so that objects built during construction can reach the scene.
	 * imgLevel and imgElement must be loaded before loadMap, because cutLayer builds the
	 * TiledLayers from them, and the view placement needs the row count that loadMap reads.
	 */
	public GameScene() {
		System.gc();
		Global.gs = this;
		imgTiger = null;
		imgHero = Global.gm.loadImageResource(Global.strLVTA);
		runSeqFr = lvtARunSeqFr;
		runSeqDl = lvtARunSeqDl;
		imgHorse = Global.gm.loadImageResource(Global.strHorse);
		ScriptEngine.createCommonReader(Global.mapName);
		rand.setSeed(System.currentTimeMillis());

		Global.gm.clearScreen();

		this.imgElement = Global.gm.loadImageResource(Global.strElement);
		this.imgLevel = Global.gm.loadImageResource(Global.strLevel);
		layers = new LayerManager();

		// loadMap may already call weatherStar for a night map, so the weather switch below sees
		// WEATHER_STAR.
		loadMap(Global.mapName);
		// Round maps have no location digit, so only campaign stages show a story.
		showStory = !Global.playRound;

		// Place the view area on screen
		if (Global.INFO_PANE_STYLE == 1) {
			// Style 1 draws its pane above the view, in the area from 0 to viewTop.
			Global.viewTop = 24;
			if(rows > 8)
				Global.viewTop -= 5;
			Global.viewBottom = Global.viewTop + Global.SCREEN_HEIGHT;
		} else {
			// Style 0 places the pane below the view and moves the view down so that 64+8 px are
			// left under it when the screen allows. Example: 8 rows on a 240-pixel screen give
			// viewBottom 148 and 240-(148+72)=20 spare pixels, so viewTop becomes 40 and
			// viewBottom 168.
			Global.viewTop = 20;
			if(rows > 8)
				Global.viewTop -= 16;
			Global.viewBottom = Global.viewTop + rows * 16;
			if(Global.gm.height - (Global.viewBottom + 64 + 8) > 0) {
				Global.viewTop += Global.gm.height - (Global.viewBottom + 64 + 8);
				Global.viewBottom = Global.viewTop + rows * 16;
			}
		}
		// The hero starts at column 0, 48 px above the map bottom. Example: 8 rows put it at y 80,
		// the top of row 5.
		hero = new GameSprite(Global.ID_HERO);
		hero.xPos.Assign(0 * 16, 0);
		hero.yPos.Assign(rows * 16 - 32 - 16, 0);

		hero.run();
		hero.stop();
		hero.setPosition(hero.xPos.inte, hero.yPos.inte);
		hero.body.setPosition(hero.xPos.inte, hero.yPos.inte);
		firstSpr = hero;
		// The hero is inserted before the tile layers. LayerManager draws lower indices on top, so
		// sprites appear above every tile, and element tiles above level tiles.
		hero.InsertToLayerManager(layers);
		layers.append(elementArr[curPiece[0]]);
		layers.append(elementArr[curPiece[1]]);
		layers.append(levelArr[curPiece[0]]);
		layers.append(levelArr[curPiece[1]]);
		isPieceAdded[curPiece[0]] = true;
		isPieceAdded[curPiece[1]] = true;
		// The view window begins 16 px above the map so that one extra row fits above row 0;
		// renderScene paints at viewTop-16 to match.
		layers.setViewWindow(0, -16, Global.gm.width, Global.SCREEN_HEIGHT + 16);

		Global.gm.graphic.setClip(0, Global.viewTop, Global.gm.width, rows * 16);
		// The delay is inversely proportional to run speed: doubling RUN_SPEED halves the first
		// frame of fireArrowSeq.
		fireArrowSeqDl[0] = (int) (1840000 / Global.RUN_SPEED.value);
		Global.ps = new ParticleSystem(ParticleSystem.ID_PARTICLE_FLOWER);
		// One per 9 pixels of width, plus one: a 176 px screen gives 20.
		borderCount = (byte) (Global.gm.width / 9 + 1);
		focusChar = hero;
		Global.gm.stopSoundTrack();
		Global.curSoundTrack = Global.MEDIA_BATTLE;
		Global.gm.playSoundTrack();

		// Initialize weather
		switch (weather) {
		case Global.WEATHER_STAR:
			weatherStar();
			break;
		case Global.WEATHER_RAINING:
			weatherRain();
			break;
		default:
			weatherNothing();
		}

		// loadMap decided hasTimeLine from the time limit.
		if (hasTimeLine) {
			timeline();
		}

		Global.willWin = false;
		if (Global.INFO_PANE_STYLE == 0) {
			imgInfo = Global.gm.loadImageResource(Global.strInfoPane);
		} else {
			imgInfo = null;
		}
		// Skill flags, experience and level are saved now so that lose can restore them; win
		// restores only experience and level, and only for a round.
		showSkillButton = false;
		showSkillElapsed = -5000;
		Global.bakExp = Global.heroExp;
		Global.bakLevel = Global.heroLevel;
		backupSkill();
		Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_MENU);
		Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
		Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_AUTORUN);
		if(Global.INFO_PANE_STYLE == 0) {
			timeLineTop = 49 + Global.viewBottom;
		} else {
			if(rows <= 8) {
				timeLineTop = Global.viewTop - 5;
			} else
				timeLineTop = Global.gm.downwardTop - 5;
		}
	}

	/**
	 * preRender draws rain after the scene, so it appears in front.
	 */
	public void weatherRain() {
		weather = Global.WEATHER_RAINING;
		Global.weatherPs = new ParticleSystem(ParticleSystem.ID_PARTICLE_RAIN);
		Global.weatherPs.setCenter(0, 0);
		Global.weatherPs.beginPlay();
	}

	/**
	 * Stars force night, whose sky colour in renderBackground is black, and preRender draws them
	 * behind the scene.
	 */
	public void weatherStar() {
		time = Global.TIME_NIGHT;
		weather = Global.WEATHER_STAR;
		Global.weatherPs = new ParticleSystem(ParticleSystem.ID_PARTICLE_STAR);
		Global.weatherPs.setCenter(0, 0);
		Global.weatherPs.beginPlay();
	}

	/**
	 * With weatherPs cleared, neither FrameMove nor renderWeather touches a weather particle
	 * system.
	 */
	public void weatherNothing() {
		weather = Global.WEATHER_NOTHING;
		Global.weatherPs = null;
	}

	/**
	 * The parameter is the sprite being added. It is linked directly after firstSpr, not at the
	 * tail, so firstSpr must be non-null.
	 */
	public void addSprite(GameSprite prevSpr) {
		numSprite++;
		prevSpr.nextSpr = firstSpr.nextSpr;
		prevSpr.prevSpr = firstSpr;

		if (firstSpr.nextSpr != null) {
			firstSpr.nextSpr.prevSpr = prevSpr;
		}
		firstSpr.nextSpr = prevSpr;
		prevSpr.InsertToLayerManager(layers);
	}

	/**
	 * Unlinks the sprite but leaves its own nextSpr set, so a sprite that removes itself during
	 * its frameMove still lets the FrameMove loop continue to the next one. The sprite is not
	 * taken out of the LayerManager here.
	 */
	public void removeSprite(GameSprite sprite) {
		numSprite--;
		if (sprite == firstSpr) {
			if (sprite.nextSpr != null) {
				sprite.nextSpr.prevSpr = null;
			}
			firstSpr = sprite.nextSpr;
		} else {
			sprite.prevSpr.nextSpr = sprite.nextSpr;
			if (sprite.nextSpr != null) {
				sprite.nextSpr.prevSpr = sprite.prevSpr;
			}
		}
	}

	/**
	 * After this call Global.gs is null, which FrameMove checks to stop a frame early.
	 */
	public void selfDestroy() {
		Global.gm.stopSoundTrack();
		ScriptEngine.closeCommonReader();
		Global.gs = null;
		Global.ps = null;
		Global.transEffect = null;
		Global.weatherPs = null;
		System.gc();
	}

	/**
	 * Counts the listed characters and any lowercase letter as land; cells outside the map are
	 * never land.
	 */
	public boolean hasLand(int col, int row) {
		if (col < 0 || col >= cols)
			return false;
		if (row < 0 || row >= rows)
			return false;
		return (map[col][row] == '-' || map[col][row] == '$'
				|| map[col][row] == '%' || map[col][row] == '+'
				|| map[col][row] == '^' || map[col][row] == '>'
				|| map[col][row] == '<' || Character.isLowerCase(map[col][row]));
	}

	/**
	 * Like hasLand but also counts '~' and '*'. Once loadMap ends, the map holds no '~' or '*' of
	 * its own, because the last loop of loadMap rewrites them to '-'.
	 */
	public boolean detectLand(int col, int row) {
		if (col < 0 || col >= cols)
			return false;
		if (row < 0 || row >= rows)
			return false;
		return (map[col][row] == '-' || map[col][row] == '$'
				|| map[col][row] == '~' || map[col][row] == '*'
				|| map[col][row] == '%' || map[col][row] == '+'
				|| map[col][row] == '^' || map[col][row] == '>'
				|| map[col][row] == '<' || Character.isLowerCase(map[col][row]));
	}

	/**
	 * Case-insensitive, so a lowercase enemy code also counts as land in hasLand and detectLand.
	 * There is no bounds check: col and row must lie inside the map.
	 */
	public boolean hasEnemy(int col, int row) {
		char ch = Character.toUpperCase(map[col][row]);
		return (ch == 'G' || ch == 'S' || ch == 'D' || ch == 'A' || ch == 'Z'
				|| ch == 'T' || ch == 'E' || ch == 'L' || ch == '[' || ch == '|'
				|| ch == 'J' || ch == 'O' || ch == 'Y');
	}

	/**
	 * Header words in order: time of day, time limit in seconds, columns, rows, hit points, knives
	 * and grenades; then the grid follows row by row. A missing resource or a bad number is caught
	 * here, and fields not yet read keep their earlier values.
	 */
	public void loadMap(String mapName) {
		String path = "/map/" + mapName + ".txt";
		try {
			InputStream is = this.getClass().getResourceAsStream(path);
			time = Byte.parseByte(Global.gmid.readAWord(is));
			if (time == Global.TIME_NIGHT)
				weatherStar();
			// Seconds become milliseconds: 60 gives 60000. A value of 0 disables the time line.
			timeLimit = Integer.parseInt(Global.gmid.readAWord(is)) * 1000;
			if (timeLimit == 0)
				hasTimeLine = false;
			else
				hasTimeLine = true;
			cols = Integer.parseInt(Global.gmid.readAWord(is));
			rows = Integer.parseInt(Global.gmid.readAWord(is));
			numHitpoint = Integer.parseInt(Global.gmid.readAWord(is));
			numKnife = Byte.parseByte(Global.gmid.readAWord(is));
			numGrenade = Byte.parseByte(Global.gmid.readAWord(is));
			// The view height follows the map: 8 rows give 128 px.
			Global.SCREEN_HEIGHT = rows * 16;
			map = new char[cols][rows];
			// Bytes at or below 20, including line feed (10) and carriage return (13), are
			// skipped, so grid lines may end with line breaks.
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					char ch;
					// skip whitespace and control characters
					do {
						ch = (char) is.read();
					} while ((byte) ch <= 20);
					map[j][i] = ch;
				}
			}
			is.close();
		} catch (Exception e) {
		}
		// Cut layer
		MAP_WIDTH = 16 * cols;
		int defaultTile = 0;
		// Must run before any setCell, since setCell needs TILE_PER_PIECE and the layer arrays.
		cutLayer(rows, cols);
		// Add animations
		for (int i = 0; i < NUM_PIECE; i++) {
			// Each piece is a new TiledLayer, so the same sequence of calls returns the same ids
			// in every piece: -1 for the sea, -2 to -13 for the fires and -14 for the heart. The
			// fields keep the last piece's values, which match all the others.
			seaAniIndex = elementArr[i].createAnimatedTile(16);
			for (int j = 0; j < 3; j++)
				landFireAniIndex[j] = elementArr[i].createAnimatedTile(24);
			for (int j = 3; j < 6; j++)
				landFireAniIndex[j] = elementArr[i].createAnimatedTile(49);
			for (int j = 0; j < 3; j++)
				skyFireAniIndex[j] = elementArr[i].createAnimatedTile(43);
			for (int j = 3; j < 6; j++)
				skyFireAniIndex[j] = elementArr[i].createAnimatedTile(37);
			heartAniIndex = elementArr[i].createAnimatedTile(19);
		}

		// calculate number of enemies
		numEnemy = 0;
		// First pass: counts enemies and shapes level tiles for each land cell from its left and
		// right neighbours, filling the column below each surface cell.
		for (int i = 0; i < cols; i++)
			for (int j = 0; j < rows; j++) {
				char ch = map[i][j];
				// Lowercase letters are shaped as plain land, while hasEnemy still sees the
				// original letter.
				if ('a' <= ch && ch <= 'z')
					ch = '-';
				if (hasEnemy(i, j))
					numEnemy++;
				switch (ch) {
				case '~':
				case '*':
				case '-':
				case '<':
				case '>':
				case '^':
					// At column 0 only the right neighbour is tested, and at the last column only
					// the left one. A land cell in row 0 away from both edges matches neither
					// inner test and gets no level tile from this step.
					if (i - 1 < 0 || i + 1 >= cols || j - 1 < 0) {
						if (i - 1 < 0) {
							if (detectLand(i + 1, j)) {
								setCell(levelArr, i, j, 1);
								for (int k = j + 1; k < rows; k++)
									setCell(levelArr, i, k, 7);
							}
							if (!detectLand(i + 1, j)) {
								setCell(levelArr, i, j, 6);
								for (int k = j + 1; k < rows; k++)
									setCell(levelArr, i, k, 12);
							}
						}
						if (i + 1 >= cols) {
							if (detectLand(i - 1, j)) {
								setCell(levelArr, i, j, 3);
								for (int k = j + 1; k < rows; k++)
									setCell(levelArr, i, k, 9);
							}
							if (!detectLand(i - 1, j)) {
								// connectTile merges the tile already to the left of this cell
								// with the new edge tile and rewrites both cells; the loop below
								// repeats this down the column until the next land cell.
								int[] res = this.connectTile(getCell(levelArr,
										i - 1, j), 6);
								setCell(levelArr, i - 1, j, res[0]);
								setCell(levelArr, i, j, res[1]);
								for (int k = j + 1; k < rows; k++) {
									if (detectLand(i, k))
										break;
									else {
										int[] res2 = this.connectTile(
												getCell(levelArr, i - 1, k), 12);
										setCell(levelArr, i - 1, k, res2[0]);
										setCell(levelArr, i, k, res2[1]);
									}
								}
							}
						}
					} else {
						// Interior cells take one of four cases by which neighbours are land. With
						// land on both sides, every cell below gets the centre tile down to the
						// bottom row, without stopping at lower land.
						if (detectLand(i - 1, j) && detectLand(i + 1, j)) {
							setCell(levelArr, i, j, 2);
							for (int k = j + 1; k < rows; k++)
								setCell(levelArr, i, k, getCenterTile());
						}
						if (!detectLand(i - 1, j) && detectLand(i + 1, j)) {
							int[] res = this.connectTile(getCell(levelArr,
									i - 1, j), 1);
							setCell(levelArr, i - 1, j, res[0]);
							setCell(levelArr, i, j, res[1]);
							for (int k = j + 1; k < rows; k++) {
								if (detectLand(i, k))
									break;
								else {
									int[] res2 = this.connectTile(getCell(
											levelArr, i - 1, k), 7);
									setCell(levelArr, i - 1, k, res2[0]);
									setCell(levelArr, i, k, res2[1]);
								}
							}
						}
						if (detectLand(i - 1, j) && !detectLand(i + 1, j)) {
							setCell(levelArr, i, j, 3);
							for (int k = j + 1; k < rows; k++)
								setCell(levelArr, i, k, 9);
						}
						if (!detectLand(i - 1, j) && !detectLand(i + 1, j)) {
							int[] res = this.connectTile(getCell(levelArr,
									i - 1, j), 6);
							setCell(levelArr, i - 1, j, res[0]);
							setCell(levelArr, i, j, res[1]);
							for (int k = j + 1; k < rows; k++) {
								if (detectLand(i, k))
									break;
								else {
									int[] res2 = this.connectTile(getCell(
											levelArr, i - 1, k), 12);
									setCell(levelArr, i - 1, k, res2[0]);
									setCell(levelArr, i, k, res2[1]);
								}
							}
						}
					}
					// Decorates the free cell above the surface unless it is 'F': '*' always gets
					// tile 18, and other land gets one of three tiles with a 3 in 15 chance.
					if (j - 1 >= 0 && !detectLand(i, j - 1)
							&& Character.toUpperCase(map[i][j - 1]) != 'F') {
						if (map[i][j] == '*') {
							setCell(elementArr, i, j - 1, 18);
						} else {
							switch (Math.abs(rand.nextInt()) % 15) {
							case 0:
								setCell(elementArr, i, j - 1, 31);
								break;
							case 1:
								setCell(elementArr, i, j - 1, 32);
								break;
							case 2:
								setCell(elementArr, i, j - 1, 33);
								break;
							}
						}
					}
					break;
				default:
					if (getCell(levelArr, i, j) == 0)
						setCell(levelArr, i, j, defaultTile);
				}
			}
		// Second pass: every '%' cell gets element tile 99. When a horizontal run of '%' ends
		// inside the map, a block below it is filled down to land or the bottom row.
		for (int j = 0; j < rows; j++) {
			int lan = 0;
			for (int i = 0; i < cols; i++) {
				if (map[i][j] == '%') {
					setCell(elementArr, i, j, 99);
					lan++;
					if (i < cols - 1 && map[i + 1][j] != '%') {
						// Example: a run at columns 4 to 6 has lan 3. Because that is odd, one end
						// column picked at random is filled with tile 22, and the other two
						// columns get the two-by-two pattern below.
						int l = i - lan + 1;
						int r = i;
						int k = j;
						if (lan % 2 == 1) {
							int col;
							if (Math.abs(rand.nextInt()) % 2 == 0) {
								col = l;
								l++;
							} else {
								col = r;
								r--;
							}
							// The do-while always writes the run's own row before testing for land
							// below it.
							do {
								setCell(levelArr, col, k, 22);
								k++;
							} while (!detectLand(col, k) && k < rows);
						}
						for (int m = l; m <= r; m++) {
							k = j;
							do {
								int index = 20;
								// Picks the tile by column and row parity counted from the run's
								// top-left: (0,0) gives 23, (0,1) 20, (1,0) 24 and (1,1) 21.
								switch (((m - l) % 2) * 2 + (k - j) % 2) {
								case 0:
									index = 23;
									break;
								case 1:
									index = 20;
									break;
								case 2:
									index = 24;
									break;
								case 3:
									index = 21;
									break;
								}
								setCell(levelArr, m, k, index);
								k++;
							} while (!detectLand(m, k) && k < rows);
						}
						lan = 0;
					}
				}
			}
		}

		// Calculate enemies
		enemies = new byte[this.numEnemy];
		// Fills the queue by columns from left to right and rows from bottom to top, so enemiesX
		// ends up in ascending order. FrameMove's spawn loop relies on that order to stop at the
		// first enemy still too far ahead. Each enemy letter maps to a sprite id byte.
		enemiesX = new int[this.numEnemy];
		enemiesY = new int[this.numEnemy];
		curEnemyIndex = 0;
		for (int i = 0; i < cols; i++) {
			for (int j = rows - 1; j >= 0; j--) {
				if (hasEnemy(i, j)) {
					enemiesX[curEnemyIndex] = i * 16;
					enemiesY[curEnemyIndex] = j * 16;
					switch (Character.toUpperCase(map[i][j])) {
					case 'S':
						enemies[curEnemyIndex] = 1;
						break;
					case 'A':
						enemies[curEnemyIndex] = 5;
						break;
					case 'D':
						enemies[curEnemyIndex] = 24;
						break;
					case 'T':
						enemies[curEnemyIndex] = 13;
						break;
					case 'E':
						enemies[curEnemyIndex] = 14;
						break;
					case 'Z':
						enemies[curEnemyIndex] = 10;
						break;
					case 'G':
						enemies[curEnemyIndex] = 2;
						break;
					case '|':
						enemies[curEnemyIndex] = 20;
						break;
					case 'J':
						enemies[curEnemyIndex] = 22;
						break;
					case '[':
						enemies[curEnemyIndex] = 19;
						break;
					case 'L':
						enemies[curEnemyIndex] = 53;
						break;
					case 'O':
						enemies[curEnemyIndex] = 23;
						break;
					case 'Y':
						enemies[curEnemyIndex] = 18;
						break;
					}
					curEnemyIndex++;
				}
				// Objects are placed whether or not the cell holds an enemy, so 'E' and 'Z' cells
				// also get a tree.
				switch (Character.toUpperCase(map[i][j])) {
				case '@':
					setCell(elementArr, i, j, 60);
					break;
				case 'K':
					setCell(elementArr, i, j, 27);
					break;
				case 'F':
					// land fire
					if (getCell(elementArr, i, j) != 0)
						break;
					// Example: an 'F' at row 3 with land at row 6 and none above gives bottomLand
					// 5, topLand -1, totalHeight 7 and height 3. count is then 3 to 6, capped at
					// TREE_MAX_HEIGHT, and the tree stands on row 5. With too little room, a
					// single land fire tile is used instead.
					int count = 0;
					int topLand = j;
					int bottomLand = j + 1;
					while (bottomLand < rows && (!detectLand(i, bottomLand))) {
						bottomLand++;
					}
					bottomLand--;
					topLand = j - 1;
					while (topLand >= 0 && (!detectLand(i, topLand))) {
						topLand--;
					}
					int totalHeight = bottomLand - topLand + 1;
					int height = bottomLand - j + 1;
					if (totalHeight > 2 && height > 1) {
						count = height + (Math.abs(rand.nextInt()) % (totalHeight - height));
						if(count > Global.TREE_MAX_HEIGHT)
							count = Global.TREE_MAX_HEIGHT;
						putTree(i, bottomLand, count);
					} else {
						int index = Math.abs(rand.nextInt()) % 3;
						setCell(elementArr, i, j, landFireAniIndex[index]);
					}
					break;
				case 'E':
				case 'Z':
					// Skipped when the cell already holds an element, for example a tree drawn
					// from another cell.
					if (getCell(elementArr, i, j) != 0)
						break;
				// tree
				{
					// Example: a 'Z' at row 2 with land at row 5 stops k at 4, so the height is 3
					// or 4. Nothing is placed when the cell below is land or the cell is on the
					// last row.
					int k = j;
					if (k + 1 >= rows)
						break;
					if (detectLand(i, k + 1))
						break;
					do {
						k++;
					} while (k < rows && !detectLand(i, k));
					k--;
					putTree(i, k, k - j+1+Math.abs(rand.nextInt()) % 2);
				}
					break;
				case 'N':
					setCell(elementArr, i, j, 46);
					break;
				case 'H':
					setCell(elementArr, i, j, heartAniIndex);
					break;
				case 'B':
					this.setCell(elementArr, i, j, 10);
					break;
				case 'W':
					// One of two variants is chosen at random. Both write a 2x2 block into the
					// next column and the row above, which must exist.
					if (Math.abs(rand.nextInt()) % 2 > 0) {
						setCell(elementArr, i, j, 11);
						setCell(elementArr, i + 1, j, 12);
						setCell(elementArr, i, j - 1, 5);
						setCell(elementArr, i + 1, j - 1, 6);
					} else {
						setCell(elementArr, i, j, 61);
						setCell(elementArr, i + 1, j, 62);
						setCell(elementArr, i, j - 1, 55);
						setCell(elementArr, i + 1, j - 1, 56);
					}
					break;
				case 'Q':
					setCell(elementArr, i, j, 63);
					setCell(elementArr, i + 1, j, 64);
					setCell(elementArr, i, j - 1, 57);
					setCell(elementArr, i + 1, j - 1, 58);
					break;
				case 'V':
					setCell(elementArr, i, j, 96);
					break;
				// The following '&' cells are rewritten to '.', so they are not handled again when
				// the outer loop reaches their columns. Example: "&&&&" gives a house 4 cells
				// wide.
				case '&':
					int cx = 1;
					while (i + cx < cols) {
						if (map[i + cx][j] != '&')
							break;
						map[i + cx][j] = '.';
						cx++;
					}
					putHouse(i, j, cx);
					break;
				case '~':
					// Needs an empty '.' cell above; if there is one, a tree grows with a 6 in 10
					// chance.
					if (j > 0) {
						if(map[i][j-1] != '.' || getCell(elementArr, i, j-1) != 0)
							break;
					}
					if (Math.abs(rand.nextInt()) % 10 > 5)
						break;
					// Scans upward over free '.', 'F', 'f', 'Z' and 'z' cells; the tree height is
					// 2 up to the length of that run, capped at 4. Example: three free cells give
					// hieuso 4 and a height of 2 to 4.
					int right = j - 1;
					int left = j - 1;
					while (left >= 0 && (!detectLand(i, left)) && (map[i][left] == '.' || map[i][left] == 'F' || map[i][left] == 'f' || map[i][left] == 'Z' || map[i][left] =='z')) {
						left--;
					}
					int hieuso = Math.min(right - left + 1, 4);
					if(hieuso <= 1)
						break;
					count = Math.abs(rand.nextInt())%(hieuso-1) + 2;
					putTree(i, j-1, count);
					break;
				}

			}
		}

		// sea along the bottom row
		for (int i = 0; i < cols; i++) {
			// Every free cell on the bottom row shows the animated sea. A land cell just to its
			// right gets level tile 1 and one just to its left gets tile 3, the same tiles that
			// surface shaping uses at map edges.
			if (!detectLand(i, rows - 1)) {
				setCell(elementArr, i, rows - 1, seaAniIndex);
				if (i + 1 < cols && detectLand(i + 1, rows - 1)
						&& this.getCell(levelArr, i + 1, rows - 1) != 1)
					setCell(levelArr, i + 1, rows - 1, 1);
				if (i - 1 >= 0 && detectLand(i - 1, rows - 1)
						&& this.getCell(levelArr, i - 1, rows - 1) != 3)
					setCell(levelArr, i - 1, rows - 1, 3);
			}
		}
		// Erase object
		curEnemyIndex = 0;
		// curEnemyIndex was reset above so that spawning starts at the first queued enemy. '~' and
		// '*' only steered decoration; once rewritten to '-', they count as ordinary land.
		for (int i = 0; i < cols; i++) {
			for (int j = 0; j < rows; j++) {
				if (map[i][j] == '~' || map[i][j] == '*')
					map[i][j] = '-';
			}
		}
	}
	/**
	 * The tile that fills the cells below a surface with land on both sides.
	 */
	private int getCenterTile() {
		return 8;
	}

	/**
	 * Given the tile already to the left and the new edge tile, returns the replacement pair
	 * [left, new]; combinations not listed come back unchanged. Example: 6 followed by 1 becomes
	 * [1, 2].
	 */
	private int[] connectTile(int tile, int newTile) {
		int[] res = new int[2];
		res[0] = tile;
		res[1] = newTile;
		switch (tile) {
		case 18:
			switch (newTile) {
			case 1:
				res[0] = 5;
				res[1] = 2;
				break;
			case 6:
				res[0] = 5;
				res[1] = 3;
				break;
			case 7:
				res[0] = 13;
				res[1] = getCenterTile();
				break;
			case 11:
				res[0] = 13;
				res[1] = 15;
				break;
			case 12:
				res[0] = 13;
				res[1] = 9;
				break;
			}
			break;
		case 6:
			switch (newTile) {
			case 1:
				res[0] = 1;
				res[1] = 2;
				break;
			case 6:
				res[0] = 1;
				res[1] = 3;
				break;
			case 7:
				res[0] = 1;
				res[1] = 13;
				break;
			case 11:
				res[0] = 1;
				res[1] = 15;
				break;
			case 12:
				res[0] = 1;
				res[1] = 18;
				break;
			}
			break;
		case 3:
			switch (newTile) {
			case 1:
				res[0] = 2;
				res[1] = 2;
				break;
			case 6:
				res[0] = 2;
				res[1] = 3;
				break;
			case 7:
				res[0] = 2;
				res[1] = 13;
				break;
			case 11:
				res[0] = 2;
				res[1] = 5;
				break;
			case 12:
				res[0] = 2;
				res[1] = 18;
				break;
			}
			break;
		case 12:
			switch (newTile) {
			case 1:
				res[0] = 11;
				res[1] = 2;
				break;
			case 6:
				res[0] = 11;
				res[1] = 3;
				break;
			case 7:
				res[0] = 7;
				res[1] = getCenterTile();
				break;
			case 11:
				res[0] = 7;
				res[1] = 15;
				break;
			case 12:
				res[0] = 7;
				res[1] = 9;
				break;
			}
			break;
		case 9:
			switch (newTile) {
			case 1:
				res[0] = 15;
				res[1] = 2;
				break;
			case 6:
				res[0] = 15;
				res[1] = 3;
				break;
			case 7:
				res[0] = getCenterTile();
				res[1] = getCenterTile();
				break;
			case 11:
				res[0] = getCenterTile();
				res[1] = 15;
				break;
			case 12:
				res[0] = getCenterTile();
				res[1] = 9;
				break;
			}
			break;
		default:
			break;
		}
		return res;
	}

	/**
	 * Example: with 11 columns per piece, column 25 is column 3 of piece 2. The column must lie
	 * within the map.
	 */
	public void setCell(TiledLayer[] layers, int col, int row, int tile) {
		int layerId = col / TILE_PER_PIECE;
		int layerCol = col % TILE_PER_PIECE;
		layers[layerId].setCell(layerCol, row, tile);
	}

	public int getCell(TiledLayer[] layers, int col, int row) {
		int layerId = col / TILE_PER_PIECE;
		int layerCol = col % TILE_PER_PIECE;
		return layers[layerId].getCell(layerCol, row);
	}

	/**
	 * Example: a 176 px screen gives 11 columns per piece. A 100-column map needs 10 pieces, and
	 * the last one has 110-100=10 columns cut away, leaving 1 column. Every piece is placed at
	 * PIECE_WIDTH times its index.
	 */
	private void cutLayer(int rows, int cols) {
		TILE_PER_PIECE = Global.gm.width / 16;
		NUM_PIECE = cols / TILE_PER_PIECE;
		if( NUM_PIECE*TILE_PER_PIECE < cols) // Phan le
			NUM_PIECE++;
		PIECE_WIDTH = 16 * TILE_PER_PIECE;
		int mat = TILE_PER_PIECE * NUM_PIECE - cols;
		levelArr = new TiledLayer[NUM_PIECE];
		elementArr = new TiledLayer[NUM_PIECE];
		if ( mat == 0 ) { // Khong phan le
			for (int i = 0; i < NUM_PIECE; i++) {
				levelArr[i] = new TiledLayer(TILE_PER_PIECE, rows, imgLevel,
						16, 16);
				elementArr[i] = new TiledLayer(TILE_PER_PIECE, rows, imgElement,
						16, 16);
			}
		} else { // Co phan le
			for (int i = 0; i < NUM_PIECE - 1; i++) {
				levelArr[i] = new TiledLayer(TILE_PER_PIECE, rows, imgLevel,
						16, 16);
				elementArr[i] = new TiledLayer(TILE_PER_PIECE, rows, imgElement,
						16, 16);
			}
			levelArr[NUM_PIECE - 1] = new TiledLayer(TILE_PER_PIECE - mat,
					rows, imgLevel, 16, 16);
			elementArr[NUM_PIECE - 1] = new TiledLayer(TILE_PER_PIECE - mat,
					rows, imgElement, 16, 16);
		}
		isPieceAdded = new boolean[NUM_PIECE];
		for (int i = 0; i < NUM_PIECE; i++) {
			levelArr[i].setPosition(PIECE_WIDTH * i, 0);
			elementArr[i].setPosition(PIECE_WIDTH * i, 0);
			isPieceAdded[i] = false;
		}
	}

	/**
	 * Remembers the current display in oldDis before showing the dialog.
	 */
	public void messageBox(String message) {
		Global.gm.oldDis = Global.gm.curDis;
		Dialog dialog = new Dialog();
		dialog.setContent(message);
		Global.gm.curDis = dialog;
	}

	/**
	 * framePassed is in milliseconds. The steps run in a fixed order: timer, spawning, piece swap,
	 * camera, then sprites. Sprites therefore act on a camera and a set of pieces already updated
	 * this frame.
	 */
	public void FrameMove(int framePassed) {
		nearBox = null;
		nearSwitch = null;
		colider = null;

		if (isControledByScript) {
			// While a script is being skipped, each frame counts as a fixed 33 ms step.
			if (script.skip > 0) {
				framePassed = 33;
			}
			script.scriptRun(framePassed);
		} 
		else if(timeLimit > 0){
			if ( curTime > timeLimit) {
				timeLimit = 0;
				timeUp();
				return;
			} else {
				curTime += framePassed;
			}
		}
		totalTimeElapsed += framePassed;
		seaElapsed += framePassed;
		landFireElapsed += framePassed;
		skyFireElapsed += framePassed;
		heartElapsed += framePassed;
		totalIconDelay += framePassed;

		// Spawns every queued enemy whose x is at most SPAWN_DIST (256 px, 16 tiles) ahead of the
		// hero. Each one spawns once, because curEnemyIndex only grows. The spawn point is added
		// to whatever offset the GameSprite constructor set.
		if (curEnemyIndex < numEnemy) {
			do {
				if (enemiesX[curEnemyIndex] <= hero.xPos.inte + Global.SPAWN_DIST) {
					Global.spriteX = enemiesX[curEnemyIndex];
					Global.spriteY = enemiesY[curEnemyIndex];
					GameSprite spr = new GameSprite(enemies[curEnemyIndex]);
					addSprite(spr);
					spr.xPos.Assign(
							spr.xPos.inte + enemiesX[curEnemyIndex], 0);
					spr.yPos.Assign(
							spr.yPos.inte + enemiesY[curEnemyIndex], 0);
					// Sprites with id ID_PHONG_LAI are mirrored and set running as soon as they
					// spawn.
					if(spr.id == Global.ID_PHONG_LAI){
						spr.setMirrored(true);
						spr.run();
					}
					curEnemyIndex++;
				} else {
					break;
				}
			} while (curEnemyIndex < numEnemy);
		}
		// Ambush
		if (isAmbush && ambushEnemy > 0 && totalTimeElapsed > 200) {
			// Spawns one soldier each time more than 200 ms have passed. It appears 20 px beyond a
			// randomly chosen side of the view, at the hero's height, and is mirrored when it
			// comes from the left.
			ambushEnemy--;
			GameSprite spr = new GameSprite(Global.ID_SOLDIER);
			if (Math.abs(rand.nextInt()) % 2 > 0) {
				spr.setMirrored(true);
				spr.xPos.Assign(spr.xPos.inte + viewX - 20, 0);
			} else {
				spr.xPos.Assign(spr.xPos.inte + viewX + Global.gm.width + 20, 0);
			}
			spr.yPos.Assign(spr.yPos.inte + hero.yPos.inte, 0);
			spr.run();
			addSprite(spr);
			totalTimeElapsed = 0;
		}
		// Next piece
		curPiece[0] = viewX / PIECE_WIDTH;
		// On the last piece there is no next one, and both entries name the last piece.
		curPiece[1] = Math.min(curPiece[0] + 1, NUM_PIECE - 1);
		// Acts only when the piece under viewX has changed outside a battle: the old pair leaves
		// the LayerManager and the new pair is appended behind the sprites. Example: moving from
		// piece 2 to 3 removes pieces 2 and 3, then appends 3 and 4.
		if (!isBattle && oldPiece != curPiece[0]) {
			if (isPieceAdded[oldPiece]) {
				layers.remove(levelArr[oldPiece]);
				layers.remove(elementArr[oldPiece]);
				isPieceAdded[oldPiece] = false;
			}
			if (oldPiece + 1 < NUM_PIECE && isPieceAdded[oldPiece + 1]) {
				layers.remove(levelArr[oldPiece + 1]);
				layers.remove(elementArr[oldPiece + 1]);
				isPieceAdded[oldPiece + 1] = false;
			}
			if (!isPieceAdded[curPiece[0]]) {
				layers.append(elementArr[curPiece[0]]);
				layers.append(levelArr[curPiece[0]]);
				isPieceAdded[curPiece[0]] = true;
			}
			if (curPiece[1] < NUM_PIECE && !isPieceAdded[curPiece[1]]) {
				layers.append(elementArr[curPiece[1]]);
				layers.append(levelArr[curPiece[1]]);
				isPieceAdded[curPiece[1]] = true;
			}

		}
		oldPiece = curPiece[0];

		// Outside a battle the camera eases toward focusChar, or toward a point to its left once
		// it has not moved right for 800 ms. During a battle the view window is only re-applied.
		if (!isBattle) {
			if (willEndBattle) {
				layers.setViewWindow(viewX, -16, Global.gm.width, Global.SCREEN_HEIGHT+16);
				// Linear ease: each frame covers a 1/frameElapsed share of the gap, so the gap
				// closes within frameElapsed frames.
				viewX += (focusChar.xPos.inte - viewX) / frameElapsed;
				frameElapsed--;
				if (viewX > focusChar.xPos.inte || frameElapsed == 0) {
					willEndBattle = false;
				}
			} else {
				// move style 3: riding another sprite
				if (focusChar.moveStyle == Global.MOVE_LINKED)
					focusVel = (int) focusChar.linkedSpr.xVel.value;
				else
					focusVel = (int) focusChar.xVel.value;
				// focusVel is the focus's own x velocity, or the carrier's velocity when the focus
				// rides another sprite.
				if (focusVel <= 0)
					cameraMoveBackTime += framePassed;
				else
					cameraMoveBackTime = 0;
				// Looks back 40 px when the focus stands and 80 px when it moves left, and
				// restarts the easing with 12 steps. The listed states never trigger this.
				if (focusVel <= 0 && focusChar.state != 1
						&& focusChar.state != 11
						&& focusChar.state != 12
						&& focusChar.state != 7
						&& cameraMoveBackTime >= 800 && !isControledByScript) {
					if (focusVel == 0) {
						viewFocus = focusChar.xPos.inte - 40;
						Global.gs.frameElapsed = 12;
						frameElapsed = 12;
					} else {
						viewFocus = focusChar.xPos.inte - 80;
						Global.gs.frameElapsed = 12;
						frameElapsed = 12;
					}
				} else
					viewFocus = focusChar.xPos.inte;

				if (viewFocus > MAP_WIDTH - Global.gm.width)
					viewFocus = MAP_WIDTH - Global.gm.width;
				if (viewFocus < 0)
					viewFocus = 0;
				// Dead zone: within 3 px left or 2 px right of the focus, the camera snaps to it.
				// Otherwise it eases, and when no steps remain it jumps to 3 px left or 2 px right
				// of the focus. Example: viewX 100, focus 160 and 12 steps give viewX += 57/12 =
				// 4.
				if (viewX < viewFocus - 3) {
					if (frameElapsed > 0) {
						viewX += (viewFocus - 3 - viewX) / frameElapsed;
						frameElapsed--;
					} else
						viewX = viewFocus - 3;
				} else if (viewX > viewFocus + 2) {
					if (frameElapsed > 0) {
						viewX -= (viewX - viewFocus - 2) / frameElapsed;
						frameElapsed--;
					} else
						viewX = viewFocus + 2;
				} else
					viewX = viewFocus;
				layers.setViewWindow(viewX, -16, Global.gm.width, Global.SCREEN_HEIGHT+16);
			}
		} else {
			layers.setViewWindow(viewX, -16, Global.gm.width, Global.SCREEN_HEIGHT+16);
		}

		// Once endScene is set, this same call takes the else branch below and calls win.
		if (focusChar.xPos.inte >= MAP_WIDTH && !endScene) {
			endScene = true;
			printDebugInfo();
		}
		if (!endScene) {
			// Sprites stay frozen while loadFreezeTime is positive.
			if(loadFreezeTime > 0)
				loadFreezeTime -= framePassed;
			if(loadFreezeTime <= 0) {
				GameSprite spr;
				// The hero gets the full time and other sprites get framePassed / timeFactor: with
				// factor 2, 33 ms becomes 16. An exception from one sprite is caught so the rest
				// still move.
				for (spr = firstSpr; spr != null; spr = spr.nextSpr) {
					try {
						if (spr.id == Global.ID_HERO)
							spr.frameMove(framePassed);
						else
							spr.frameMove(framePassed / timeFactor);
						if (spr.id == Global.ID_HERO)
							beAttacked = spr.autoAttack();
					} catch (Exception ex) {

					}
				}
			}
			// lose() may have ended the scene inside the sprite loop.
			if (Global.gs != this)
				return;
			// The constructor creates Global.ps and only selfDestroy clears it, so it is set once
			// the check above has passed.
			if (Global.ps.isPlay) {
				Global.ps.FrameMove(framePassed);
			}
			if (Global.weatherPs != null && Global.weatherPs.isPlay) {
				Global.weatherPs.FrameMove(framePassed);
			}
			try {
				// Animated tiles are updated only on the two visible pieces. Leftover time carries
				// over and each call takes one step at most, so a long frame spreads over later
				// calls: 250 ms with a 100 ms delay steps now and leaves 150.
				if (seaElapsed >= seaDelay[curSeaIndex]) {
					curSeaIndex = (curSeaIndex + 1) % seaSeq.length;
					elementArr[curPiece[0]].setAnimatedTile(seaAniIndex,
							seaSeq[curSeaIndex]);
					elementArr[curPiece[1]].setAnimatedTile(seaAniIndex,
							seaSeq[curSeaIndex]);
					seaElapsed -= seaDelay[curSeaIndex];
				}
				if (landFireElapsed >= landFireDelay[curLandFireIndex]) {
					curLandFireIndex = (curLandFireIndex + 1)
							% (landFireSeq[0].length);
					for (int j = 0; j < 6; j++) {
						elementArr[curPiece[0]].setAnimatedTile(
								landFireAniIndex[j],
								landFireSeq[j][curLandFireIndex]);
						elementArr[curPiece[1]].setAnimatedTile(
								landFireAniIndex[j],
								landFireSeq[j][curLandFireIndex]);
					}
					landFireElapsed -= landFireDelay[curLandFireIndex];
				}
				if (skyFireElapsed >= skyFireDelay[curSkyFireIndex]) {
					curSkyFireIndex = (curSkyFireIndex + 1)
							% (skyFireSeq[0].length);
					for (int j = 0; j < 6; j++) {
						elementArr[curPiece[0]].setAnimatedTile(
								skyFireAniIndex[j],
								skyFireSeq[j][curSkyFireIndex]);
						elementArr[curPiece[1]].setAnimatedTile(
								skyFireAniIndex[j],
								skyFireSeq[j][curSkyFireIndex]);
					}
					skyFireElapsed -= skyFireDelay[curSkyFireIndex];
				}
				if (heartElapsed >= heartDelay[curHeartIndex]) {
					curHeartIndex = (curHeartIndex + 1) % heartSeq.length;
					elementArr[curPiece[0]].setAnimatedTile(heartAniIndex,
							heartSeq[curHeartIndex]);
					elementArr[curPiece[1]].setAnimatedTile(heartAniIndex,
							heartSeq[curHeartIndex]);
					heartElapsed -= heartDelay[curHeartIndex];
				}
			} catch (Exception ex) {

			}

			// Bullet time ends once totalTimeElapsed passes MAX_BULLET_TIME.
			if (totalTimeElapsed > Global.MAX_BULLET_TIME && timeFactor > 1) {
				totalTimeElapsed = 0;
				timeFactor = 1;
			}
			// Counted in frames, not milliseconds: the text rises 1 px per frame and is cleared on
			// the 21st frame.
			if (strPopUp != "") {
				popUpDist++;
				popUpTop--;
				if (popUpDist > 20) {
					popUpDist = 0;
					strPopUp = "";
				}
			}
			// While a transition runs, the hero is held stopped. Once the effect reports it can be
			// cleared, it is dropped and the hero runs again.
			if (totalTimeElapsed > 0 && Global.transEffect != null) {
				if (!Global.transEffect.isClearable) {
					Global.transEffect.FrameMove(framePassed);
					hero.stop();
				} else {
					Global.transEffect = null;
					hero.run();
					System.gc();
				}
				return;
			}

		} else {
			// willWin is set before win, so code reached from win can tell the outcome.
			Global.willWin = true;
			win();
		}
	}
	/**
	 * Spawns a boat 30 px ahead of the hero at y 64.
	 */
	private void testBoat() {
		GameSprite spr = new GameSprite(Global.ID_BOAT);
		addSprite(spr);
		spr.xPos.Assign(hero.xPos.inte+30, 0);
		spr.yPos.Assign(4*16, 0);
	}
	/**
	 * Prints the sprite count and every sprite id, in list order, to standard output; FrameMove
	 * calls it once when the scene ends.
	 */
	private void printDebugInfo(){
		System.out.print("Num sprites: ");
		System.out.println(numSprite);
		GameSprite spr;
		for (spr = firstSpr; spr != null; spr = spr.nextSpr) {
			System.out.print("- sprite ID: ");
			System.out.println(	spr.id);
		}
	}
	/**
	 * With auto-run off, movement reacts on every call while a direction key is reported; other
	 * actions need a fresh press, which oldKeyCode being 0 detects. In script mode, keys are
	 * swallowed except a fresh right soft key, which sets script.skip, until the script asks for
	 * input; the script's key then replaces the command.
	 */
	public void Input(int command) {
		if (command != 0)
			Global.debug = "Scene: " + command;
		if (isControledByScript) {
			// Skip
			if (oldKeyCode == 0 && command == Global.SOFTKEY_RIGHT) {
				script.skip = 1;
				Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_MENU);
				Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
				Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_AUTORUN);
			}
			oldKeyCode = command;
			// Control
			if (!ScriptEngine.scriptInputControl) {
				return;
			} else {
				// Zeroing oldKeyCode makes the scripted key count as a fresh press.
				oldKeyCode = 0;
				command = ScriptEngine.scriptKeyCode;
				ScriptEngine.scriptInputControl = false;
			}
		}
		// ----------- RUNNING ouside script -----------
		if (hero.state == 13)
			return;
		// Input is ignored while the hero is in state 13 or 14.
		if (hero.state == 14)
			return;
		// Pause Game
		if (oldKeyCode == 0 && command == Global.SOFTKEY_LEFT) {
			// oldKeyCode is stored before returning, so holding the key does not pause again until
			// it is released.
			pauseGame();
			oldKeyCode = command;
			return;
		}

		if (oldKeyCode == 0 && command == Global.SOFTKEY_RIGHT) {
			// Turning auto-run off also asks for a repaint of the strip above the view.
			if (Global.optAutoRun == Global.OPTIONS_AUTORUN_OFF) {
				Global.optAutoRun = Global.OPTIONS_AUTORUN_ON;
			} else {
				Global.optAutoRun = Global.OPTIONS_AUTORUN_OFF;
				renderBorder = true;
			}
			oldKeyCode = command;
			return;
		}
		// Auto run

		if (Global.optAutoRun == Global.OPTIONS_AUTORUN_OFF) {
			// Right
			if (command == Canvas.KEY_NUM6 || command == Global.SOFTKEY_RIGHT6) {
				// Auto-run off: a direction key makes a standing, idle hero face that way and run.
				// On a non-boat carrier it sets the carrier's speed; on a boat a fresh press steps
				// or turns.
				if (hero.moveStyle == Global.MOVE_LINKED) {
					// not on boat
					if (hero.linkedSpr.id != Global.ID_BOAT) {
						hero.linkedSpr.xVel.Copy(Global.RUN_SPEED);
					} else {
						if (oldKeyCode == 0 && command != 0) {
							if (hero.isMirrored) {
								hero.turnBack();
							} else {
								hero.stepForward();
							}
						}
					}
				} else {
					if (hero.xVel.value == 0 && hero.stand
							&& hero.state == 0) {
						if (hero.isMirrored) { // Mirrored -> turn Right
							hero.turnBack();
						}
						hero.run();
					}
				}
			} else if (command == Canvas.KEY_NUM4 || command == Global.SOFTKEY_LEFT4) {
				if (hero.moveStyle == Global.MOVE_LINKED) {
					// on boat
					if (hero.linkedSpr.id == Global.ID_BOAT) {
						if (oldKeyCode == 0 && command != 0) {
							if (hero.isMirrored) {
								hero.stepForward();
							} else {
								hero.turnBack();
							}
						}
					} else {
						hero.linkedSpr.xVel.Assign(0, (int) -Global.RUN_SPEED.value);
					}
				} else {
					if (hero.xVel.value == 0 && hero.stand
							&& hero.state == 0) {
						if (!hero.isMirrored) {
							hero.turnBack();
						}
						hero.run();
					}
				}
			} else if (hero.moveStyle != Global.MOVE_LINKED && hero.state != 12 && hero.state != 11 && hero.state != 5 && hero.xVel.value != 0) {
				// With no direction key, a moving hero on foot stops unless it is in state 5, 11
				// or 12, and a horse being ridden halts.
				hero.stop();
			}

			else if (hero.moveStyle == Global.MOVE_LINKED) {
				if (hero.linkedSpr.id == Global.ID_HORSE) {
					hero.linkedSpr.xVel.Assign(0, 0);
				}
			}
		}
		if (oldKeyCode == 0 && command != 0) {
			if (command == Canvas.KEY_NUM7) {
				// Key 7 turns both horse and rider when riding; otherwise the hero slides.
				ridingHorse = false;
				if ((hero.moveStyle == Global.MOVE_LINKED)
						&& hero.linkedSpr.id == Global.ID_HORSE)
					ridingHorse = true;
				if (ridingHorse) {
					hero.linkedSpr.turnBack();
					hero.turnBack();
				} else
					hero.slide();
			}
			if (command == Canvas.KEY_NUM2 || command == Global.SOFTKEY_UP) {
				// Jumping off a horse halts it and clears the link before the jump.
				if (hero.moveStyle == Global.MOVE_LINKED) {
					if (hero.linkedSpr.id == Global.ID_HORSE) {
						hero.linkedSpr.state = 0;
						hero.linkedSpr.xVel.Assign(0, 0);
						hero.linkedSpr = null;
						hero.jump();
					} else {
						hero.jump();
					}
				} else {
					hero.jump();
				}
			}
			if (command == Canvas.KEY_NUM8 || command == Global.SOFTKEY_DOWN) {
				if (hero.moveStyle == Global.MOVE_LINKED) {
					// Pressing down while riding a horse halts it and drops the rider, but keeps
					// linkedSpr. On a boat it slides the boat when the hero is idle and not
					// attacking.
					if (hero.linkedSpr.id == Global.ID_HORSE) {
						hero.linkedSpr.state = 0;
						hero.linkedSpr.xVel.Assign(0, 0);
						hero.linkedSpr.totalTimeElapsed = 0;
						hero.fallDown();
					} else {
						if (hero.linkedSpr.id == Global.ID_BOAT && !hero.attacking
								&& hero.state == 0) {
							hero.linkedSpr.boatSlide();
						}
					}
				} else {
					hero.fallDown();
				}
			}
			// Auto-run on, left key: on a horse it toggles between stopped and running left. On
			// foot, moving right stops the hero, moving left dashes, and standing runs if already
			// mirrored or turns otherwise. On other carriers it steps or turns.
			if (Global.optAutoRun == Global.OPTIONS_AUTORUN_ON
					&& (command == Canvas.KEY_NUM4 || command == Global.SOFTKEY_LEFT4)) {
				if (hero.moveStyle == Global.MOVE_LINKED) {
					if (hero.linkedSpr.id == Global.ID_HORSE) {
						if (hero.linkedSpr.xVel.value > 0)
							hero.linkedSpr.xVel.Assign(0, 0);
						else
							hero.linkedSpr.xVel.Assign(0, (int) -Global.RUN_SPEED.value);
					} else {
						if (hero.isMirrored) {
							hero.stepForward();
						} else {
							hero.turnBack();
						}
					}
				} else {
					if (hero.xVel.value > 0) {
						hero.stop();
					} else if (hero.xVel.value < 0) {
						hero.dash();
					} else {
						if (hero.isMirrored) {
							hero.run();
						} else {
							hero.turnBack();
						}
					}
				}
			}
			// Mirror image of the left-key case above.
			if (Global.optAutoRun == Global.OPTIONS_AUTORUN_ON
					&& (command == Canvas.KEY_NUM6 || command == Global.SOFTKEY_RIGHT6)) {
				if (hero.moveStyle == Global.MOVE_LINKED) {
					if (hero.linkedSpr.id == Global.ID_HORSE) {
						if (hero.linkedSpr.xVel.value < 0)
							hero.linkedSpr.xVel.Assign(0, 0);
						else
							hero.linkedSpr.xVel.Copy(Global.RUN_SPEED);
					}

					else {
						if (hero.isMirrored) {
							hero.turnBack();
						} else {
							hero.stepForward();
						}
					}
				} else {
					if (hero.xVel.value < 0) {
						hero.stop();
					} else if (hero.xVel.value > 0) {
						hero.dash();
					} else {
						if (hero.isMirrored) {
							hero.turnBack();
						} else {
							hero.run();
						}
					}
				}
			}
			if (command == Canvas.KEY_NUM5 || command == Global.SOFTKEY_FIRE) {
				// A nearby box or switch takes the fire key first. When riding, a slash sprite
				// appears 5 px beyond the side the hero faces, with collide type
				// COLIDE_ENEMY_INVINC; otherwise hero.state picks the slash direction.
				if (!activateSwitch()) {
					weaponType = 0;
					ridingHorse = false;
					if ((hero.moveStyle == Global.MOVE_LINKED)
							&& hero.linkedSpr.id == Global.ID_HORSE)
						ridingHorse = true;
					if (ridingHorse)
					{
						if (hero.state != 4) {
							hero.slash(2);
							GameSprite spr = new GameSprite(Global.ID_PHONG_LAI_SLASH);
							addSprite(spr);
							spr.colideType = Global.COLIDE_ENEMY_INVINC;
							if (hero.isMirrored)
								spr.xPos.Assign(hero.xPos.inte - 5, 0);
							else
								spr.xPos.Assign(hero.xPos.inte + hero.width + 5,
										0);
							spr.yPos.Assign(hero.yPos.inte, 0);
							spr.setMirrored(!hero.isMirrored);
							spr.run();
						}
					} else {
						switch (hero.state) {
						case 0:
							hero.slash(hero.autoAttackDir);
							break;
						case 1:
							hero.slash(3);
							break;
						case 5:
							hero.run();
							hero.slash(hero.autoAttackDir);
							break;
						}
					}
				}
			}
			// Keys 0, star and pound run the skills mapped in the options, key 3 dashes, and key 1
			// counts toward cheatCode.
			if ( command == Canvas.KEY_NUM0 ) {
				hero.performSkill(Global.optKey0);
			} else if (  command == Canvas.KEY_NUM3 
					) {
				hero.dash();
			} else if (  command == Canvas.KEY_STAR 
					) {
				hero.performSkill(Global.optKeyStar);
			} else if (  command == Canvas.KEY_NUM1 
					) {
				cheatCode();
			} else if (  command == Canvas.KEY_POUND 
					) {
				hero.performSkill(Global.optKeyPound);
			}
		}
		// Recorded even when nothing fired, so the next call can tell a fresh press.
		oldKeyCode = command;

	}
	/**
	 * With Global.useCheat set, every maxCheatCount-th press of key 1 sets 999 hit points, turns
	 * auto-run on, lifts the hero to y -16 and gives it three times dash speed.
	 */
	private void cheatCode(){
		if(Global.useCheat){
			cheatCount++;
			if(cheatCount == Global.maxCheatCount){
				Global.gs.hero.hitPoint = 999;
				Global.optAutoRun = Global.OPTIONS_AUTORUN_ON;
				hero.moveStyle = Global.MOVE_LINEAR;
				hero.yPos.Assign(-16,0);
				hero.xVel.Assign(0,(int)Global.DASH_SPEED.value*3);
				hero.velLastStandPos.Assign(0,0);
				cheatCount = 0;
			}
		}
	}
	/**
	 * Needs a nearby box and a standing, idle hero on the correct side of it; the hero then snaps
	 * 1 px clear of the box. Example: with a box at x 100 that is 32 wide, a mirrored hero at x
	 * 120 passes (120 > 116) and moves to 133.
	 */
	private boolean pushBox(){
		if(nearBox == null) return false;
		if(!hero.stand) return false;
		if(hero.state != 0) return false;
		if(hero.isMirrored){
			if(hero.xPos.inte > nearBox.xPos.inte + nearBox.width - 16){
				hero.xPos.Assign(nearBox.xPos.inte+nearBox.width+1, 0);
				hero.pushBox();
				return true;
			}
		} else {
			if(hero.xPos.inte + hero.width < nearBox.xPos.inte + 16){
				hero.xPos.Assign(nearBox.xPos.inte-hero.width-1, 0);
				hero.pushBox();
				return true;
			}
		}
		return false;
	}
	/**
	 * Boxes take priority. Otherwise a switch, with the hero standing and idle, lifts its linked
	 * sprite and flips itself.
	 */
	private boolean activateSwitch(){
		if(pushBox()) return true;
		if(nearSwitch == null) return false;
		if(!hero.stand) return false;
		if(hero.state != 0) return false;
		nearSwitch.linkedSpr.lift();
		nearSwitch.turnBack();
		return true;
	}
	/**
	 * Style 0 draws a bitmap pane below the view with the numbers on it. Style 1 fills the area
	 * above the view with hit point and skill point bars, plus experience and level.
	 */
	public void renderInfo(Graphics g) {

		switch (Global.INFO_PANE_STYLE) {
		case 0:
			g.setClip(0, Global.viewBottom, Global.gm.width, Global.gm.height
					- Global.viewBottom);
			g.drawImage(imgInfo, 0, Global.viewBottom, Graphics.TOP
					| Graphics.LEFT);
			g.setColor(0xffffff);
			g.fillRect(  60,
					  Global.viewBottom+10,28,36);
			g.fillRect(  60+31,
					  Global.viewBottom+10,28,36);
			g.setColor(0);

			g.setFont(Global.smallFont);

			g.drawString(String.valueOf(Global.heroExp), 60, Global.viewBottom+20, Graphics.TOP
					| Graphics.LEFT);
			g.drawString(String.valueOf(numKnife), 60, Global.viewBottom+32, Graphics.TOP
					| Graphics.LEFT);
			
			g.drawString(String.valueOf(numSkillPoint), 120, Global.viewBottom+8, Graphics.TOP | Graphics.RIGHT);
			g.drawString(String.valueOf(Global.heroLevel), 120, Global.viewBottom+20, Graphics.TOP
					| Graphics.RIGHT);
			g.drawString(String.valueOf(numGrenade), 120, Global.viewBottom + 32, Graphics.TOP | Graphics.RIGHT);

			// At 1 HP the number turns red and is drawn only on odd values of flash. flash rises
			// every frame and wraps from 101 back to 1, so the number blinks every other frame.
			if (hero.hitPoint == 1) {
				g.setColor(0xff0000);
				if (flash == 0)
					flash = 1;
			} else {
				g.setColor(0);
				flash = 0;
			}
			if (flash == 0){
				g.drawString(String.valueOf(hero.hitPoint), 60, Global.viewBottom + 8, Graphics.TOP | Graphics.LEFT);
			}
			else {
				// blink the hit points while the hero is at 1 HP
				if (flash % 2 != 0)
					g.drawString(String.valueOf(hero.hitPoint), 60, Global.viewBottom + 8, Graphics.TOP | Graphics.LEFT);
				flash++;
				if (flash > 100)
					flash = 1;
			}
			if (showSkillButton) {
			}
			g.setFont(Global.normalFont);
			break;
		case 1:
			g.setClip(0, 0, Global.gm.width, Global.viewTop);
			g.setColor(0x94bfdd);
			g.fillRect(0, 0, Global.gm.width, Global.viewTop);
			int leftMargin = 1;
			int topMargin = 5;
			// In this pane topMargin is used as the x offset and leftMargin as y. Example: at
			// width 176, barWidth = 88 - 32 - 5 = 51, and full HP fills 51 - 3 = 48 px. Skill
			// points fill against a fixed maximum of MAX_SKILLPOINT.
			int barWidth = Global.gm.width / 2 - 8 * 4 - topMargin;
			g.setFont(Global.smallFont);
			g.drawRegion(Global.gm.imgDownward, 112, 8, 16, 8, 0,
					topMargin, leftMargin, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(Global.gm.imgDownward, 128, 8, 16, 8, 0,
					topMargin, leftMargin + 8, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.fillRect(topMargin + 16, leftMargin, barWidth, 7);
			g.setColor(0xb91100);
			g.drawRect(topMargin + 16, leftMargin, barWidth, 7);
			// The fill is 3 px shorter than the bar's share. At 0 HP its width is negative, and
			// MIDP then draws nothing.
			g.fillRect(topMargin + 16 + 2, leftMargin + 2, barWidth
					* hero.hitPoint / numHitpoint - 3, 4);
			g.drawString(String.valueOf(hero.hitPoint), topMargin + Global.gm.width / 2 - 2, leftMargin + 8,
					Graphics.BASELINE | Graphics.RIGHT);

			g.setColor(0xffffff);
			g.fillRect(topMargin + 16, leftMargin + 8, barWidth, 7);
			g.setColor(0x0b0faa);
			g.drawRect(topMargin + 16, leftMargin + 8, barWidth, 7);
			g.fillRect(topMargin + 16 + 2, leftMargin + 8 + 2, barWidth
					* numSkillPoint / Global.MAX_SKILLPOINT - 3, 4);
			g.drawString(String.valueOf(numSkillPoint), topMargin + Global.gm.width / 2 - 2, leftMargin + 16,
					Graphics.BASELINE | Graphics.RIGHT);

			g.drawRegion(Global.gm.imgDownward, 176, 8, 32, 8, 0, topMargin + Global.gm.width / 2,
					leftMargin, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(Global.gm.imgDownward, 176, 0, 32, 8, 0, topMargin + Global.gm.width / 2,
					leftMargin + 8, Graphics.TOP | Graphics.LEFT);

			g.setColor(0x0);
			g.drawString(String.valueOf(Global.heroExp), topMargin + Global.gm.width / 2 + 32, leftMargin + 8,
					Graphics.BASELINE | Graphics.LEFT);
			g.drawString(String.valueOf(Global.heroLevel), topMargin + Global.gm.width / 2 + 32, leftMargin + 16,
					Graphics.BASELINE | Graphics.LEFT);

			break;
		}
	}

	/**
	 * Draws only the star or rain particle system, and only while it is playing.
	 */
	public void renderWeather(Graphics g) {
		if (Global.weatherPs != null && Global.weatherPs.isPlay) {
			Global.weatherPs.Render(g);
		}
	}

	/**
	 * Draws two markers along a bar nTimePiece*16 px long, one for elapsed time and one for hero
	 * progress. Example: 9 pieces give 144 px; 25000 of 50000 ms puts the time marker at 72, and x
	 * 800 on a 1600 px map puts the hero marker at 72 too.
	 */
	public void renderTimeLine(Graphics g){
		g.setClip(0,0,Global.gm.width,Global.gm.height);
		if(Global.INFO_PANE_STYLE == 1){
			g.setColor(0x83AAC5);
			g.fillRect(0,timeLineTop,Global.gm.width,5);
		}
		if(!(curTime > timeLimit))
			width = (curTime*nTimePiece*16)/timeLimit;
		else
			width = nTimePiece*16;
		// Style 0 shifts both markers 16 px to the right.
		if(Global.INFO_PANE_STYLE == 0){
			g.setColor(0xff0000);
			g.fillRect(16+width,timeLineTop, 3, 3);
		} else {
			g.drawRegion(Global.gm.imgDownward,18*8, 8, 8, 8, 0, width, timeLineTop+5, Graphics.BOTTOM | Graphics.LEFT);
		}
		width = (hero.xPos.inte*nTimePiece*16)/MAP_WIDTH;
		if(Global.INFO_PANE_STYLE == 0){
			g.setColor(0xff);
			g.fillRect(16+width+1,timeLineTop + 1, 3, 3);
		} else {
			g.drawRegion(Global.gm.imgDownward,19*8, 8, 8, 8, 0, width, timeLineTop+5, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
	/**
	 * flash starts at -1 and renderInfo resets it. width holds the marker offset reused by
	 * renderTimeLine, and show and totalIconDelay drive renderIcon's blinking.
	 */
	boolean showSkillButton = false;
	int flash = -1;

	int width = 0;
	boolean show = true;
	int totalIconDelay = 0;

	/**
	 * While the hero stands still and no script runs, the icon at the right edge, centred on the
	 * view height, alternates between just over 200 ms shown and just over 200 ms hidden.
	 */
	public void renderIcon(Graphics g) {
		if (!isControledByScript && hero.xVel.value == 0) {
			if (show) {
				int x = Global.gm.width - 20;
				int y = Global.viewTop
						+ (Global.SCREEN_HEIGHT / 2 - 8);
				g.drawRegion(imgElement, 0, 32, 16, 16, 0, x, y, Graphics.TOP
						| Graphics.LEFT);
				if (totalIconDelay > 200) {
					show = false;
					totalIconDelay = 0;
				}
			} else if (totalIconDelay > 200) {
				show = true;
				totalIconDelay = 0;
			}
		}

	}

	/**
	 * Stars are drawn behind the scene and rain in front; other weather draws only the scene.
	 */
	public void preRender(Graphics g) {
		renderBackground(g);
		switch (weather) {
		case Global.WEATHER_STAR: // Star
			renderWeather(g);
			renderScene(g);
			break;
		case Global.WEATHER_RAINING:// Rain
			renderScene(g);
			renderWeather(g);
			break;
		default:
			renderScene(g);
			break;
		}
	}

	public void Render(Graphics g) {
		if (showStory) {
			// Character 3 of the map name selects the story. For 1, 4, 5 and 6 no panel opens,
			// rendering continues and the check repeats next frame. Otherwise a story panel opens
			// when characters 5-6 read 1, and this frame draws nothing else. Rounds clear
			// showStory in the constructor.
			int t = Integer.parseInt(Global.mapName.substring(3, 4));
			if (t == 1 || t == 4 || t == 5 || t == 6)
				showStory = true;
			else {
				// Show story training
				if (Integer.parseInt(Global.mapName.substring(5, 7)) == 1) {
					Global.gm.oldDis = this;
					GamePanel panel = new GamePanel(Global.PANEL_STORY);
					panel.setStory(t);
					Global.gm.curDis = panel;
				}
				showStory = false;
				return;
			}
		}

		// UserInterface
		if (isControledByScript && (script.skip > 0 && (script.skip % 14 != 0)))
			return;

		// While a script is skipped, only every 14th skip step is drawn: values 1 to 13 draw
		// nothing and 14 draws.
		preRender(g);
		renderIcon(g);
		// POPUPINFO

		if (strPopUp != "") {
			g.setColor(0xffffff);
			g.setFont(Global.normalFont);
			g.drawString(strPopUp, hero.xPos.inte - Global.gs.viewX, popUpTop, Graphics.TOP | Graphics.LEFT);
		}
		if (Global.ps.isPlay)
			Global.ps.Render(g);

		// A running transition hides the info pane and the time line, which are not drawn.
		if (totalTimeElapsed > 0 && Global.transEffect != null) {
			Global.transEffect.Render(g);
			return;
		}
		renderInfo(g);

		if (hasTimeLine) {
			renderTimeLine(g);
		}
		if (isControledByScript) {
			// Script mode draws 4 px black bars at the top and bottom of the view; on phone type 2
			// they are clipped to the view.
			if (Global.PHONE_TYPE == 2) {
				g.setColor(0);
				g.setClip(0, Global.viewTop, Global.gm.width, Global.viewBottom
						- Global.viewTop);
				g.fillRect(0, Global.viewTop, Global.gm.width, 4);
				g.fillRect(0, Global.viewBottom - 4, Global.gm.width, 4);
			} else {
				g.setColor(0);
				g.setClip(0, 0, Global.gm.width, Global.viewBottom);
				g.fillRect(0, 0, Global.gm.width, 4);
				g.fillRect(0, Global.viewBottom - 4, Global.gm.width, 4);
			}
		}

	}

	public int backColor = 0x0;

	/**
	 * An unknown time keeps the previous backColor. The fill covers the view plus the 16 px row
	 * above it.
	 */
	public void renderBackground(Graphics g) {
		switch (time) {
		case Global.TIME_MORNING:
			backColor = 0x5eaeff;
			break;
		case Global.TIME_DAWN:
			backColor = (0xd6d195);
			break;
		case Global.TIME_NIGHT:
			backColor = 0;
			break;
		}
		g.setColor(backColor);
		g.setClip(0,Global.viewTop-16,Global.gm.width, Global.SCREEN_HEIGHT+16);
		g.fillRect(0, Global.viewTop-16, Global.gm.width, Global.SCREEN_HEIGHT+16);
	}

	public void renderScene(Graphics g) {
		if (renderBorder) {
			// 16*viewTop/16 equals viewTop in integer arithmetic, so the strip covers everything
			// above the view.
			g.setClip(0,0,Global.gm.width,16*Global.viewTop/16);
			if(Global.INFO_PANE_STYLE == 0)
				g.setColor(backColor);
			else
				g.setColor(0x94bfdd);
			g.fillRect(0,0,Global.gm.width,16*Global.viewTop/16);
			renderBorder = false;
		}

		g.setClip(0,Global.viewTop-16,Global.gm.width, Global.SCREEN_HEIGHT+16);
		// Painting at viewTop-16 with a window that starts at -16 puts map row 0 at viewTop.
		layers.paint(g, 0, Global.viewTop-16);
		// Show attacked
		if (beAttacked != null) {
			// The 16 px marker is centred on the sprite; subtracting viewX and adding viewTop
			// converts map coordinates to screen coordinates.
			int size = 16;
			g.drawRegion(imgElement, 5 * 16, 8 * 16, 16, 16, 0, beAttacked.xPos.inte
					+ beAttacked.width / 2 - size / 2 - viewX, beAttacked.yPos.inte
					+ beAttacked.height / 2 - size / 2 +Global.viewTop, Graphics.TOP
					| Graphics.LEFT);
		}

	}

	/**
	 * A system command pauses only when this scene is on display and no script runs.
	 */
	public void commandAction(Command c, Displayable d) {
		if (Global.gm.curDis == Global.gs && !isControledByScript) {
			pauseGame();
		}
	}

	/**
	 * Record 1 is the autosave and record 2 the manual save; the field order is fixed and must
	 * match the reader. When the store's next record id equals the target id, the record does not
	 * exist yet and addRecord creates it; otherwise setRecord overwrites it. On an empty store, an
	 * autosave becomes record 1. Any exception closes the store and leaves the saved flags
	 * unchanged.
	 */
	public void saveGame(boolean auto) {
		int id = auto ? 1 : 2;
		RecordStore file = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] data;
		try {
			file = RecordStore.openRecordStore(Global.gmid
					.getAppProperty("MIDlet-Name"), true);
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeLong(hero.xPos.value);
			dos.writeLong(hero.yPos.value);
			dos.writeInt(hero.hitPoint);
			dos.writeInt(numSkillPoint);
			dos.writeInt(Global.heroExp);
			dos.writeInt(Global.heroLevel);
			dos.writeByte(numKnife);
			dos.writeByte(numGrenade);
			dos.writeInt(numSkillPoint);
			dos.writeInt(curPiece[0]);
			dos.writeInt(curPiece[1]);
			dos.writeInt(viewX);
			dos.writeInt(ScriptEngine.readerPos);
			dos.writeInt(curTime);
			for(int i = 0; i<Global.skillEnabled.length; i++)
				dos.writeBoolean(Global.skillEnabled[i]);
			dos.writeBoolean(Global.doubleJumpEnable);
			data = baos.toByteArray();

			if (file.getNextRecordID() == id) {
				file.addRecord(data, 0, data.length);// Add save game
			} else {
				file.setRecord(id, data, 0, data.length); // Reset save game
			}
			dos.close();
			baos.close();
			file.closeRecordStore();
			if (auto) {
				hasAutoSlotSaved = true;
			} else {
				hasManualSlotSaved = true;
			}
		} catch (Exception ex) {
			GameMain.closeRecordStore(file);
		}
	}
	/**
	 * previousMenu lets the menu return to this scene.
	 */
	private void pauseGame() {
		GameMenu2 objMainMenu = new GameMenu2(Global.MENU_INSIDE);
		objMainMenu.previousMenu = this;
		Global.gm.curDis = objMainMenu;

	}

	/**
	 * (i, j) is the bottom cell and count the height. count shrinks until the top fits at row 0 or
	 * below, and a height of 1 or less draws nothing. The bottom cell, count-2 middle cells and
	 * the top cell each use a fixed tile, or an animated fire tile where the map holds 'F'.
	 * Example: count 4 at row 5 fills rows 5, 4, 3 and 2.
	 */
	private void putTree(int i, int j, int count) {
		while ((j - count + 1) < 0)
			count--;
		if (count <= 1)
			return;
		int index = 0;
		// trunk
		if (Character.toUpperCase(map[i][j]) != 'F') {
			setCell(elementArr, i, j, 34);
		} else {
			index = Math.abs(rand.nextInt()) % 3 + 3;
			setCell(elementArr, i, j, landFireAniIndex[index]);
		}
		for (int k = 0; k < count - 2; k++) {
			if (j - k - 1 < 0 || j - k - 1 >= rows)
				break;
			if (Character.toUpperCase(map[i][j - k - 1]) != 'F') {
				setCell(elementArr, i, j - k - 1, 28);
			} else {
				index = Math.abs(rand.nextInt()) % 3;
				setCell(elementArr, i, j - k - 1, skyFireAniIndex[index]);
			}
		}
		// leaf
		if (j - count + 1 >= 0 && j - count + 1 < rows) {
			if (Character.toUpperCase(map[i][j - count + 1]) != 'F')
				setCell(elementArr, i, j - count + 1, 22);
			else {
				index = Math.abs(rand.nextInt()) % 3 + 3;
				setCell(elementArr, i, j - count + 1, skyFireAniIndex[index]);
			}
		}
	}

	/**
	 * Draws a house qtyLength cells wide on rows j and j-1, with end tiles and middle tiles. Odd
	 * widths swap every second middle column for another tile, and widths 3, 4, 5 and 7 add a row
	 * at j-2. Example: width 5 puts the swapped tiles in column i+2 and its j-2 row in columns i+1
	 * to i+3.
	 */
	public void putHouse(int i, int j, int qtyLength) {
		setCell(elementArr, i, j, 79);
		setCell(elementArr, i + qtyLength - 1, j, 84);

		setCell(elementArr, i, j - 1, 73);
		setCell(elementArr, i + qtyLength - 1, j - 1, 78);
		for (int c = 0; c < qtyLength - 2; c++) {
			setCell(elementArr, i + c + 1, j, 80);
			setCell(elementArr, i + c + 1, j - 1, 74);
		}

		if (qtyLength % 2 == 1) {
			for (int c = 1; c < qtyLength - 2; c += 2) {
				setCell(elementArr, i + c + 1, j, 81);
				setCell(elementArr, i + c + 1, j - 1, 75);
			}
		}

		if (qtyLength == 3) {
			setCell(elementArr, i + 1, j - 2, 76);
		}
		if (qtyLength == 4) {
			if (Math.abs(rand.nextInt()) % 2 > 0) {
				setCell(elementArr, i + 1, j - 2, 82);
				setCell(elementArr, i + 2, j - 2, 83);
			} else {
				setCell(elementArr, i + 1, j - 2, 68);
				setCell(elementArr, i + 2, j - 2, 72);
			}
		}
		if (qtyLength == 5) {
			setCell(elementArr, i + 1, j - 2, 68);
			setCell(elementArr, i + qtyLength - 2, j - 2, 72);
			setCell(elementArr, i + 2, j - 2, 67);
		}
		if (qtyLength == 7) {
			setCell(elementArr, i + 1, j - 2, 68);
			setCell(elementArr, i + qtyLength - 2, j - 2, 72);
			setCell(elementArr, i + 2, j - 2, 69);
			setCell(elementArr, i + qtyLength - 3, j - 2, 71);
			setCell(elementArr, i + 3, j - 2, 70);
		}
	}

	/**
	 * Only sets up the engine and the soft key labels; isControledByScript is left for the caller
	 * to set.
	 */
	public void gotScript(int id, int maxoffset) {
		Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_CONTINUE);
		Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
		Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_SKIP);
		Global.gs.script = new ScriptEngine(id, maxoffset);
	}
	public void win() {
		// On a campaign win, characters 5-6 of the map name give the stage position. Positions 6
		// to 10 add 9999 to a requiredLevel entry, and the world's lock flag is set from its
		// training, skill and adventure counters.
		if (Global.playRound) {
			// A round leaves the campaign as it was: its map name has no stage to unlock.
			Global.heroLevel = Global.bakLevel;
			Global.heroExp = Global.bakExp;
		} else {
			int curPos = Integer.parseInt(Global.mapName.substring(5,7));
			// Unlock Level
			if(6 <= curPos && curPos <= 10){
			    Global.requiredLevel[Global.curWorldPos][(curPos-6)] += 9999;
			}
			// Unlock people
			if(Global.curWorldPos == 3 && curPos == 1){
				Global.meetTrinhHam = true;
			}
			if(Global.curWorldPos == 3 && curPos == 6){
				Global.oquaStruggle = true;
			}
			if(Global.curWorldPos == 5){ // Hoang Thuong
				Global.meetHoangThuong = true;
			}
			if(Global.mapTraining[Global.curWorldPos] == 0){ // Not training
			if(Global.mapSkill[Global.curWorldPos] == 0){ // Not skill
				if(Global.mapAdventure[Global.curWorldPos] == Global.mapLastReach[Global.curWorldPos]){
				// Unlock new level
					Global.lock[Global.curWorldPos] = true;
				}
			}
			// Unlock new skill
			else if(Global.mapSkill[Global.curWorldPos] == (Global.mapLastReach[Global.curWorldPos]-5)){
					Global.lock[Global.curWorldPos] = true;
				}
		
			}
		
		}
		// selfDestroy runs before the dialog is built, so Global.gs is already null when the
		// dialog is shown.
		selfDestroy();
		Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_OK);
		Global.gm.SetRightMenu(Global.DOWNWARD_NULL);
		Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
		Dialog dialog = new Dialog();
		dialog.RenderAllContent(true);
		dialog.setContent(Global.endScene[0]);
		Global.gm.curDis = dialog;
	}

	/**
	 * Undoes the run: the last reached map, level, experience and skills go back to their backups.
	 * endScene[2] is shown for a time-up and endScene[1] otherwise, and oldDis is cleared. Any
	 * exception message is stored in Global.debug.
	 */
	public void lose() {
		try {
			Global.mapLastReach[Global.curWorldPos] = Global.oldMapLastReach[Global.curWorldPos];
			Global.heroLevel = Global.bakLevel;
			Global.heroExp = Global.bakExp;
			restoreSkill();
			Global.gs.selfDestroy();

			Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_OK);
			Global.gm.SetRightMenu(Global.DOWNWARD_NULL);
			Global.gm.SetMiddleMenu(Global.DOWNWARD_NULL);
			Dialog dialog = new Dialog();
			dialog.RenderAllContent(true);
			if(isTimeUp)
				dialog.setContent(Global.endScene[2]);
			else 
				dialog.setContent(Global.endScene[1]);
			Global.gm.curDis = dialog;
			Global.gm.oldDis = null;// we don't go back
		} catch (Exception e) {
			Global.debug = e.getMessage();
		}

	}

	/**
	 * Queues 3 to 5 soldiers; FrameMove spawns them one at a time.
	 */
	public void ambush() {
		isAmbush = true;
		ambushEnemy = Math.abs(rand.nextInt()) % 3 + 3;
		ambushAliveEnemy = ambushEnemy;
		hero.stop();
	}

	/**
	 * Style 0 uses a fixed 9 pieces (144 px); style 1 spans the screen width in 16 px units.
	 */
	public void timeline() {
		hasTimeLine = true;
		curTime = 0;
		if (Global.INFO_PANE_STYLE == 0) {
			nTimePiece = 9;
		} else
			nTimePiece = Global.gm.width / 16;
	}

	public void timeUp() {
		isTimeUp = true;
		lose();
	}

	public void levelUp() {
		// The level rises while experience meets the next threshold. Level 50 stops the loop and
		// fixes experience at MAX_EXP, so levelExp needs at least heroLevel + 2 entries.
		if (Global.heroExp >= Global.levelExp[(Global.heroLevel + 1)]) {
			do {
				Global.heroLevel++;
				if (Global.heroLevel == 50) {
					Global.heroExp = Global.MAX_EXP;
					break;
				}
			} while (Global.heroExp >= Global.levelExp[(Global.heroLevel + 1)]);
			// Shows one popup however many levels were gained. Example: at level 3 with experience
			// between levelExp[6] and levelExp[7], the loop ends at level 6.
			popupString(Global.POPUP_LEVEL_UP);
		}
	}

	public void popupString(int type) {
		popupString(type, "");
	}

	/**
	 * Shows any text, starting 16 px below the hero's top edge.
	 */
	public void popupString(String str) {
		strPopUp = str;
		popUpTop = hero.yPos.inte + 16;
	}

	/**
	 * An unknown type keeps the previous text but still resets its position. Only POPUP_DAMAGE
	 * uses extra.
	 */
	public void popupString(int type, String extra) {
		switch (type) {
		case Global.POPUP_LEVEL_UP:
			strPopUp = "LEVEL UP";
			break;
		case Global.POPUP_GAIN_HP:
			strPopUp = "+ 1 HP";
			break;
		case Global.POPUP_DAMAGE:
			strPopUp = "- " + extra + " HP";
			break;
		}
		popUpTop = hero.yPos.inte + 16;
	}

	/* ------------------ HANDLE ITEM-------------------- */
	public void itemTrack(char element, int i, int j) {
		// Items past the 20th are dropped without notice.
		if (eatenItemCount >= 20)
			return;
		eatenItem[eatenItemCount] = element;
		eatenItemX[eatenItemCount] = i;
		eatenItemY[eatenItemCount] = j;
		eatenItemCount++;
	}

	/**
	 * Uses the same element tiles that loadMap gives these items; any other character changes
	 * nothing.
	 */
	public void setCellItem(char element, int i, int j) {
		switch (element) {
		case 'N':
			setCell(elementArr, i, j, 46);
			break;
		case 'H':
			setCell(elementArr, i, j, heartAniIndex);
			break;
		case 'K':
			setCell(elementArr, i, j, 27);
			break;
		case '@':
			setCell(elementArr, i, j, 60);
			break;
		}
	}

	/**
	 * Puts each recorded item back into the map and its tile; eatenItemCount is left unchanged.
	 */
	public void restoreItem() {
		// Restore setmap
		for (int i = 0; i < eatenItemCount; i++) {
			map[eatenItemX[i]][eatenItemY[i]] = eatenItem[i];
			setCellItem(eatenItem[i], eatenItemX[i], eatenItemY[i]);
		}
	}
	/* ---------------SKILL----------------------*/

	public boolean[] bakSkill = new boolean[Global.skillEnabled.length+1];
	/**
	 * saveGame sets these after a successful write to the matching slot.
	 */
	public boolean hasAutoSlotSaved = false;
	public boolean hasManualSlotSaved = false;
	/**
	 * Copies skillEnabled into bakSkill and doubleJumpEnable into the slot after them;
	 * restoreSkill reverses the copy. bakSkill is sized when the scene is built, so skillEnabled
	 * must not grow afterwards.
	 */
	public void backupSkill() {
		int i;
		for (i = 0; i < Global.skillEnabled.length; i++)
			bakSkill[i] = Global.skillEnabled[i];
		bakSkill[i] = Global.doubleJumpEnable;
	}

	public void restoreSkill() {
		int i;
		for (i = 0; i < Global.skillEnabled.length; i++)
			Global.skillEnabled[i] = bakSkill[i];
		Global.doubleJumpEnable = bakSkill[i];
	}
	/**
	 * Milliseconds during which FrameMove skips sprite updates.
	 */
	public int loadFreezeTime = 0;
}
