/*
 * Runs an in-game cutscene script read from the text resource "/map/<name>_script.txt" through a
 * shared static InputStream. createCommonReader must open that stream before a ScriptEngine is
 * built, because the constructor calls loadScript, which reads it. loadScript spawns the scripted
 * sprites and links the ScriptAction steps into a chain starting at startAction. Each scriptRun
 * call first waits for the hero to land, then feeds elapsed frames to curAction and starts the
 * next step when the current one reports completion. scriptEnd hands control back and re-arms
 * living soldiers.
 */
package cymeRel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ScriptEngine {
    // kich ban.
    private final byte IDLE = 0;
    /**
     * Action codes returned by parseActionType; loadScript treats codes of 50 and above as
     * environment commands that read no parameter word.
     */
    private final byte TURN_LEFT = 1;
    private final byte TURN_RIGHT = 2;
    private final byte MOVE = 3;
    private final byte JUMP = 4;
    private final byte ACTION1 = 5;
    private final byte ACTION2 = 6;
    private final byte TALK = 7;
    private final byte FALL = 8;
    private final byte DIE = 9;
    private final byte ATTACK = 10;
    private final byte TIMEJUMP = 11;
    private final byte DASH = 12;
    private final byte SLIDE = 13;
    private final byte BATTLE = 14;
    private final byte CAMERA = 15;
    private final byte STOP_ATTACK = 16;
    private final byte KEYPRESS = 17;
    private final byte W_RAIN = 50;
    private final byte W_NOTHING = 51;
    private final byte T_MORNING = 52;
    private final byte T_DAWN = 53;
    private final byte T_NIGHT = 54;
    /**
     * Character words matched exactly and case-sensitively (compareTo == 0) by parseCharacter.
     */
    private final String CHAR_SOLDIER = "LinhCuop";
    private final String CHAR_SOLDIER_SPEAR = "LinhCuopGiao";
    private final String CHAR_KNN = "KNN";
    private final String CHAR_LVT = "LVT";
    private final String CHAR_TIGER = "CopRung";
    private final String CHAR_TEACHER = "SuPhu";
    private final String CHAR_FARMER = "TieuPhu";
    private final String CHAR_PHONG_LAI = "PhongLai";
    private final String CHAR_FARMER_MAN = "OngLao";
    private final String CHAR_FARMER_WOMAN = "BaLao";
    private final String CHAR_TRINH_HAM = "TrinhHam";
    private final String CHAR_KING = "Vua";
    /**
     * Action words matched exactly by parseActionType; any other word falls back to IDLE.
     */
    private final String ACT_IDLE = "ChoDoi";
    private final String ACT_KEYPRESS = "NhanPhim";
    private final String ACT_MOVE = "DiChuyen";
    private final String ACT_TALK = "NoiChuyen";
    private final String ACT_JUMP = "NhayLen";
    private final String ACT_FALL = "NhayXuong";
    private final String ACT_DIE = "Chet";
    private final String ACT_ATTACK = "TanCong";
    private final String ACT_STOP_ATTACK = "NgungTanCong";
    private final String ACT_TIMEJUMP = "T_NhayLen";
    private final String ACT_DASH = "RuonToi";
    private final String ACT_SLIDE = "Truot";
    private final String ACT_BATTLE = "ChienDau";
    private final String ACT_CAMERA = "Camera";
    private final String ACT_W_RAIN = "TroiMua";
    private final String ACT_W_NOTHING = "TroiNang";
    private final String ACT_T_MORNING = "BuoiSang";
    private final String ACT_T_DAWN = "BuoiChieu";
    private final String ACT_T_NIGHT = "BuoiToi";
    /**
     * Set true when a KEYPRESS action starts and cleared when it completes, while scriptKeyCode
     * holds the chosen Canvas KEY_NUM code.
     */
    public static boolean scriptInputControl = false;
    public static int scriptKeyCode;
    /**
     * Stream shared by every script load; seek uses readerPos and scriptName to reopen it at an
     * offset.
     */
    public static InputStream commonReader;
    /**
     * startAction is the head of the action chain; curAction is the tail while loading and the
     * running step afterwards.
     */
    public ScriptAction startAction;
    public ScriptAction curAction;
    /**
     * Script origin in pixels; MOVE, DASH and SLIDE parameters are x offsets measured from
     * scriptXPos.
     */
    private int scriptXPos, scriptYPos;
    private int clipX, clipY;
    private int clipW, clipH;
    private Vector characters = new Vector(); // mang cac nhan vat.
    /**
     * Once set above zero, scriptRun increments it every frame, and TALK steps open no dialog
     * while it is nonzero.
     */
    public int skip = 0;
    public static int readerPos;
    public static String scriptName;
    /**
     * Stays true until the hero is standing and the first action has been started.
     */
    private boolean starting = true;

    /**
     * Tile coordinates become pixels at 16 per tile, so tile (5, 3) gives origin (80, 48). This
     * must happen before loadScript places sprites relative to it. curAction is then reset to the
     * head, because loading leaves it on the last action.
     */
    public ScriptEngine(int tileX, int tileY) {
        scriptXPos = tileX * 16;
        scriptYPos = tileY * 16;
        loadScript();
        // stop character.
        if (Global.gs.hero.moveStyle == Global.MOVE_LINKED) {
            Global.gs.hero.linkedSpr.xVel.Assign(0, 0);
        } else {
            Global.gs.hero.stop();
        }
        Global.gs.hero.attacking = false;
        curAction = startAction;
        Global.gs.isControledByScript = true;
    }

    /**
     * Maps a script character word to a sprite id; an unrecognised word yields ID_HERO.
     */
    private byte parseCharacter(String des) {
        if (des.compareTo(CHAR_SOLDIER) == 0) {
            return Global.ID_SOLDIER;
        } else if (des.compareTo(CHAR_SOLDIER_SPEAR) == 0) {
            return Global.ID_SOLDIER_SPEAR;
        } else if (des.compareTo(CHAR_TEACHER) == 0) {
            return Global.ID_LVT_TEACHER;
        } else if (des.compareTo(CHAR_FARMER) == 0) {
            // The word for the woodcutter picks at random between ID_FARMER_MAN and the next id.
            // Math.abs(nextInt()) % 2 is always 0 or 1, even for Integer.MIN_VALUE, whose
            // remainder is 0.
            return (byte) (Global.ID_FARMER_MAN + Math.abs(Global.gs.rand.nextInt()) % 2);
        } else if (des.compareTo(CHAR_PHONG_LAI) == 0) {
            return Global.ID_PHONG_LAI;
        } else if (des.compareTo(CHAR_KNN) == 0) {
            return Global.ID_NGUYET_NGA;
        } else if (des.compareTo(CHAR_FARMER_MAN) == 0) {
            return Global.ID_FARMER_MAN;
        } else if (des.compareTo(CHAR_FARMER_WOMAN) == 0) {
            return Global.ID_FARMER_WOMAN;
        } else if (des.compareTo(CHAR_TRINH_HAM) == 0) {
            return Global.ID_TRINH_HAM;
        } else if (des.compareTo(CHAR_KING) == 0) {
            return Global.ID_KING;
        } else if (des.compareTo(CHAR_TIGER) == 0) {
            return Global.ID_TIGER;
        }
        return Global.ID_HERO;// default lvt
    }

    private byte parseActionType(String des) {
        if (des.compareTo(ACT_MOVE) == 0) {
            return MOVE;
        } else if (des.compareTo(ACT_TALK) == 0) {
            return TALK;
        } else if (des.compareTo(ACT_KEYPRESS) == 0) {
            return KEYPRESS;
        } else if (des.compareTo(ACT_IDLE) == 0) {
            return IDLE;
        } else if (des.compareTo(ACT_JUMP) == 0) {
            return JUMP;
        } else if (des.compareTo(ACT_FALL) == 0) {
            return FALL;
        } else if (des.compareTo(ACT_DIE) == 0) {
            return DIE;
        } else if (des.compareTo(ACT_ATTACK) == 0) {
            return ATTACK;
        } else if (des.compareTo(ACT_TIMEJUMP) == 0) {
            return TIMEJUMP;
        } else if (des.compareTo(ACT_DASH) == 0) {
            return DASH;
        } else if (des.compareTo(ACT_SLIDE) == 0) {
            return SLIDE;
        } else if (des.compareTo(ACT_BATTLE) == 0) {
            return BATTLE;
        } else if (des.compareTo(ACT_CAMERA) == 0) {
            return CAMERA;
        } else if (des.compareTo(ACT_STOP_ATTACK) == 0) {
            return STOP_ATTACK;
        } else if (des.compareTo(ACT_W_RAIN) == 0) {
            return W_RAIN;
        } else if (des.compareTo(ACT_W_NOTHING) == 0) {
            return W_NOTHING;
        } else if (des.compareTo(ACT_T_MORNING) == 0) {
            return T_MORNING;
        } else if (des.compareTo(ACT_T_DAWN) == 0) {
            return T_DAWN;
        } else if (des.compareTo(ACT_T_NIGHT) == 0) {
            return T_NIGHT;
        }
        return IDLE;
    }

    /**
     * Resets readerPos and remembers the name so that seek can reopen the same resource. If
     * opening throws, commonReader is left null. getResourceAsStream also returns null for a
     * missing resource.
     */
    public static void createCommonReader(String scriptName) {
        try {
            readerPos = 0;
            ScriptEngine.scriptName = scriptName;
            commonReader = Global.gmid.getClass().getResourceAsStream("/map/" + scriptName + "_script.txt");
        } catch (Exception e) {
            commonReader = null;
        }
    }

    /**
     * Only an open stream is closed; readerPos is reset only in that case, and close errors are
     * just printed.
     */
    public static void closeCommonReader() {
        try {
            if (commonReader != null) {
                commonReader.close();
                readerPos = 0;
                commonReader = null;
            }
        } catch (Exception e) {
            System.out.println("close common reader error");
        }
    }

    /**
     * The stream is reopened from the start and skipped forward, since a plain InputStream cannot
     * move back. The parameter shadows the static field, hence the qualified assignment. A skip
     * IOException is ignored, but readerPos is still recorded. Nothing happens if no stream is
     * open.
     */
    public static void seek(int readerPos) {
        if (commonReader != null) {
            closeCommonReader();
            createCommonReader(ScriptEngine.scriptName);
            try {
                commonReader.skip(readerPos);
            } catch (IOException e) {
            }
            ScriptEngine.readerPos = readerPos;
        }
    }

    /**
     * Expected word order: character count n; then n triples of name, x, y; then action count m;
     * then m entries of actor index, action word and an optional parameter. Any exception,
     * including a bad number or end of input, silently ends loading and keeps the sprites and
     * actions already built.
     */
    private void loadScript() {
        try {
            int n = Integer.parseInt(Global.gmid.readAWord(commonReader));
            characters = new Vector();
            // Load nhan vat.
            for (int i = 0; i < n; i++) {
                byte charId = parseCharacter(Global.gmid.readAWord(commonReader));
                // The x word times 16 divided by 16 returns the same value, so x is a pixel
                // offset, while y is multiplied by 16 and so is in tiles.
                int xCoor = Integer.parseInt(Global.gmid.readAWord(commonReader)) * 16 / 16;
                int yCoor = Integer.parseInt(Global.gmid.readAWord(commonReader)) * 16;
                // tao nhan vat.
                GameSprite m = new GameSprite(charId);
                Global.gs.addSprite(m);
                // them voi toa do script.
                m.xPos.Assign(m.xPos.inte + scriptXPos + Math.abs(xCoor), 0);
                m.yPos.Assign(m.yPos.inte + scriptYPos - yCoor, 0);
                // Scripted soldiers start idle and not attacking; bodyFrame is set to 1 unless it
                // is already 4.
                if (m.id == Global.ID_SOLDIER) { // linh cuop.
                    m.attacking = false;
                    m.stop();
                    if (m.bodyFrame != 4) {
                        m.bodyFrame = 1;
                    }
                }
                // This boss gets the invincible collision type and its fixed hit points for the
                // scripted scene.
                if (charId == Global.ID_PHONG_LAI) { // phong lai boss:
                    m.colideType = Global.COLIDE_NOEFFECT_INVINC;
                    m.hitPoint = Global.PHONG_LAI_HITPOINT;
                }
                characters.addElement(m);
            }
            // load action.
            n = Integer.parseInt(Global.gmid.readAWord(commonReader));
            Object param;
            for (int i = 0; i < n; i++) {
                // Actor index -1 is the hero, -2 and -3 search the live sprite list, and 0 upward
                // index the characters loaded above, in file order. Byte.parseByte limits this to
                // -128..127.
                byte actionId = Byte.parseByte(Global.gmid.readAWord(commonReader)); // -1  la hero
                byte actionType = parseActionType(Global.gmid.readAWord(commonReader));
                switch (actionType) {
                    case TALK:
                        param = Global.gmid.readALine(commonReader);
                        break;

                    default:
                        // These types read no parameter word; IDLE, MOVE, KEYPRESS, TIMEJUMP, DASH
                        // and SLIDE read one integer, and TALK reads the rest of the line.
                        if (actionType == FALL || actionType == JUMP
                                || actionType == DIE || actionType == ATTACK
                                || actionType == STOP_ATTACK || actionType == BATTLE
                                || actionType == CAMERA || actionType >= 50) {
                            param = null;
                            break;
                        }
                        // thong tin hanh dong.
                        param = new Integer(Integer.parseInt(Global.gmid.readAWord(commonReader)));
                }
                ScriptAction action;
                if (actionId == -1) {
                    action = new ScriptAction(Global.gs.hero, actionType, param);
                } // -2: ID_PHONG_LAI, -3: ID_TRINH_HAM.
                else if (actionId == -2) {
                    // Walks the sprite list from firstSpr. If no sprite matches, spr ends null,
                    // and the ScriptAction constructor's read of character.id throws, which the
                    // outer catch turns into the end of loading.
                    GameSprite spr = Global.gs.firstSpr;
                    while (spr != null && spr.id != Global.ID_PHONG_LAI) {
                        spr = spr.nextSpr;
                    }
                    action = new ScriptAction(spr, actionType, param);
                } else if (actionId == -3) {
                    GameSprite spr = Global.gs.firstSpr;
                    while (spr != null && spr.id != Global.ID_TRINH_HAM) {
                        spr = spr.nextSpr;
                    }
                    action = new ScriptAction(spr, actionType, param);
                } else {
                    // An index past the loaded characters makes elementAt throw, which likewise
                    // ends loading.
                    action = new ScriptAction((GameSprite) characters.elementAt(actionId), actionType, param);
                }
                // Appends to the chain in file order, with curAction tracking the current tail.
                if (startAction == null) {
                    startAction = action;
                    curAction = action;
                } else {
                    curAction.nextAction = action;
                    curAction = action;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * While starting is true, the call only waits for the hero to stand before starting the first
     * step. After that, each call advances the current step and, once it completes, starts the
     * next step in the same frame.
     */
    public void scriptRun(int frameElapsed) {
        if (starting) {
            if (Global.gs.hero.stand) {
                if (Global.gs.hero.moveStyle == Global.MOVE_LINKED) {
                    Global.gs.hero.linkedSpr.xVel.Assign(0, 0);
                } else {
                    // A non-linked hero gets run() followed by stop() once it has landed, before
                    // the first step begins.
                    Global.gs.hero.run();
                    Global.gs.hero.stop();
                }
                starting = false;
                // A script that loaded no action ends at once.
                if (curAction == null) {
                    scriptEnd();
                } else {
                    curAction.actionStart();
                }
            }
            return;
        }
        // skip counts frames only after something has set it above zero; at zero it stays zero.
        if (skip > 0) {
            skip++;
        }
        curAction.actionRun(frameElapsed);
        if (curAction.isActionCompleted()) {
            curAction = curAction.nextAction;
            if (curAction == null) {
                scriptEnd();
            } else {
                curAction.actionStart();
            }
        }
    } //--- ket thuc script.

    /**
     * Restores the downward menus, detaches this engine from the game screen and gives control
     * back to the player.
     */
    public void scriptEnd() {
        Global.gm.SetLeftMenu(Global.DOWNWARD_LEFT_MENU);
        Global.gm.SetRightMenu(Global.DOWNWARD_RIGHT_AUTORUN);
        Global.gs.script = null;
        Global.gs.isControledByScript = false;
        // dieu khien lvt tu do.
        for (int i = 0; i < characters.size(); i++) {
            GameSprite m = (GameSprite) characters.elementAt(i);
            // Only soldiers with nonzero hit points resume attacking, so soldiers killed during
            // the scene stay passive.
            if (m.id == Global.ID_SOLDIER && m.hitPoint != 0) {
                m.attacking = true;
            }
        }
        Global.gs.renderBorder = true;
    }

    /**
     * One step of the script: the sprite it drives, its action code, its parameter (an Integer,
     * the TALK text or null), and time accumulated since construction.
     */
    class ScriptAction {

        GameSprite character;
        byte type;
        Object param;
        int timeMeter = 0;
        ScriptAction nextAction = null;

        public ScriptAction(GameSprite character, byte type, Object param) {
            this.character = character;
            this.type = type;
            this.param = param;
            // Halts the hero or a soldier as each step is built, so sprites stand still while
            // loading continues.
            if (character.id == Global.ID_HERO) {
                if (Global.gs.hero.moveStyle == Global.MOVE_LINKED) {
                    Global.gs.hero.linkedSpr.xVel.Assign(0, 0);
                } else {
                    Global.gs.hero.stop();
                }
            } else if (character.id == Global.ID_SOLDIER) {
                character.stop();
            }
        }

        /**
         * Issues the step's command once, when the step becomes current; completion is judged
         * later by isActionCompleted.
         */
        public void actionStart() {
            boolean checkInvisibleWall = true;
            int i;
            switch (type) {
                case MOVE:
                    // The hero always runs without turning and finishes after passing the target
                    // offset.
                    if (character.id == Global.ID_HERO) { // hero.
                        if (character.moveStyle == Global.MOVE_LINKED) {
                            character.linkedSpr.xVel.Copy(Global.RUN_SPEED);
                        } else {
                            character.state = 0;
                            character.run();
                        }
                    } else {
                        // Other sprites compare their current offset with the target to decide
                        // whether to turn first. For example, an unmirrored sprite at offset 100
                        // with target 40 satisfies 100 > 40, so it runs without turning, and the
                        // step finishes once its offset drops below 40.
                        if (character.isMirrored) {
                            i = character.xPos.inte - scriptXPos;
                            checkInvisibleWall = i < ((Integer) param).intValue();
                        } else {
                            i = character.xPos.inte - scriptXPos;
                            checkInvisibleWall = i > ((Integer) param).intValue();
                        }
                        if (checkInvisibleWall) {
                            character.state = 0;
                            character.run();
                        } else {
                            character.state = 0;
                            character.turnBack();
                            character.run();
                        }
                    }
                    break;
                case IDLE:
                    break;
                case KEYPRESS:
                    scriptInputControl = true;
                    // The last decimal digit of the parameter selects the number key, and the
                    // remaining digits set the duration. For example, 2507 selects KEY_NUM7. A
                    // negative parameter gives a negative remainder that matches no case and stays
                    // as the key code.
                    scriptKeyCode = ((Integer) param).intValue() % 10;
                    switch (scriptKeyCode) {
                        case 0:
                            scriptKeyCode = Canvas.KEY_NUM0;
                            break;
                        case 1:
                            scriptKeyCode = Canvas.KEY_NUM1;
                            break;
                        case 2:
                            scriptKeyCode = Canvas.KEY_NUM2;
                            break;
                        case 3:
                            scriptKeyCode = Canvas.KEY_NUM3;
                            break;
                        case 4:
                            scriptKeyCode = Canvas.KEY_NUM4;
                            break;
                        case 5:
                            scriptKeyCode = Canvas.KEY_NUM5;
                            break;
                        case 6:
                            scriptKeyCode = Canvas.KEY_NUM6;
                            break;
                        case 7:
                            scriptKeyCode = Canvas.KEY_NUM7;
                            break;
                        case 8:
                            scriptKeyCode = Canvas.KEY_NUM8;
                            break;
                        case 9:
                            scriptKeyCode = Canvas.KEY_NUM9;
                            break;
                    }
                    break;
                case TALK:
                    // While skip is nonzero no dialog opens, so the step finishes as soon as the
                    // current display is the game screen.
                    if (skip == 0) {
                        character.talk();
                        // The previous display is saved in oldDis before the dialog takes over.
                        // The step completes when curDis is back to Global.gs.
                        Global.gm.oldDis = Global.gm.curDis;
                        Dialog dis = new Dialog();
                        dis.setContent(param.toString());
                        Global.gm.curDis = dis;
                    }
                    break;
                case JUMP:
                case TIMEJUMP:
                    character.jump();
                    break;
                case FALL:
                    character.fallDown();
                    break;
                case DASH:
                    character.dash();
                    break;
                case SLIDE:
                    character.slide();
                    break;
                // timeMeter restarts here, so the death step lasts until it exceeds 500.
                case DIE:
                    character.die();
                    timeMeter = 0;
                    break;
                case BATTLE:
                    Global.gs.isBattle = true;
                    break;
                // Sets the camera target and the battle-end flag and writes 12 to the game's
                // frameElapsed; the step completes at once through the default case.
                case CAMERA:
                    Global.gs.focusChar = character;
                    Global.gs.willEndBattle = true;
                    Global.gs.frameElapsed = 12;
                    break;
                // The hero performs slash(0), and other sprites only switch on attacking. Both
                // finish when the sprite's state returns to 0.
                case ATTACK:
                    if (character.id == Global.ID_HERO) {
                        character.slash(0);
                    } else {
                        character.attacking = true;
                    }
                    break;
                case STOP_ATTACK:
                    character.attacking = false;
                    break;
                case W_NOTHING:
                    Global.gs.weatherNothing();
                    break;
                case W_RAIN:
                    Global.gs.weatherRain();
                    break;
                case T_MORNING:
                    Global.gs.time = Global.TIME_MORNING;
                    break;
                case T_DAWN:
                    Global.gs.time = Global.TIME_DAWN;
                    break;
                // Night also calls weatherStar in addition to setting the time.
                case T_NIGHT:
                    Global.gs.time = Global.TIME_NIGHT;
                    Global.gs.weatherStar();
                    break;
            }
        }

        /**
         * Only accumulates time; the completion checks read the sprite's position and state
         * directly.
         */
        public void actionRun(int frameElapsed) {
            timeMeter += frameElapsed;
        }

        public boolean isActionCompleted() {
            // Types without their own case, such as BATTLE, CAMERA and the weather and time codes,
            // complete at once through the default case.
            switch (type) {
                case IDLE:
                case TIMEJUMP:
                    // Finishes once the accumulated time exceeds the parameter. With a parameter
                    // of 30 and one frame per call, it completes on the 31st call.
                    if (timeMeter > ((Integer) param).intValue()) {
                        return true;
                    }
                    break;
                case MOVE:
                    if (character.id == Global.ID_HERO) { // hero.
                        // The target is a pixel offset from scriptXPos (times 16 divided by 16
                        // leaves it unchanged). The hero is halted on passing it so the next step
                        // starts from rest.
                        if (character.xPos.inte - scriptXPos > ((Integer) param).intValue() * 16 / 16) {
                            if (character.moveStyle == Global.MOVE_LINKED) {
                                character.linkedSpr.xVel.Assign(0, 0);
                            } else {
                                character.stop();
                            }
                            return true;
                        }
                    } else if (character.isMirrored) {
                        if (character.xPos.inte - scriptXPos > ((Integer) param).intValue() * 16 / 16) {
                            character.stop();
                            return true;
                        }
                    } else if (character.xPos.inte - scriptXPos < ((Integer) param).intValue() * 16 / 16) {
                        character.stop();
                        return true;
                    }
                    break;
                case KEYPRESS:
                    // Duration is param/10 in frameElapsed units, so 1503 ends once timeMeter
                    // reaches 151.
                    if (timeMeter * 10 > ((Integer) param).intValue()) {
                        scriptInputControl = false;
                        return true;
                    }
                    break;
                case TALK:
                    if (Global.gm.curDis == Global.gs) {
                        if (character.id == Global.ID_HERO) {
                            if (Global.gs.hero.moveStyle == Global.MOVE_LINKED) {
                                Global.gs.hero.linkedSpr.xVel.Assign(0, 0);
                            } else {
                                Global.gs.hero.stop();
                            }
                        } else {
                            character.stop();
                        }
                        return true;
                    }
                    break;
                case JUMP:
                case FALL:
                    // Jumping and falling end when the sprite is standing again; the sprite is
                    // then stopped.
                    if (character.stand) {
                        character.stop();
                        return true;
                    }
                    break;
                case DIE:
                    if (timeMeter > 500) {
                        return true;
                    }
                    break;
                case DASH:
                case SLIDE:
                    if (character.id == Global.ID_HERO) {
                        // Unlike MOVE, DASH and SLIDE do not stop the sprite when they reach the
                        // target offset.
                        if (character.xPos.inte - scriptXPos > ((Integer) param).intValue() * 16 / 16) {
                            return true;
                        }
                    } else if (character.isMirrored) {
                        if (character.xPos.inte - scriptXPos > ((Integer) param).intValue() * 16 / 16) {
                            return true;
                        }
                    } else if (character.xPos.inte - scriptXPos < ((Integer) param).intValue() * 16 / 16) {
                        return true;
                    }
                    break;
                case ATTACK:
                case STOP_ATTACK:
                    // Finishes when the sprite's state is back to 0.
                    if (character.state == 0) {
                        return true;
                    }
                    break;
                default:
                    return true;
            }
            return false;
        }
    }
}
