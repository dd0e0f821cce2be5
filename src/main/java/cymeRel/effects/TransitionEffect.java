/*
 * Animates one screen transition: growing an image from its top-left corner, opening it outward
 * from its middle row, sliding its two halves in from the sides, or flashing the screen.
 * resetTransition starts it, and FrameMove advances the shape while isTransitioning is set. After
 * that, FrameMove counts time up to stopAfterMove, then sets isClearable and drops the image.
 * Render draws until that time is reached. TRANSITION_SPEED is static, so every instance shares
 * the value that initTransition and the side-in case change.
 */
package cymeRel.effects;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cymeRel.Controlable;
import cymeRel.Global;

public class TransitionEffect implements Controlable{
	public static final byte TRANSITION_SQUARE = 0;
	public static final byte TRANSITION_OPEN= 1;
	public static final byte TRANSITION_2_SIDE_IN = 2;
	public static final byte TRANSITION_FLASH = 3;
	
	public boolean isTransitioning = false;
	public boolean isClearable = false;
	
	public byte ID_TRANSITION = 0;
	
	public int transWidth = 0;
	public int transHeight = 0;
	
	public int transLeft = 0;
	public int transTop = 0;
	
	/**
	 * Shared by all instances. initTransition resets it for three types, and the side-in case
	 * raises it every frame.
	 */
	public static byte TRANSITION_SPEED = 3;
	public static byte TRANSITION_ACCEL = 1;
	
	public Image img;
	public int imgWidth;
	public int imgHeight;
	public int imgLeft;
	public int imgTop;
	
	/**
	 * Hold time after the motion ends, during which Render keeps drawing the final frame.
	 */
	public int stopAfterMove = 500;
	public long totalTimeElapsed = 0;
	
	public int curColor;
	
	public int loopCount = 0; //bien luc cho hieu ung nhap nhay`
	
	public TransitionEffect (Image i, int type) {
		// setImage already runs initTransition with the previous ID; the call below, made after
		// the ID is assigned, sets the geometry that is used.
		setImage(i);
		ID_TRANSITION = (byte)type;
		initTransition();
	}
	
	/**
	 * No image is loaded here, and FLASH has no case in initTransition, so only the ID is set.
	 */
	public TransitionEffect (int transType) {
		

		ID_TRANSITION = (byte)transType;
		initTransition();
	}
	
	/**
	 * Uses the given draw position instead of centering the image.
	 */
	public TransitionEffect (Image i, int type, int drawLeft, int drawTop) {
		this.img = i;
		this.imgWidth= img.getWidth();
		this.imgHeight= img.getHeight();
		imgLeft = drawLeft;
		imgTop = drawTop;
		
		ID_TRANSITION = (byte)type;
		initTransition();
	}
	
	public void setImage (Image i) {
		
		this.img = i;
		this.imgWidth= img.getWidth();
		this.imgHeight= img.getHeight();
		// With a width of 240 and a 100-pixel image, imgLeft is 70.
		this.imgLeft = (Global.gm.width-imgWidth)/2; //cho centered horizontal
		this.imgTop = (Global.gm.height-imgHeight)/2; //cho centered vertical
		
		initTransition();
		
	}
	
	/**
	 * Sets the starting geometry for each image type. FLASH has no case here, so its fields stay
	 * as they are.
	 */
	private void initTransition()  {
		
		switch (ID_TRANSITION) {
		
		case TransitionEffect.TRANSITION_SQUARE: { 
			
			this.transLeft = 0;
			this.transTop = 0;
			
			this.transWidth = 0;
			this.transHeight = 0;	
			
			TransitionEffect.TRANSITION_SPEED = 3;
			}
			break;
			
		case TransitionEffect.TRANSITION_OPEN: {  
			
			this.transLeft = 0;
			
			this.transWidth = imgWidth;
			// Starts as a one-pixel strip at the middle row; an 80-pixel image gives transTop 40.
			this.transTop = imgHeight/2;
			this.transHeight = 1;	
			
			TransitionEffect.TRANSITION_SPEED = 3;
			}
			break;
			
		case TransitionEffect.TRANSITION_2_SIDE_IN: {  
			
			this.transLeft = 0;
			// Centers the image vertically within the visible view.
			this.transTop = Global.viewTop + Global.SCREEN_HEIGHT/2 - imgHeight/2;
			
			TransitionEffect.TRANSITION_SPEED = 2;
			}
			break;
			
		}
			
	}
	
	public void Render (Graphics g) {
		
		// totalTimeElapsed starts at 0, so a new effect is drawn in its first state even before
		// resetTransition.
		if (isTransitioning || totalTimeElapsed < stopAfterMove) //xet dieu kien cho effect duoc ve, chu khong dung co isTransitioning
		switch (ID_TRANSITION){
		
		case TransitionEffect.TRANSITION_FLASH:{ 
			
			// Only even counts fill the screen, so the color flickers on and off across frames.
			if ( (loopCount %2) == 0 ) {
				
				
				g.setColor( curColor );
				g.fillRect(0,Global.viewTop, Global.gm.width, Global.SCREEN_HEIGHT);
			  
			}
		}break;
		
		
		case TransitionEffect.TRANSITION_SQUARE:{ 
			
			// Draws only the top-left transWidth by transHeight part of the image, at a fixed
			// spot, so it seems to grow from that corner.
			g.drawRegion(img,
						transLeft,
						transTop,
						transWidth,
						transHeight,
						0,
						imgLeft,
						imgTop,
						Graphics.TOP|Graphics.LEFT);
		}break;
		
		case TransitionEffect.TRANSITION_OPEN:{ 
			
			// The destination is offset by transTop as well, so the band on screen matches its
			// place in the image and widens from the middle.
			g.drawRegion(img,
						transLeft,
						transTop,
						transWidth,
						transHeight,
						0,
						imgLeft,
						imgTop+transTop,
						Graphics.TOP|Graphics.LEFT);
			}
		break;
			
		case TransitionEffect.TRANSITION_2_SIDE_IN:{ 
			
			// The left half is drawn at transLeft, and the right half at the same distance from
			// the right edge. They meet when transLeft reaches width/2 - imgWidth/2.
			g.drawRegion(img,
						0,
						0,
						imgWidth/2,
						imgHeight,
						0,
						transLeft,
						transTop,
						Graphics.TOP|Graphics.LEFT);
			 
			 
			g.drawRegion(img,
						imgWidth/2,
						0,
						imgWidth/2,
						imgHeight,
						0,
						Global.gm.width-transLeft -imgWidth/2,
						transTop,
						Graphics.TOP|Graphics.LEFT);
			
			}
		break;
			
		}
		
	}
	
	public void FrameMove (int deltaTime) {
		
		if (isTransitioning)
		switch (ID_TRANSITION){
		
		case TransitionEffect.TRANSITION_FLASH: {
			  loopCount ++;
			  curColor = 0xFFFFFF;
			  
			  // Ends after 11 frames. Jumping totalTimeElapsed to stopAfterMove stops Render at
			  // once and lets the next call clear the effect.
			  if (loopCount > 10) {
				 isTransitioning = false;
				 loopCount = 0;
				 totalTimeElapsed = stopAfterMove;
			  }
		}break;
		
		case TransitionEffect.TRANSITION_SQUARE:{ 
			
			transWidth += TRANSITION_SPEED;
			transHeight += TRANSITION_SPEED;

			// Whichever side fills first ends the growth and clamps both sides. A 100×60 image at
			// speed 3 finishes after 20 frames, when the height reaches 60.
			if (transWidth >= imgWidth || transHeight >= imgHeight) { //khi vua=bang kich thuoc hinh => dung thi gian
				transWidth = imgWidth;
				transHeight = imgHeight;
				
				isTransitioning = false;
				
			}
			
		}break;
		
		case TransitionEffect.TRANSITION_OPEN:{ 
			
			// The top moves up by the speed while the height grows by twice that, so the bottom
			// moves down by the same amount. For an 80-pixel image at speed 3: top 40 to 37,
			// height 1 to 7.
			transTop -= TRANSITION_SPEED;

			transHeight += 2* TRANSITION_SPEED;
			
			if (transTop <= 0 || transHeight >= imgHeight) { //khi vua=bang kich thuoc hinh => dung thi gian
				transTop = 0;
				transHeight = imgHeight;
				
				isTransitioning = false;
				
			}
			
		}break;
			
		case TransitionEffect.TRANSITION_2_SIDE_IN:{ 
			
			 transLeft += TRANSITION_SPEED;
			 // The speed grows each frame, so the halves speed up. From speed 2 with ACCEL 1,
			 // transLeft goes 2, 5, 9, 14.
			 TRANSITION_SPEED += TRANSITION_ACCEL;
			 
			if (transLeft >= (Global.gm.width/2-imgWidth/2) ) { //khi vua=bang kich thuoc hinh => dung thi gian
				transLeft = Global.gm.width/2-imgWidth/2;
				
				isTransitioning = false;
				
			}
			
		}break;
			
	}
	else {
		// Hold phase: time is counted only once the motion is over.
		this.totalTimeElapsed+=deltaTime;
		
		if (totalTimeElapsed >= stopAfterMove) {
			isClearable = true;
			
			// Runs on every later call while time stays past the limit; Render has already stopped
			// drawing by then.
			this.selfDestroy();
		}
	}
	}
	
	public void Input(int keyCode) {

	}
	
	/**
	 * Restarts timing but not the geometry or loopCount; those come from initTransition in the
	 * constructor or setImage.
	 */
	public void resetTransition(){
		isTransitioning = true;
		isClearable = false;
		this.totalTimeElapsed = 0;
	}

	/**
	 * Drops the image reference and asks the VM to run garbage collection.
	 */
	public void selfDestroy(){
		this.img = null;
		System.gc();
	}

}
