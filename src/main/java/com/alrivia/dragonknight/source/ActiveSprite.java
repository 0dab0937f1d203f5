/*
 * Sprite whose reference pixel sits at the centre of each frame, plus an active flag that callers
 * check before moving, painting or colliding it.
 */
package com.alrivia.dragonknight.source;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ActiveSprite extends Sprite {
   private boolean active;

   public ActiveSprite(Image image, int frameWidth, int frameHeight) {
      super(image, frameWidth, frameHeight);
      this.defineReferencePixel(frameWidth / 2, frameHeight / 2);
   }

   public final boolean isActive() {
      return this.active;
   }

   public final void setActive(boolean active) {
      this.active = active;
   }
}
