/*
 * Loads images from resource paths, crops regions out of them and draws them anchored at their
 * top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {

	public static void drawImage(Graphics gp, Image image, int x, int y) {
		gp.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);

	}

	public static Image loadImage(final String url) {
		Image image = null;
		try {
			image = Image.createImage(url);
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the caller gets null instead of an
			// exception.
			e.printStackTrace();
		}
		return image;
	}
	
	public static Image loadRegion(String url, final int x, final int y,
        final int w, final int h) {
    return Image.createImage(loadImage(url), x, y, w, h, 0);
}

}
