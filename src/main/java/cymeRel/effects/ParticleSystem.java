/*
 * Runs a fixed pool of particles for one of four effect types. initParticleSystem picks the pool
 * size and timings for the current ID. FrameMove adds up elapsed time and, once the delay passes,
 * revives some dead particles and steps the live ones. Render draws the live particles, offset by
 * xCenter/yCenter, in a shape chosen by the type. FrameMove never reads isPlay; it only clears it
 * through endPlay when a limited system outlives MAX_SYSTEM_LIFE_TIME.
 */
package cymeRel.effects;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import cymeRel.Global;

public class ParticleSystem 
{
	/**
	 * Pool size; initParticleSystem overrides it per type, and every loop over particle[] uses it
	 * as the bound.
	 */
	public int MAX_PARTICLES = 10;
	
	public Particle particle[];
	
	public byte ID;
	
	public static final byte ID_PARTICLE_FLOWER = 0;
	public static final byte ID_PARTICLE_HEAL = 1;
	public static final byte ID_PARTICLE_RAIN = 2;
	public static final byte ID_PARTICLE_STAR = 3;
	
	public int xCenter = 0;
	public int yCenter = 0;
	
	public Random rand = new Random();

	
	public boolean isPlay;
	public long totalTimeElapsed;
	public int curDelay;
	
	/**
	 * Zero means the system never ends itself (rain, star); only a positive value lets FrameMove
	 * call endPlay.
	 */
	public int MAX_SYSTEM_LIFE_TIME = 500;
	public int MAX_PARTICLE_LIFE_TIME = 100;
	public int MAX_DELAY = 40;
	
	/**
	 * Rebuilds the pool from scratch, discarding live particles. Only the star case sets
	 * MAX_PARTICLE_LIFE_TIME, so the other types keep whatever value the field already holds. An
	 * unknown ID keeps the previous sizes.
	 */
	public void initParticleSystem() {
		
	switch(ID) {
	
	case ID_PARTICLE_FLOWER: 
		 { 
		 MAX_PARTICLES = 20;
		 MAX_SYSTEM_LIFE_TIME = 500;
		 MAX_DELAY = 40;
		 }
		 break;
		 
	case ID_PARTICLE_HEAL: 
		 { 
		 MAX_PARTICLES = 20;
		 MAX_SYSTEM_LIFE_TIME = 500;
		 MAX_DELAY = 40;
		 }
		 break;
		 
	case ID_PARTICLE_RAIN: 
		 { 
		 MAX_PARTICLES = 100;
		 MAX_SYSTEM_LIFE_TIME = 0;
		 MAX_DELAY = 40;
		 }
		 break;
		 
	case ID_PARTICLE_STAR: 
		 { 
		 MAX_PARTICLES = 5;
		 MAX_SYSTEM_LIFE_TIME = 0;
		 MAX_PARTICLE_LIFE_TIME = 3000;
		 MAX_DELAY = 1000;
		 }
		 break;
		 
	}
		
	// Allocated after the switch so the array length matches the MAX_PARTICLES chosen above.
	particle = new Particle[MAX_PARTICLES];
	for (int i = 0; i<MAX_PARTICLES ; i++)
		particle[i] = new Particle();
	}
	
	public ParticleSystem ( int particleID)	{
		setParticleType(particleID);
	}

	public void setParticleType(int particleID) {
		ID = (byte)particleID;
		initParticleSystem();
	}
	
	public void setCenter( int xC , int yC)
	{ 
		xCenter = xC;
		yCenter = yC;
	}
	
	public void beginPlay() {
		isPlay = true;
		totalTimeElapsed = 0;
	}
	
	public void endPlay() {
		isPlay = false;
	}
		
	public void createParticles () { 
		
		for (int i = 0; i<MAX_PARTICLES ; i++)
		{ 
	        
			// The remainder is 1 or 2 in two of three cases, so each dead slot revives with
			// roughly a two-in-three chance per step. This keeps a burst from filling the pool all
			// at once.
			if (!particle[i].isAlive && Math.abs(rand.nextInt()) % 3 > 0  ) 
            {
				
				
				 particle[i].isAlive = true; //danh dau particle dang song
				 particle[i].init();		//khoi tao thong so cho particle
				 
				 switch(ID) {
				 case ID_PARTICLE_FLOWER: { 
					 
					 // Velocity takes the sign of the acceleration, so particles speed up away
					 // from the center. For example, xAccel -1 and a remainder of 4 give xVel -5.
					 particle[i].xAccel = (Math.abs(rand.nextInt()) % 2) > 0 ? 1 : -1; 
					 particle[i].yAccel = (Math.abs(rand.nextInt()) % 2) > 0 ? 1 : -1; 
					
					 particle[i].xVel = particle[i].xAccel * ((Math.abs(rand.nextInt()) % 8) + 1);
					 particle[i].yVel = particle[i].yAccel * ((Math.abs(rand.nextInt()) % 6) + 1);
					  
					 // The abs is taken after the remainder, so temp is always 0, 1 or 2, even for
					 // negative random values.
					 int temp = Math.abs(rand.nextInt() % 3);
					 
					 if (temp == 0) 
						 particle[i].color = 0xFFFFFF;
					 if (temp == 1)
						 particle[i].color = 0x00FFFF;
					 if (temp ==2 )
						 particle[i].color = 0xD7F239; //color yellow
					 
					 
					 }
					 break;
				 
				 case ID_PARTICLE_HEAL: {
					 particle[i].xAccel = (Math.abs(rand.nextInt()) % 2) > 0 ? 1 : -1; 
					 particle[i].yAccel = (Math.abs(rand.nextInt()) % 2) > 0 ? 1 : -1; 
					 
					 particle[i].xVel = particle[i].xAccel * ((Math.abs(rand.nextInt()) % 4) + 1);
					 particle[i].yVel = particle[i].yAccel * ((Math.abs(rand.nextInt()) % 3) + 1);
					 
					 int temp = Math.abs(rand.nextInt() % 3);
					 
					 if (temp == 0) 
						 particle[i].color = 0xF7E95E; 
					 if (temp == 1)
						 particle[i].color = 0xF8805C;
					 if (temp ==2 )
						 particle[i].color = 0x00FF00; 
					 
					 }
					 break;
					 
				 case ID_PARTICLE_RAIN: {
					   
					  particle[i].color = 0xFFFFFF;
					  particle[i].xAccel = particle[i].yAccel = 0;
					  particle[i].xVel = -1;
					  particle[i].yVel = 1;
					  // Streak length is 0 to 9. Drops are scattered over the whole screen area
					  // rather than starting at the center.
					  particle[i].height = Math.abs(rand.nextInt()) % 10;
					  particle[i].xPos = Math.abs(rand.nextInt()) % Global.gm.width;
					  particle[i].yPos = Math.abs(rand.nextInt()) % Global.SCREEN_HEIGHT; 
					          
					 }
					 break;
					 
				 case ID_PARTICLE_STAR: {
					     								  
					     particle[i].xAccel = particle[i].yAccel = 0;
					     particle[i].xVel = particle[i].yVel = 0;
					     
					     particle[i].xPos = Math.abs(rand.nextInt()) % Global.gm.width;
					     // Stars stay still in the top quarter of the screen until their life time
					     // runs out.
					     particle[i].yPos = Math.abs(rand.nextInt()) % (Global.SCREEN_HEIGHT/4); 
					     
					     int temp = Math.abs(rand.nextInt() % 3);
					 
					     if (temp == 0) 
						 particle[i].color = 0xFFFFFF; 
					     if (temp == 1)
						 particle[i].color = 0xDCDCDC;
					     if (temp ==2 )
						 particle[i].color = 0xC0C0C0;
					     
					 }
					 break;
				 
				 }
				 
		      }
		}
	}


	/**
	 * Adds the center to get screen coordinates. Rain and star are checked against the screen from
	 * 0, while the other types are checked against the view window that starts at Global.viewTop.
	 * A value exactly on an edge still counts as inside.
	 */
	public boolean isOutOfBound ( int i) {
		
		int tempX = particle[i].xPos + xCenter;
		int tempY = particle[i].yPos + yCenter;
		

		switch (ID) {
		case ID_PARTICLE_RAIN:
		case ID_PARTICLE_STAR:
			return tempX < 0 || tempX > Global.gm.width || tempY < 0 || tempY > Global.SCREEN_HEIGHT;
		default: 
		      return tempX < 0 || tempX > Global.gm.width || tempY < Global.viewTop || tempY > Global.viewTop + Global.SCREEN_HEIGHT;
		}
		
	}
	
	
	
	/**
	 * Particles move only when curDelay exceeds MAX_DELAY, so each step covers a fixed distance
	 * whatever the frame rate. With MAX_DELAY 40 and deltaTime 16, a step runs on the third call
	 * (48), and curDelay then returns to 0.
	 */
	public void FrameMove ( int deltaTime)  { 
		
		totalTimeElapsed += deltaTime;
		curDelay+=deltaTime;
		
	    if ( curDelay > MAX_DELAY ) {
          
			// Revival runs before the update loop, so new particles age and move in this same
			// step.
			createParticles();
			
			//---------------------------------------
			  for (int i = 0; i< MAX_PARTICLES ; i++)
			  {
			      if ( particle[i].isAlive )
			       {
			        	// Only this call's deltaTime is added, not the accumulated curDelay.
			        	particle[i].lifeTime += deltaTime;
			        	// The check uses the position before this step's move, so a particle can
			        	// be drawn once past the edge before it is retired.
			        	if (particle[i].lifeTime > MAX_PARTICLE_LIFE_TIME || isOutOfBound(i) )  
						{
						particle[i].isAlive = false;
						}
						else 
						{
							// Position uses the old velocity, and acceleration is applied
							// afterwards. With xVel 3 and xAccel 1, the moves are 3, then 4, then
							// 5.
							particle[i].xPos += particle[i].xVel;
							particle[i].yPos += particle[i].yVel;
							
							particle[i].xVel += particle[i].xAccel;
							particle[i].yVel +=particle[i].yAccel;	 	
					     } 
		      		}
			 }
			  
			  // Any overshoot past MAX_DELAY is dropped, not carried into the next step.
			  curDelay = 0;
			
			//-------------------------------------
	    } 
	    	
	    
		
		// endPlay only clears isPlay; live particles keep moving and reviving for as long as the
		// caller keeps calling FrameMove.
		if( MAX_SYSTEM_LIFE_TIME > 0 ) //neu thuoc loai particle co tao song`, 
		if (totalTimeElapsed > MAX_SYSTEM_LIFE_TIME) //ngung tao song` khi qua thoi gian song
			endPlay();
	}
	
	
	public void Render(Graphics g) {
		
		
		
		for (int i = 0; i< MAX_PARTICLES ; i++)
		{
			
			if ( particle[i].isAlive )
			{
				g.setColor(particle[i].color);
				
				switch(ID) {
				
				    case ID_PARTICLE_FLOWER:
				    case ID_PARTICLE_HEAL: {
				    	 g.fillArc( xCenter + particle[i].xPos , yCenter + particle[i].yPos, 3,3,0,360);
				    	}
				     	break;
				
				    case ID_PARTICLE_RAIN: {
				    	// The streak runs left and down from the head, 1.2 times as tall as it is
				    	// wide. Height 5 gives an offset of -5 in x and +6 in y.
				    	g.drawLine( xCenter + particle[i].xPos ,yCenter + particle[i].yPos ,  
				    			xCenter + particle[i].xPos - particle[i].height, yCenter + particle[i].yPos + (particle[i].height * 12/10));
				    	}
				    	break; 
				    case ID_PARTICLE_STAR: { 
				    	 g.fillArc( xCenter + particle[i].xPos , yCenter + particle[i].yPos, 1,1,0,360);			      }	
				    	 break;
				    	 
				    }				
				
				}
		}
		
	
		
	}

}
