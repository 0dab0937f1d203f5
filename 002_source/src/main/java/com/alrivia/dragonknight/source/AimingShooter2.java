/*
 * Drives an enemy that flies in from one side along a fixed path and, once it turns downward,
 * fires up to three bullets aimed at the player. reset places it off-screen and builds the bullet
 * pool, restart only repositions it, updateMovement advances the path and the bullets each update,
 * and drawFrame paints live bullets and then the body. The indices array is shared scratch:
 * updateMovement keeps the player's coordinates in its first two slots while it walks the bullets
 * with the third. After clearBullets, reset must run before the next draw or update.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;

import unnamed.ImageLoader;
import unnamed.RandomUtil;

public final class AimingShooter2
extends Enemy
{
    private double distance;
    /**
     * Scratch for loop counters and the cached player position; each method picks slots so they
     * don't clash.
     */
    private int[] indices;
    /**
     * Per-bullet step in pixels, [i][0] across and [i][1] down, set when that bullet is fired.
     */
    private int[][] velocities;
    private int animTimer;
    private int speed;
    /**
     * Set when the enemy reaches its turning column and kept until reset or restart; new bullets
     * fire only while it is set.
     */
    private boolean aiming;


    public AimingShooter2(Image image, int x, int y, int side)
    {
    	super(image, 24, 30);
    	distance = 0.0;
    	indices = new int[3];
    	speed = 5;
    	setSide(side);
    	
    	reset();
    }

    protected final void reset()
    {
    	if (side == 0)
            setPosition(-24, 20);
        else
            setPosition(240, 20);
        
        setFrames(getFrames());
        setFrameSequence(new int[] {0, 1, 2, 3});
        
    	// set up bullets.
    	bullets = new ActivatableSprite[3];
    	// restart reuses this pool and its velocities, so bullets in flight carry over a restart.
    	for (indices[0] = bullets.length - 1; indices[0] >= 0; indices[0]--)
    		bullets[indices[0]] = new ActivatableSprite(ImageLoader.load("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);  
    	
    	velocities = new int[bullets.length][2];
    	aiming = false;
    }
    
    protected final void restart()
    {
		if (side == 0)
	        setPosition(-24, 20);
	    else
	        setPosition(240, 20);
		
	    setFrames(getFrames());
	    setFrameSequence(new int[] {0, 1, 2, 3});
	    
	    aiming = false;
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
    		// The attack pose shows for this one draw; restoring the sequence after painting also
    		// restarts the walk cycle at its first frame.
    		if (attacking)
    			setFrameSequence(new int[] {4});
    		else if (animTimer == 0)
	    	{
	    		nextFrame();
	    		animTimer = 3;
	    	}
    		else
    			animTimer--;
    		
    		paint(g);
    		
    		if (attacking)
    		{
	    		setFrameSequence(new int[] {0, 1, 2, 3});
	    		attacking = false;
    		}
    	}
    }

    protected final void updateMovement()
    {
        // After death the path stops, but bullets in flight keep their velocities until they leave
        // the screen.
        if (isDead()) // Bullets still fly after death.
        {	
        	for (indices[2] = bullets.length - 1; indices[2] >= 0; indices[2]--)
        	{
	        	if (bullets[indices[2]].isActive())
	            {
	    			bullets[indices[2]].move(velocities[indices[2]][0], velocities[indices[2]][1]);
	    			// Tests the bullet's top-left corner, so a bullet stays active until that
	    			// corner passes an edge.
	    			if (bullets[indices[2]].getY() > DragonKnightMIDlet.screenHeight || bullets[indices[2]].getY() < 0  || 
	                	bullets[indices[2]].getX() < 0 || bullets[indices[2]].getX() > DragonKnightMIDlet.screenWidth)
	                    bullets[indices[2]].setActive(false);
	            }
        	}	
        }
        else // Else if the enemy is still alive.
        { 
	    	// the path depends on the side, left or right, the enemy entered from.
	        if (side == 0)
	        {	
	        	// From x = -24, steps of 5 right and 1 down reach x = 71 after 19 updates; the
	        	// next test then also passes in that same update, so the descent starts at once.
	        	if (getX() < 68 && getY() < 175)
	        		move(speed, 1);
	        	
	        	if (getX() >= 68 && getY() < 175)
	        	{
	        		aiming = true;
	        		move(0, speed);
	        	}
	        	
	        	// At y >= 175 it veers back left, 5 across and 1 down per update, and is marked
	        	// dead once x <= 0.
	        	if (getY() >= 175)
	        		move(-speed, 1);
	        	
	        	if (getX() <= 0 && getY() >= 175)
	        		setDead(true);
	        }	
	        else
	        {
	        	// Mirror path: from x = 240 it steps left to 140 after 20 updates, descends, then
	        	// veers right and dies at the screen width.
	        	if (getX() >= 144 && getY() <= 175)
	    			move(-speed, 1);
	    		
	    		if (getX() <= 144 && getY() < 175)
	    		{
	    			aiming = true;
	        		move(0, speed);
	    		}
	    		
	    		if (getY() >= 175)
	        		move(speed, 1);
	    		
	    		if (getX() >= DragonKnightMIDlet.screenWidth && getY() >= 175)
	        		setDead(true);
	        }	
	        
        	if (aiming)
	        {	
        		// Sampled once per update, so every bullet fired this update aims at the same
        		// point.
        		indices[0] = ((Layer) GameScreen.player).getX();
        		indices[1] = ((Layer) GameScreen.player).getY();

        		for (indices[2] = bullets.length - 1; indices[2] >= 0; indices[2]--)
		        {
		        	if (bullets[indices[2]].isActive())
		            {
		    			bullets[indices[2]].move(velocities[indices[2]][0], velocities[indices[2]][1]);
		    			// deactivates bullets that left the screen.
		    			if (bullets[indices[2]].getY() > DragonKnightMIDlet.screenHeight || bullets[indices[2]].getY() < 0  || 
			                	bullets[indices[2]].getX() < 0 || bullets[indices[2]].getX() > DragonKnightMIDlet.screenWidth)
			                    bullets[indices[2]].setActive(false);
		            }
		        	else if (RandomUtil.nextInt(5) == 0)
		            {
		        		// A bullet fires only on updates when RandomUtil.nextInt(5) returns 0,
		        		// starting at the enemy's reference pixel.
		        		bullets[indices[2]].setPosition(getRefPixelX(), getRefPixelY());
		        		bullets[indices[2]].setActive(true);
		        		
		        		// Pythagorean theorem to get distance
		                distance = Math.sqrt((indices[0] - bullets[indices[2]].getX()) * (indices[0] - bullets[indices[2]].getX())
		                        + (indices[1] - bullets[indices[2]].getY()) * (indices[1] - bullets[indices[2]].getY()));
		                // The direction toward the player is scaled to length 10 and truncated: a
		                // player 3 right and 4 below gives distance 5 and velocity (6, 8); at
		                // distance 0 the division gives NaN, which casts to 0.
		                velocities[indices[2]][0] = (int)((indices[0] - bullets[indices[2]].getX()) / distance * 10D);
		                velocities[indices[2]][1] = (int)((indices[1] - bullets[indices[2]].getY()) / distance * 10D);
		            }
		        }
	        }
        }
	}
}
