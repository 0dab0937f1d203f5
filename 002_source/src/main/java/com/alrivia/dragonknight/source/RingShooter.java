/*
 * Drives an enemy that slides in from one side, drops straight down to a fixed spot and then fires
 * rings of five bullets outward, a new ring only after the previous one has left the screen. reset
 * places it and builds the five-bullet pool and velocities; restart repositions it and clears the
 * arrival flag but keeps the pool. updateMovement moves the body until arrival, then moves the
 * bullets and launches rings; drawFrame paints live bullets and then the living body. After
 * clearBullets, reset must run before the next draw or update.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;

public final class RingShooter
extends Enemy
{
	private double distance = 0.0;
	private int[][] velocities;
	private int[] indices = new int[3];
	private int speed = 5;
	private int animTimer;
	/**
	 * Once set, every movement test below fails, so the enemy holds still while firing.
	 */
	private boolean reachedTarget;
	/**
	 * True when no bullet was in flight at the start of an update; starts true, and neither reset
	 * nor restart touches it.
	 */
	private boolean bulletsReady = true;


	public RingShooter(Image image, int x, int y, int side)
    {
        super(image, 24, 30);
        
        setSide(side);
        
        reset();
    }

	protected final void reset()
	{
    	// Same spawn as restart, but reset also builds a fresh bullet pool.
    	if(side == 0)
            setPosition(-24, 48);
        else
            setPosition(240, 48);
        
        setFrames(getFrames());
        setFrameSequence(new int[] {0, 1, 2, 3});
        
        bullets = new ActivatableSprite[5];
        for (indices[0] = bullets.length - 1; indices[0] >= 0; indices[0]--)
        	bullets[indices[0]] = new ActivatableSprite(ImageLoader.load("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
        
        velocities = new int[bullets.length][2];
        reachedTarget = false;
	}
	
	protected final void restart()
	{
		if (side == 0)
	        setPosition(-24, 48);
	    else
	        setPosition(240, 48);
	    
	    setFrames(getFrames());
	    setFrameSequence(new int[] {0, 1, 2, 3});
	    
	    reachedTarget = false;
	}
    
    protected final void clearBullets()
	{
		bullets = null;
	}
	
	protected final void drawFrame(Graphics g)
    {
    	for (indices[0] = bullets.length - 1; indices[0] >= 0; indices[0]--)
    		if (bullets[indices[0]].isActive())
    			bullets[indices[0]].paint(g);
    	
    	if (!isDead())
    	{
    		// The attack pose shows for one draw; restoring the sequence afterwards restarts the
    		// walk cycle at frame 0.
    		if (attacking)
    			setFrameSequence(new int[] {4});
    		else if (animTimer == 0)
	    	{
    			// Steps the walk once every fourth drawFrame call.
    			nextFrame();
	    		animTimer = 3;
	    	}
    		else
    			animTimer--;
    		
    		paint(g);
    		
    		if(attacking)
	    	{
	    		setFrameSequence(new int[] {0, 1, 2, 3});
	    		attacking = false;
	    	}
    	}
    }
	
    protected final void updateMovement()
    {
        // After death bullets fly on with their stored velocities until off-screen, and no new
        // ring fires.
        if(isDead()) // Bullets still fly after death.
        {
        	for (indices[0] = bullets.length - 1; indices[0] >= 0; indices[0]--)
        	{
        		if(bullets[indices[0]].isActive())
				{
        			bullets[indices[0]].move(velocities[indices[0]][0], velocities[indices[0]][1]);
	    			if (bullets[indices[0]].getY() > DragonKnightMIDlet.screenHeight || bullets[indices[0]].getY() < 0  || 
	                	bullets[indices[0]].getX() < 0 || bullets[indices[0]].getX() > DragonKnightMIDlet.screenWidth)
	                    bullets[indices[0]].setActive(false);
				}
        	}
        }
        else // Else if the enemy is still alive.
        { 
	    	// the path depends on the side, left or right, the enemy entered from.
	        if(side == 0)
	        {	
	        	// From x = -24, 18 steps of 5 reach 66; the next test then also passes in that
	        	// update, moving down and snapping x back to 65.
	        	if(getX() < 65) 
	        		move(speed, 0);
	        	if(getX() >= 65 && getY() < 120) 
	        	{
	        		move(0, speed);
	        		setPosition(65, getY());
	        	}
	        }	
	        else
	        {
	        	// From x = 240, 18 steps of 5 land exactly on 150, and from there it descends in
	        	// that column.
	        	if(getX() > 150) 
	    			move(-speed, 0);
	    		if(getX() <= 150 && getY() < 120)
	    		{
	    			move(0, speed);
	    			setPosition(150, getY());
				}
	        }	
	        
	        // Descending 5 at a time from y = 48 first meets this at y = 123.
	        if(getY() >= 120)
	        	reachedTarget = true;
	        // fires a ring of bullets outward once no bullet is in flight.
	        if(reachedTarget)
    		{	
    			for (indices[0] = bullets.length - 1; indices[0] >= 0; indices[0]--)
    			{
    				// Any live bullet here marks the ring as not ready, even one that goes
    				// off-screen in this same step.
    				if(bullets[indices[0]].isActive())
    				{
    					bullets[indices[0]].move(velocities[indices[0]][0], velocities[indices[0]][1]);
    					if (bullets[indices[0]].getY() > DragonKnightMIDlet.screenHeight || bullets[indices[0]].getY() < 0  || 
    	                	bullets[indices[0]].getX() < 0 || bullets[indices[0]].getX() > DragonKnightMIDlet.screenWidth)
    	                    bullets[indices[0]].setActive(false);
    					
    					bulletsReady = false;
    				}
    			}

    			// A new ring starts on the update after the last bullet of the old ring went
    			// off-screen.
    			if (bulletsReady)
    			{	
    				for (indices[0] = bullets.length - 1; indices[0] >= 0; indices[0]--)
    				{
    					switch (indices[0])
    					{
    						// Each bullet starts at a fixed screen point chosen by its index and
    						// the side, not by the enemy's current position.
    						case 0:
    							 if (side == 0)
    							 {
    								 indices[1] = 52;
    								 indices[2] = 144;
    							 }
    							 else 
    							 {
    								 indices[1] = 138;
    								 indices[2] = 143;
    							 }
    							 break;
    						case 1:
   							 	if (side == 0)
	   							 {
	   								 indices[1] = 60;
	   								 indices[2] = 154;
	   							 }
   							 	else 
	   							 {
	   								 indices[1] = 144;
	   								 indices[2] = 154;
	   							 }
   							 	break;
    						case 2:
	   							 if (side == 0)
	   							 {
	   								 indices[1] = 73;
	   								 indices[2] = 159;
	   							 }
	   							 else 
	   							 {
	   								 indices[1] = 159;
	   								 indices[2] = 160;
	   							 }
	   							 break;
    						case 3:
	   							 if (side == 0)
	   							 {
	   								 indices[1] = 87;
	   								 indices[2] = 154;
	   							 }
	   							 else 
	   							 {
	   								 indices[1] = 174;
	   								 indices[2] = 154;
	   							 }
	   							 break;
    						case 4:
	   							 if (side == 0)
	   							 {
	   								 indices[1] = 95;
	   								 indices[2] = 143;
	   							 }
	   							 else 
	   							 {
	   								 indices[1] = 181;
	   								 indices[2] = 144;
	   							 }
	   							 break;
    					}
    					bullets[indices[0]].setPosition(indices[1], indices[2]);
    					// The heading runs from the enemy's reference pixel out through the start
    					// point, scaled to 10 and truncated: a start 6 left and 8 below gives
    					// distance 10 and velocity (-6, 8).
    					distance = Math.sqrt((bullets[indices[0]].getX() - getRefPixelX()) * (bullets[indices[0]].getX() - getRefPixelX())
 	                            + (bullets[indices[0]].getY() - getRefPixelY()) * (bullets[indices[0]].getY() - getRefPixelY()));
 	                    velocities[indices[0]][0] = (int)((bullets[indices[0]].getX() - getRefPixelX()) / distance * 10D);
 	                    velocities[indices[0]][1] = (int)((bullets[indices[0]].getY() - getRefPixelY()) / distance * 10D);
 	                    
    					bullets[indices[0]].setActive(true);	    					
    				}	
    			}
    			// Rearmed for the next update; the check loop clears it again while any bullet is
    			// still live.
    			bulletsReady = true;
    		}
        }
    }
}
