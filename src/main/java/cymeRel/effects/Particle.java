/*
 * Holds one particle's position, velocity, acceleration, color, size and age; ParticleSystem keeps
 * a fixed pool of these and revives dead ones by flipping isAlive.
 */
package cymeRel.effects;

class Particle {

	public int xPos;
	public int yPos;
	
	public int xVel;
	public int yVel;
	
	public int xAccel;
	public int yAccel;
	
	public int color;
	
	public boolean isAlive;
	
	public int lifeTime;

	public int height;
	public int width;
	
	public Particle ()
	{
		isAlive = false;
		lifeTime = 0;
	}
	
	/**
	 * Zeroes position, motion and age only; isAlive, color, height and width keep their values, so
	 * callers set those after calling this.
	 */
	public void init() {

		 yPos = 0;
		 xPos = 0;
		 yVel = 0; 
		 xVel = 0; 
		 yAccel = 0; 
		 xAccel = 0; 
		 
		 lifeTime = 0;	
	}
		
	public void setPos( int xp , int yp ) { 
		xPos = xp;
		yPos = yp;
	}
	
}
