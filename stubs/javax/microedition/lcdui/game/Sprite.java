/*
 * Stand-in for MicroEmulator's javax.microedition.lcdui.game.Sprite. This is our own code,
 * written from the behaviour the MIDP 2.0 specification describes, and it has only the members
 * this game uses. It is compiled with the project, so it shadows the class in the jar.
 *
 * Why: MicroEmulator 2.0.2-2.0.4 uses the sheet's row count where the column count belongs
 * when it finds a frame's position in its image for pixel-level collisions. So
 * collidesWith(sprite, true) throws IllegalArgumentException ("Specified area exceeds bounds of
 * image") once either sprite shows a frame above 0 of a sheet whose row and column counts differ
 * (e.g. frame 1 of a 120x30 strip of 24x30 frames). collidesWith is final, so subclasses cannot
 * work around it.
 *
 * Transforms are not supported: frames are always drawn untransformed (TRANS_NONE).
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {

	private Image image;
	private int frameWidth;
	private int frameHeight;
	private int rawFrameCount;
	private int[] sequence;
	private boolean customSequence;
	private int sequenceIndex;
	private int refX;
	private int refY;
	private int collX;
	private int collY;
	private int collWidth;
	private int collHeight;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		setFrames(image, frameWidth, frameHeight);
		setFrameSequence(null);
		defineCollisionRectangle(0, 0, frameWidth, frameHeight);
	}

	/** Checks the arguments, then stores the image and frame size. */
	private void setFrames(Image image, int frameWidth, int frameHeight) {
		if (image == null) {
			throw new NullPointerException();
		}
		if (frameWidth < 1 || frameHeight < 1
				|| image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
			throw new IllegalArgumentException();
		}
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.rawFrameCount = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
		setSize(frameWidth, frameHeight);
	}

	public void defineReferencePixel(int x, int y) {
		refX = x;
		refY = y;
	}

	public int getRefPixelX() {
		return getX() + refX;
	}

	public int getRefPixelY() {
		return getY() + refY;
	}

	public void defineCollisionRectangle(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException();
		}
		collX = x;
		collY = y;
		collWidth = width;
		collHeight = height;
	}

	/** null restores the default sequence (every raw frame in order). Resets to index 0. */
	public void setFrameSequence(int[] sequence) {
		if (sequence == null) {
			this.sequence = new int[rawFrameCount];
			for (int i = 0; i < rawFrameCount; i++) {
				this.sequence[i] = i;
			}
			customSequence = false;
		} else {
			if (sequence.length < 1) {
				throw new IllegalArgumentException();
			}
			for (int i = 0; i < sequence.length; i++) {
				if (sequence[i] < 0 || sequence[i] >= rawFrameCount) {
					throw new ArrayIndexOutOfBoundsException();
				}
			}
			this.sequence = sequence.clone();
			customSequence = true;
		}
		sequenceIndex = 0;
	}

	public void setFrame(int sequenceIndex) {
		if (sequenceIndex < 0 || sequenceIndex >= sequence.length) {
			throw new IndexOutOfBoundsException();
		}
		this.sequenceIndex = sequenceIndex;
	}

	public void nextFrame() {
		sequenceIndex = (sequenceIndex + 1) % sequence.length;
	}

	public void prevFrame() {
		sequenceIndex = (sequenceIndex + sequence.length - 1) % sequence.length;
	}

	/**
	 * With at least as many raw frames as before, the current frame and any custom sequence are
	 * kept; with fewer, the default sequence is restored at index 0. A new frame size resets the
	 * collision rectangle to the whole frame.
	 */
	public void setImage(Image image, int frameWidth, int frameHeight) {
		int oldCount = rawFrameCount;
		boolean resized = frameWidth != this.frameWidth || frameHeight != this.frameHeight;
		setFrames(image, frameWidth, frameHeight);
		if (rawFrameCount < oldCount) {
			setFrameSequence(null);
		} else if (!customSequence) {
			int index = sequenceIndex;
			setFrameSequence(null);
			sequenceIndex = index;
		}
		if (resized) {
			defineCollisionRectangle(0, 0, frameWidth, frameHeight);
		}
	}

	public final void paint(Graphics g) {
		if (g == null) {
			throw new NullPointerException();
		}
		if (isVisible()) {
			// transform 0 is TRANS_NONE
			g.drawRegion(image, frameX(), frameY(), frameWidth, frameHeight, 0,
					getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	private int frameX() {
		int columns = image.getWidth() / frameWidth;
		return (sequence[sequenceIndex] % columns) * frameWidth;
	}

	private int frameY() {
		int columns = image.getWidth() / frameWidth;
		return (sequence[sequenceIndex] / columns) * frameHeight;
	}

	/**
	 * Both sprites must be visible. The collision rectangles are compared in screen coordinates;
	 * at pixel level only the part inside both frames counts, and a pixel position collides
	 * when it is opaque (alpha != 0) in both current frames.
	 */
	public final boolean collidesWith(Sprite s, boolean pixelLevel) {
		if (s == null) {
			throw new NullPointerException();
		}
		if (!isVisible() || !s.isVisible()) {
			return false;
		}
		int left = Math.max(getX() + collX, s.getX() + s.collX);
		int top = Math.max(getY() + collY, s.getY() + s.collY);
		int right = Math.min(getX() + collX + collWidth, s.getX() + s.collX + s.collWidth);
		int bottom = Math.min(getY() + collY + collHeight, s.getY() + s.collY + s.collHeight);
		if (pixelLevel) {
			// pixels outside a frame count as transparent
			left = Math.max(left, Math.max(getX(), s.getX()));
			top = Math.max(top, Math.max(getY(), s.getY()));
			right = Math.min(right, Math.min(getX() + frameWidth, s.getX() + s.frameWidth));
			bottom = Math.min(bottom, Math.min(getY() + frameHeight, s.getY() + s.frameHeight));
		}
		if (left >= right || top >= bottom) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int width = right - left;
		int[] mine = new int[width];
		int[] theirs = new int[width];
		int myX = frameX() + left - getX();
		int theirX = s.frameX() + left - s.getX();
		for (int y = top; y < bottom; y++) {
			image.getRGB(mine, 0, width, myX, frameY() + y - getY(), width, 1);
			s.image.getRGB(theirs, 0, width, theirX, s.frameY() + y - s.getY(), width, 1);
			for (int i = 0; i < width; i++) {
				if ((mine[i] & 0xFF000000) != 0 && (theirs[i] & 0xFF000000) != 0) {
					return true;
				}
			}
		}
		return false;
	}
}
