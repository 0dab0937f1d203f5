/*
 * Drives an enemy that drops straight down from above the screen to a fixed height and fires
 * five-bullet spreads in fixed directions, a new spread only once the previous one has left the
 * screen. reset places it and builds the pool; restart repositions it and clears both flags but
 * keeps the pool. A bullet's direction follows from its index, so no velocities are stored.
 * drawFrame paints live bullets and then the body while alive; after clearBullets, reset must run
 * before the next draw or update.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;

public final class SpreadShooter
extends Enemy
{
	/**
	 * Step per axis, so a diagonal bullet moves 5 across and 5 down or up per update.
	 */
	private int bulletSpeed = 5;
	private int descendSpeed = 5;
	private int[] indices;
	/**
	 * Set once the descent ends; reset and restart clear it.
	 */
	private boolean inPosition;
	/**
	 * Starts false after reset or restart, so the first update in position only arms it, and the
	 * first spread goes out one update later.
	 */
	private boolean bulletsReady;
	private int animTimer;


    public SpreadShooter(Image image, int x, int y, int side)
    {
    	super(image, 24, 30);
    	setSide(side);
    	
    	indices = new int[3];
    	reset();
    }

    protected final void reset()
    {
    	setFrameSequence(new int[] {0, 1, 2, 3});
    	setFrames(getFrames());
    	// Any side other than 0 or 1 leaves the position as it was.
    	switch (side)
        {
        case 0:
            // Starts 30 above the top edge, the sprite's height, so it begins just out of view.
            setPosition(48, -30);
            break;
        case 1:
            setPosition(168, -30);
            break;
        }
        
    	bullets = new ActivatableSprite[5];
    	for (indices[0] = bullets.length - 1; indices[0] >= 0; indices[0]--)
    		bullets[indices[0]] = new ActivatableSprite(ImageLoader.load("/pic/enemy/bullet.png", 0, 0, 7, 7), 7, 7);
    	
    	inPosition = false;
    	bulletsReady = false;
    }
    
    protected final void restart()
    {
    	setFrameSequence(new int[] {0, 1, 2, 3});
    	setFrames(getFrames());
    	switch (side)
        {
        case 0:
            setPosition(48, -30);
            break;
        case 1:
            setPosition(168, -30);
            break;
        }
    	inPosition = false;
    	bulletsReady = false;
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
    		// The attack pose shows for one draw; restoring the sequence after painting restarts
    		// the walk at frame 0.
    		if (attacking)
    			setFrameSequence(new int[]{4});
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

    // Descends into position, then fires a five-way spread whenever no bullet is in flight.
    protected final void updateMovement()
    {
        // After death, live bullets keep moving in their index's direction until off-screen.
        if (isDead()) // Bullets still fly after death.
        {
        	for (indices[2] = bullets.length - 1; indices[2] >= 0; indices[2]--)
        	{
        		if (bullets[indices[2]].isActive())
                {
        			// Index sets the direction: 0 up-left, 1 down-left, 2 straight down, 3
        			// down-right, 4 up-right.
        			switch (indices[2])
        			{
        			case 0:
        				bullets[indices[2]].move(-bulletSpeed, -bulletSpeed);
        				break;
					case 1:
						bullets[indices[2]].move(-bulletSpeed, bulletSpeed);
						break;
					case 2:
						bullets[indices[2]].move(0, bulletSpeed);
						break;
					case 3:
						bullets[indices[2]].move(bulletSpeed, bulletSpeed);
						break;
					case 4:
						bullets[indices[2]].move(bulletSpeed, -bulletSpeed);
						break;
        			}
        			if (bullets[indices[2]].getY() > DragonKnightMIDlet.screenHeight || bullets[indices[2]].getY() < 0  || 
	                	bullets[indices[2]].getX() < 0 || bullets[indices[2]].getX() > DragonKnightMIDlet.screenWidth)
	                    bullets[indices[2]].setActive(false);
                }
        	}	
        }
        else // Else if the enemy is still alive.
        { 
	        // From y = -30, steps of 5 reach 85 after 23 updates; the flag is set on the following
	        // update, when this test first fails.
	        if (getY() < 85)
	        	move(0, descendSpeed);
	        else
	        	inPosition = true;
	        
	        if (inPosition)
	        {
	        	for (indices[2] = bullets.length - 1; indices[2] >= 0; indices[2]--)
		        {
		        	if (bullets[indices[2]].isActive())
		                {
	        				switch (indices[2])
		        			{
		        			case 0:
		        				bullets[indices[2]].move(-bulletSpeed, -bulletSpeed);
		        				break;
							case 1:
								bullets[indices[2]].move(-bulletSpeed, bulletSpeed);
								break;
							case 2:
								bullets[indices[2]].move(0, bulletSpeed);
								break;
							case 3:
								bullets[indices[2]].move(bulletSpeed, bulletSpeed);
								break;
							case 4:
								bullets[indices[2]].move(bulletSpeed, -bulletSpeed);
								break;
		        			}
		        			if (bullets[indices[2]].getY() > DragonKnightMIDlet.screenHeight || bullets[indices[2]].getY() < 0  || 
			                	bullets[indices[2]].getX() < 0 || bullets[indices[2]].getX() > DragonKnightMIDlet.screenWidth)
			                    bullets[indices[2]].setActive(false);
		        			
		        			// bulletsReady true means ready to fire. Any bullet
		        			// active at the start of this update blocks the volley, so a new
		        			// spread goes out on the update after the last bullet leaves.
		        			bulletsReady = false;
		                }
		        }

	            // Fires only if no bullet was live at the start of this update.
	            if (bulletsReady)
		            for (indices[2] = bullets.length - 1; indices[2] >= 0; indices[2]--)
		            {
		                switch (indices[2])
		                {
		                case 0:
		                    // Spawn points are offsets from the enemy's top-left corner, each
		                    // placed out along its bullet's direction; bullet 2 starts 9 right and
		                    // 47 below, under the enemy.
		                    bullets[indices[2]].setPosition(getX() - 16, getY() - 19);
		                    break;
		                case 1:
		                    bullets[indices[2]].setPosition(getX() - 27, getY() + 26);
		                    break;
		                case 2:
		                	bullets[indices[2]].setPosition(getX() + 9, getY() + 47);
		                    break;
		                case 3:
		                    bullets[indices[2]].setPosition(getX() + 43, getY() + 26);
		                    break;
		                case 4:
		                    bullets[indices[2]].setPosition(getX() + 34, getY() - 19);
		                    break;
		                }
		                bullets[indices[2]].setActive(true);
		            }

				// Rearmed for the next update; the loop above clears it again while any bullet is
				// live.
				bulletsReady = true;
	        }
        }
    }
}
