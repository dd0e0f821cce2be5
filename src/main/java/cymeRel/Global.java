/*
 * Holds the game's shared state as public static fields. These include references to the running
 * MIDlet, scene and main game objects, resource paths, tuning constants, numeric IDs for sprites,
 * states, menus, options and skills, and the progress of the hero and the world map. There are no
 * methods: any class reads and writes these fields directly, so a value set in one scene stays in
 * place for the next as long as the class is loaded. Speeds are Real fixed-point values scaled by
 * 10000, and many reference fields start as null and must be assigned before use.
 */
package cymeRel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import cymeRel.effects.ParticleSystem;
import cymeRel.effects.TransitionEffect;

////////////////////////////////////////////////////
public class Global {

	/**
	 * These have no initializer, so they stay null until other code assigns them; reading them
	 * earlier gives null.
	 */
	public static GameMIDlet gmid;
	public static GameScene gs;
	public static GameMain gm;

	/**
	 * Both particle systems are also null until assigned.
	 */
	public static ParticleSystem ps;
	public static ParticleSystem weatherPs;
	/**
	 * The view bounds start at 0 and are plain mutable ints.
	 */
	public static int viewTop, viewBottom, viewHeight;
	
	/**
	 * The forward reference to PHONE_TYPE_D600 compiles because it is qualified and is a
	 * compile-time constant, so PHONE_TYPE starts as 0.
	 */
	public static int PHONE_TYPE = Global.PHONE_TYPE_D600;
	public static final int PHONE_TYPE_D600 = 0;
	public static final int PHONE_TYPE_E730 = 1;
	public static final int PHONE_TYPE_E350 = 2;
	
	public static final boolean IS_STRETCHED_IMAGE = false;
	/**
	 * Each path begins with '/', so when used as a class resource name it resolves from the root
	 * of the JAR rather than from this package; these fields are not final and can be reassigned.
	 */
	public static String strLogoMB = "/LOGOMB";
	public static String strSplash = "/SPLASH";
	public static String strFont = "/FONT";
	public static String strDlgFont = "/DLGFONT";
	public static String strDownward = "/DOWNWARD";
	public static String strDialog = "/DIALOG";
	public static String strLogoGDBK = "/LOGOGDBK";
	public static String strWorldmap = "/WORLDMAP";
	public static String strAddon = "/ADDON";
	public static String strTiger = "/TIGER";
	public static String strLVTA = "/LVTA";
	public static String strHorse = "/HORSE";
	public static String strElement = "/ELEMENT";
	public static String strLevel = "/LEVEL";
	public static String strInfoPane = "/INFOPANE";
	public static String strMenuNew = "/MENUNEW";


	// Color
	public static final int RED = 0xff0000;
	/**
	 * Colors are 24-bit 0xRRGGBB values with no alpha byte, the form taken by
	 * Graphics.setColor(int); for example, GREEN has red 0x7a, green 0x9c and blue 0x43.
	 */
	public static final int GREEN = 0x7a9c43;
	public static final int BLUE = 0x0000ff;
	public static final int BLACK = 0x000000;
	public static final int WHITE = 0xffffff;
	public static final int ROSY_RED = 0xb91100;
	public static final int DARK_BLUE = 0x0B0FAA;
	public static final int DARK_BLUE_SKY = 0x94BFDD;
	public static final int DARK_BLUE_SKY_2 = 0x83AAC5;
	public static final int DARK_GREEN = 0x12550B;

	public static final int DAMAGE_VIBRATE_TIME = 300;

	public static final int TILE_SIZE = 16;
	/**
	 * Unlike TILE_SIZE, the screen height and tree height are not final and can be changed at run
	 * time.
	 */
	public static int SCREEN_HEIGHT = 128;
	public static byte TREE_MAX_HEIGHT = 5;
	public static final int SKY_INDEX = 0;
	public final static int MAX_ELAPSEDTIME = 50;
	public final static int MIN_ELAPSEDTIME = 30;
	public static final int MAX_SPRITE = 50;
	public static final int SPAWN_DIST = 256;
	/**
	 * With a zero integer part the Real holds just the fraction, so new Real(0,640) stores 640,
	 * meaning 640/10000 = 0.064, and its inte is 0; a negative second argument, as in JUMP_VEL
	 * (-2600 = -0.26), gives a negative value. final fixes only the reference: Plus, Times, Assign
	 * and Copy change the shared value in place, so work on a copy such as new Real(RUN_SPEED).
	 */
	public static final Real RUN_SPEED =  new Real(0,640);
	public static final Real JUMP_RUN_SPEED = new Real(0,640);
	public static final Real BATTLE_RUN_SPEED = new Real(0,240);
	public static final Real TRINH_HAM_RUN_SPEED = new Real(0,720);
	public static final Real JUMP_VEL = new Real(0,-2600);
	public static final Real DASH_JUMP_VEL = new Real(0,-2600);
	public static final Real SUPER_JUMP_Y_VEL = new Real(0,-3500);
	public static final Real SUPER_JUMP_X_VEL = new Real(0,880);
	public static final Real SUPER_LANDING_VEL = new Real(0,500);
	/**
	 * GRAVITY stores 10, which is 0.001 in fixed point.
	 */
	public static final Real GRAVITY = new Real(0,10);
	public static final Real SLIDE_SPEED = new Real(0,1024);
	public static final Real DASH_SPEED = new Real(0,1280);
	public static final Real GRENADE_SPEED = new Real(0,500);
	public static final Real TIGER_RUN_SPEED = new Real(0,-640);
	public static final Real LIFT_SPEED = new Real(0,300);

	public static final int NO_COLIDE_TIME = 100;
	public static final int DASH_TIME =  400;
	public static final int SLASH_TIME =  400;
	public static final int BEFORE_TO_READY_TIME =  300;
	public static final int DAMAGED_TIME = 500;
	public static final int THROW_TIME = 400;
	public static final int DAMAGED_IMMUNE_TIME = 1400;

	public static final int HERO_WIDTH =  24;
	public static final int HERO_HEIGHT =  32;

	/**
	 * All the values in this ID block, up to ID_KING, are distinct, so they can serve together as
	 * case labels in one switch.
	 */
	public static final byte ID_HERO = 0;
	public static final byte ID_SOLDIER = 1;
	public static final byte ID_TIGER = 2;
	public static final byte ID_GRENADE = 3;
	public static final byte ID_KNIFE = 4;
	public static final byte ID_ARROW = 5;
	public static final byte ID_EXPLOSION = 6;
	public static final byte ID_HITSIGN_DAMAGED = 7;
	public static final byte ID_HITSIGN_UNDAMAGED = 8;

	public static final byte ID_FIRE_ARROW = 10;
	public static final byte ID_LAND_FIRE = 11;
	public static final byte ID_SKY_FIRE = 12;
	public static final byte ID_TRAP = 13;
	public static final byte ID_BARREL = 14;
	public static final byte ID_PHONG_LAI_SLASH = 17;
	public static final byte ID_BOAT = 18;
	public static final byte ID_LIFT_H = 19;
	public static final byte ID_LIFT_V = 20;
	public static final byte ID_SWITCH = 21;
	public static final byte ID_WOOD_BOX = 22;
	public static final byte ID_HORSE = 23;
	public static final byte ID_SOLDIER_SPEAR = 24;


	public static final byte ID_LVT_TEACHER = 50;
	public static final byte ID_FARMER_MAN = 51;
	public static final byte ID_FARMER_WOMAN = 52;
	public static final byte ID_PHONG_LAI = 53;
	public static final byte ID_NGUYET_NGA = 54;
	public static final byte ID_TRINH_HAM = 55;
	public static final byte ID_KING = 56;

	public static final byte MOVE_GRAVITY = 0;
	public static final byte MOVE_LINEAR = 1;
	public static final byte MOVE_ACCEL = 2;
	public static final byte MOVE_LINKED = 3;

	public static final byte STATE_READY = 0;
	public static final byte STATE_SLIDE = 1;
	public static final byte STATE_SLASH = 2;
	public static final byte STATE_SLASHUP = 3;
	public static final byte STATE_SLASHDOWN = 4;
	public static final byte STATE_DASH = 5;
	public static final byte STATE_LIFTING = 5;

	public static final byte STATE_DAMAGED = 7;
	public static final byte STATE_THROW = 8;
	public static final byte STATE_THROWUP = 9;
	public static final byte STATE_THROWDOWN = 10;
	public static final byte STATE_SLIDE_SLASH = 11;
	public static final byte STATE_SLIDE_THROW = 12;
	public static final byte STATE_DIE = 13;
	public static final byte STATE_PUSHING = 14;
	/**
	 * STATE_CROUNCH is an alias for STATE_PUSHING (both 14), so code that compares states cannot
	 * tell these two apart.
	 */
	public static final byte STATE_CROUNCH = STATE_PUSHING;
	
	/**
	 * Action and talk states start at 50, well above the states numbered 0 to 14.
	 */
	public static final byte STATE_ACTION1 = 50;
	public static final byte STATE_ACTION2 = 51;
	public static final byte STATE_TALK = 52;

	/**
	 * The six collision kinds take the distinct values 0 to 5, listed out of numeric order.
	 */
	public static final byte COLIDE_HERO = 0;
	public static final byte COLIDE_ENEMY = 1;
	public static final byte COLIDE_ENEMY_INVINC = 4;
	
	public static final byte COLIDE_AFFECTALL_INVINC = 2;
	public static final byte COLIDE_NOEFFECT_INVINC = 3;
	public static final byte COLIDE_HERO_INVINC = 5;

	/**
	 * Projectile velocities use the same scale as the speeds above; for example, KNIFE_UP_SPEED_Y
	 * stores -1200, which is -0.12, and KNIFE_SLIDE_SPEED_Y is exactly zero.
	 */
	public static final Real KNIFE_FORW_SPEED =  new Real(0,2000);
	public static final Real KNIFE_UP_SPEED_X =  new Real(0,1800);
	public static final Real KNIFE_UP_SPEED_Y =  new Real(0,-1200);
	public static final Real KNIFE_DOWN_SPEED_X =  new Real(0,1800);
	public static final Real KNIFE_DOWN_SPEED_Y =  new Real(0,1200);
	public static final Real KNIFE_SLIDE_SPEED_X =  new Real(0,2000);
	public static final Real KNIFE_SLIDE_SPEED_Y =  new Real(0,0);
	
	/**
	 * The grenade velocity pairs all have a negative Y part, while the knife's down throw has a
	 * positive one.
	 */
	public static final Real GRENADE_FORW_SPEED_X =  new Real(0,2500);
	public static final Real GRENADE_FORW_SPEED_Y =  new Real(0,-1300);
	public static final Real GRENADE_UP_SPEED_X =  new Real(0,2000);
	public static final Real GRENADE_UP_SPEED_Y =  new Real(0,-2700);
	public static final Real GRENADE_DOWN_SPEED_X =  new Real(0,2500);
	public static final Real GRENADE_DOWN_SPEED_Y =  new Real(0,-800);
	public static final Real GRENADE_SLIDE_SPEED_X =  new Real(0,2000);
	public static final Real GRENADE_SLIDE_SPEED_Y =  new Real(0,-1200);

	public static final Real ARROW_SPEED_X =  new Real(0,-500);
	public static final Real ARROW_SPEED_Y =  new Real(0,500);

	public static final Real PHONG_LAI_SLASH_SPEED = new Real(0,-2000);

	public static final int HERO_HITPOINT = 15;
	public static final int HERO_SLASH_DAMAGE = 2;
	public static final int ARROW_HITPOINT = 1;
	public static final int ARROW_DAMAGE = 1;
	public static final int KNIFE_DAMAGE = 1;
	public static final int EXPLOSION_DAMAGE = 3;

	public static final int TIGER_HITPOINT = 2;
	public static final int TIGER_DAMAGE = 2;
	public static final int FIRE_DAMAGE = 1;
	/**
	 * HEART_DAMAGE is the only negative damage value in this group.
	 */
	public static final int HEART_DAMAGE = -1;

	public static final int TRAP_HITPOINT = 1;
	public static final int TRAP_DAMAGE = 1;
	public static final Real TRAP_SPEED_X =  new Real(0,1000);
	public static final Real TRAP_SPEED_Y =  new Real(0,-100);
	
	public static final byte BARREL_HITPOINT =  1;
	
	public static final byte  SOLDIER_HITPOINT = 3;
	public static final byte SOLDIER_DAMAGE = 2;
	public static final Real SOLDIER_RUN_SPEED =  new Real(0,-400);
	public static final int SOLDIER_SWITCH_WEAPON_TIME = 1000;
	public static final int SOLDIER_REACTION_TIME = 800;
	
	public static final byte PHONG_LAI_HITPOINT = 25;
	
	public static final int HITPOINT_CELL_WIDTH = 4;
	public static final int HITPOINT_CELL_HEIGHT = 2;

	/**
	 * These are shared scratch fields: whatever one piece of code stores here lasts only until the
	 * next code writes them, so a value must not be held across calls that may reuse them.
	 */
	public static Real temp1 = new Real(0);
	public static Real temp2 = new Real(0);
	public static int amount = 0;
	public static int posX = 0;
	public static int posY = 0;
	public static int dirX = 0;
	public static int dirY = 0;
	public static int spriteX = 0;
	public static int spriteY = 0;
	public static GameSprite tempSpr = null;
	public static char[] mapCell = new char[9];

	/*Panel*/
	public static final int PANEL_CREDIT = 0;
	/**
	 * Panel IDs skip 2 and 3.
	 */
	public static final int PANEL_GUIDE = 1;
	public static final int PANEL_STATUS = 4;
	public static final int PANEL_LOADING = 5;
	public static final int PANEL_WORLDMAP = 6;
	public static final int PANEL_STORY = 7;

	/**
	 * mediaPlayer is null until a player is created and assigned.
	 */
	public static Player mediaPlayer;
	/**
	 * MEDIA_BEGIN and MEDIA_ENDING hold the same literal, which Java interns, so neither equals()
	 * nor == can tell the two tracks apart.
	 */
	public static String MEDIA_BEGIN = "/sound/track";
	public static String MEDIA_BATTLE = "/sound/battle";
	public static String MEDIA_ENDING = "/sound/track";

	/*Menus*/
	public static final int MENU_MAIN		= 0;
	/**
	 * Menu IDs 0 to 3 select which menu is shown.
	 */
	public static final int MENU_INSIDE	= 1;
	public static final int MENU_OPTIONS	= 2;
	public static final int MENU_SKILL	= 3;
	/*Menu entries*/
	public static final int START			= 0;
	/**
	 * Entry values repeat across menus (START, SOUND and SKILL are all 0; OPTIONS, HIGHSCORES and
	 * WORLDMAP are all 3), so an entry value means something only together with the current menu.
	 */
	public static final int LOAD			= 1;
	public static final int ROUND			= 2;
	public static final int OPTIONS		= 3;
	public static final int GUIDE			= 4;
	public static final int CREDITS		= 5;
	public static final int EXIT			= 6;
	public static final int SOUND			= 0;
	public static final int VIBRATION		= 1;
	public static final int AUTORUN		= 2;
	public static final int SKILL	= 0;
	public static final int SUB_OPTIONS	= 1;
	public static final int SUB_GUIDE		= 2;
	public static final int WORLDMAP		= 3;
	public static final int SUB_EXIT		= 4;
	public static final int HIGHSCORES		= 3;	
	/**
	 * STATUS shares the value 12 with QUESTION_YES, and EXIT_TO_WORLDMAP shares 13 with
	 * QUESTION_NO.
	 */
	public static final int STATUS			= 12;
	public static final int EXIT_TO_WORLDMAP = 13;
	public static final int ROUND_CHOOSE = 20;
	public static final int ROUND_DOWNLOAD = 21;
	/*round choose list*/
	public static final int ROUND_1 			= 201;
	/**
	 * Round and scene IDs run from 201 to 213 without gaps, but ROUND_6 is 209, so subtracting 200
	 * gives the round number only for rounds 1 to 5.
	 */
	public static final int ROUND_2 			= 202;
	public static final int ROUND_3 			= 203;
	public static final int ROUND_4 			= 204;
	public static final int ROUND_5 			= 205;
	
	public static final int ROUND_GUIDE 			= 206;
	public static final int ROUND_TRAIN 			= 207;
	public static final int ROUND_TRY 			= 208;
	public static final int ROUND_6 			= 209;
	public static final int SCENE_1 			= 210;
	public static final int SCENE_2 			= 211;
	public static final int SCENE_3 			= 212;
	public static final int SCENE_4 			= 213;

	public static final int OPTIONS_SPEED = 40;
	public static final int OPTIONS_VIEW = 41;
	public static final int OPTIONS_SOUND = 42;
	public static final int OPTIONS_VIBRATION = 43;
	public static final int OPTIONS_AUTOATTACK = 44;
	public static final int OPTIONS_AUTORUN = 45;
	/**
	 * Each choice value is its option's ID times ten plus a digit: OPTIONS_SOUND 42 gives ON 420
	 * and OFF 421, and OPTIONS_AUTORUN 45 gives 450 and 451.
	 */
	public static final int OPTIONS_VIEW_HORIZONTAL = 410;
	public static final int OPTIONS_VIEW_VERTICAL = 411;
	public static final int OPTIONS_SOUND_ON = 420;
	public static final int OPTIONS_SOUND_OFF = 421;
	public static final int OPTIONS_VIBRATION_ON = 430;
	public static final int OPTIONS_VIBRATION_OFF = 431;
	public static final int OPTIONS_AUTORUN_ON = 450;
	public static final int OPTIONS_AUTORUN_OFF = 451;
	public static final int OPTIONS_DASH_SPEED_PRESS = 200;

	public static final int QUESTION_YES = 12;
	public static final int QUESTION_NO = 13;

	// Skill
	public static final int SKILL_BULLET_TIME = 110;
	/**
	 * Skill IDs run from 110 to 115 in the same order as the six-entry arrays below, so an ID
	 * minus 110 is its index there; for example, SKILL_HEAL 112 is at index 2, with cost 25 and
	 * the name "Heal".
	 */
	public static final int SKILL_EXPLODING_SLAM = 111;
	public static final int SKILL_HEAL = 112;
	public static final int SKILL_HUNDRED_KNIFES = 113;
	public static final int SKILL_KNIFE = 114;
	public static final int SKILL_GRENADE = 115;
	/**
	 * The knife and the grenade cost 0 and are the only skills enabled at start.
	 */
	public static final byte[] skillCost = {
		20, 15, 25, 30, 0, 0
	};

	public static final int MAX_SKILLPOINT = 99;
	public static final int MAX_EXP = 999;

	//current option values and skill key bindings
	public static int optView = OPTIONS_VIEW_HORIZONTAL;
	/**
	 * By default the view is horizontal, sound, vibration and autorun are off, and the star, 0 and
	 * pound keys are bound to skill IDs.
	 */
	public static int optSound = OPTIONS_SOUND_OFF;
	public static int optVibration = OPTIONS_VIBRATION_OFF;
	public static int optAutoRun = Global.OPTIONS_AUTORUN_OFF;
	public static int optKeyStar = SKILL_EXPLODING_SLAM;
	public static int optKey0 = SKILL_GRENADE;
	public static int optKeyPound = SKILL_KNIFE;

	public static TransitionEffect transEffect;

	/**
	 * Fonts and font images are null until loaded; ImageFont copies whiteFont when it is
	 * constructed, so whiteFont must be assigned before any ImageFont is created.
	 */
	public static Font normalFont = null;
	public static Font boldFont = null;
	public static Font smallFont = null;
	public static ImageFont font = null;
	public static Image whiteFont = null;
	public static Image blackFont = null;

public static final byte MAX_CAMERA_ELAPSE = 12;

	//Weather type
	public static final byte WEATHER_NOTHING = 0;
	/**
	 * Weather kinds run from 0 to 2.
	 */
	public static final byte WEATHER_STAR = 1;
	public static final byte WEATHER_RAINING = 2;

	//Time type
	public static final byte TIME_MORNING = 0;
	/**
	 * Time-of-day kinds run from 0 to 2.
	 */
	public static final byte TIME_DAWN =  1;
	public static final byte TIME_NIGHT =  2;
		
	public static final int MAX_BULLET_TIME = 6000;
		
	/**
	 * The end messages are indexed as 0 for a cleared stage, 1 for a fallen hero and 2 for time
	 * running out.
	 */
	public static String[] endScene = {
		"You have cleared this stage. Well done!",
		"You have fallen. The journey ends here.",
		"Time is up. The journey ends here.",
	};

	/**
	 * The UI strings are not final and can be reassigned at run time.
	 */
	public static String strLoading = "Loading...";
	public static String strAskSoundOnOff = "Do you want to play with sound?";
	public static String strCanNotPushBox = "The crate will not move.";
	public static String strPressAnyKey = "Press any key";
	public static String strHoaCon = "Exploding Slam learned";
	public static String strAoAnh = "Slow Time learned";
	public static String strBachPhiDao = "Hundred Knives learned";
	public static String strHoiPhuc = "Heal learned";
	public static String strNhiThucKhinhCong = "Double Jump learned";
	public static String strOn = "On";
	public static String strOff = "Off";

	/**
	 * The world map arrays are null, and worldMapSize is 0, until map data is loaded into them.
	 */
	public static byte[][] worldmap = null;
	public static int worldMapSize = 0;
	public static int[] worldPosX = null;
	public static int[] worldPosY = null;
	public static boolean[] reachable = null;
	public static int[] mapAdventure = null;
	public static int[] mapSkill= null;
	public static int[] mapTraining = null;
	public static int[] mapLastReach = null;
	public static int[] oldMapLastReach = null;
	public static int [][] requiredLevel = null;
	public static int curWorldPos = 0;
	
	public static String mapName = "map0_01";
	/**
	 * newLocationID starts at -1, which is outside any array's index range.
	 */
	public static int newLocationID = -1;
	public static boolean[] lock = null;

	public static boolean meetTrinhHam = false;
	public static boolean meetHoangThuong = false;
	public static boolean oquaStruggle = false;
	/**
	 * exp has no initializer, so it starts at 0.
	 */
	public static int exp;
	/**
	 * The table has 52 entries: entries 0 and 1 are 0, entry i from 2 to 50 is 5*(i-1) (entry 2 is
	 * 5, entry 50 is 245), and entry 51 is 9999, which is above MAX_EXP of 999.
	 */
	public static int[] levelExp = {
		0, 0, 5, 10, 15, 20, 25, 30, 35, 40,
		45, 50, 55, 60, 65, 70, 75, 80, 85, 90,
		95, 100, 105, 110, 115, 120, 125, 130, 135, 140,
		145, 150, 155, 160, 165, 170, 175, 180, 185, 190,
		195, 200, 205, 210, 215, 220, 225, 230, 235, 240,
		245, 9999
	};
	public static int[] heroLearnSkill = {
		SKILL_BULLET_TIME,
		SKILL_EXPLODING_SLAM,
		SKILL_HEAL,
		SKILL_HUNDRED_KNIFES,
		SKILL_KNIFE,
		SKILL_GRENADE
	};
	
	public static String[] heroLearnSkillName = {
		"Slow Time",
		"Explode Slam",
		"Heal",
		"100 Knives",
		"Knife",
		"Grenade"
	};
	
	/**
	 * The count is 6, the length of heroLearnSkill, heroLearnSkillName, skillCost and
	 * skillEnabled, but it is a mutable int rather than derived from any of them.
	 */
	public static int heroLearnSkillCount = 6;

	public static boolean[] skillEnabled = {
		false, false, false, false, true, true
	};
	public static boolean doubleJumpEnable = false;
	public static final byte POPUP_LEVEL_UP = 0;
	public static final byte POPUP_GAIN_HP = 1;
	public static final byte POPUP_DAMAGE = 2;
	
	public static boolean willWin = false;
	
	public static Controlable nextDisplay;
	/**
	 * The hero starts at level 1 with 0 experience; bakLevel and bakExp start at 0.
	 */
	public static int heroLevel = 1;
	public static int heroExp = 0;
	
	public static int bakLevel = 0;
	public static int bakExp = 0;
	
	/**
	 * This copies MEDIA_BEGIN's value once, when the class is initialized, so reassigning
	 * MEDIA_BEGIN later does not change curSoundTrack.
	 */
	public static String curSoundTrack = MEDIA_BEGIN;
	
	/**
	 * Sound effect IDs run from 0 to 11 without gaps, so they can index a 12-entry array.
	 */
	public static final byte FX_SWING     = 0;
	public static final byte FX_PUNCH     = 1;
	public static final byte FX_LANDING   = 2;
	public static final byte FX_DIE       = 3;
	public static final byte FX_TIGER     = 4;
	public static final byte FX_HORSE     = 5;
	public static final byte FX_CRICKET   = 6;
	public static final byte FX_COW       = 7;
	public static final byte FX_RAIN      = 8;
	public static final byte FX_KNIFE     = 9;
	public static final byte FX_HEAL      = 10;
	public static final byte FX_EXPLOSION = 11;
	
	//map
	public static final String MAP_EXPLODING_SLAM = "map0_06";
	public static final String MAP_BULLET_TIME = "map6_06";
	public static final String MAP_HUNDRED_KNIFES = "map0_07";
	public static final String MAP_HEAL = "map4_06";
	public static final String MAP_NHI_THUC_KHINH_CONG = "map3_06";
	
	/*Level map*/
	public static final byte NUI_NAM_THIEN = 0;
	/**
	 * Level map IDs run from 0 to 7.
	 */
	public static final byte RUNG_DOC_MOC = 1;
	public static final byte TRAN_PHONG_LAI = 2;
	public static final byte KINH_THANH = 3;
	public static final byte TAY_XUYEN = 4;
	public static final byte DONG_THANH = 5;
	public static final byte NUI_THUONG_TONG = 6;
	public static final byte AI_DONG_QUAN = 7;

	//destination
	public static final byte DEST_MENU = 0;
	public static final byte DEST_WORLDMAP = 1;
	public static final byte DEST_GAMESCENE = 2;
	
	public static boolean playRound = false;
	public static String debug = "";

	/**
	 * Like PHONE_TYPE, this qualified forward reference reads a constant String, so PLATFORM
	 * starts as "nokia".
	 */
	public static String PLATFORM = Global.PLATFORM_NOKIA;
	public static final String PLATFORM_NOKIA = "nokia";
	public static final String PLATFORM_SAMSUNG = "samsung";
	public static final String PLATFORM_UNKNOWN = "unknown";
	
	//Key code
	public static final int SOFTKEY_LEFT = -6;
	/**
	 * These key codes are negative, so they cannot collide with the standard MIDP number, star and
	 * pound keys, whose codes are positive character values.
	 */
	public static final int SOFTKEY_RIGHT = -7;
	public static final int SOFTKEY_UP = -1;
	public static final int SOFTKEY_DOWN = -2;
	public static final int SOFTKEY_LEFT4 = -3;
	public static final int SOFTKEY_RIGHT6 = -4;
	public static final int SOFTKEY_FIRE = -5;
	

	public static final int DOWNWARD_LEFT_MENU = 0;
	public static final int DOWNWARD_LEFT_OK = 1;
	public static final int DOWNWARD_RIGHT_SKIP = 2;
	public static final int DOWNWARD_RIGHT_BACK = 3;
	public static final int DOWNWARD_RIGHT_AUTORUN = 4;
	public static final int DOWNWARD_NULL = 5;
	public static final int DOWNWARD_MID_LEFTRIGHT = 6;
	public static final int DOWNWARD_MID_SKILL = 7;
	public static final int DOWNWARD_LEFT_CONTINUE = 8;
	
	/**
	 * All three soft-key label slots start as DOWNWARD_NULL (5).
	 */
	public static int downwardLeft = DOWNWARD_NULL;
	public static int downwardRight = DOWNWARD_NULL;
	public static int downwardMid = DOWNWARD_NULL;
	/**
	 * A style of 0 is the same as INFO_PANE_STYLE_FULL.
	 */
	public static int INFO_PANE_STYLE = 0;
	public static final int INFO_PANE_STYLE_SIMPLE = 1;
	public static final int INFO_PANE_STYLE_FULL = 0;
	
	public static byte maxCheatCount = 3;
	public static boolean useCheat = false;

};
