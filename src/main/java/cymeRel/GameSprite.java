package cymeRel;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import cymeRel.effects.ParticleSystem;
import cymeRel.effects.TransitionEffect;

public class GameSprite extends Sprite {

	/**
	 * Sprite this one follows or carries. A MOVE_LINKED sprite copies linkedSpr's x plus
	 * velLastStandPos.inte every frame. A vertical lift points it at the crate or horse it
	 * carries, and the switch made by a vertical lift points it back at that lift.
	 */
	public GameSprite linkedSpr=null;
	/**
	 * Link in the game screen's sprite list. Every scan here starts at Global.gs.firstSpr and
	 * follows nextSpr until null.
	 */
	public GameSprite nextSpr=null;
	public GameSprite prevSpr=null;

	/**
	 * damage() subtracts Global.amount only while the result stays above zero; a hit equal to or
	 * larger than hitPoint sets it to 0 and calls die().
	 */
	public int hitPoint;
	public int width,height;	//width and height
	public boolean attacking=false;
	/**
	 * Remaining milliseconds of hit immunity and flashing. frameMove counts it down and clamps it
	 * at zero, die() sets 10000, and doCollision skips targets whose value is still positive.
	 */
	public int beingDamaged=0;

	/**
	 * Attack box relative to xPos/yPos in pixels. While mirrored, isAttackHit measures attackX
	 * from the right edge (xPos+width) leftward, so one box serves both facings.
	 */
	public int attackX,attackY,attackWidth,attackHeight;
	public byte colideType=Global.COLIDE_HERO;		//0: hits hero, 1: hero, 2: hits hero and enemies, 3: no collision, 4: hits enemies, 5: platform, hits hero

	public Sprite body, weapon, shield;
	public byte id=0;
	/**
	 * Shared state code read by almost every method. Values used in the code: 0 idle or run, 1
	 * slide (for a crate, being pushed; for a vertical lift, moving down), -1 lift moving up, 2-4
	 * and 11 slashes, 5 dash, 7 damaged, 8-10 and 12 throws, 13 dying, 14 hero busy with a crate
	 * or lift. An explosion uses plus or minus a remaining chain count.
	 */
	public byte state=0;
	//movestyle: 0:gravityThrow, 1: straight move, 3: attach with others
	public byte moveStyle=Global.MOVE_GRAVITY;

	/**
	 * Fixed-point positions in map pixels. Tile lookups divide the integer part inte by 16.
	 */
	public Real xPos = new Real(0);		//position
	public Real yPos = new Real(0);
	/**
	 * In gravity mode the arc starts at yLastStandPos with vertical velocity velLastStandPos. In
	 * linear mode velLastStandPos is the vertical velocity. In linked mode velLastStandPos.inte
	 * holds the x offset from linkedSpr.
	 */
	public Real yLastStandPos=new Real(0);
	public Real velLastStandPos = new Real(0);
	/**
	 * The y from before this frame's gravity step. The landing check scans every map row between
	 * its bottom and the new bottom, so a fast fall cannot skip over a floor. damage() also uses
	 * it to tell that the hero was above a platform.
	 */
	public Real yLastPos=new Real(0);
	/**
	 * A pushed crate reuses this field as the pixel x where it must stop; bePush sets it and
	 * SolveDisplayOfState compares against it.
	 */
	public int timeFromLastStand=0; 		//time elapse from last stand position (to calculate y move in gravityThrow)
	public Real xVel=new Real(0);

	/**
	 * State timer in milliseconds that many methods reset to 0 and compare against thresholds such
	 * as 400 or 1500. frameMove pulls it back by 50000 once it passes 100000.
	 */
	public int totalTimeElapsed =0;
	public boolean stand=true;

	/**
	 * Parallel arrays: delaySeq[i] is how long, in milliseconds, frame frameSeq[i] stays on
	 * screen. setTimeSequence installs both.
	 */
	public int[] frameSeq;
	public int[] delaySeq;

	public boolean isMirrored=false;
	//frame related
	public int frameLen=0;
	public int curFrame=0;
	public int curElapse=0;
	public int exceed=0;

	/**
	 * Frame indices for the body and weapon parts. For soldiers, bodyFrame also selects the weapon
	 * pose and attack box in SolveDisplayOfState, and the value 4 turns on the separate AI branch.
	 */
	public int bodyFrame=0;
	public int weaponFrame=0;
	/**
	 * Pixel offset of the body part for hero and soldier. A horizontal lift stores its ceiling
	 * offset in bodyOffY. A vertical lift reuses bodyOffY as the map row to travel to and bodyOffX
	 * as the row to come back to.
	 */
	private int bodyOffX=0,bodyOffY=0;
	
	/**
	 * Set by autoAttack. It is passed as the throwWeapon type and also aims an enemy knife that
	 * the hero sends back.
	 */
	public byte autoAttackDir=0;	//0:forward 1:up 2:down


	public GameSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
	}

	/**
	 * Builds a sprite of the given kind. Global.gs must already hold images, sequences and the
	 * map. The lift and crate cases also read Global.spriteX/spriteY as the spawn pixel position.
	 */
	public GameSprite(byte _id) {
		// Sprite has no constructor without an image, so the hero image goes in as a placeholder
		// and each case below replaces it with setImage.
		this(Global.gs.imgHero, 24, 32);	//dummy
		this.id = _id;

		switch (this.id) {
			case Global.ID_HERO:	//hero
				setImage(Global.gs.imgHero, 24, 32);
				width=Global.HERO_WIDTH;
				height=Global.HERO_HEIGHT;
				state=0;
				body=new Sprite(Global.gs.imgHero, 24, 32);				
				body.setFrameSequence(new int[] {7,8,9,10,11,12,13,14,26,27,28});
				weapon=new Sprite(Global.gs.imgHero, 48, 32);
				weapon.setFrameSequence(new int[] {10,11,12,19}); //attack, slash
				weapon.setVisible(false);
				moveStyle=Global.MOVE_GRAVITY;
				colideType=Global.COLIDE_ENEMY;
				// The hero starts at the game's maximum hit points, which gotHeart and SKILL_HEAL
				// also use as the cap.
				hitPoint=Global.gs.numHitpoint;
				xPos.Assign(0, 0);
				yPos.Assign(0, 0);
			break;
			case Global.ID_SOLDIER:	//normal monster1
			// ID_SOLDIER_SPEAR becomes ID_SOLDIER with bodyFrame 0 or 1 and one hit point fewer. A
			// plain ID_SOLDIER gets bodyFrame 4 and keeps SOLDIER_HITPOINT.
			case Global.ID_SOLDIER_SPEAR: //soldier with a random attack frame
				setImage(Global.gs.imgHero, 24, 16);
				width=24;
				height=32;
				body = new Sprite(Global.gs.imgHero, 24, 32);
				body.setImage(Global.gs.imgHero, 24, 32);
				body.setFrameSequence(Global.gs.soldierRunSeq);
				body.setVisible(true);
				bodyFrame=0;
				weapon=new Sprite(Global.gs.imgHero, 40, 16);
				weapon.setFrameSequence(new int[] {39, 60, 45}); //stand, attack, damaged
				weapon.setVisible(false);
				shield=new Sprite(Global.gs.imgHero, 8, 16);
				shield.setFrameSequence(new int[] {200, 305, 335, 230});
				int sFr;
				// One time in three the shield starts on frame 0. The other frames change how
				// knives bounce and how the boss variant behaves.
				if (Math.abs(Global.gs.rand.nextInt())%3==0)
					sFr=0;
				else
					sFr=1;
				shield.setFrame(sFr);
				shield.setVisible(true);
				
				
				moveStyle=Global.MOVE_GRAVITY;
				colideType=Global.COLIDE_HERO;
				hitPoint=Global.SOLDIER_HITPOINT;
				state=0;
				attacking=true;
				yPos.Assign(-16, 0);
				if (id==Global.ID_SOLDIER_SPEAR){
					id=1;
					bodyFrame= Math.abs(Global.gs.rand.nextInt())%2;
				}
				else
					bodyFrame=4; //boss		
							
				// A boss keeps SOLDIER_HITPOINT. Spear soldiers (bodyFrame 0 or 1) get one point
				// less.
				if (bodyFrame!=4)
					hitPoint--;
				// rnd is 0 to 9: 6 to 9 start running (4 in 10), 2 to 5 stand (4 in 10), and 0 or
				// 1 slide (2 in 10).
				int rnd=Math.abs(Global.gs.rand.nextInt())%10;
				if (rnd>5)
					run();
				else
					if (rnd>1)
						stop();
					else
						slide();
				
			break;
			case Global.ID_TIGER:	//normal monster2 (meo`)
				Global.gm.playSoundEffect(Global.FX_TIGER);
				setImage(Global.gs.imgHero, 30, 16);
				width=30;
				height=16;
				setTimeSequence(Global.gs.tigerRunSeqFr, Global.gs.tigerRunSeqDl);
				state=0;
				stand=true;
				moveStyle=Global.MOVE_GRAVITY;
				yPos.Assign(0, 0);
				xVel.Copy(Global.TIGER_RUN_SPEED);
				colideType=Global.COLIDE_HERO;
				attacking=true;
				attackX=0;
				attackY=-1;
				attackWidth=8;
				attackHeight=16;
				hitPoint=Global.TIGER_HITPOINT;
			break;
			case Global.ID_GRENADE:	//grenade thrown by hero
				setImage(Global.gs.imgElement, 8,8);
				width=8;
				height=8;
				setTimeSequence(Global.gs.grenadeSeqFr, Global.gs.grenadeSeqDl);
				state=0;
				moveStyle=Global.MOVE_GRAVITY;
				stand=false;
				// A grenade has the no-effect collision class, so it hurts nothing in flight.
				// Damage comes from the explosion spawned when it lands.
				colideType=Global.COLIDE_NOEFFECT_INVINC;
			break;
			case Global.ID_KNIFE:	//knife thrown by hero
				Global.gm.playSoundEffect(Global.FX_KNIFE);
				setImage(Global.gs.imgElement, 8,8);
				width=8;
				height=8;
				setTimeSequence(Global.gs.knifeSeqFr, Global.gs.knifeSeqDl);
				state=0;
				moveStyle=Global.MOVE_LINEAR;
				stand=true;
				colideType=Global.COLIDE_ENEMY_INVINC;
				attacking=true;
				attackX=1;
				attackY=1;
				attackWidth=6;
				attackHeight=6;
			break;
			case Global.ID_ARROW:	//arrow fired by ground enemies
				setImage(Global.gs.imgElement, 16, 16);
				setTimeSequence(Global.gs.arrowSeqFr, Global.gs.arrowSeqDl);
				width=16;
				height=16;
				stand=true;
				state=0;
				moveStyle=Global.MOVE_LINEAR;
				attacking=true;
				attackX=0;
				attackY=12;
				attackWidth=4;
				attackHeight=4;
				xVel.Copy(Global.ARROW_SPEED_X);
				velLastStandPos.Copy(Global.ARROW_SPEED_Y);
				// The arrow's starting offset points back along its flight, at 256 pixels times
				// each speed component divided by RUN_SPEED. The long arithmetic keeps 256*value
				// from overflowing int.
				xPos.Assign((int)(-256L*Global.ARROW_SPEED_X.value/Global.RUN_SPEED.value), 0);
				yPos.Assign((int)(-256L*Global.ARROW_SPEED_Y.value/Global.RUN_SPEED.value), 0);
				hitPoint=Global.ARROW_HITPOINT;
				colideType=Global.COLIDE_HERO;
			break;
			case Global.ID_EXPLOSION:	//explosion animation by hero's grenade
				Global.gm.playSoundEffect(Global.FX_EXPLOSION);
				setImage(Global.gs.imgElement, 16, 16);
				width=16;
				height=16;
				setTimeSequence(Global.gs.explodeSeqFr, Global.gs.explodeSeqDl);
				stand=true;
				moveStyle=Global.MOVE_LINEAR;
				colideType=Global.COLIDE_AFFECTALL_INVINC;
				attackX=1-3;
				attackY=1-3;
				attackWidth=18+2;
				attackHeight=18+2;
			break;
			case Global.ID_HITSIGN_DAMAGED:	//hit small sign of enemy getting hit by hero
				setImage(Global.gs.imgElement, 8,8);
				width=8;
				height=8;
				setTimeSequence(Global.gs.hitsignDamagedSeqFr, Global.gs.hitsignDamagedSeqDl);
				moveStyle=Global.MOVE_LINEAR;
				stand=true;
				colideType=Global.COLIDE_NOEFFECT_INVINC;
			break;
			case Global.ID_HITSIGN_UNDAMAGED:	//hit small sign of hero getting hit by enemy
				setImage(Global.gs.imgElement, 8,8);
				width=8;
				height=8;
				setTimeSequence(Global.gs.hitsignUndamagedSeqFr, Global.gs.hitsignUndamagedSeqDl);
				moveStyle=Global.MOVE_LINEAR;
				stand=true;
				colideType=Global.COLIDE_NOEFFECT_INVINC;
			break;
			case Global.ID_FIRE_ARROW:	//fire arrow
				setImage(Global.gs.imgElement, 16, 16);
				setTimeSequence(Global.gs.fireArrowSeqFr, Global.gs.fireArrowSeqDl);
				width=16;
				height=16;
				stand=false;
				state=0;
				moveStyle=Global.MOVE_LINEAR;
				attacking=true;
				attackX=0;
				attackY=12;
				attackWidth=4;
				attackHeight=4;
				xVel.Copy(Global.ARROW_SPEED_X);
				velLastStandPos.Copy(Global.ARROW_SPEED_Y);
				// Same back-offset rule as the plain arrow, but scaled by 184 instead of 256, so
				// the fire arrow starts closer.
				xPos.Assign((int)(-184L*Global.ARROW_SPEED_X.value/Global.RUN_SPEED.value), 0);
				yPos.Assign((int)(-184L*Global.ARROW_SPEED_Y.value/Global.RUN_SPEED.value), 0);
				hitPoint=1;
				colideType=Global.COLIDE_HERO;
			break;			
			case Global.ID_TRAP: //trap
				setImage(Global.gs.imgElement, 16, 8);
				setTimeSequence(Global.gs.trapSeqFr, Global.gs.trapSeqDl);
				width=11;
				height=8;
				attacking=true;
				attackX=2;
				attackY=0;
				attackWidth=7;
				attackHeight=7;
				colideType=Global.COLIDE_HERO;
				hitPoint=Global.TRAP_HITPOINT;
				xPos.Assign(3, 0);
				// The trap sits one sprite height down (8 px) and 3 px right. Its 7x7 attack box
				// starts 2 px in from its left edge.
				yPos.Assign(height, 0);
				moveStyle=Global.MOVE_LINEAR;
			break;
			case Global.ID_BARREL: //barrel
				setImage(Global.gs.imgElement, 16, 16);
				setTimeSequence(Global.gs.barrelSeqFr, Global.gs.barrelSeqDl);
				width=16;
				height=16;
				attacking=false;
				colideType=Global.COLIDE_HERO;
				moveStyle=Global.MOVE_LINEAR;
				hitPoint=Global.BARREL_HITPOINT;
			break;
			case Global.ID_PHONG_LAI_SLASH: //phong lai slash
				setImage(Global.gs.imgHero, 24, 32);
				width=24;
				height=32;
				state=0;
				moveStyle=Global.MOVE_LINEAR;
				colideType=Global.COLIDE_HERO;
				attacking=true;
				attackX=0;
				attackY=0;
				attackWidth=24;
				attackHeight=32;
				setTimeSequence(Global.gs.phongLaiSlashSeq, Global.gs.phongLaiSlashDl);
				hitPoint=1;
			break;
			case Global.ID_BOAT: //boat
				setImage(Global.gs.imgElement, 48, 16);
				width=48;
				height=16;
				setTimeSequence(new int[]{29}, new int[]{5000});
				moveStyle=Global.MOVE_LINEAR;
				yPos.Assign(0, 0);
				colideType=Global.COLIDE_HERO_INVINC;
				attacking=true;
				attackX=0;
				attackY=8;
				attackWidth=48;
				attackHeight=8;
			break;
			case Global.ID_LIFT_H: //rolling truck
			{
				setImage(Global.gs.imgElement, 32, 32);
				width=32;
				height=16;
				setTimeSequence(new int[]{21}, new int[]{5000});
				moveStyle=Global.MOVE_LINEAR;
				colideType=Global.COLIDE_AFFECTALL_INVINC;
				attacking=true;
				attackX=-16;
				attackY=24;
				attackWidth=32;
				attackHeight=8;
				state=0;
				
				// Finds the ceiling the truck rides on. Starting one row above the spawn row, it
				// steps upward until it reaches a '%' cell, and roomSize becomes the number of
				// free rows in between. Example: spriteY 160 gives spriteYOrg 9; with '%' at row 6
				// the loop ends at 6, so roomSize = 9-6-1 = 2 and bodyOffY = -3*16 = -48. The
				// column must contain a '%' above the spawn row.
				int mapStartX = Global.spriteX/16;
				int spriteYOrg = Global.spriteY/16 - 1;
				int roomSize = spriteYOrg;
				do{
					roomSize--;
				}while(Global.gs.map[mapStartX][roomSize]!='%');
				roomSize = spriteYOrg - roomSize - 1;
				bodyOffX=4;
				//offset up to the '%' cell above the truck
				bodyOffY=(byte)(-(roomSize+1) * 16);
				
				body = new Sprite(Global.gs.imgElement, 8, 16);
				body.setFrameSequence(new int[]{172});
				
				// The free height picks the pole pieces hung below the body part (weapon at +16
				// px, shield at +48 px). Any roomSize outside 1 to 4 leaves weapon and shield
				// null, and the null checks in SolveDisplayOfState allow that.
				switch (roomSize){
				case 1:
					weapon = new Sprite(Global.gs.imgElement, 8, 16);
					weapon.setFrameSequence(new int[]{184});
					break;
				case 2:
					weapon = new Sprite(Global.gs.imgElement, 8, 32);
					weapon.setFrameSequence(new int[]{89});
					break;
				case 3:
					weapon = new Sprite(Global.gs.imgElement, 8, 32);
					weapon.setFrameSequence(new int[]{89});
					shield = new Sprite(Global.gs.imgElement, 8, 16);
					shield.setFrameSequence(new int[]{184});
					break;
				case 4:
					weapon = new Sprite(Global.gs.imgElement, 8, 32);
					weapon.setFrameSequence(new int[]{89});
					shield = new Sprite(Global.gs.imgElement, 8, 32);
					shield.setFrameSequence(new int[]{89});
					break;
				}	
					

				xPos.Assign(0, 0);
				yPos.Assign(-16, 0);
				// The truck starts moving right. frameMove reverses it when the '%' track ends.
				xVel.Assign(0, 300);
			}
			break;
			case Global.ID_LIFT_V: //roller head
			{
				setImage(Global.gs.imgElement, 32, 32);
				setTimeSequence(new int[]{21}, new int[]{5000});
				xPos.Assign(0, 0);
				yPos.Assign(-16, 0);
				xVel.Assign(0, 0);
				moveStyle=Global.MOVE_LINEAR;
				colideType=Global.COLIDE_AFFECTALL_INVINC;
				attacking=false;
				attackX=0;
				attackY=24;
				attackWidth=32;
				attackHeight=8;
				
				state=0;
				body = new Sprite(Global.gs.imgElement, 16, 16);
				body.setFrameSequence(new int[]{93});

				int mapStartX = Global.spriteX/16;
				int spriteYOrg = Global.spriteY/16;
				// Row 0 of the map holds single decimal digits for this lift's column. Column
				// mapStartX gives the row the lift travels to, kept in bodyOffY. Columns +1 and +2
				// place the spawned switch at x (productionStartX+mapStartX-5)*16 and y
				// productionStartY*16. A non-digit there makes the parse throw
				// NumberFormatException.
				bodyOffY = Byte.parseByte(String.valueOf(Global.gs.map[mapStartX][0]));
				int productionStartX=Integer.parseInt(String.valueOf(Global.gs.map[mapStartX+1][0]));
				int productionStartY=Integer.parseInt(String.valueOf(Global.gs.map[mapStartX+2][0]));
				GameSprite spr = new GameSprite(Global.ID_SWITCH);
				Global.gs.addSprite(spr);
				spr.xPos.Assign((-5+productionStartX+mapStartX)*16, 0);
				spr.yPos.Assign((productionStartY)*16, 0);
				spr.linkedSpr=this;
				
				// Marks '+' land one row below the spawn, across two columns, so sprites can stand
				// on the lift; removeLiftLandAbove undoes it.
				makeLiftLandAbove(Global.spriteX, Global.spriteY + 16);
				// Paints the pillar: first the two cells on the nearest '%' row at or above the
				// spawn, then a pair of cells on each row downward until a row with land.
				int trueSpriteYOrg=spriteYOrg;
				while (Global.gs.map[mapStartX][trueSpriteYOrg]!='%')
					trueSpriteYOrg--;

				Global.gs.setCell(Global.gs.elementArr, mapStartX, trueSpriteYOrg, 59);
				Global.gs.setCell(Global.gs.elementArr, mapStartX+1, trueSpriteYOrg, 65);
				trueSpriteYOrg++;

				while (!(Global.gs.hasLand(mapStartX, trueSpriteYOrg))){
					Global.gs.setCell(Global.gs.elementArr, mapStartX, trueSpriteYOrg, 105);
					Global.gs.setCell(Global.gs.elementArr, mapStartX+1, trueSpriteYOrg, 106);
					trueSpriteYOrg++;
				}
			}
			break;
			case Global.ID_SWITCH: // pillar piece of roller head
				setImage(Global.gs.imgElement, 16,16);
				setTimeSequence(new int[]{94}, new int[]{5000});
				attacking=true;
				colideType=Global.COLIDE_AFFECTALL_INVINC;
				moveStyle=Global.MOVE_LINEAR;
				width=16;
				height=16;
				attackWidth=width;
				attackHeight=height;
				attackX=0;
				attackY=0;
			break;
			case Global.ID_WOOD_BOX: //crate
				setImage(Global.gs.imgElement, 32, 32);
				setTimeSequence(new int[]{26}, new int[]{5000});
				colideType=Global.COLIDE_AFFECTALL_INVINC;
				attacking=true;
				attackX=0;
				attackY=0;
				attackWidth=32;
				attackHeight=31;
				width=31;
				height=32;
				moveStyle=Global.MOVE_LINEAR;
				// Marks '$' land on the two cells one row above the spawn so the crate can be
				// stood on. The '$' mark is what removeLandAbove and isAbleToPush look for.
				makeLandAbove(Global.spriteX, Global.spriteY - 16);
				yPos.Assign(-16, 0);
				break;

			case Global.ID_HORSE: //horse
				// Count of horses alive. InsertToLayerManager uses it to put later sprites behind
				// every horse, and specialKill lowers it again.
				Global.gs.numHorseAvailable++;
				setImage(Global.gs.imgHorse, 40, 32);
				width=40;
				height=32;
				setTimeSequence(new int[]{0,1,2,3}, new int[]{5000,5000,5000,5000});
				
				
				body = new Sprite(Global.gs.imgHorse, 24, 16);
				body.setFrameSequence(new int[] {9,19});
				
				weapon=new Sprite(Global.gs.imgHorse, 12, 32);
				weapon.setFrameSequence(new int[] {16, 17});
				
				moveStyle=Global.MOVE_LINEAR;
				state=0;
				attacking=true;
				attackX=19;
				attackY=5;
				attackWidth=2;
				attackHeight=2;
				colideType=Global.COLIDE_HERO_INVINC;
				yPos.Assign(-16, 0);
			break;
		
		//50-99: script characters
		case Global.ID_LVT_TEACHER:
		case Global.ID_FARMER_MAN:
		case Global.ID_FARMER_WOMAN:
				setImage(Global.gs.imgElement, 16, 8);
				width=16;
				height=32;
				state=0;
				setTimeSequence(new int[]{26}, new int[]{5000});

				body = new Sprite(Global.gs.imgElement, 16, 16);
				body.setFrameSequence(new int[] {1,2,8});
				body.setVisible(true);
				switch (id){
				case Global.ID_LVT_TEACHER:
					body.setFrame(1);
					break;
				case Global.ID_FARMER_MAN:
					body.setFrame(2);
					break;
				case Global.ID_FARMER_WOMAN:
					body.setFrame(0);
					break;
				}
					
				weapon=new Sprite(Global.gs.imgElement, 16, 16);
				weapon.setFrameSequence(new int[] {7}); 
				weapon.setVisible(true);

				moveStyle=Global.MOVE_GRAVITY;
				yPos.Assign(-16, 0);
				stop();
				colideType=Global.COLIDE_NOEFFECT_INVINC;
		break;
			
		case Global.ID_PHONG_LAI:	//meo
			setImage(Global.gs.imgHero, 24, 16);
			width=24;
			height=32;
			state=0;
			body = new Sprite(Global.gs.imgHero, 24, 32);
			body.setFrameSequence(new int[] {62,63,64,65,60,67});
			moveStyle=Global.MOVE_GRAVITY;
			yPos.Assign(-16, 0);
			stop();
			colideType=Global.COLIDE_HERO;

			stop();
			hitPoint=5;
			
		break;
		case Global.ID_NGUYET_NGA:
			setImage(Global.gs.imgElement, 16, 16);
			width=16;
			height=32;
			state=0;
			setTimeSequence(new int[]{6}, new int[]{5000});

			body = new Sprite(Global.gs.imgElement, 16, 16);
			body.setFrameSequence(new int[] {0});
			body.setVisible(true);
			moveStyle=Global.MOVE_GRAVITY;
			yPos.Assign(-16, 0);
			stop();
			colideType=Global.COLIDE_NOEFFECT_INVINC;
			break;		
		case Global.ID_TRINH_HAM: //ta~III
			setImage(Global.gs.imgHero, 24, 16);
			width=24;
			height=32;
			state=0;
			body = new Sprite(Global.gs.imgHero, 24, 32);
			body.setFrameSequence(new int[] {0,1,2});
			moveStyle=Global.MOVE_GRAVITY;
			yPos.Assign(-16, 0);
			stop();
			colideType=Global.COLIDE_HERO;
			attacking=false;
			attackX=0;
			attackY=0;
			attackWidth=16;
			attackHeight=32;
			// Faces the other way during normal play than under script control. Both branches
			// still go through setMirrored, so the parts follow.
			if (!Global.gs.isControledByScript)
				setMirrored(true);
			else
				setMirrored(false);
			hitPoint=150;
		break;
		case Global.ID_KING:
			setImage(Global.gs.imgElement, 16, 32);
			width=16;
			height=32;
			state=0;
			setTimeSequence(new int[]{49}, new int[]{5000});

			body = new Sprite(Global.gs.imgElement, 16, 16);
			body.setFrameSequence(new int[] {102});
			body.setVisible(true);
			moveStyle=Global.MOVE_GRAVITY;
			yPos.Assign(-16, 0);
			colideType=Global.COLIDE_NOEFFECT_INVINC;
			break;		
		}
	}

	/**
	 * Sets the transform on this sprite and on every part that exists. The early return skips the
	 * work when nothing changes. Part positions are mirrored separately in setPartPosition.
	 */
	public void setMirrored(boolean val){
		if (isMirrored==val)
			return;
		isMirrored=val;
		if (isMirrored){
			this.setTransform(TRANS_MIRROR);
			if (body!=null)
				body.setTransform(TRANS_MIRROR);
			if (weapon!=null)
				weapon.setTransform(TRANS_MIRROR);
			if (shield!=null)
				shield.setTransform(TRANS_MIRROR);
		}
		else{
			this.setTransform(TRANS_NONE);
			if (body!=null)
				body.setTransform(TRANS_NONE);
			if (weapon!=null)
				weapon.setTransform(TRANS_NONE);
			if (shield!=null)
				shield.setTransform(TRANS_NONE);
		}
	}

	/**
	 * Adds the sprite and its parts to the LayerManager, where index 0 is drawn on top. Inserting
	 * several layers at one index pushes the earlier ones back, so for the hero the weapon ends up
	 * in front of the body, which is in front of the base sprite.
	 */
	public void InsertToLayerManager(LayerManager layers){
		switch (this.id) {
		case Global.ID_HERO:	//hero
			layers.insert(this, 0);
			layers.insert(body, 0);
			layers.insert(weapon, 0);
			break;
		case Global.ID_HORSE:
			layers.insert(this, 3);
			layers.insert(body, 3);
			layers.insert(weapon, 3);
			break;
		case Global.ID_LVT_TEACHER:
		case Global.ID_FARMER_MAN:
		case Global.ID_FARMER_WOMAN:
			layers.insert(body, 3);
			layers.insert(weapon, 3);
			layers.insert(this, 3);

		break;

		default:
			// Horses are inserted at 3 and each brings three layers. This index therefore places
			// the sprite behind the first 3+3*numHorseAvailable layers, which keeps it behind the
			// hero's three layers and every horse's layers when those went in first.
			layers.insert(this, 3+Global.gs.numHorseAvailable*3);
			if (body!=null)
				layers.insert(body, 3+Global.gs.numHorseAvailable*3);
			if (weapon!=null)
				layers.insert(weapon, 3+Global.gs.numHorseAvailable*3);
			if (shield!=null)
				layers.insert(shield, 3+Global.gs.numHorseAvailable*3);
			break;
		}
		
	}


	/**
	 * Unlinks the sprite from the game's list and removes each existing layer. It leaves map marks
	 * in place; specialKill handles sprites that wrote land cells.
	 */
	public void kill(){
		Global.gs.removeSprite(this);
		Global.gs.layers.remove(this);
		if (body!=null)
			Global.gs.layers.remove(body);
		if (weapon!=null)
			Global.gs.layers.remove(weapon);
		if (shield!=null)
			Global.gs.layers.remove(shield);
	}

	//kill special items
	public void specialKill(){
		// The removal positions are taken from xPos/yPos after kill(). kill() only unlinks, so
		// those positions are still current.
		kill();
		switch (id){
		case Global.ID_LIFT_V: //roller
			removeLiftLandAbove(xPos.inte, yPos.inte+32);
			break;
		case Global.ID_WOOD_BOX: //crate
			removeLandAbove(xPos.inte, yPos.inte);
			break;
		case Global.ID_HORSE: //horse
			Global.gs.numHorseAvailable--;
			break;
		}
	}

	/**
	 * Installs a new animation and restarts it at frame 0 with no carried time. Both arrays must
	 * be the same length and every delay must be positive for frameMove's loop.
	 */
	public void setTimeSequence(int[] _frameSeq, int[] _delaySeq){
		frameSeq=_frameSeq;
		delaySeq=_delaySeq;
		frameLen=frameSeq.length;
		setFrameSequence(frameSeq);
		curFrame=0;
		exceed=0;
		curElapse=0;
	}

	/**
	 * Positions a part, reflecting its x around the parent's box when mirrored: x' = 2*xPos +
	 * width - x - partWidth. Example: xPos 100, width 24, weapon wanted at x 100 with width 48
	 * gives 200+24-100-48 = 76, so the blade reaches 24 px past the parent's left edge instead of
	 * its right. y is not changed.
	 */
	private void setPartPosition(Sprite spr, int x, int y){
		if (isMirrored)
			spr.setPosition(2*xPos.inte+width-x-spr.getWidth(), y);
		else
			spr.setPosition(x, y);
	}

	/**
	 * Like the two-argument form, but it also forces the facing. When doMirror is false, only this
	 * sprite's transform is reset and the parts keep whatever transform they had.
	 */
	public void setTimeSequence(int[] _frameSeq, int[] _delaySeq, boolean doMirror){
		setTimeSequence(_frameSeq, _delaySeq);

		isMirrored=doMirror;
		if (isMirrored){
			this.setTransform(TRANS_MIRROR);
			if (body!=null)
				body.setTransform(TRANS_MIRROR);
			if (weapon!=null)
				weapon.setTransform(TRANS_MIRROR);
			if (shield!=null)
				shield.setTransform(TRANS_MIRROR);
		}
		else
			this.setTransform(TRANS_NONE);
	}

	/**
	 * Makes the crate solid. Each of the two cells at (x/16, y/16) becomes '$' unless it already
	 * counts as land. Spike cells 'V' or 'v' in the row below become '.' or '-' and their tile is
	 * cleared, keeping the same upper- and lower-case split that restoreMapCell uses.
	 * Global.posX/posY are overwritten as a side effect.
	 */
	private void makeLandAbove(int xpos, int ypos){
		Global.posX=xpos/16;
		Global.posY=ypos/16;
		if (!Global.gs.hasLand(Global.posX, Global.posY))
			Global.gs.map[Global.posX][Global.posY]='$';
		if (!Global.gs.hasLand(Global.posX+1, Global.posY))
			Global.gs.map[Global.posX+1][Global.posY]='$';
		if (Global.gs.map[Global.posX][Global.posY+1]=='V'){
			Global.gs.map[Global.posX][Global.posY+1]='.';
			Global.gs.setCell(Global.gs.elementArr, Global.posX, Global.posY+1, 0);
		}
		if (Global.gs.map[Global.posX][Global.posY+1]=='v'){
			Global.gs.map[Global.posX][Global.posY+1]='-';
			Global.gs.setCell(Global.gs.elementArr, Global.posX, Global.posY+1, 0);
		}
		if (Global.gs.map[Global.posX+1][Global.posY+1]=='V'){
			Global.gs.map[Global.posX+1][Global.posY+1]='.';
			Global.gs.setCell(Global.gs.elementArr, Global.posX+1, Global.posY+1, 0);
		}
		if (Global.gs.map[Global.posX+1][Global.posY+1]=='v'){
			Global.gs.map[Global.posX+1][Global.posY+1]='-';
			Global.gs.setCell(Global.gs.elementArr, Global.posX+1, Global.posY+1, 0);
		}
	}

	//roller head
	private void makeLiftLandAbove(int xpos, int ypos){
		// Same two-cell marking as makeLandAbove, but it uses '+' and touches only the given row.
		Global.posX=xpos/16;
		Global.posY=ypos/16;
		if (!Global.gs.hasLand(Global.posX, Global.posY))
			Global.gs.map[Global.posX][Global.posY]='+';
		if (!Global.gs.hasLand(Global.posX+1, Global.posY))
			Global.gs.map[Global.posX+1][Global.posY]='+';
	}
	
	/**
	 * Only cells still holding '$' are reverted, so map land that was there before the crate
	 * stays.
	 */
	private void removeLandAbove(int xpos, int ypos){
		Global.posX=xpos/16;
		Global.posY=ypos/16;
		if (Global.gs.map[Global.posX][Global.posY]=='$')
			Global.gs.map[Global.posX][Global.posY]='.';
		if (Global.gs.map[Global.posX+1][Global.posY]=='$')
			Global.gs.map[Global.posX+1][Global.posY]='.';
	}

	//roller head
	private void removeLiftLandAbove(int xpos, int ypos){
		Global.posX=xpos/16;
		Global.posY=ypos/16;
		if (Global.gs.map[Global.posX][Global.posY]=='+')
			Global.gs.map[Global.posX][Global.posY]='.';
		if (Global.gs.map[Global.posX+1][Global.posY]=='+')
			Global.gs.map[Global.posX+1][Global.posY]='.';
	}
	
	public void turnBack(){
		setMirrored(!isMirrored);
	}
	
	/**
	 * Starts a new arc from the current height at time zero. Callers set velLastStandPos
	 * afterwards to choose the launch speed; zero gives a plain drop.
	 */
	public void gravityThrow(){
		moveStyle=Global.MOVE_GRAVITY;
		stand=false;

		yLastStandPos.Copy(yPos);
		timeFromLastStand=0;
	}

	/**
	 * Called when a standing sprite finds no land under either foot. A dashing hero (state 5)
	 * turns it into a dash jump instead.
	 */
	public void fall(){
		switch (id) {
			case Global.ID_HERO: //hero
			if (state==5){
				jump();
				return;
			}
			gravityThrow();
			if (state!=2 && state!=4 && state!=3){
			body.setVisible(true);
			state=0;
			}
			
			velLastStandPos.Assign(0, 0);
			setTimeSequence(Global.gs.jumpSeqFr, Global.gs.jumpSeqDl);
			setFrame(1);
			break; 
			case Global.ID_SOLDIER: //normal monster1
			gravityThrow();
			setImage(Global.gs.imgHero, 24, 16);
			state=0;
			body.setVisible(true);
			weapon.setVisible(true);
			shield.setVisible(true);
			setTimeSequence(Global.gs.soldierJumpSeqFr, Global.gs.soldierJumpSeqDl);
			if (state==7) return;
			try{
				// A soldier drops straight down if the bottom map row three columns behind it is
				// land, and otherwise leaps with JUMP_VEL. The catch absorbs the out-of-range
				// index near the left map edge, leaving the previous velocity.
				if (Global.gs.hasLand(getCurMapX(0)-3 , Global.gs.rows-1)) //avoid falling down to die.
					velLastStandPos.Assign(0, 0);
				else
					velLastStandPos.Copy(Global.JUMP_VEL);
			}
			catch (Exception e){};
			break;
			case Global.ID_TIGER: //normal monster2
			gravityThrow();
			setTimeSequence(Global.gs.tigerJumpSeqFr, Global.gs.tigerJumpSeqDl);
			if (state==7) return;
			
			try{
				// Same drop-or-leap choice as the soldier; a plain drop also shows the second jump
				// frame.
				if (Global.gs.hasLand(getCurMapX(0)-3, Global.gs.rows-1)){
					velLastStandPos.Assign(0, 0);
					setFrame(1);
				}
				else
					velLastStandPos.Copy(Global.JUMP_VEL);
			}
			catch (Exception e){};
			break;
			default: 
			gravityThrow();
		}
	}
	
	/**
	 * Drops through the floor from standing. It does nothing while airborne or damaged, or when
	 * the sprite's bottom is already on the last map row, since there is nothing below to fall to.
	 */
	public void fallDown(){
		if (!stand) return;
		if (state==7) return;
		if (getCurMapY(2)>=Global.gs.rows-1) return;
		
		gravityThrow();
		velLastStandPos.Assign(0, 0);
		
		switch (id) {
		case Global.ID_HERO: //hero
			if (state!=2 && state!=4 && state!=3){
			state=0;
			body.setVisible(true);
			}
			setTimeSequence(Global.gs.jumpSeqFr, Global.gs.jumpSeqDl);
			setFrame(1);
		break;
		default: 
			state=0;
		}
	}

	/**
	 * Jumps from the ground. In the air it allows one extra jump only when doubleJumpEnable is on,
	 * and jumpInAirAlready blocks a third until the next jump from the ground. A mid-air jump
	 * leaves a hit sign 12 px right and 32 px below the sprite's position.
	 */
	public void jump(){
		if (state==7 || state==13)
			return;

		GameSprite spr;
		if (stand)
			Global.gs.jumpInAirAlready=false;
		else{
			if (!Global.doubleJumpEnable)
				return;

			if (Global.gs.jumpInAirAlready)
				return;
			Global.gs.jumpInAirAlready=true;

			spr =new GameSprite(Global.ID_HITSIGN_UNDAMAGED);
			spr.xPos.Assign(xPos.inte+12, 0);
			spr.yPos.Assign(yPos.inte+32, 0);
			Global.gs.addSprite(spr);
		}
		
		gravityThrow();

		// A normal hero jump always carries JUMP_RUN_SPEED in the facing direction. A dash jump
		// keeps the dash speed already in xVel.
		if (id==Global.ID_HERO && (state!=5)){	//not a dash jump
			if (isMirrored){
				xVel.Assign(0, (int)-Global.JUMP_RUN_SPEED.value);
			}
			else
				xVel.Copy(Global.JUMP_RUN_SPEED);
		}
		if (state==5)	//dash jump
			velLastStandPos.Copy(Global.DASH_JUMP_VEL);
		else
			velLastStandPos.Copy(Global.JUMP_VEL);

		switch (id) {
			case Global.ID_HERO: //hero
			if (state==11) //slash
				weapon.setVisible(false);
			setTimeSequence(Global.gs.jumpSeqFr, Global.gs.jumpSeqDl);
			body.setFrame(3);
			break;
		}
		if (state!=2 && state!=4 && state!=3){
			state=0;
			body.setVisible(true);
		}
	}

	/**
	 * A second slide call while already sliding only matters when linked: run() resets state 1 to
	 * 0, and stop() then zeroes the speed, ending the slide.
	 */
	public void slide(){
		if (state==1){	//sliding
			if (moveStyle==Global.MOVE_LINKED){ //on the horse
				run(); //technique: switch to run
				stop();
			}
			return;
		}
			
		if (stand && state!=7){
			switch (id) {
				case Global.ID_HERO: //hero
					weapon.setVisible(false);
					attacking=false;
					body.setVisible(false);
					state=1;
					setTimeSequence(Global.gs.slideSeqFr, Global.gs.slideSeqDl);
					break;
				case Global.ID_SOLDIER: //normal monster1
					//a13slide is a single frame in a big sequence
					//so separate body image is called
					state=1;
					setTimeSequence(Global.gs.soldierCrounchSeq, Global.gs.soldierCrounchDl);
					body.setImage(Global.gs.imgHero, 24, 16);
					body.setFrameSequence(new int[] {118,118,118,118,108}); //a13slide
					break;

			}
		}
	}

	/**
	 * Sets the running animation and speed for the kind. The hero keeps its slash state (2, 3 or
	 * 4) so a running slash is not cut short.
	 */
	public void run(){
		stand=true;

		switch (id) {
			case Global.ID_HERO: //hero
			if (state==11) //slash
				weapon.setVisible(false);
			if (state!=2 && state!=4 && state!=3){
			state=0;
			body.setVisible(true);
			}
			if (isMirrored)
				xVel.Assign(0, -(int)Global.RUN_SPEED.value);
			else
				xVel.Copy(Global.RUN_SPEED);
			setTimeSequence(Global.gs.runSeqFr, Global.gs.runSeqDl);
			break;
			case Global.ID_SOLDIER: //normal monster1
			setImage(Global.gs.imgHero, 24, 16);
			body.setImage(Global.gs.imgHero, 24, 32);
			body.setFrameSequence(Global.gs.soldierRunSeq);
			state=0;
			if (isMirrored)
				xVel.Assign(0, -(int)Global.SOLDIER_RUN_SPEED.value);
			else
				xVel.Copy(Global.SOLDIER_RUN_SPEED);
			setTimeSequence(Global.gs.soldierRunSeqFr, Global.gs.soldierRunSeqDl);
			break;
			case Global.ID_TIGER: //normal monster2
			state=0;
			xVel.Copy(Global.TIGER_RUN_SPEED);
			setTimeSequence(Global.gs.tigerRunSeqFr, Global.gs.tigerRunSeqDl);
			break;
			case Global.ID_PHONG_LAI_SLASH: //phong lai slash
			state=0;
			xVel.Copy(Global.PHONG_LAI_SLASH_SPEED);
			if (isMirrored)
				xVel.Assign(0, -(int)xVel.value);
			setTimeSequence(Global.gs.phongLaiSlashSeq, Global.gs.phongLaiSlashDl);
			break;
			// The mirrored flag picks which speed constant is copied. Both branches show body
			// frame 0.
			case Global.ID_PHONG_LAI: //meo
			state=0;
			if (isMirrored){
				xVel.Copy(Global.RUN_SPEED);
				body.setFrame(0); //stand with weapon
			}
			else{
				body.setFrame(0); //stand with weapon
				xVel.Copy(Global.TIGER_RUN_SPEED);
			}
			setTimeSequence(Global.gs.soldierRunSeqFr, Global.gs.soldierRunSeqDl);
			velLastStandPos.Assign(0, 0);
			break;
			case Global.ID_TRINH_HAM: //Ta'III
			state=0;
			if (isMirrored){
				xVel.Copy(Global.TRINH_HAM_RUN_SPEED);
				body.setFrame(0); //stand with weapon
			}
			else{
				body.setFrame(0); //stand with weapon
				xVel.Copy(Global.TIGER_RUN_SPEED);
			}
			setTimeSequence(Global.gs.soldierRunSeqFr, Global.gs.soldierRunSeqDl);
			velLastStandPos.Assign(0, 0);
			break;
		}
	}

	/**
	 * A short backward hop from a standstill: upward velocity -1300 (negative y is up) and
	 * RUN_SPEED backwards. It is refused within one sprite width of x 0 and in slide, dash and
	 * throwing states.
	 */
	public void stepBack(){
		if (xPos.inte<width)	//so that hero doesn't get out of screen
			return;
			
		if (xVel.value==0 && stand){
			if (state==1) return;
			if (state==11) return;
			if (state==12) return;
			if (state==5) return;
	
			setTimeSequence(Global.gs.jumpSeqFr, Global.gs.jumpSeqDl);
			curFrame=1;
			setFrame(1);
			curElapse=0;
			gravityThrow();
			velLastStandPos.Assign(0, -1300);
			xVel.Assign(0, -(int)Global.RUN_SPEED.value);
			body.setVisible(true);
			weapon.setVisible(false);
		}

	}

	/**
	 * A forward hop while linked. It adds RUN_SPEED in the facing direction to the carrier's
	 * current speed, so linkedSpr must not be null.
	 */
	public void stepForward(){
		if (xVel.value==0 && stand){
			if (state==1) return;
			if (state==11) return;
			if (state==12) return;
			if (state==5) return;
	
			setTimeSequence(Global.gs.jumpSeqFr, Global.gs.jumpSeqDl);
			curFrame=1;
			setFrame(1);
			curElapse=0;
			gravityThrow();
			velLastStandPos.Assign(0, -1300);

			if (isMirrored){
				xVel.Copy(linkedSpr.xVel);
				Global.temp1.Assign(0, (int)-Global.RUN_SPEED.value);
				xVel.Plus(Global.temp1);
			}
			else{
				xVel.Copy(linkedSpr.xVel);
				xVel.Plus(Global.RUN_SPEED);
			}


			body.setVisible(true);
			weapon.setVisible(false);
		}
	}

	/**
	 * Only acts on the ground. Scripted villagers keep no velocity of their own and only switch
	 * back to their idle frame.
	 */
	public void stop(){
		if (state==1) return; //slide

		if (stand){

			switch (id) {
				case Global.ID_HERO: //hero
				body.setVisible(true);
				xVel.Assign(0, 0);
				setTimeSequence(Global.gs.stopSeqFr, Global.gs.stopSeqDl);
				break;
				case Global.ID_SOLDIER://normal monster1
				state=0;
				xVel.Assign(0, 0);
				setTimeSequence(Global.gs.soldierStopSeqFr, Global.gs.soldierStopSeqDl);
				break;
				case Global.ID_LVT_TEACHER:
				case Global.ID_FARMER_MAN:
				case Global.ID_FARMER_WOMAN:
				setTimeSequence(new int[]{26}, new int[]{5000});
				break;
				case Global.ID_PHONG_LAI: //meo
				case Global.ID_TRINH_HAM: //ta`III
				state=0;
				xVel.Assign(0, 0);
				setTimeSequence(Global.gs.soldierStopSeqFr, Global.gs.soldierStopSeqDl);
				break;
			}
		}
	}

	/**
	 * The dash lasts until SolveFrameOfState sees totalTimeElapsed reach 400 ms and calls run().
	 * Body and weapon are hidden because the dash frames draw the whole figure.
	 */
	public void dash(){
		if (moveStyle==Global.MOVE_LINKED) return; //cannot dash on horses
		if (stand && state!=7){
			totalTimeElapsed =0;
			weapon.setVisible(false);
			attacking=false;
			body.setVisible(false);
			state=5;
			if (isMirrored)
				xVel.Assign(0, (int)-Global.DASH_SPEED.value);
			else
				xVel.Copy(Global.DASH_SPEED);
			setTimeSequence(Global.gs.dashSeqFr, Global.gs.dashSeqDl);
		}
	}

	public void rideHorse(){
		// Assign(8, 0) sets the linked x offset to 8 px from the horse. The y puts the rider's
		// bottom 15 px below the horse's top.
		velLastStandPos.Assign(8, 0);
		yPos.Assign(linkedSpr.yPos.inte+15-height, 0);
		setTimeSequence(Global.gs.ridingHorseFr, Global.gs.ridingHorseDl);
		stand=true;
		setMirrored(linkedSpr.isMirrored);
		xVel.Assign(0,0);
	}

	//hero can push a box if:
	// it is not riding a horse
	// there is no pit on either side of the box
	// no other crate or horse is next to or above the box
	private boolean isAbleToPush(){
		if (moveStyle==Global.MOVE_LINKED) return false; //can't push if ridding a horse
		if (Character.toUpperCase(Global.gs.map[Global.gs.nearBox.xPos.inte/16+2][Global.gs.nearBox.yPos.inte/16+1])=='V') return false; //neu phia truoc la ho~
		if (Character.toUpperCase(Global.gs.map[Global.gs.nearBox.xPos.inte/16-1][Global.gs.nearBox.yPos.inte/16+1])=='V') return false; //neu phia sau la ho~
		int leftEdge, rightEdge;
		if (Global.gs.map[Global.gs.nearBox.xPos.inte/16][Global.gs.nearBox.yPos.inte/16]!='$')
			leftEdge=Global.gs.nearBox.xPos.inte+16;
		else
			leftEdge=Global.gs.nearBox.xPos.inte;
		if (Global.gs.map[Global.gs.nearBox.xPos.inte/16+1][Global.gs.nearBox.yPos.inte/16]!='$')
			rightEdge=Global.gs.nearBox.xPos.inte+16;
		else
			rightEdge=Global.gs.nearBox.xPos.inte+16*2;
		
		//corner box
		if (leftEdge==rightEdge)
			return true;
		
		
		// A crate exactly 32 px to either side on the same row blocks the push. So does a crate or
		// horse one crate height (32 px) above whose span meets [leftEdge, rightEdge].
		for (GameSprite spr=Global.gs.firstSpr; spr!=null;spr=spr.nextSpr){
			
			if (spr.id==Global.ID_WOOD_BOX){
				//another crate next to this crate
				if ((spr.xPos.inte ==Global.gs.nearBox.xPos.inte - 32 || 
					spr.xPos.inte == Global.gs.nearBox.xPos.inte + 32) && 
					spr.yPos.inte ==Global.gs.nearBox.yPos.inte)
					return false;
				
				//another crate above this crate
				if (spr.xPos.inte + 16 >= leftEdge && 
					spr.xPos.inte + 16 <= rightEdge &&
					spr.yPos.inte ==Global.gs.nearBox.yPos.inte - 2*16)
					return false;
			}
			
			//horse
			else if (spr.id==Global.ID_HORSE){
				if (spr.xPos.inte + 32 >= leftEdge && 
						spr.xPos.inte + 12 <= rightEdge &&
						spr.yPos.inte ==Global.gs.nearBox.yPos.inte - 2*16)
						return false;
			}

		}
		
		return true;
		
	}	
	

	/**
	 * On success the crate starts moving and the hero runs behind it in linear mode. State 14
	 * lasts until the crate's display step ends the push.
	 */
	public void pushBox(){
		if (!isAbleToPush()){
			Global.gs.messageBox(Global.strCanNotPushBox);
			return;
		}
		
		Global.gs.nearBox.bePush();
		
		run();
		state=14; //pushing box
		moveStyle=Global.MOVE_LINEAR;
		velLastStandPos.Assign(0, 0);
	}
	
	/**
	 * The stop x is stored in timeFromLastStand, one cell (16 px) in the hero's facing direction,
	 * and the crate moves at half RUN_SPEED. Removing '$' first stops anything from standing on
	 * the old cells during the move.
	 */
	public void bePush(){
		removeLandAbove(xPos.inte, yPos.inte);
		state=1; //cho trang thai van chuyen
		if (Global.gs.hero.isMirrored){
			xVel.Assign(0, (int)-Global.RUN_SPEED.value/2);
			timeFromLastStand=xPos.inte-16;
		}
		else{
			xVel.Assign(0, (int)Global.RUN_SPEED.value/2);
			timeFromLastStand=xPos.inte+16;
		}
		
	}
	
	
	//finds the crate or horse standing on this lift;
	//a crate cannot be lifted with another crate or a horse on top of it
	private boolean isAbleToLift(){
		boolean found=false;
		boolean mirroredToLeft=false;
		Global.tempSpr=null;
		for (GameSprite spr=Global.gs.firstSpr; spr!=null;spr=spr.nextSpr){
			if (spr.id==Global.ID_WOOD_BOX){
				if (spr.xPos.inte == xPos.inte &&
					spr.yPos.inte == yPos.inte){
					found=true;
					Global.tempSpr=spr;
					break;
				}
			}
			else if (spr.id==Global.ID_HORSE){
				if (spr.xPos.inte <= xPos.inte &&
					spr.xPos.inte+spr.width >= xPos.inte+width &&
					spr.yPos.inte ==yPos.inte){
					mirroredToLeft=true;
					spr.xPos.Assign(xPos.inte-12, 0);
					Global.tempSpr=spr;
					break;
				}
			}
		}
		
		if (found){
			for (GameSprite spr=Global.gs.firstSpr; spr!=null;spr=spr.nextSpr){
				
				if (spr.id==Global.ID_WOOD_BOX){
					//another crate on top of this crate
					if (spr.xPos.inte+16 >= Global.tempSpr.xPos.inte && 
							spr.xPos.inte <= Global.tempSpr.xPos.inte+16 &&
							spr.yPos.inte ==Global.tempSpr.yPos.inte - 2*16)
					{
						Global.tempSpr=null;
						return false;
					}
					
				}
				
				//horse
				else if (spr.id==Global.ID_HORSE){
					if (spr.xPos.inte + 32 >= Global.tempSpr.xPos.inte && 
							spr.xPos.inte + 12 <= Global.tempSpr.xPos.inte+32 &&
							spr.yPos.inte ==Global.tempSpr.yPos.inte - 2*16)
					{
						Global.tempSpr=null;
						return false;
					}
				}

			}
			
		}

		
		return true;
		
	}	
	
	public void lift(){
		isAbleToLift();
		if (Global.tempSpr!=null){
			linkedSpr=Global.tempSpr;
			Global.tempSpr=null;
			
			
			linkedSpr.state=5;
			if (linkedSpr.id==Global.ID_WOOD_BOX){
				// The carried crate's '$' cells are cleared during the ride and re-marked where it
				// stops.
				removeLandAbove(linkedSpr.xPos.inte, linkedSpr.yPos.inte);
			}
		}
		removeLiftLandAbove(xPos.inte, yPos.inte+32);
		if (bodyOffY*16 > yPos.inte+32){ //if lifting down, state=1  (>0)
			state=1; //1 means lifting down
			velLastStandPos.Copy(Global.LIFT_SPEED);
		}
		else{
			state=-1; //-1 means lifting up
			velLastStandPos.Assign(0, (int)-Global.LIFT_SPEED.value);
		}
		bodyOffX= yPos.inte/16 + 2;
		
		// The hero is frozen in state 14 until the lift stops and SolveDisplayOfState resets it to
		// 0.
		Global.gs.hero.stop();
		Global.gs.hero.state=14;
	}
	
	/**
	 * type 0, 1 and 2 are standing slashes forward, up and down, drawn by SolveDisplayOfState for
	 * 300 ms. Type 3 is the air slash, whose weapon is shown here at once. All of them end after
	 * 400 ms in SolveFrameOfState.
	 */
	public void slash(int type){
		if (state==7) return; //being damaged

		Global.gm.playSoundEffect(Global.FX_SWING); //thuong
		bodyFrame=0;
		totalTimeElapsed =0;
		body.setVisible(true);

		switch (type) {
		case 0: //stand slash
			bodyFrame=4;
			weaponFrame=0;
			state=2;
			attackX=0;
			attackY=0;
			attackWidth=48;
			attackHeight=15;
		break;
		case 1: //up slash
			bodyFrame=5;
			weaponFrame=1;
			state=3;
			attackX=0;
			attackY=-16;
			attackWidth=36;
			attackHeight=24;
		break;
		case 2: //down slash   bodyFrame=6, weaponFrame=2
			bodyFrame=6;
			weaponFrame=2;
			state=4;
			attackX=0;
			attackY=16;
			attackWidth=36;
			attackHeight=29;
		break;
		case 3: //jump slash
			attacking=true;
			body.setVisible(false);
			state=11;
			xVel.Assign(0, 0);
			weaponFrame=3;
			attackX=0;
			attackY=16;
			attackWidth=36;
			attackHeight=16;
			curFrame=3;
			curElapse=0;
			weapon.setVisible(true);
			weapon.setFrame(weaponFrame);
			setPartPosition(weapon, xPos.inte, yPos.inte);
			break;
		}
	}

	/**
	 * type 0 to 3 throws forward, up, down or backward, with the weapon chosen by
	 * Global.gs.weaponType (1 knife, otherwise grenade). The knife or grenade count must be
	 * positive and is spent before the projectile is made.
	 */
	public void throwWeapon(int type){
		totalTimeElapsed =0;
		
		if (state==7) return; //being damaged
		if (Global.gs.weaponType==1){
			if (Global.gs.numKnife<=0)
				return;
			Global.gs.numKnife--;
		}
		else { //grenade
			if (Global.gs.numGrenade<=0)
				return;
			Global.gs.numGrenade--;
		}
		


		GameSprite spr=null;
		switch (type) {
		case 0: //forward throw: bodyFrame=9
			state=8;	//knife, grenade
			bodyFrame=9;
			switch (Global.gs.weaponType){
			case 1: //knife
				spr =new GameSprite(Global.ID_KNIFE);
				Global.gs.addSprite(spr);

				spr.xVel.Copy(Global.KNIFE_FORW_SPEED);
				spr.velLastStandPos.Assign(0, 0);
				spr.xPos.Assign(xPos.inte+5, 0);
				spr.yPos.Assign(yPos.inte+8, 0);

				break;			
			case 2: //grenade
				spr =new GameSprite(Global.ID_GRENADE);
				Global.gs.addSprite(spr);

				spr.xVel.Copy(Global.GRENADE_FORW_SPEED_X);
				spr.velLastStandPos.Copy(Global.GRENADE_FORW_SPEED_Y);
				spr.xPos.Assign(xPos.inte+5, 0);
				spr.yPos.Assign(yPos.inte+10, 0);
				// A grenade falls under gravity from spawn, so its arc base must be set here.
				// Knives fly straight in MOVE_LINEAR.
				spr.yLastStandPos.Copy(spr.yPos);
				spr.yLastPos.Copy(spr.yPos);
				spr.timeFromLastStand=0;
				break;
			}
			
			body.setVisible(true);
			body.setFrame(bodyFrame);
			break;
		case 1: //up throw: bodyFrame=10
			state=9;	//knife, grenade
			bodyFrame=10;
			switch (Global.gs.weaponType){
			case 1: //knife
				spr =new GameSprite(Global.ID_KNIFE);
				Global.gs.addSprite(spr);

				spr.xVel.Copy(Global.KNIFE_UP_SPEED_X);
				spr.velLastStandPos.Copy(Global.KNIFE_UP_SPEED_Y);
				spr.xPos.Assign(xPos.inte+5, 0);
				spr.yPos.Assign(yPos.inte+10, 0);
				break;
			case 2: //grenade
				spr =new GameSprite(Global.ID_GRENADE);
				Global.gs.addSprite(spr);

				spr.xVel.Copy(Global.GRENADE_UP_SPEED_X);
				spr.velLastStandPos.Copy(Global.GRENADE_UP_SPEED_Y);
				spr.xPos.Assign(xPos.inte+5, 0);
				spr.yPos.Assign(yPos.inte+10, 0);
				spr.yLastStandPos.Copy(spr.yPos);
				spr.yLastPos.Copy(spr.yPos);
				spr.timeFromLastStand=0;
				break;
			}
			body.setVisible(true);
			body.setFrame(bodyFrame);
			break;
		case 2: //down throw: bodyFrame=8
			state=10;	//knife, grenade
			bodyFrame=8;
			switch (Global.gs.weaponType){
			case 1: //knife
				spr =new GameSprite(Global.ID_KNIFE);
				Global.gs.addSprite(spr);

				spr.xVel.Copy(Global.KNIFE_DOWN_SPEED_X);
				spr.velLastStandPos.Copy(Global.KNIFE_DOWN_SPEED_Y);
				spr.xPos.Assign(xPos.inte+5, 0);
				spr.yPos.Assign(yPos.inte+10, 0);
				break;
			case 2: //grenade
				spr =new GameSprite(Global.ID_GRENADE);
				Global.gs.addSprite(spr);

				spr.xVel.Copy(Global.GRENADE_DOWN_SPEED_X);
				spr.velLastStandPos.Copy(Global.GRENADE_DOWN_SPEED_Y);
				spr.xPos.Assign(xPos.inte+5, 0);
				spr.yPos.Assign(yPos.inte+18, 0);
				spr.yLastPos.Copy(spr.yPos);
				spr.yLastStandPos.Copy(spr.yPos);
				spr.timeFromLastStand=0;
				break;
			}
			
			body.setVisible(true);
			body.setFrame(bodyFrame);
			break;
		case 3: //backward throw
			state=12;	//knife, grenade
			xVel.Assign(0, 0);
			body.setVisible(false);
			curFrame=4;
			curElapse=0;
			switch (Global.gs.weaponType){
			case 1: //knife
				spr =new GameSprite(Global.ID_KNIFE);
				Global.gs.addSprite(spr);

				spr.xVel.Copy(Global.KNIFE_SLIDE_SPEED_X);
				spr.velLastStandPos.Copy(Global.KNIFE_SLIDE_SPEED_Y);
				spr.xPos.Assign(xPos.inte+5, 0);
				spr.yPos.Assign(yPos.inte+18, 0);
				break;
			case 2: //grenade
				spr =new GameSprite(Global.ID_GRENADE);
				Global.gs.addSprite(spr);

				spr.xVel.Copy(Global.GRENADE_SLIDE_SPEED_X);
				spr.velLastStandPos.Copy(Global.GRENADE_SLIDE_SPEED_Y);
				spr.xPos.Assign(xPos.inte+5, 0);
				spr.yPos.Assign(yPos.inte+18, 0);
				spr.yLastPos.Copy(spr.yPos);
				spr.yLastStandPos.Copy(spr.yPos);
				spr.timeFromLastStand=0;
				break;
			}
		}
		// Projectile speeds are defined for a right-facing thrower; a mirrored thrower flips the x
		// velocity here, after the switch.
		if (isMirrored && spr!=null){
			spr.xVel.Assign(0, (int)-spr.xVel.value);
		}
	}
	
	/**
	 * Starts a timed throw (state 8) that SolveDisplayOfState plays out. It is skipped while
	 * dying, or when the sprite is more than a screen width to the right of the hero.
	 */
	public void enemyThrow(){
		if (state==13) return;
		if (xPos.inte - Global.gs.hero.xPos.inte > Global.gm.width) return;
		
		
		switch (id) {
		case Global.ID_SOLDIER: //normal monster
		case Global.ID_TRINH_HAM: //ta`III
			state=8;	
			totalTimeElapsed=0;
		break;
		case Global.ID_PHONG_LAI: //meo
			state=8;	
			totalTimeElapsed=0;
		break;
		}
	}
	
	public void enemySlash(){
		if (state==13) return;
		
		switch (id) {
		case Global.ID_PHONG_LAI: //meo
			stop();
			state=2;	
			totalTimeElapsed=0;
		break;
		case Global.ID_TRINH_HAM: //ta`III
			state=2;
			totalTimeElapsed=0;
		break;
		}
	}	
		
	/**
	 * The knife flies left at KNIFE_FORW_SPEED. The grenade flies left at 2000 with upward speed
	 * 2200 from this sprite's position, and gravityThrow starts its arc.
	 */
	private void throwKnifeOrGrenade(){
		GameSprite spr;
		// Three times in four a knife, otherwise a grenade. The knife's COLIDE_HERO lets it hit
		// the hero.
		if (Math.abs(Global.gs.rand.nextInt())%4!=0){
			spr =new GameSprite(Global.ID_KNIFE); //dao
			spr.colideType=Global.COLIDE_HERO;
			Global.gs.addSprite(spr);

			spr.xVel.Copy(Global.KNIFE_FORW_SPEED);
			spr.xVel.Assign(0, (int)-spr.xVel.value);
			spr.velLastStandPos.Assign(0, 0);
			spr.xPos.Assign(xPos.inte+5, 0);
			spr.yPos.Assign(yPos.inte+8, 0);
		}
		else{
			spr =new GameSprite(Global.ID_GRENADE);
			Global.gs.addSprite(spr);

			if (Global.gs.hero.xVel.value>0){
				spr.xVel.Assign(0, -2000);
			}
			else{
				spr.xVel.Assign(0, -2000);
			}
			spr.velLastStandPos.Assign(0, -2200);
			spr.xPos.Assign(xPos.inte+5, 0);
			spr.yPos.Assign(yPos.inte+10, 0);
			spr.gravityThrow();

		}				
	}

	/**
	 * Gives the kind-specific death and its rewards, then updates ambush count, particles, skill
	 * points and experience. The state-13 guard makes repeated calls harmless. Knock-back uses
	 * Global.dirX/dirY as set by the attacker.
	 */
	public void die(){	
		if (state==13) return; //already being die

		beingDamaged=10000;
		
		attacking=false;
		switch (id) {
			case Global.ID_HERO: //hero
			state=13;
			body.setVisible(false);
			weapon.setVisible(false);
			xVel.Assign(0, 0);
			setTimeSequence(Global.gs.dieSeqFr, Global.gs.dieSeqDl);
			if (Global.gs.isBattle){
				Global.gs.willEndBattle=true;
				Global.gs.isBattle=false;
				Global.gs.frameElapsed=12;
			}
			break;
			case Global.ID_SOLDIER: //normal monster1
			Global.gs.numSkillPoint+=3;
			setImage(Global.gs.imgHero, 24, 32);
			state=13;
			gravityThrow();
			xVel.Assign(0, Global.dirX);
			velLastStandPos.Assign(0, Global.dirY);
			setTimeSequence(Global.gs.soldierDamageSeqFr, Global.gs.soldierDamageSeqDl);
			body.setVisible(false);
			weapon.setVisible(false);
			shield.setVisible(false);
			break;
			case Global.ID_TIGER: //normal monster2
			Global.gs.numSkillPoint+=2;
			state=13;
			gravityThrow();
			xVel.Assign(0, Global.dirX);
			velLastStandPos.Assign(0, Global.dirY);
			setTimeSequence(Global.gs.tigerDamagedSeqFr, Global.gs.tigerDamagedSeqDl);
			break;
			// A knife with COLIDE_HERO (enemy-owned) becomes hero-owned and flies in the hero's
			// auto-attack direction.
			case Global.ID_KNIFE:	//knife: an enemy knife hit by the hero is sent back
			state=0;
			if (colideType==Global.COLIDE_HERO){
				colideType=Global.COLIDE_ENEMY_INVINC;
				xPos.inte=Global.gs.hero.xPos.inte+16;
				attacking=true;
				switch (Global.gs.hero.autoAttackDir){
				case 0:
					xVel.Copy(Global.KNIFE_FORW_SPEED);
					break;
				case 1:
					xVel.Copy(Global.KNIFE_UP_SPEED_X);
					velLastStandPos.Copy(Global.KNIFE_UP_SPEED_Y);
					break;
				case 2:
					xVel.Copy(Global.KNIFE_DOWN_SPEED_X);
					velLastStandPos.Copy(Global.KNIFE_DOWN_SPEED_Y);
					break;
				}

			}
			break;
			// Falls through into the arrow case, so a fire arrow gives 2+1 = 3 skill points and a
			// plain arrow 1.
			case Global.ID_FIRE_ARROW:	//fire arrow 2 points
			Global.gs.numSkillPoint+=2;
			case Global.ID_ARROW:	//arrow
			Global.gs.numSkillPoint+=1;
			state=13;
			setTimeSequence(Global.gs.arrowBreakSeqFr, Global.gs.arrowBreakSeqDl);
			gravityThrow();			
			xVel.Assign(0, Global.dirX);
			velLastStandPos.Assign(0, Global.dirY);
			moveStyle=Global.MOVE_GRAVITY;
			colideType=Global.COLIDE_NOEFFECT_INVINC;
			break;
			case Global.ID_TRAP:	//trap
			Global.gs.numSkillPoint+=1;
			beingDamaged=10000;
			moveStyle=Global.MOVE_GRAVITY;
			gravityThrow();			
			xVel.Copy(Global.TRAP_SPEED_X);
			velLastStandPos.Copy(Global.TRAP_SPEED_Y);

			colideType=Global.COLIDE_NOEFFECT_INVINC;
			break;
			// Replaces the barrel with four explosions at plus or minus 10 px around its position,
			// each hurting hero and enemies.
			case Global.ID_BARREL:	//barrel: replace 1 sprite with 4 sprites
			kill();
			
			GameSprite spr=new GameSprite(Global.ID_EXPLOSION); 
			spr.xPos.Assign(xPos.inte-10, 0);
			spr.yPos.Assign(yPos.inte-10, 0);
			Global.gs.addSprite(spr);
			spr=new GameSprite(Global.ID_EXPLOSION); 
			spr.xPos.Assign(xPos.inte-10, 0);
			spr.yPos.Assign(yPos.inte+10, 0);
			Global.gs.addSprite(spr);
			spr=new GameSprite(Global.ID_EXPLOSION); 
			spr.xPos.Assign(xPos.inte+10, 0);
			spr.yPos.Assign(yPos.inte-10, 0);
			Global.gs.addSprite(spr);
			spr=new GameSprite(Global.ID_EXPLOSION); 
			spr.xPos.Assign(xPos.inte+10, 0);
			spr.yPos.Assign(yPos.inte+10, 0);
			Global.gs.addSprite(spr);
			break;
			
			case Global.ID_PHONG_LAI: //meo
			Global.gs.numSkillPoint+=10;
			setVisible(false);
			body.setVisible(true);				
			state=13;
			beingDamaged=10000;
			xVel.Assign(0, 0);
			setTimeSequence(new int[]{61,61}, new int[]{1000, 5000});
			body.setFrameSequence(new int[]{61});
			if (Global.gs.isBattle){
				Global.gs.willEndBattle=true;
				Global.gs.isBattle=false;
				Global.gs.frameElapsed=12;
			}
		break;
		case Global.ID_TRINH_HAM: //ta`III
			kill();
			Global.gs.focusChar=Global.gs.hero; //switch focus to hero
			Global.gs.willEndBattle=true;
			Global.gs.frameElapsed=12;
			break;			
		default: 
			kill();
		}

		// Each killed tiger, soldier or PHONG_LAI during an ambush lowers the count, and the
		// battle ends at zero.
		if (Global.gs.isAmbush)
			if (id==Global.ID_TIGER || id==Global.ID_SOLDIER || id==Global.ID_PHONG_LAI){
				Global.gs.ambushAliveEnemy--;
				if (Global.gs.ambushAliveEnemy<=0){
					Global.gs.isBattle=false;
					Global.gs.isAmbush=false;

				}
			}
		

		if (id==Global.ID_TIGER || id==Global.ID_SOLDIER || id==Global.ID_PHONG_LAI || id==Global.ID_PHONG_LAI_SLASH){ //only these can bleed
			Global.ps.setParticleType(ParticleSystem.ID_PARTICLE_FLOWER);
			// Global.posX/posY hold the contact point from the last isAttackHit. Subtracting viewX
			// and adding viewTop converts it to screen coordinates for the particles.
			Global.ps.setCenter(Global.posX-Global.gs.viewX, Global.viewTop + Global.posY-12);
			Global.ps.beginPlay();
		}
	
		
		if (Global.gs.numSkillPoint>Global.MAX_SKILLPOINT)
			Global.gs.numSkillPoint=Global.MAX_SKILLPOINT;

		//process heroExp
		if (Global.heroExp<Global.MAX_EXP){
			getEXP();
			Global.heroExp+=Global.exp;
			if (Global.heroExp>Global.MAX_EXP)
				Global.heroExp=Global.MAX_EXP;
			Global.gs.levelUp();
		}

	}

	/**
	 * Reacts to a collision using Global.amount, posX, posY and colider set by the attacker's
	 * doBeforeAttackHit. 0 means a blocked hit (sign only), -1 a moving platform, -2 a switch or
	 * crate, -3 a horse, and a positive value is damage.
	 */
	public void damage(){
		GameSprite spr;
		if (Global.amount==0){ //throw back: exchange vel
			spr =new GameSprite(Global.ID_HITSIGN_UNDAMAGED);
			spr.xPos.Assign(Global.posX, 0);
			spr.yPos.Assign(Global.posY, 0);
			Global.gs.addSprite(spr);
			return;
		}
		if (Global.amount<0){
			if (Global.amount==-2){
				// For the hero, a switch contact is recorded as nearSwitch and a crate contact as
				// nearBox, which pushBox later uses. Another sprite touching a crate is hurt for 3
				// only while the crate is airborne.
				if (Global.gs.colider.id==Global.ID_SWITCH){
					if (id==Global.ID_HERO){
						Global.gs.nearSwitch=Global.gs.colider;
					}
					return; //-2: do nothing
				}
				else{
					if (id==Global.ID_HERO){
						Global.gs.nearBox=Global.gs.colider;
						return;
					}
					else {
						//a falling crate hurts whatever it lands on
						if (Global.gs.colider.stand) return;
						Global.amount=3;
					}
				}
			}
			else{
				if (Global.amount==-3){ //horse
					if (id==Global.ID_HERO){
						// The hero mounts only while falling (y grew since last frame) and when
						// the contact point lies below the hero's middle, meaning he came down
						// onto the horse.
						if (!stand && (yPos.inte>yLastPos.inte && Global.posY>yPos.inte+height/2)){
							moveStyle=Global.MOVE_LINKED;
							linkedSpr=Global.gs.colider; //late a horse
							linkedSpr.state=1;
							rideHorse();
							xPos.Assign(linkedSpr.xPos.inte+velLastStandPos.inte, 0);
						}
						return; //-3: do nothing
					}
					else
						return;
				}
					

				if (id!=Global.ID_HERO) return;
				//=> only hero is taken here
				
				if (moveStyle==Global.MOVE_GRAVITY && yLastPos.inte+height<=Global.gs.colider.yPos.inte+Global.gs.colider.attackY && !stand && timeFromLastStand>=100){ //only fall down
					yPos.Assign(Global.gs.colider.yPos.inte+Global.gs.colider.attackY-height, 0);
					velLastStandPos.inte=xPos.inte-Global.gs.colider.xPos.inte;
					stand=true;
					stop();

					moveStyle=Global.MOVE_LINKED;
					linkedSpr=Global.gs.colider;
					xPos.Assign(linkedSpr.xPos.inte+velLastStandPos.inte, 0);
				}
				return;
			}
		}
		

		if (Global.amount>0){
			spr =new GameSprite(Global.ID_HITSIGN_DAMAGED);
			spr.xPos.Assign(Global.posX, 0);
			spr.yPos.Assign(Global.posY, 0);
			Global.gs.addSprite(spr);
		}
		Global.gm.playSoundEffect(Global.FX_PUNCH);
		
		// A hit is survived only if hitPoint stays above zero. Example: 3 hit points and amount 2
		// leave 1 and a damaged state; 2 hit points and amount 2 go to die().
		if (hitPoint>Global.amount){
			hitPoint-=Global.amount;

			attacking=false;
			state=7; //being damaged

			switch (id) {
				case Global.ID_HERO: //hero
				beingDamaged=Global.DAMAGED_IMMUNE_TIME;
				bodyFrame=7;
				totalTimeElapsed =0;
				// A hero riding a horse keeps moving when hit; on foot or on another carrier he is
				// stopped.
				if (moveStyle!=Global.MOVE_LINKED){ //not on the horse
					xVel.Assign(0, 0);
					setTimeSequence(Global.gs.stopSeqFr, Global.gs.stopSeqDl);
				}
				else{
					if (linkedSpr.id != Global.ID_HORSE){ //not on the horse
						xVel.Assign(0, 0);
						setTimeSequence(Global.gs.stopSeqFr, Global.gs.stopSeqDl);
					}
					
				}
				weapon.setVisible(false);
				body.setVisible(true);
				this.setVisible(true);
				body.setFrame(bodyFrame);

				vibrate();

				break;
				case Global.ID_SOLDIER: //normal monster1
				setImage(Global.gs.imgHero, 24, 32);
				// Soldier and tiger immunity lasts as long as one damaged frame's delay. Their
				// knock-back is a fixed 640 speed.
				beingDamaged=Global.gs.soldierDamageSeqDl[1];
				xVel.Assign(0, 640);
				setTimeSequence(Global.gs.soldierDamageSeqFr, Global.gs.soldierDamageSeqDl);
				if (bodyFrame==4){ //boss
					if (shield.getFrame()!=0) //check if it still have shield
						shield.setFrame(1);
				}
				body.setVisible(false);
				weapon.setVisible(false);
				shield.setVisible(false);
				break;
				case Global.ID_TIGER: //normal monster2
				beingDamaged=Global.gs.tigerDamagedSeqDl[0];
				xVel.Assign(0, 640);
				setTimeSequence(Global.gs.tigerDamagedSeqFr, Global.gs.tigerDamagedSeqDl);
				break;
				case Global.ID_PHONG_LAI: //meo
				beingDamaged=3000;
				totalTimeElapsed =0;
				body.setFrame(5); //stand no weapon
				stop();			
				state=7; //being damaged
				break;
				case Global.ID_TRINH_HAM: //ta`III
				state=0;
				attacking=true;
				break;
				
			}

			if (id==Global.ID_TIGER || id==Global.ID_SOLDIER || id==Global.ID_PHONG_LAI || id==Global.ID_PHONG_LAI_SLASH || id==Global.ID_TRINH_HAM){ //only these can bleed
				Global.ps.setParticleType(ParticleSystem.ID_PARTICLE_FLOWER);
				Global.ps.setCenter(Global.posX-Global.gs.viewX, Global.viewTop + Global.posY-12);
				Global.ps.beginPlay();
			}
			return;
		}
		else{
			hitPoint=0;
			die();
		}
	}

	public void talk(){
		switch (id) {
		case Global.ID_LVT_TEACHER:
		case Global.ID_FARMER_MAN:
		case Global.ID_FARMER_WOMAN:
		// Switches between the idle frame and a second frame every 500 ms. stop() puts the single
		// idle frame back.
		setTimeSequence(new int[]{26,32}, new int[]{500,500});
		break;
	}
	}
	
	/**
	 * Halts the boat and leaves drift state; frameMove calls it at walls and screen edges.
	 */
	public void boatStop(){
		state=0;
		xVel.Assign(0, 0);
	}
	public void boatSlide(){
		// The hero does a down slash while the boat gets RUN_SPEED added in his facing direction.
		// State 1 then lets frameMove slow the boat until it stops.
		Global.gs.hero.slash(2);
		state=1;
		if (Global.gs.hero.isMirrored){
			Global.temp1.Assign(0, (int)-Global.RUN_SPEED.value);
			xVel.Plus(Global.temp1);
		}
		else
			xVel.Plus(Global.RUN_SPEED);		
	}

	/**
	 * skillType SKILL_BULLET_TIME to SKILL_GRENADE index the skill tables at 0-5; -1 means no
	 * skill.
	 */
	public void performSkill(int skillType){
		if (skillType==-1) return;
		if (Global.skillEnabled[skillType-Global.SKILL_BULLET_TIME]==false)
			return;
		
		byte oldSP;
		// Tables are indexed from SKILL_BULLET_TIME, so skill ids must be consecutive from that
		// constant.
		oldSP=Global.skillCost[skillType-Global.SKILL_BULLET_TIME];
		// The cost is paid after the switch, so a skill that the state refuses costs nothing.
		if (Global.gs.numSkillPoint<oldSP)
			return;

		switch (skillType) {
		case Global.SKILL_BULLET_TIME: //01 Dieu Hoa
			if (state==1) return;
			
			Global.ps.setParticleType(ParticleSystem.ID_PARTICLE_FLOWER);
			Global.ps.setCenter(xPos.inte-Global.gs.viewX+25, yPos.inte+24);
			Global.ps.beginPlay();
			
			// Sets the shared time factor, restarts the game screen's timer, and starts a flash
			// transition.
			Global.gs.timeFactor=7;
			Global.gs.totalTimeElapsed=0;
			Global.transEffect = new TransitionEffect(TransitionEffect.TRANSITION_FLASH);
			Global.transEffect.isTransitioning=true;
			break;
		case Global.SKILL_EXPLODING_SLAM: //02 Dao Anh
			if (state==1) return;
			if (!stand)
				return;
			if (moveStyle!=Global.MOVE_GRAVITY) return;
			stop();
			slash(2);
			GameSprite spr =new GameSprite(Global.ID_EXPLOSION); //fire ball 01
			Global.gs.addSprite(spr);

			// The explosion starts one attack width past the hero's side. Its state of plus or
			// minus 10 lets SolveFrameOfState chain up to ten more explosions, 13 px apart, while
			// there is land under each.
			if (Global.gs.hero.isMirrored){
				//lui lai
				spr.xPos.Assign(xPos.inte-spr.attackWidth-1, 0);
				spr.state=-10; 
			}
			else{
				spr.xPos.Assign(xPos.inte + width+spr.attackWidth+1, 0);
				spr.state=10; 
			}
			spr.yPos.Assign(yPos.inte+height-6, 0);

			break;
		case Global.SKILL_HEAL: //03 Hoi Phuc
			Global.gm.playSoundEffect(Global.FX_HEAL);
			if (state==1) return;
			if (!stand) return; //if state is in the air, can't heal
			Global.ps.setParticleType(ParticleSystem.ID_PARTICLE_HEAL);
			Global.ps.setCenter(xPos.inte-Global.gs.viewX+(isMirrored?(0):25), yPos.inte+24);
			Global.ps.beginPlay();
			hitPoint=Math.min(hitPoint+2, Global.gs.numHitpoint);
			if (moveStyle==Global.MOVE_GRAVITY) stop();
			
			state=8;
			body.setVisible(true);
			body.setFrame(10);
			totalTimeElapsed =0;
			break;
		case Global.SKILL_HUNDRED_KNIFES: //04 Bach Phi dao
			if (state==1) return;
			if (moveStyle==Global.MOVE_GRAVITY) stop();
			state=8;
			body.setVisible(true);
			body.setFrame(9);
			totalTimeElapsed =0;
			spr=null;
			// Ten knives at 8 px steps from 30 px above the hero. nextInt()%15 can be negative, so
			// x varies by up to 14 px either way.
			for (int i=0; i<10; i++){
				spr =new GameSprite(Global.ID_KNIFE); //knife
				spr.xPos.Assign(Global.gs.hero.xPos.inte+Global.gs.rand.nextInt()%15, 0);
				spr.yPos.Assign(Global.gs.hero.yPos.inte-30+i*8, 0);
				if (Global.gs.hero.isMirrored)
					spr.xVel.Assign(0, (int)-Global.KNIFE_FORW_SPEED.value);
				else
					spr.xVel.Copy(Global.KNIFE_FORW_SPEED);
				Global.gs.addSprite(spr);
			}
			break;
		case Global.SKILL_KNIFE: //05 dao
			Global.gs.weaponType=1;
			// A thrown knife is allowed from standing, sliding (backward throw), or dashing, where
			// run() first ends the dash. Any other state returns before the cost is paid.
			switch (state) {
			case 0:	//stop	
				//throw knife
				break;
			case 1:	//slide
				throwWeapon(3);	//dao slide
				return;
			case 5: //dash
				run(); //result: stop dashing
				break;
			default: //jumping, slashing
				return;
			}
			throwWeapon(autoAttackDir);
			break;	
		case Global.SKILL_GRENADE: //06 grenade
			Global.gs.weaponType=2;
			switch (state) {
			case 0:	//stop	
				//throw grenade
				break;
			case 1:	//slide
				throwWeapon(3);	//grenade slide
				return;
			case 5: //dash
				run(); //result: stop dashing
				break;
			default: //jumping, slashing
				return;				
			}
			throwWeapon(autoAttackDir);
			break;							
		}
		Global.gs.numSkillPoint-=oldSP;
	}

	private void explode(){
		// The explosion is centered on the grenade's x and starts 4 px higher.
		kill();
		GameSprite spr=new GameSprite(Global.ID_EXPLOSION); 
		Global.gs.addSprite(spr);
		spr.xPos.Copy(xPos);
		spr.yPos.Assign(yPos.inte-4, 0);
	}
	
	
	//hero
	private void vibrate(){
		if (Global.optVibration==Global.OPTIONS_VIBRATION_ON)
			Global.gmid.vibrate();
	}

	/**
	 * Timed state changes and off-screen removal, driven by curFrame after frameMove advanced it
	 * and by the totalTimeElapsed timer.
	 */
	private void SolveFrameOfState(){

		switch (id) {
		case Global.ID_HERO: //hero
			// Slide frames drive the motion: frame 1 sets SLIDE_SPEED, frame 2 stops, and frame 3
			// ends the slide with run(). A linked hero is held on frame 2, so he never leaves the
			// slide by himself.
			if (state==1){	//sliding
				if (curFrame==0 && moveStyle==Global.MOVE_LINKED){
					curFrame=2;
					curElapse=0;
				}
				if (curFrame==1){
					if (isMirrored)
						xVel.Assign(0, (int)-Global.SLIDE_SPEED.value);
					else
						xVel.Copy(Global.SLIDE_SPEED);
				}
				if (curFrame==2){
					xVel.Assign(0, 0);
				}
				if (curFrame==3){
					if (moveStyle==Global.MOVE_LINKED){
						//hero sliding while attached keeps sliding
						curFrame=2;
						curElapse=0;
					}
					else		
						run();
				}
			}
			//usual case
			else
			switch (state) {
			case 2:	//slash stand
			case 3:	//slash up
			case 4:	//slash down
				// Slashes, dash, throws and back actions each end 400 ms after they began. The
				// damaged state ends after 500 ms.
				if (totalTimeElapsed >=400){
					weapon.setVisible(false);
					state=0;
					attacking=false;
				}
				break;
			case 5: //dash
				if (totalTimeElapsed >=400){
					run();
				}
				break;
			case 7: //being damaged
				if (totalTimeElapsed >=500){
					if (moveStyle!=Global.MOVE_LINKED)
						run();
					else
						state=0;
				}
				break;
			case 8: //knife forw
			case 9: //knife up
			case 10: //knife down
				if (totalTimeElapsed >=400){
					state=0;
				}
				break;
			case 11: //slash air
				if (totalTimeElapsed >=400){
					weapon.setVisible(false);
					attacking=false;
					slide();
					curFrame=2;
					curElapse=0;					
				}				
				break;
			case 12: //knife back, so this cannot be processed in slide()
				if (totalTimeElapsed >=400){
					slide();
					curFrame=2;
					curElapse=0;					
				}				
				break;

			case 13:
				//die animation, then reload or lose
				if (curFrame==1){
					// At the second die frame the last save is loaded if there is one: the hero is
					// reset to idle, falls under gravity with immunity cleared, and a flash plays.
					// With no save the game is lost.
					if (Global.gm.loadGame()){
						this.run();
						this.stop();
						this.moveStyle=Global.MOVE_GRAVITY; //fall
						this.beingDamaged=0;
						Global.transEffect = new TransitionEffect(TransitionEffect.TRANSITION_FLASH);
						Global.transEffect.isTransitioning=true;
					}
					else
						Global.gs.lose();
				}
				break;
			}
			break;
		case Global.ID_SOLDIER: //normal monster1
			if (Global.gs.isAmbush){
				// During an ambush soldiers stay on screen by turning around, with velocity
				// negated, at either edge instead of being removed.
				if (!isMirrored && xPos.inte-8 < Global.gs.viewX){	//heroWidth=24
					setMirrored(true);
					xVel.Copy(new Real(-xVel.value));
				}
				if (isMirrored && xPos.inte+36 > Global.gs.viewX+Global.gm.width){	//heroWidth=24
					setMirrored(false);
					xVel.Copy(new Real(-xVel.value));
				}					
			}
			else
			if (yPos.inte>Global.SCREEN_HEIGHT || xPos.inte<Global.gs.viewX-50){
				kill();
				return;
			}

			//soldier
			switch (state) {
			case 0:	//run
				// Spear soldiers pick a pose from where the hero is, but only when more than 32 px
				// to his right. A vertical gap over 16 px picks up (3) or down (2), and a smaller
				// one picks an attack pose. A change waits until the timer passes 800 ms, and
				// keeping a pose resets the timer.
				if (bodyFrame!=4 && bodyFrame!=9){ //not boss, magician
					int dx=xPos.inte - Global.gs.hero.xPos.inte;
					int dy=yPos.inte - Global.gs.hero.yPos.inte;
					int AIUnit=16;
					if (dx>AIUnit*2){ //in front
						if (dy>AIUnit){ //up down
							if (bodyFrame<5){
								if (bodyFrame==3)
									totalTimeElapsed=0;
								else
									if (totalTimeElapsed>800)
										bodyFrame=3;	//up
							}
						}
						if (dy < -(AIUnit)){ //up down
							if (bodyFrame<5){
								if (bodyFrame==2)
									totalTimeElapsed=0;
								else
									if (totalTimeElapsed>800)
										bodyFrame=2;	//down
							}
						}
						if (-(AIUnit)<=dy && dy<= AIUnit){
							if (bodyFrame<5){
								if (bodyFrame<2)
									totalTimeElapsed=0;
								else
									if (totalTimeElapsed>800)
										if (Global.gs.isControledByScript)
											bodyFrame=1;	//throw
										else
											bodyFrame=Math.abs(Global.gs.rand.nextInt())%2;	//atack 2 bodyFrame

							}
						}
					}
					
					
				}
				break;
			case 7: //being damaged
				if (curFrame==2){
					attacking=true;
					run();
				}
				break;
			case 13: //die animation, then hide it
				if (stand && curFrame==1)
					kill();
				break;

			}

			break;
		case Global.ID_TIGER: //normal monster2 meo`
			if (xPos.inte<Global.gs.viewX-50 || yPos.inte>Global.SCREEN_HEIGHT){
				kill();
				return;
			}
			switch (state) {
			case 7: //being damaged
				if (curFrame==1){
					attacking=true;
					run();
				}
				break;
			case 13: //die animation, then hide it
				if (curFrame>=2)
					kill();
				break;

			}
			break;
		case Global.ID_GRENADE: //grenade
			if (yPos.inte>Global.SCREEN_HEIGHT){
				kill();
				return;
			}
			break;
		case Global.ID_KNIFE: //knife
			if (xVel.value>0){
				if (xPos.inte - Global.gs.viewX>Global.gm.width || yPos.inte>Global.SCREEN_HEIGHT){
					kill();
					return;
				}
			}
			else{
				if (xPos.inte-20<Global.gs.viewX || yPos.inte>Global.SCREEN_HEIGHT){
					kill();
					return;
				}
			}
			break;
		case Global.ID_ARROW: //arrow
			if (yPos.inte>Global.SCREEN_HEIGHT){
				kill();
				return;
			}
			break;
		case Global.ID_EXPLOSION: //explosion
			// At frame 1 a chained explosion spawns the next one 13 px ahead (or behind for a
			// negative state) if land is under it, handing on the count moved one step toward
			// zero, and then clears its own state.
			if (state>0){//explode forward
				if (curFrame==1){
					//add neu tren co may
					if (Global.gs.hasLand(getCurMapX(1), getCurMapY(2))){
						GameSprite spr=new GameSprite(Global.ID_EXPLOSION);
						Global.gs.addSprite(spr);
						spr.xPos.Assign(xPos.inte+13, 0);
						spr.yPos.Copy(yPos);
						spr.state=(byte)(state-1);
					}
					state=0;
				}
			}
			if (state<0){	//explode backward
				if (curFrame==1){
					//add neu tren co may
					if (Global.gs.hasLand(getCurMapX(1), getCurMapY(2))){
						GameSprite spr=new GameSprite(Global.ID_EXPLOSION);
						Global.gs.addSprite(spr);
						spr.xPos.Assign(xPos.inte-13, 0);
						spr.yPos.Copy(yPos);
						spr.state=(byte)(state+1);
					}
					state=0;
				}
			}
			// Deals damage only from frame 1, and is removed at frame 6 or later.
			if (curFrame==1)
				attacking=true;
			else if (curFrame>=6){
				kill();
			}				
			
			break;
		case Global.ID_HITSIGN_DAMAGED: //hit signs of enemy
		case Global.ID_HITSIGN_UNDAMAGED: //hit signs of hero
			if (curFrame>=2){
				kill();
			}
			break;
		case Global.ID_FIRE_ARROW: //fire arrow
			if (curFrame==1){
				kill();
				// The fire arrow's center cell decides where fire goes. A cell with land below
				// gets a ground fire tile and any other cell a sky fire tile, each picked by the
				// current tile. The map cell becomes 'F' so the hero's cell scan in frameMove
				// treats it as fire.
				int cellX=(xPos.inte+8)/16;
				int cellY=(yPos.inte+8)/16;
				if (cellY+1<Global.gs.rows && Global.gs.hasLand(cellX, cellY+1)){
					if (Global.gs.getCell(Global.gs.elementArr, cellX, cellY)!=34)
						Global.gs.setCell(Global.gs.elementArr, cellX, cellY, Global.gs.landFireAniIndex[0]); 
					else
						Global.gs.setCell(Global.gs.elementArr, cellX, cellY, Global.gs.landFireAniIndex[3]); //co~ may`

				}
				else	
				if (Global.gs.getCell(Global.gs.elementArr, cellX, cellY)==28)
					Global.gs.setCell(Global.gs.elementArr, cellX, cellY, Global.gs.skyFireAniIndex[0]);
				else
					Global.gs.setCell(Global.gs.elementArr, cellX, cellY, Global.gs.skyFireAniIndex[3]);
		
				Global.gs.map[cellX][cellY]='F';
			}
			break;
		
		case Global.ID_TRAP: //trap
			if (yPos.inte>Global.SCREEN_HEIGHT || xPos.inte<Global.gs.viewX-50){
				kill();
				return;
			}
			// Once the roll animation reaches frame 1, the trap returns to its normal sequence so
			// it can strike again.
			if (state==7 && curFrame==1){ //being damaged, damage ok, and need to roll the charactor
				setTimeSequence(Global.gs.trapSeqFr, Global.gs.trapSeqDl); //reset trap so as to enable another jump on the trap
				state=0;
			}
			break;
		case Global.ID_PHONG_LAI_SLASH: //slash effect
			if (xPos.inte<Global.gs.viewX-30 || xPos.inte>Global.gs.viewX+256+30){
				kill();
				return;
			}
			break;
		case Global.ID_BOAT: //boat
		case Global.ID_LIFT_H: //rolling truck
		case Global.ID_SWITCH: //roller pillar
			// Platforms survive until two screen widths behind the view, so they are still there
			// if the hero steps back.
			if (xPos.inte<Global.gs.viewX-2*Global.gm.width){
				kill();
				return;
			}
			break;
		case Global.ID_LIFT_V: //roller head
			if (xPos.inte<Global.gs.viewX-2*Global.gm.width){
				specialKill();
				return;
			}
			break;
		case Global.ID_WOOD_BOX: //crate
			if (xPos.inte<Global.gs.viewX-2*Global.gm.width){
				specialKill();
				return;
			}
			if (yPos.inte>Global.SCREEN_HEIGHT){
				Global.gs.hero.state=0;
				specialKill();
				return;
			}
			
			break;

		case Global.ID_HORSE: //horse
			if (xPos.inte<Global.gs.viewX-2*Global.gm.width){
				specialKill();
				return;
			}
			break;
		case Global.ID_PHONG_LAI: //meo
			if (yPos.inte>Global.SCREEN_HEIGHT){
				kill();
				return;
			}
			break;
		case Global.ID_TRINH_HAM: //ta`III
			if (yPos.inte>Global.SCREEN_HEIGHT){
				kill();
				Global.gs.focusChar=Global.gs.hero; //switch focus to hero
				Global.gs.willEndBattle=true;
				Global.gs.frameElapsed=12;
			}
			break;
			
		default:
			if (xPos.inte<Global.gs.viewX-width){
				kill();
				return;
			}

		}

	}

	/**
	 * Puts the sprite at its position and then places and shows the parts for the current state.
	 * For some kinds it also runs timed AI, clamps positions to the screen, and moves carried
	 * sprites, so it changes game state, not only drawing.
	 */
	private void SolveDisplayOfState(){
		setPosition(xPos.inte, yPos.inte);

		switch (id) {
		case Global.ID_HERO: //hero
			// Needs linkedSpr whenever moveStyle is MOVE_LINKED.
			if (moveStyle==Global.MOVE_LINKED && linkedSpr.id==Global.ID_HORSE){
				bodyOffY=3; //only working for horse
			}
			setPartPosition(body, xPos.inte+bodyOffX, yPos.inte+bodyOffY);
			// In battle the hero is clamped to the visible width.
			if (Global.gs.isBattle){
				if (xPos.inte+width>Global.gs.viewX + Global.gm.width){
					xPos.Assign(Global.gs.viewX+Global.gm.width-width, 0);
				}
				if (xPos.inte<Global.gs.viewX){
					xPos.Assign(Global.gs.viewX, 0);
				}
			}
			else
				if (Global.gs.focusChar.id!=id && Global.gs.hero.moveStyle!=Global.MOVE_LINKED){ //not attached
					//screen margins
					if (!Global.gs.isControledByScript && xPos.inte<Global.gs.viewX+24){
						stop();
						xPos.Assign(Global.gs.viewX+24, 0);
					}
					if (!Global.gs.isControledByScript && xPos.inte+24>Global.gs.viewX+Global.gm.width){
						stop();
						xPos.Assign(Global.gs.viewX+Global.gm.width-24, 0);
					}
				}
				else
					if (xPos.inte<0){
						stop();
						xPos.Assign(0, 0);
					}
			
			if (moveStyle==Global.MOVE_LINKED && linkedSpr.id==Global.ID_HORSE){
				setPosition(xPos.inte, yPos.inte+5); //because horse move down 5 when moving
			}
			
			switch (state) {
			case 0:	//stop, run
				// While immune the hero flashes by toggling visibility every frame; at 0 he is
				// shown steadily.
				if (beingDamaged>0 && state!=13) //being damaged without dying
				{
					body.setVisible(!isVisible());
					this.setVisible(!isVisible());
				}
				else
				{
					body.setVisible(true);
					this.setVisible(true);
				}

				if (moveStyle==Global.MOVE_LINKED){ //riding on horse or boat
					if (linkedSpr.id==Global.ID_HORSE) //horse
						body.setFrame(0);
					else{
						body.setFrame(3); //riding man (boat)
						bodyOffY=0;
						setPartPosition(body, xPos.inte+bodyOffX, yPos.inte+bodyOffY);
					}
				}
				else
				if (stand){	//run, stop
					body.setFrame(3);
					bodyOffY=0;
					setPartPosition(body, xPos.inte+bodyOffX, yPos.inte+bodyOffY);
				}
				else{
					setPartPosition(body, xPos.inte, yPos.inte);
					switch (curFrame) {
					case 0:	//jump
						body.setFrame(0);
					break;
					case 1:	//fall
						body.setFrame(1);
					break;
					case 2:	//fall
						body.setFrame(2);
					break;				
					}
				}
			break;
			case 1:	//slide - no need of other body
				if (beingDamaged>0)
					this.setVisible(!isVisible());
				else
					this.setVisible(true);	
				break;
			case 5:	//dash - no need of other body
				if (beingDamaged>0)
					this.setVisible(!isVisible());
				else
					this.setVisible(true);	
				break;

			case 2:	//slash stand
				if (beingDamaged>0)
				{
					body.setVisible(!isVisible());
					this.setVisible(!isVisible());
				}
				else
				{
					body.setVisible(true);
					this.setVisible(true);
				}
				// The blade is shown and the hitbox active for the first 300 ms of a slash; the
				// last 100 ms before SolveFrameOfState ends it shows body frame 3 only.
				if (totalTimeElapsed <=300){
					weapon.setVisible(true);
					body.setFrame(bodyFrame);
					weapon.setFrame(weaponFrame);
					attacking=true;
					setPartPosition(weapon, xPos.inte, yPos.inte);
					// The body is raised 2 px on base frames 3 and 5.
					if (frameSeq[curFrame]==3 || frameSeq[curFrame]==5){
						bodyOffY=-2;
					}
					else
						bodyOffY=0;
					
				}
				else{
					body.setFrame(3);
					weapon.setVisible(false);
				}
				break;
			case 3:	//slash up
				if (beingDamaged>0)
				{
					body.setVisible(!isVisible());
					this.setVisible(!isVisible());
				}
				else
				{
					body.setVisible(true);
					this.setVisible(true);
				}
				if (totalTimeElapsed <=300){
					attacking=true;
					weapon.setVisible(true);
					body.setFrame(bodyFrame);
					weapon.setFrame(weaponFrame);
					setPartPosition(weapon, xPos.inte-5, yPos.inte-16);
					if (frameSeq[curFrame]==3 || frameSeq[curFrame]==5){
						bodyOffY=-2;
					}
					else
						bodyOffY=0;
						
				}
				else{
					body.setFrame(3);
					weapon.setVisible(false);
				}
				break;
			case 4:	//slash down
				if (beingDamaged>0)
				{
					body.setVisible(!isVisible());
					this.setVisible(!isVisible());
				}
				else
				{
					body.setVisible(true);
					this.setVisible(true);
				}
				if (totalTimeElapsed <=300){
					attacking=true;
					weapon.setVisible(true);
					body.setFrame(bodyFrame);
					weapon.setFrame(weaponFrame);
					setPartPosition(weapon, xPos.inte-8, yPos.inte+16);
					if (frameSeq[curFrame]==3 || frameSeq[curFrame]==5){
						bodyOffY=-2;
					}
					else
						bodyOffY=0;
						
				}
				else{
						body.setFrame(3);
					weapon.setVisible(false);
				}
				break;
			case 8: //knife forw
			case 9: //knife up
			case 10: //knife down
				if (beingDamaged>0)
				{
					body.setVisible(!isVisible());
					this.setVisible(!isVisible());
				}
				else
				{
					body.setVisible(true);
					this.setVisible(true);
				}
				if (frameSeq[curFrame]==3 || frameSeq[curFrame]==5){
					bodyOffY=-2;
				}
				else
					bodyOffY=0;
				//body frame is set in throwWeapon()
				break;
			case 11: //slash air
			case 12: //knife back
				setPartPosition(weapon, xPos.inte, yPos.inte);
				if (beingDamaged>0)
					this.setVisible(!isVisible());
				else
					this.setVisible(true);
				break;
			}
			break;
		case Global.ID_SOLDIER: //normal monster1
			bodyOffX=0;
			bodyOffY=0;
			setPosition(xPos.inte, yPos.inte + 16);
			switch (state) {
			case 0:	//stop, run

				// Boss AI with a shield while standing, every 1500 ms, rnd 0 to 9: 4-9 throw (6 in
				// 10), 2-3 slide, 1 run, 0 wait. With a broken shield, every 2000 ms: 4-9 slide,
				// 2-3 run.
				if (bodyFrame==4 && !Global.gs.isControledByScript){ //boss
					if (xVel.value==0){
						if (shield.getFrame()!=0){ //has shield
							if (totalTimeElapsed >1500) {
								totalTimeElapsed =0;
								int rnd=Math.abs(Global.gs.rand.nextInt())%10;
								if (rnd>3)
									enemyThrow();
								else
									if (rnd>1)
										slide();
									else
										if (rnd>0)
											run();
							}

						}
						else{ //shield broken
							if (totalTimeElapsed >2000) {
								totalTimeElapsed =0;
								int rnd=Math.abs(Global.gs.rand.nextInt())%10;
								if (rnd>3)
									slide();
								else
									if (rnd>1)
										run();
							}
						}
					}
					else{
						// While moving, the boss only changes course when the auto-run option is
						// off. With a shield, 9 throws and 6-8 stop; without one, 7-9 stop.
						if (Global.optAutoRun==Global.OPTIONS_AUTORUN_OFF){
						if (shield.getFrame()!=0){ //has shield
							if (totalTimeElapsed >1500) {
								totalTimeElapsed =0;
								int rnd=Math.abs(Global.gs.rand.nextInt())%10;
								if (rnd>8)
									enemyThrow();
								else
									if (rnd>5)
										stop();
							}

						}
						else{ //shield broken
							if (totalTimeElapsed >2000) {
								totalTimeElapsed =0;
								int rnd=Math.abs(Global.gs.rand.nextInt())%10;
								if (rnd>6)
									stop();
							}
						}
						}
					}
				}

				//write body according to shieldFrame
				bodyOffY= curFrame%2;
				setPartPosition(body, xPos.inte+bodyOffX, yPos.inte+bodyOffY);

				if (shield.getFrame()>=1)
					setPartPosition(shield, xPos.inte, yPos.inte);
				else
					setPartPosition(shield, xPos.inte-2, yPos.inte+2);
				shield.setVisible(true);
				
				bodyOffX=((curFrame%2)>0)?2:0;

				// The pose picks the weapon frame and a 10-px-wide hitbox that reaches to the left
				// of the soldier (attackX -40 or -24). Poses 5 to 8 share the boxes of 0 to 3.
				switch (bodyFrame){
				case 0: //up
				case 5:
					weaponFrame=0;
					setPartPosition(weapon, xPos.inte-40+bodyOffX, yPos.inte-5+16+bodyOffY);
					//coordinate for collision with hero
					attackX=-40;
					attackY=17;
					attackWidth=10;
					attackHeight=8;
				break;
				case 1: //stand
				case 6:
					weaponFrame=0;
					setPartPosition(weapon, xPos.inte-40+bodyOffX, yPos.inte-19+16+bodyOffY);
					//coordinate for collision with hero
					attackX=-40;
					attackY=1;
					attackWidth=10;
					attackHeight=8;
				break;
				case 2: //down
				case 7:
					weaponFrame=2;
					setPartPosition(weapon, xPos.inte-40+bodyOffX, yPos.inte+16+16+bodyOffY);
					//coordinate for collision with hero
					attackX=-24;
					attackY=33;
					attackWidth=10;
					attackHeight=14;
				break;
				case 3: //super up
				case 8:
					weaponFrame=1;
					setPartPosition(weapon, xPos.inte-40+bodyOffX, yPos.inte-32+16+bodyOffY);
					//coordinate for collision with hero
					attackX=-24;
					attackY=-16;
					attackWidth=10;
					attackHeight=8;
				break;
				case 4: //boss
				case 9:
					// weaponFrame -1 means no weapon part is drawn; the boss's hitbox is its own
					// body.
					weaponFrame=-1;
						//coordinate for collision with hero
						attackX=0;
						attackY=8;
						attackWidth=10;
						attackHeight=16;
					break;
				}
					
				
				body.setVisible(true);
				body.setFrame(bodyFrame);
				if (weaponFrame>=0){
					weapon.setFrame(weaponFrame);
					weapon.setVisible(true);
				}
			break;
			case 1:	//slide
				// Every 1500 ms a sliding soldier picks: rnd 5-9 run, 1-4 run then stop (standing
				// up), 0 keep sliding.
				if (totalTimeElapsed >1500 && !Global.gs.isControledByScript) {
					totalTimeElapsed =0;
					int rnd=Math.abs(Global.gs.rand.nextInt())%10;
					if (rnd>4)
						run();
					else if (rnd>0){
						run();stop();
					}	
					rnd=0;
					
				}
				bodyOffY=16;
				setPartPosition(body, xPos.inte+bodyOffX, yPos.inte+bodyOffY);

				//write body according to shieldFrame
				if (shield.getFrame()>=1)
					setPartPosition(shield, xPos.inte, yPos.inte+16);
				else
					setPartPosition(shield, xPos.inte-2, yPos.inte+16+2);
				shield.setVisible(true);
				
				bodyOffX=((curFrame%2)>0)?2:0;

				switch (bodyFrame){
				case 0: //up
				case 1: //stand
				case 2: //down
				case 3: //super up				
					weaponFrame=1;
					setPartPosition(weapon, xPos.inte-40+bodyOffX, yPos.inte-32+16+bodyOffY);
					//coordinate for collision with hero
					attackX=-24;
					attackY=0;
					attackWidth=10;
					attackHeight=8;
				break;
				case 4: //boss
					weaponFrame=-1;
					//coordinate for collision with hero
					attackX=0;
					attackY=16;
					attackWidth=10;
					attackHeight=16;
					break;
				}
					
				
				body.setVisible(true);
				body.setFrame(bodyFrame);
				if (weaponFrame>=0){
					weapon.setFrame(weaponFrame);
					weapon.setVisible(true);
				}

			break;
			case 7:	//being damage
			case 13: //die
				setPosition(xPos.inte, yPos.inte);
				setPartPosition(body, xPos.inte+bodyOffX, yPos.inte-16+bodyOffY);
			break;
			// Throw timeline: wind-up shield frame before 700 ms. On the first frame at or after
			// 700 ms the knife or grenade goes out and the timer jumps to 1000, so the throw
			// happens once. A follow-through frame shows until 1300 ms, then stop().
			case 8: //knife	(need 12 frame for a complete knife throwing)
				setPartPosition(body, xPos.inte+bodyOffX, yPos.inte+bodyOffY);
				setPartPosition(shield, xPos.inte+bodyOffX, yPos.inte+bodyOffY);				
				if (totalTimeElapsed <700) //stand normal
					shield.setFrame(2);
				else
				if (totalTimeElapsed <1000){ //shiluet, knife thrown
					totalTimeElapsed =1000;
					throwKnifeOrGrenade();
					shield.setFrame(3);
				}else
				if (totalTimeElapsed <1300)
					shield.setFrame(3);
				else{
					shield.setFrame(1);
					stop();
				}
				
			break;
			}
		break;
		case Global.ID_TIGER: //ground enemy 2

			if (state==0){
			switch (curFrame) {
			case 3:
				setPosition(xPos.inte, yPos.inte-2);
				break;
			case 4:
				setPosition(xPos.inte, yPos.inte-3);
				break;
			case 5:
				setPosition(xPos.inte, yPos.inte-2);
				break;

			}
			}
			
			break;
		case Global.ID_PHONG_LAI_SLASH: //slash effect
			setPosition(xPos.inte, yPos.inte);
			break;
		case Global.ID_LIFT_H: //rolling truck
			setPosition(xPos.inte-8, yPos.inte);
			setPartPosition(body, xPos.inte+bodyOffX, yPos.inte+bodyOffY);
			if (weapon!=null)
				setPartPosition(weapon, xPos.inte+bodyOffX, yPos.inte+bodyOffY+16);
			if (shield!=null)
				setPartPosition(shield, xPos.inte+bodyOffX, yPos.inte+bodyOffY+48);
			break;
		case Global.ID_LIFT_V: //roller head
			setPosition(xPos.inte, yPos.inte + 5);
			setPartPosition(body, xPos.inte+8, yPos.inte - 16 + 5);
			// The carried crate or horse is moved to the lift's y each frame. Once the standing
			// line (yPos+32) passes the target row, the lift snaps onto it and re-marks its '+'
			// land and the crate's '$' land. It frees the hero from state 14 and swaps in the
			// return row. Example: target 12 snaps yPos to 160 and sets the next target to the
			// stored start row.
			if (state==1){ //moving down
				if (linkedSpr!=null)
					linkedSpr.yPos.Copy(yPos);	//linked means the crate
				if (yPos.inte+2*16 > bodyOffY*16){ //load stops
					state=0;
					Global.gs.hero.state=0;
					yPos.Assign(bodyOffY*16-2*16, 0);
					velLastStandPos.Assign(0, 0);
					bodyOffY=bodyOffX; //row to return to
					makeLiftLandAbove(xPos.inte, yPos.inte+2*16);
					if (linkedSpr!=null){
						linkedSpr.state=0;
						linkedSpr.yPos.Copy(yPos); //linked means the crate
						if (linkedSpr.id==Global.ID_WOOD_BOX) //crate
							makeLandAbove(linkedSpr.xPos.inte, linkedSpr.yPos.inte);
						linkedSpr=null;
					}
				}
			}
			if (state==-1){ //moving up
				if (linkedSpr!=null)
					linkedSpr.yPos.Copy(yPos);	//linked means the crate
				if (yPos.inte+2*16 < bodyOffY*16){ //load stops
					state=0;
					Global.gs.hero.state=0;
					yPos.Assign(bodyOffY*16-2*16, 0);
					velLastStandPos.Assign(0, 0);
					bodyOffY=bodyOffX; //row to return to
					makeLiftLandAbove(xPos.inte, yPos.inte+2*16);
					if (linkedSpr!=null){
						linkedSpr.state=0;
						linkedSpr.yPos.Copy(yPos); //linked means the crate
						if (linkedSpr.id==Global.ID_WOOD_BOX) //crate
							makeLandAbove(linkedSpr.xPos.inte, linkedSpr.yPos.inte);
						linkedSpr=null;
					}
				}
			}
			
			break;
		case Global.ID_WOOD_BOX: //crate
			if (state==1){ // being pushed
				// The push is done when the crate reaches or passes its stored target x. It snaps
				// to the target and the hero is set on the trailing side, overlapping it by 1 px.
				// Until then the hero follows the crate each frame.
				if ((!Global.gs.hero.isMirrored && xPos.inte>=timeFromLastStand) ||
					 (Global.gs.hero.isMirrored && xPos.inte<=timeFromLastStand)){
					xPos.Assign(timeFromLastStand, 0);
					state=0;
					xVel.Assign(0, 0);
					//hero follows crate
					if (Global.gs.hero.state!=13){
						Global.gs.hero.run();
						Global.gs.hero.stop();
						Global.gs.hero.moveStyle=Global.MOVE_GRAVITY;
						if (Global.gs.hero.isMirrored)
							Global.gs.hero.xPos.Assign(xPos.inte+width-1, 0);
						else
							Global.gs.hero.xPos.Assign(xPos.inte-Global.gs.hero.width+1, 0);
					}
					// If land is under either crate column two rows down, the crate becomes solid
					// at its new place. Otherwise it falls under gravity and the hero stays in
					// state 14 until frameMove lands the crate and releases him.
					if (Global.gs.hasLand(xPos.inte/16, yPos.inte/16+2) || //truot hoac o~ mep
						Global.gs.hasLand(xPos.inte/16+1, yPos.inte/16+2)){
						makeLandAbove(xPos.inte,  yPos.inte); //dat ow tren mep suong + truot
					}
					else{
						moveStyle=Global.MOVE_GRAVITY;
						Global.gs.hero.state=14;
					}
				}else{
					if (Global.gs.hero.state!=13){					
					if (Global.gs.hero.isMirrored)
						Global.gs.hero.xPos.Assign(xPos.inte+width-1, 0);
					else
						Global.gs.hero.xPos.Assign(xPos.inte-Global.gs.hero.width+1, 0);
					}					
				}
			}
			
			break;
		case Global.ID_HORSE: //horse
			setPartPosition(body, xPos.inte+26, yPos.inte-4);
				body.setFrame(curFrame%2);
				setPartPosition(weapon, xPos.inte-5, yPos.inte+3);
				weapon.setFrame(curFrame%2);
			switch (state) {
			case 0: //ko chay
				curFrame=0;
				curElapse=0;
				
				if (totalTimeElapsed >500){
					attacking=true;
					totalTimeElapsed =500;
				}
				
				break;
			case 1: //ngua chay
				// A running horse's frame follows distance travelled, one frame per 15 px out of
				// four, so the legs match the ground covered. In state 0 the horse becomes
				// mountable after half a second.
				curFrame=(xPos.inte/15)%4;
				curElapse=0;
				attacking=false;
				
				break;
			}
		break;
		case Global.ID_LVT_TEACHER:
		case Global.ID_FARMER_MAN:
		case Global.ID_FARMER_WOMAN:
			setPosition(xPos.inte, yPos.inte+8);
			setPartPosition(body, xPos.inte, yPos.inte);
			setPartPosition(weapon, xPos.inte, yPos.inte+16);
		break;
		case Global.ID_PHONG_LAI: // meo`
			if (beingDamaged>0){
				this.setVisible(!isVisible());
			}
			else
			{
				this.setVisible(true);
			}			
			
			// In battle PHONG_LAI is kept inside the screen: near an edge it is moved 15 px in,
			// faced toward the middle, and set running.
			if (Global.gs.isBattle){
				colideType=Global.COLIDE_HERO;
				if (xPos.inte+width+10 > Global.gs.viewX+Global.gm.width){
					xPos.inte=Global.gs.viewX+Global.gm.width-width-15;
					setMirrored(false);
									run();
				}
				else
				if (xPos.inte-10 < Global.gs.viewX){
					xPos.inte=Global.gs.viewX+15;
					setMirrored(true);
					run();
				}
				
			}
			
			setPosition(xPos.inte, yPos.inte+16);
			setPartPosition(body, xPos.inte, yPos.inte);
			
			switch (state) {
			case 0: //dung yen: 27 28
				if (!Global.gs.isControledByScript){
					// Every 1800 ms in battle (2500 otherwise) it attacks: with the hero on its
					// left it throws if mirrored and slashes if not, and the reverse with the hero
					// on its right.
					if (totalTimeElapsed >(Global.gs.isBattle?1800:2500)){
						totalTimeElapsed =0;
						if (Global.gs.hero.xPos.inte<xPos.inte){
							if (isMirrored)	enemyThrow();
							else enemySlash();
						}
						else{
							if (isMirrored) enemySlash();
							else	enemyThrow();
						}
						
					}else
					if (!Global.gs.isBattle){
					// Out of battle it keeps pace with the hero by choosing a speed from the gap
					// to him: dash when the hero is less than 80 px behind, drop back to run after
					// 120, stop beyond a screen width, and start again when he closes in.
					if (stand && xVel.value<Global.DASH_SPEED.value && xPos.inte-80<Global.gs.hero.xPos.inte)
						xVel.Copy(Global.DASH_SPEED);
					else 
						if (stand && xVel.value>Global.RUN_SPEED.value && xPos.inte-120>Global.gs.hero.xPos.inte)
							run();
					else
						if (stand && xPos.inte-Global.gm.width>Global.gs.hero.xPos.inte){
							stop();
						}
					else
						if (xVel.value==0 && xPos.inte-Global.gm.width+80<Global.gs.hero.xPos.inte)
							run();
					}
						
				}
			break;
			case 2: //slash
				if (totalTimeElapsed <700) //stand normal
					body.setFrame(4);
				else
				if (totalTimeElapsed <1000){ //shiluet
					body.setFrame(0);
					totalTimeElapsed =1000;
					GameSprite spr =new GameSprite(Global.ID_PHONG_LAI_SLASH);
					if (isMirrored){
						spr.setMirrored(true);
					}
						
					Global.gs.addSprite(spr);
					spr.xPos.Copy(xPos);
					spr.yPos.Copy(yPos);
					spr.run();
				}else
				if (totalTimeElapsed <1300)
					body.setFrame(0);
				else
					run();
			break;
			case 7: //being damaged
				// Recovery waits one third of the immunity set in damage(); with 3000 ms that is
				// 1000 ms.
				if (totalTimeElapsed > beingDamaged/3){ //still shiluet at (2/3)
					run();
					totalTimeElapsed =0;
				}
			break;
			case 8: //throw knife
				if (totalTimeElapsed <700) //stand normal
					body.setFrame(2);
				else
				if (totalTimeElapsed <1000){ //shiluet, knife thrown
					totalTimeElapsed =1000;
			
					GameSprite spr =new GameSprite(Global.ID_KNIFE); //dao
					spr.colideType=Global.COLIDE_HERO;
					Global.gs.addSprite(spr);

					spr.xVel.Copy(Global.KNIFE_FORW_SPEED);
					if (isMirrored)
						spr.xVel.Assign(0, (int)-spr.xVel.value);
					spr.velLastStandPos.Assign(0, 0);
					spr.xPos.Assign(xPos.inte+5, 0);
					spr.yPos.Assign(yPos.inte+8, 0);
				}else
				if (totalTimeElapsed <1300)
					body.setFrame(3);
				else
					run();
			break;
			case 13: //die animation, then hide it
				if (curFrame==1)
					kill();
				break;			
			}
			break;
		case Global.ID_NGUYET_NGA:
			setPosition(xPos.inte, yPos.inte+16);
			setPartPosition(body, xPos.inte, yPos.inte);
		break;
		case Global.ID_TRINH_HAM: //Ta`III Game mode
			setPosition(xPos.inte, yPos.inte+16);
			setPartPosition(body, xPos.inte, yPos.inte);
			switch (state) {
			case 0: //dung yen: 27 28
				body.setFrame(0);
				if (!Global.gs.isControledByScript)
				if (attacking){	//attacking means enemy seems hero once
					if (!isMirrored)
						setMirrored(true);
					if (Global.gs.willEndBattle){
						stop();
					}
					else
					if (stand){
						if (Global.gs.hero.xPos.inte-64 < this.xPos.inte)
							stop();
						else
							if (Global.gs.hero.xVel.value>0 || (Global.gs.hero.linkedSpr!=null && Global.gs.hero.linkedSpr.xVel.value>0)){
								if (xVel.value==0)
									run();
							}
						
						
						if (totalTimeElapsed >2500){
							System.out.println(Global.gs.hero.xPos.inte-xPos.inte);
							if (Global.gs.hero.xPos.inte-xPos.inte<64){ //4*16
								if (Math.abs(Global.gs.rand.nextInt())%10>5)
									enemySlash();
							}
							else 
								if (Global.gs.hero.xPos.inte-xPos.inte<96 && Math.abs(Global.gs.rand.nextInt())%10>7) //6*16
									enemyThrow();
						}
					}	
				}
			break;
			case 2: //slash
				if (totalTimeElapsed <700) //stand normal
					body.setFrame(1);
				else
				if (totalTimeElapsed <1000){ //shiluet
					body.setFrame(0);
					totalTimeElapsed =1000;
					GameSprite spr =new GameSprite(Global.ID_PHONG_LAI_SLASH);
					if (isMirrored)
						spr.setMirrored(true);
					Global.gs.addSprite(spr);
					spr.xPos.Copy(xPos);
					spr.yPos.Copy(yPos);
					spr.run();
				}else
					state=0;
			break;
			case 8: //throw knife
				if (totalTimeElapsed <700) //stand normal
					body.setFrame(2);
				else
				if (totalTimeElapsed <1000){ //shiluet, knife thrown
					totalTimeElapsed =1000;
			
					GameSprite spr =new GameSprite(Global.ID_KNIFE); //dao
					spr.colideType=Global.COLIDE_HERO;
					Global.gs.addSprite(spr);

					spr.xVel.Copy(Global.KNIFE_FORW_SPEED);
					if (!isMirrored)
						spr.xVel.Assign(0, (int)-spr.xVel.value);
					spr.velLastStandPos.Assign(0, 0);
					spr.xPos.Assign(xPos.inte+5, 0);
					spr.yPos.Assign(yPos.inte+8, 0);
				}else
					state=0;
			break;
			}
			break;
		case Global.ID_KING:
			setPosition(xPos.inte, yPos.inte+0);
			setPartPosition(body, xPos.inte, yPos.inte-16);
		break;
		}
	}

	/**
	 * Map column under the left edge (offset 0), the center (1) or the right edge (2). width/2 is
	 * rounded down first, so width 31 at offset 2 adds 30. Example: xPos 100, width 24, offset 2
	 * gives column (100+24)/16 = 7.
	 */
	private int getCurMapX(int offset){
		return (xPos.inte+width/2*offset)/16;
	}

	private int getCurMapY(int offset){
		return (yPos.inte+height/2*offset)/16;
	}
	
	/**
	 * Map cell at the left, center or right and top, middle or bottom of the sprite. Anything
	 * outside the map reads as '.', so edge scans never index out of range.
	 */
	private char getCurMapCell(int offsetX, int offsetY){
		int x=(xPos.inte+width*offsetX/2)/16;
		int y=(yPos.inte+height/2*offsetY)/16;
		char c=' ';
		if (x>=0 && x<Global.gs.cols && y>=0 && y<Global.gs.rows)
			c=Global.gs.map[x][y];
		else
			c='.';

		return c;
	}

	/**
	 * Each of five map names unlocks one skill, or double jumping, and shows its name. Any other
	 * map sets nothing and passes null to popupString.
	 */
	private void gotSkill(){
		String s=null;
		if (Global.mapName.equals("map0_06")){
			Global.skillEnabled[1]=true;
			s=Global.strHoaCon;
		}else
		if (Global.mapName.equals("map6_06")){
			Global.skillEnabled[0]=true;
			s=Global.strAoAnh;
		}
		else
		if (Global.mapName.equals("map0_07")){
			Global.skillEnabled[3]=true;
			s=Global.strBachPhiDao;
		}
		else
		if (Global.mapName.equals("map4_06")){
			Global.skillEnabled[2]=true;
			s=Global.strHoiPhuc;
		}
		else
		if (Global.mapName.equals("map3_06")){
			Global.doubleJumpEnable=true;
			s=Global.strNhiThucKhinhCong;
		}
		Global.gs.popupString(s);
	}
	
	/**
	 * Uses the hero's right edge and mid height as the contact point for the hit sign and
	 * particles, then calls damage() with FIRE_DAMAGE.
	 */
	private void gotFire(){
		Global.posX=xPos.inte+width;
		Global.posY=yPos.inte+height/2;
		Global.amount=Global.FIRE_DAMAGE;
		this.damage();
	}
	
	private void gotSpike(){
		// Spikes kill outright whatever the hit points.
		die();
	}
	
	private void gotHeart(){
		if (hitPoint<Global.gs.numHitpoint)
			hitPoint++;
		Global.gs.popupString(Global.POPUP_GAIN_HP);
	}
	
	/**
	 * Clears a cell, keeping case as a flag: lower-case cells become '-' and others '.'.
	 */
	private void restoreMapCell(int x, int y){
		if (Character.isLowerCase(Global.gs.map[x][y]))
			Global.gs.map[x][y]='-';
		else
			Global.gs.map[x][y]='.';
	}
	
	public void frameMove(int timeElapsed) {
		// Wrapping keeps the timer from overflowing. Thresholds here are at most a few seconds and
		// are reset long before 100000.
		totalTimeElapsed += timeElapsed;
		if (totalTimeElapsed>100000)
			totalTimeElapsed-=50000;
		if (beingDamaged >= timeElapsed)
			beingDamaged -= timeElapsed;
		else
			beingDamaged =0;

		// Animation advance carries leftover time from frame to frame and can skip several frames
		// in one call. Example with delays {100,100}, curFrame 0, curElapse 0 and timeElapsed 250:
		// exceed is 150, so the frame moves to 1; 150 > 100 leaves 50, so the frame moves to 0;
		// 50 < 100, so curElapse becomes 50. Every delay must be positive, or the loop never uses
		// up exceed. The delay array must be at least frameLen long.
		curElapse+=timeElapsed;
		exceed=curElapse-delaySeq[curFrame];
		while (exceed >0){
			curFrame=(curFrame+1)%frameLen;
			if (exceed>delaySeq[curFrame]){
				exceed-=delaySeq[curFrame];
				continue;
			}
			else{
				curElapse=exceed;
				exceed=0;
			}
		}
		setFrame(curFrame);

		// State changes run before motion, so velocities they set take effect this frame.
		SolveFrameOfState();

		// Horizontal motion is velocity times elapsed milliseconds in every move style. A linked
		// sprite overwrites it further down.
		Global.temp1.Copy(xVel);
		Global.temp1.Times(timeElapsed);
		xPos.Plus(Global.temp1);

		if (moveStyle==Global.MOVE_LINEAR){ //moving straightly
			Global.temp1.Copy(velLastStandPos);
			Global.temp1.Times(timeElapsed);
			yPos.Plus(Global.temp1);

			if (id==Global.ID_LIFT_H){
				//check whether hit something, bounce back
				if (xVel.value>0){
					// The truck reverses when the next cell ahead on its ceiling row
					// (yPos+bodyOffY) is not '%', so it shuttles along a '%' track.
					if (Global.gs.map[xPos.inte/16+1][(yPos.inte+bodyOffY)/16]!='%')
						//hit wall
						xVel.Assign(0, (int)-xVel.value);
				}else{
					if (Global.gs.map[(xPos.inte-1)/16][(yPos.inte+bodyOffY)/16]!='%')
						//hit wall
						xVel.Assign(0, (int)-xVel.value);
		
				}
				
			}
			else if (id==Global.ID_HORSE){ //horse
				if (xVel.value>0){
					// The horse stops at a drop: when no land lies under its leading foot (4 px
					// inside the edge), it halts and snaps so that foot sits on the last cell with
					// land. Example moving right: width 40, foot at x 203 in column 12 with no
					// land, snaps to 12*16-40+4 = 156.
					if (!Global.gs.hasLand((xPos.inte+width-4)/16, (yPos.inte+height+1)/16)){
						//an tuong
						xVel.Assign(0, 0);
						xPos.Assign(((xPos.inte+width-4)/16)*16-width+4, 0);
					}
				}
				else
					if (xVel.value<0)
						if (!Global.gs.hasLand((xPos.inte+4)/16, (yPos.inte+height+1)/16)){
							//an tuong
							xVel.Assign(0, 0);
							xPos.Assign(((xPos.inte+4)/16+1)*16-4, 0);
						}
			}
			else if (id==Global.ID_BOAT){
				//screen margins
				if (Global.gs.focusChar.id!=Global.ID_HERO && xVel.value !=0){
					if (xPos.inte<Global.gs.viewX){
						boatStop();
						xPos.Assign(Global.gs.viewX, 0);
					}
					if (xPos.inte-Global.gs.viewX + width>Global.gm.width){
						boatStop();
						xPos.Assign(Global.gs.viewX + Global.gm.width - width, 0);
					}
				}
				// Boat speed is limited to DASH_SPEED either way.
				if (xVel.value > Global.DASH_SPEED.value) //limit speed to DASH_SPEED
					xVel.Copy(Global.DASH_SPEED);
				else
				if (xVel.value < -Global.DASH_SPEED.value)
					xVel.Assign(0, (int)-Global.DASH_SPEED.value);
					
				//state=1: boat is drifting
				if (state==1){
					// A drifting boat stops once speed is within plus or minus 20. Otherwise speed
					// is pulled toward zero by an amount proportional to timeElapsed/3; that
					// integer division gives no slowdown for steps under 3 ms. Running into land
					// snaps it against the cell edge.
					if (xVel.value<20 && xVel.value>-20)
						boatStop();
					else{ //slow it down
						Global.temp1.Assign(0, 1);
						if(xVel.value>0)
							Global.temp1.Times(-timeElapsed/3);
						else
							Global.temp1.Times(timeElapsed/3);
						xVel.Plus(Global.temp1);
					}
					//collision
					if (xVel.value>0){
						if (Global.gs.hasLand((xPos.inte+width)/16, yPos.inte/16)){
							boatStop();
							xPos.Assign(((xPos.inte+width)/16)*16-width, 0);

						}
					}
					else
						if (Global.gs.hasLand(xPos.inte/16, yPos.inte/16)){
							boatStop();
							xPos.Assign((xPos.inte/16+1)*16, 0);
						}
				}
			}
		}
		else if (moveStyle==Global.MOVE_GRAVITY){ //throw with gravity
			int mapX, mapX1, mapY;
			
			if (!stand){
				yLastPos.Copy(yPos);
				//yPos=yLastStandPos+velLastStandPos*timeFromLastStand+GRAVITY*5000*timeFromLastStand^2
				yPos.Copy(yLastStandPos);
				Global.temp1.Copy(velLastStandPos);
				Global.temp1.Times(timeFromLastStand);
				yPos.Plus(Global.temp1);
				Global.temp1.Copy(Global.GRAVITY);
				Global.temp2.Assign(0, 5000);
				Global.temp1.Times(Global.temp2);
				Global.temp1.Times(timeFromLastStand*timeFromLastStand);
				yPos.Plus(Global.temp1);
				timeFromLastStand+=timeElapsed;

				//landing check
				if (timeFromLastStand>100 || state==7){ //if just thrown, ignore it
					mapX=getCurMapX(0);
					mapX1=getCurMapX(2);
					mapY=getCurMapY(2);
					// Every row crossed this frame is tested under both foot columns, and the
					// sprite lands on top of the first with land.
					for (int i=(yLastPos.inte+height)/16+1; i<=mapY;i++){
						if (i>=0 && i<Global.gs.rows)
							if (Global.gs.hasLand(mapX, i) || Global.gs.hasLand(mapX1, i)){
								//stand on the ground row
								yPos.Assign(i*16-height, 0);
								switch (id) {
								case Global.ID_HERO: //hero, different sequences
									Global.gm.playSoundEffect(Global.FX_LANDING);
										if (state==13){
											//fall down: die sequence
											run();stop();
											state=13;
											body.setVisible(false);
											weapon.setVisible(false);
											xVel.Assign(0, 0);
											setTimeSequence(Global.gs.dieSeqFr, Global.gs.dieSeqDl);
										}
										else{
									run();
										}

									break;
								case Global.ID_SOLDIER: //normal monster1
									//fall down and die clip
									if (state==13){
										// A dying soldier that lands switches to the full-height
										// image, plays the die sequence and stays still;
										// SolveFrameOfState removes it at frame 1.
										setImage(Global.gs.imgHero, 24, 32);
										width=24;
										height=32;
										setTimeSequence(Global.gs.soldierDieSeqFr, Global.gs.soldierDieSeqDl);
										xVel.Assign(0, 0);
										stand=true;//keep staying
									}
									else
									run();
								break;
								case Global.ID_TIGER: //normal monster2
									//fall down and die clip
									if (state==13){
										setTimeSequence(Global.gs.tigerDieSeqFr, Global.gs.tigerDieSeqDl);
										xVel.Assign(0, 0);
										stand=true; //the same frame will play to sit on the ground.
									}
									else
									run();
								break;
								case Global.ID_GRENADE: //grenade
									explode();
								break;
								case Global.ID_ARROW://arrow
								case Global.ID_FIRE_ARROW://fire arrow
								break;
								case Global.ID_KNIFE: //knife
								case Global.ID_TRAP: //trap
									//no action
								break;
								case Global.ID_WOOD_BOX: //crate
									// A landed crate becomes solid and linear again. Calling run
									// and stop on the hero frees him from the state 14 he was
									// given when the crate started falling.
									makeLandAbove(xPos.inte, yPos.inte);
									run();
									moveStyle=Global.MOVE_LINEAR;
									//stop crate animation
									Global.gs.hero.run();
									Global.gs.hero.stop();
								break;
								default:
									run();
								}
								break;
							}
					}

				}
			}
			else{ //old position is still standing => need to check if it manage to have next footstep
				mapX=getCurMapX(0);
				mapX1=getCurMapX(2);
				mapY=getCurMapY(2);
				// On the ground, falling starts only when neither foot column has land in the row
				// under the sprite's bottom, and only inside map bounds.
				if (mapY>=0 && mapY<Global.gs.rows && mapX1>=0 && mapX1<Global.gs.cols && mapX>=0 && mapX<Global.gs.cols)
					if (!Global.gs.hasLand(mapX1, mapY) && !Global.gs.hasLand(mapX, mapY)){
						fall();
					}

			}

			// Marker cells steer these two characters: '>' gives a boosted jump, '<' drops through
			// with a 1 in 2 chance, and '^' jumps. Each marker is used up by writing '-'. The loop
			// runs only for i=0, so only the left column of the bottom row is read.
			if (id==Global.ID_PHONG_LAI || id==Global.ID_TRINH_HAM){
				boolean collision=false;
				for (int i=0; i<1 && !collision; i++){
					Global.mapCell[i]=getCurMapCell(i, 2);
					switch (Global.mapCell[i]){
					case '>': //up normal
						Global.gs.itemTrack('>', getCurMapX(i), getCurMapY(2));
						jump();
						Global.gs.map[getCurMapX(i)][getCurMapY(2)]='-';
						velLastStandPos.Copy(Global.SUPER_JUMP_Y_VEL);
						xVel.Plus(Global.SUPER_JUMP_X_VEL);
						collision=true;
					break;
					case '<': //down normal
						Global.gs.itemTrack('<', getCurMapX(i), getCurMapY(2));
						if (Math.abs(Global.gs.rand.nextInt())%2>0){
							fallDown();
						}
						Global.gs.map[getCurMapX(i)][getCurMapY(2)]='-';
						collision=true;
					break;					

					case '^':	//jump
						jump();
						Global.gs.itemTrack('^', getCurMapX(i), getCurMapY(2));
						Global.gs.map[getCurMapX(i)][getCurMapY(2)]='-';
						collision=true;
					break;
					}
				}
			}

		}
		else{
			//attached to linkedSpr
			xPos.Assign(linkedSpr.xPos.inte+velLastStandPos.inte, 0);
		}
		

		// Only a hero who is not immune triggers cells. Row 0 of the map column under his center
		// holds once-only triggers: 'C' starts a script and 'X' an ambush, and each is cleared to
		// '.' before it runs.
		if (id==Global.ID_HERO && beingDamaged==0){
			int mapX;
			mapX=getCurMapX(1);		
			if (mapX<Global.gs.cols)
			switch (Global.gs.map[mapX][0]) {
			case 'C': //game script
				Global.gs.map[mapX][0]='.';
				Global.gs.gotScript(mapX, Global.gs.rows-1);
				
				Global.gs.itemTrack('C', mapX,0);
				break;
			case 'X': //ambush
				Global.gs.map[mapX][0]='.';
				Global.gs.isBattle=true;
				Global.gs.ambush();
				
				Global.gs.itemTrack('X', mapX,0);
				break;
			default:
				break;
			}

			int mapY;
			int start;
			//check map cell
			for (int x=0;x<3;x++)
				for (int y=0; y<3;y++){
					// Samples a 3x3 grid of cells, index y*3+x, with x and y being left, center or
					// right and top, middle or bottom. Upper-casing folds the lower-case variants
					// together. During the first two slide frames the top row (indices 0 to 2) is
					// skipped.
					Global.mapCell[y*3+x]=Character.toUpperCase(getCurMapCell(x, y));
				}
			if (state==1 && curFrame<=1)
				start =3;
			else
				start =0;
			for (int i=start; i<9; i++)
				switch (Global.mapCell[i]) {
				case '@': //skill
					mapX=getCurMapX(i%3);
					mapY=getCurMapY(i/3);
					if (mapX>=0 && mapX<Global.gs.cols && mapY>=0 && mapY<Global.gs.rows){
					Global.gs.setCell(Global.gs.elementArr, mapX, mapY, 0);
					restoreMapCell(mapX, mapY);
					Global.gs.itemTrack('@', mapX,mapY);
					gotSkill();
					Global.gs.numSkillPoint=Global.MAX_SKILLPOINT;
					}
				break;
				case 'K': //ke an
					mapX=getCurMapX(i%3);
					mapY=getCurMapY(i/3);
					Global.gs.numKnife+=3;
					Global.gs.setCell(Global.gs.elementArr, mapX, mapY, 0); 
					restoreMapCell(mapX, mapY);
					Global.gs.itemTrack('K', mapX,mapY);
				break;				
				case 'N': //grenade
					mapX=getCurMapX(i%3);
					mapY=getCurMapY(i/3);
					Global.gs.numGrenade+=2;
					Global.gs.setCell(Global.gs.elementArr, mapX, mapY, 0); 
					restoreMapCell(mapX, mapY);
					Global.gs.itemTrack('N', mapX,mapY);
					break;
				case 'V': //xoay da
					mapY=getCurMapY(i/3);
					// Spikes kill only a standing hero on foot, and only when the spike cell is in
					// a row below his top row.
					if (stand)
						if (mapY>yPos.inte/16 && moveStyle!=Global.MOVE_LINKED)
							gotSpike();
					break;
				case 'F': //xoay lua
					mapX=getCurMapX(i%3);
					mapY=getCurMapY(i/3);
					// Fire resting on land hurts only a standing hero on foot when it is below his
					// top row. Fire with no land under it hurts on any contact.
					if (Global.gs.hasLand(mapX, mapY+1)){ //cho phep luu lua tren hero
						if (stand)
							if (mapY>yPos.inte/16 && moveStyle!=Global.MOVE_LINKED)
								gotFire();
					}
					else
						gotFire();
					break;
				case 'B': //save
					// Saving happens only while standing. The cell is cleared first so the save
					// does not trigger again.
					if (!stand)
						break;
					mapX=getCurMapX(i%3);
					mapY=getCurMapY(i/3);
					restoreMapCell(mapX, mapY);
					Global.gs.saveGame(true);

					Global.gs.eatenItemCount=0;

					Global.gs.hasAutoSave=true;
				break;
				case 'H': //Heart
					GameSprite spr =new GameSprite(Global.ID_HITSIGN_UNDAMAGED); //type 8
					spr.xPos.Assign(xPos.inte+width, 0);
					spr.yPos.Assign(yPos.inte+height/2, 0);
					Global.gs.addSprite(spr);
					
					mapX=getCurMapX(i%3);
					mapY=getCurMapY(i/3);						
					if (mapX>=0 && mapX<Global.gs.cols && mapY>=0 && mapY<Global.gs.rows){
					Global.gs.setCell(Global.gs.elementArr, mapX, mapY, 0);				
					restoreMapCell(mapX, mapY);
					Global.gs.itemTrack('H', mapX,mapY);
					gotHeart();
					}
				break;
				}
			}
		SolveDisplayOfState();

		switch (id) {
		case Global.ID_HERO:
			if (yPos.inte>Global.SCREEN_HEIGHT){
				moveStyle=Global.MOVE_LINEAR;
				velLastStandPos.Assign(0, 0);
				die();
			}
			
			break;
		}
		
		// Collision runs last, after SolveDisplayOfState has clamped positions and set the attack
		// boxes for this frame.
		doCollision();
	}

	
	/**
	 * Fills the shared hit inputs from the attacker's kind: Global.amount, knock-back dirX/dirY,
	 * and for platforms colider. A hero slash also takes its knock-back from the slash state, so a
	 * stand slash throws the target forward.
	 */
	private void doBeforeAttackHit(GameSprite spr){
		switch (id) {
		case Global.ID_HERO: //hero
			Global.amount=Global.HERO_SLASH_DAMAGE;

			switch (state) {
				case 2: //slash stand
				case 11: //slash air

					Global.dirX=isMirrored?-900:900;
					Global.dirY=-700;
					break;
				case 3: //slash up
					Global.dirX=isMirrored?500:-500;
					Global.dirY=-1400;
					break;
				case 4: //slash down

					Global.dirX=isMirrored?500:-500;
					Global.dirY=1400;
				break;
			}
			break;
		case Global.ID_SOLDIER: //normal monster1
			Global.amount=Global.SOLDIER_DAMAGE;
			Global.dirX=-10;
			break;
		case Global.ID_TIGER: //normal monster2
			Global.amount=Global.TIGER_DAMAGE;
			Global.dirX=-10;
			break;
		case Global.ID_KNIFE: //knife
			Global.amount=Global.KNIFE_DAMAGE;
			Global.dirX=xVel.inte;
			Global.dirY=velLastStandPos.inte;
			break;
		case Global.ID_ARROW: //arrow
		case Global.ID_FIRE_ARROW: //fire arrow
			Global.amount=Global.ARROW_DAMAGE;
			break;
		case Global.ID_EXPLOSION: //grenade explode
			Global.amount=Global.EXPLOSION_DAMAGE;
			break;
		case Global.ID_TRAP: //trap
			Global.amount=Global.TRAP_DAMAGE;
			break;
		case Global.ID_BARREL: //barrel
			Global.amount=0; //giu` state va` de roi` vach. khong bi damaged.
			break;
		case Global.ID_PHONG_LAI_SLASH: //phong lai slash
			Global.amount=2;
			break;
		case Global.ID_BOAT: //boat
		case Global.ID_LIFT_H: //rolling truck
		case Global.ID_LIFT_V: //roller head
			Global.amount=-1;
			Global.gs.colider=this;
			break;
		case Global.ID_SWITCH: //roller pillar
		case Global.ID_WOOD_BOX: //crate
			Global.amount=-2;
			Global.gs.colider=this;
			break;
		case Global.ID_HORSE: //horse
			Global.amount=-3;
			Global.gs.colider=this;
			break;
		case Global.ID_TRINH_HAM: //ta`III
			Global.amount=2;
			break;
		}
	}
	
	
	/**
	 * Axis-aligned overlap of this sprite's attack box with spr's full box; the contact point is
	 * left in Global.posX/posY. Example, unmirrored: attacker xPos 100, attackX 0, attackWidth 48
	 * and a target at x 140, width 24 overlap because 148 >= 140 and 100 < 164.
	 */
	private boolean isAttackHit(GameSprite spr){
		doBeforeAttackHit(spr);
		if (isMirrored){
			Global.posX=(xPos.inte+width-attackX-attackWidth/2+spr.xPos.inte+spr.width/2)/2;
			Global.posY=(yPos.inte+attackY+attackHeight/2+spr.yPos.inte+spr.height/2)/2;
			return (yPos.inte+attackY+attackHeight>=spr.yPos.inte &&
				yPos.inte+attackY<spr.yPos.inte + spr.height &&
				xPos.inte+width-attackX>=spr.xPos.inte &&
				xPos.inte+width-attackX-attackWidth< spr.xPos.inte +spr.width);
								
		}
		else{
			Global.posX=(xPos.inte+attackX+attackWidth/2+spr.xPos.inte+spr.width/2)/2;
			Global.posY=(yPos.inte+attackY+attackHeight/2+spr.yPos.inte+spr.height/2)/2;
			return (yPos.inte+attackY+attackHeight>=spr.yPos.inte &&
					yPos.inte+attackY<spr.yPos.inte + spr.height &&
					xPos.inte+attackX+attackWidth>=spr.xPos.inte &&
					xPos.inte+attackX< spr.xPos.inte +spr.width);
		}		
	}

	/**
	 * A sliding or low-attacking target (state 1, 11 or 12) can only be hit in its lower half, so
	 * the top test uses spr.yPos+height/2. Any other state falls back to isAttackHit.
	 */
	private boolean isAttackHitHeroOrSoldier(GameSprite spr){
		if (spr.state==1 ||        //hero slide
			spr.state==11 ||       //hero slide fire
			spr.state==12){        //hero slide knife back
			
			doBeforeAttackHit(spr);
			if (isMirrored){
				Global.posX=(xPos.inte+width-attackX-attackWidth/2+spr.xPos.inte+spr.width/2)/2;
				Global.posY=(yPos.inte+attackY+attackHeight/2+spr.yPos.inte+spr.height/2)/2;
				return (yPos.inte+attackY+attackHeight>=spr.yPos.inte+spr.height/2 &&
					yPos.inte+attackY<spr.yPos.inte + spr.height &&
					xPos.inte+width-attackX>=spr.xPos.inte &&
					xPos.inte+width-attackX-attackWidth< spr.xPos.inte +spr.width);
									
			}
			else{
				Global.posX=(xPos.inte+attackX+attackWidth/2+spr.xPos.inte+spr.width/2)/2;
				Global.posY=(yPos.inte+attackY+attackHeight/2+spr.yPos.inte+spr.height/2)/2;
				return (yPos.inte+attackY+attackHeight>=spr.yPos.inte+spr.height/2 &&
						yPos.inte+attackY<spr.yPos.inte + spr.height &&
						xPos.inte+attackX+attackWidth>=spr.xPos.inte &&
						xPos.inte+attackX< spr.xPos.inte +spr.width);
			}		
		}
		else
			return isAttackHit(spr);
	}

		/**
		 * Only sprites with attacking set test for hits. COLIDE_HERO and COLIDE_HERO_INVINC test
		 * the hero, and only while he is not flashing. COLIDE_ENEMY and COLIDE_ENEMY_INVINC test
		 * every COLIDE_HERO sprite that is not flashing. COLIDE_AFFECTALL_INVINC tests both the
		 * hero and enemies.
		 */
		private void doCollision(){
			
			// Sprites with the no-effect class never test, which keeps hit signs, grenades in
			// flight and scripted villagers harmless.
			if (colideType==Global.COLIDE_NOEFFECT_INVINC)
				return;
			if (!attacking) //must be attacking
				return;
			switch (colideType) {
			case Global.COLIDE_HERO:
			case Global.COLIDE_HERO_INVINC: //hit with hero
				if (Global.gs.hero.beingDamaged == 0){
					if (isAttackHitHeroOrSoldier(Global.gs.hero)){
						Global.gs.hero.damage();
						if (id==Global.ID_TRAP){ //trap, need to roll the hero, even though damage is 0
							setTimeSequence(Global.gs.trapDamageSeqFr, Global.gs.trapSeqDl);
							state=7;
						}
					}
				}
				break;
			case Global.COLIDE_ENEMY:
			case Global.COLIDE_ENEMY_INVINC: //hit with monster
				for (GameSprite colider=Global.gs.firstSpr; colider!=null; colider=colider.nextSpr){
					if (colider.colideType==Global.COLIDE_HERO
						&& colider.beingDamaged <=0
						)
					{
						if (colider.id==Global.ID_SOLDIER){ //colide with soldier
							if (isAttackHitHeroOrSoldier(colider)){ //can collide with soldier
								// A hero knife hitting a soldier whose shield is on frame 0
								// bounces off if the soldier slides or the contact is in his top
								// 16 px. Amount 0 makes damage() show only a sign, and the knife
								// goes inert and falls back at half speed.
								if (id==Global.ID_KNIFE) //knife
									if (colider.shield.getFrame()==0) //knife bounces off the shield
										if (colider.state==1 || Global.posY<colider.yPos.inte + 16){
											Global.amount=0;
											colideType=Global.COLIDE_NOEFFECT_INVINC;
											moveStyle=Global.MOVE_GRAVITY;
											xVel.Assign(0, (int)-xVel.value/2);
										}
									
								
								colider.damage();
							}
						}
						else{ //enemies except soldier
							if (isAttackHit(colider)){ 
								colider.damage();
							}	
						}
					}
				}
			break;
			case Global.COLIDE_AFFECTALL_INVINC: //hit with hero and monsters
				for (GameSprite colider=Global.gs.firstSpr; colider!=null; colider=colider.nextSpr){
					if ((colider.colideType==Global.COLIDE_ENEMY || colider.colideType==Global.COLIDE_HERO)
							&& (colider.beingDamaged <=0 || id==Global.ID_BOAT)
							)
					if (isAttackHit(colider)){ 
						if (id==Global.ID_EXPLOSION) //grenade explosion
						{
							//throw the target away from the explosion
							Global.dirX=colider.xPos.inte+colider.width/2-Global.posX;
							Global.dirY=colider.yPos.inte+colider.height/2-Global.posY;
							if (Global.dirX!=0)
								Global.dirX=Global.dirX>0?800:-800; //x cang lon bay cang` xa
							if (Global.dirY!=0)
								Global.dirY=Global.dirY>0?2300:-2300; //y cang lon bay cang` cao
						}
						colider.damage();
					}
				}
			break;
		}

	}

	private char mapElement(int x, int y)
	  {
			if (x<0 || x/16>=Global.gs.map.length || y<0 || y/16>=Global.gs.map[0].length)
				return ' ';
			else
				return Global.gs.map[x/16][y/16];
	  }
	
	/**
	 * Picks the nearest enemy, arrow, trap or enemy knife ahead of the hero, or any distance
	 * behind, that is alive and can hit him, then sets autoAttackDir. The scan starts after the
	 * first list entry.
	 */
	public GameSprite autoAttack(){
		autoAttackDir=0;
		int minDist=Integer.MAX_VALUE;
		GameSprite bestSpr=null;
		for (GameSprite spr=Global.gs.firstSpr.nextSpr; spr!=null; spr=spr.nextSpr){
			if (spr.id!=Global.ID_ARROW && spr.id!=Global.ID_FIRE_ARROW 
				&& spr.id!=Global.ID_SOLDIER 
				&& spr.id!=Global.ID_TIGER 
				&& spr.id!=Global.ID_TRAP 
				&& spr.id!=Global.ID_KNIFE //knife
				&& spr.id!=Global.ID_PHONG_LAI //meo
			)
				continue;
			if (spr.state==13 || spr.state==7)
				continue;
			if (spr.colideType!=Global.COLIDE_HERO) continue;
			
			// dx is measured from the hero's right edge, so targets more than 128 px ahead are
			// skipped. Negative dx (behind) is never skipped. Scaling by 100 does not change which
			// target is nearest.
			int dx=spr.getX()-(Global.gs.hero.getX() + Global.gs.hero.getWidth()); 
			if (dx>128) continue; //so as not to attack an distant object
			int dy=spr.yPos.inte-Global.gs.hero.yPos.inte;
			int dist=(dx*dx+dy*dy)*100;
			if (dist< minDist){
				minDist=dist;
				bestSpr=spr;
			}	
			
		}
		
		if (bestSpr!=null){
			int posY = Global.gs.hero.yPos.inte + Global.gs.hero.height/2;
			int dy1 = Global.gs.hero.yPos.inte;
			int dy2=bestSpr.yPos.inte;
			int sprBottom=bestSpr.yPos.inte+bestSpr.height;
			int dVal=bestSpr.height/2;
			
			//soldier has different procedure
			if (bestSpr.id==Global.ID_SOLDIER && bestSpr.state==1){
				//sliding soldier: only its lower half counts
				dy2=bestSpr.yPos.inte+bestSpr.height/2;
				dVal=bestSpr.height/4;
			}
			// Direction example: hero yPos 100, height 32 gives posY 116 and dy1 100; a tiger at
			// yPos 80, height 16 has bottom 96 and dVal 8. Since 96 < 108 the aim is up. A target
			// top below posY-dVal aims down; otherwise forward.
			if (sprBottom < dy1 + dVal)
				autoAttackDir=1;
			else 
				if (dy2 > posY - dVal){
					autoAttackDir=2;
				}
				else 
					if (dy1+dVal < sprBottom || posY - dVal > dy2){
						autoAttackDir=0;
					}				
		}
		
		return bestSpr;
	}
	
	/**
	 * Experience per kill goes into Global.exp for die(). PHONG_LAI gives 0 under script control
	 * and 50 otherwise, and kinds not listed give 1.
	 */
	public void getEXP(){
		switch (id){
		case Global.ID_HERO: //hero
			Global.exp=0;
			break;
		case Global.ID_SOLDIER: //soldier
			Global.exp=5;
			break;
		case Global.ID_TIGER: //meo
			Global.exp=3;
			break;
		case Global.ID_ARROW: //arrow
		case Global.ID_FIRE_ARROW: //fire arrow
			Global.exp=2;
			break;
		case Global.ID_PHONG_LAI: //meo
		if (Global.gs.isControledByScript)
			Global.exp=0;
		else
			Global.exp=50;
		break;
		default:
			Global.exp=1;
		}
	}	
}
