/*
 * Draws strings one character at a time at a fixed pitch, in a single row, wrapped into lines, or
 * outlined, and converts between divider-separated strings and int arrays. Characters are anchored
 * by baseline and horizontal center, so x and y place the first character's baseline center.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextUtil {

	private static Font largeFont;

	private static Font mediumFont;

	public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_BOLD, Font.SIZE_SMALL);
	
	/**
	 * Sample widths of a CJK character, a Latin letter and a digit in smallFont.
	 */
	public static final int cjkCharWidth = smallFont.charWidth('字');
	public static final int asciiCharWidth = smallFont.charWidth('A');
	public static final int digitCharWidth = smallFont.charWidth('0');
	
	public static final int fontHeight = smallFont.getHeight();

	static {
        // Creates the large and medium fonts and queries their metrics, discarding the results.
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_LARGE);
        largeFont.charWidth('字');
        largeFont.charWidth('A');
        largeFont.charWidth('0');
        largeFont.getHeight();
        mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_MEDIUM);
        mediumFont.charWidth('字');
        mediumFont.charWidth('A');
        mediumFont.charWidth('0');
        mediumFont.getHeight();
	}
	
	/**
	 * Character i goes at x + i*dx, so dx sets the pitch regardless of glyph widths.
	 */
	public static void drawSpacedText(Graphics gp,String str,int x,int y,int dx){
		final char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            gp.drawChar(chars[i], x + i * dx, y, Graphics.BASELINE
                    | Graphics.HCENTER);
        }
	}

	public static void drawWrappedText(Graphics gp,String str,int x,int y,int charsPerLine,int dx,int dy){
		int count=1;
		int row=0;
		int col=0;
		final char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            gp.drawChar(chars[i], x + col* dx, y + row* dy, Graphics.BASELINE
                    | Graphics.HCENTER);
            // Wraps after every charsPerLine characters; with charsPerLine=4 the fifth character lands
            // at (x, y+dy). charsPerLine below 1 never wraps.
            if(count==charsPerLine){
                count=1;                
                row++;
                col=0;
            }else{
                count++;
                col++;                
            }            
        }        
	}
	
	/**
	 * Wraps at a fixed 11 characters per line and draws only the first length characters, so
	 * length must not exceed the string's length; the twelfth character lands at (x, y+dy).
	 */
	public static void drawGridText(Graphics gp,String str,final int width,int length,int rowNum, int x, int y, int dx,int dy){
		int count=1;
		int row=0;
		int col=0;
		final int charsPerLine=11;
		final char[] chars = str.toCharArray();
        for (int i = 0; i < length; i++) {
            gp.drawChar(chars[i], x + col* dx, y + row* dy, Graphics.BASELINE
                    | Graphics.HCENTER);
            if(count==charsPerLine){
                count=1;                
                row++;
                col=0;
            }else{
                count++;
                col++;                
            }            
        }
	}

	
	/**
	 * Each character is drawn in orange offset one pixel in four directions, then in white on top,
	 * forming an outline.
	 */
	public static void drawOutlinedText(Graphics gp,String str,int x,int y,int dx,int outlineColor,int textColor){
		final char[] chars = str.toCharArray();
		for (int i = 0; i < str.length(); i++) {
            gp.setColor(0xffa500);
            gp.drawChar(chars[i], x + 1 + i * dx, y, Graphics.BASELINE
                    | Graphics.HCENTER);
            gp.drawChar(chars[i], x - 1 + i * dx, y, Graphics.BASELINE
                    | Graphics.HCENTER);
            gp.drawChar(chars[i], x + i * dx, y + 1, Graphics.BASELINE
                    | Graphics.HCENTER);
            gp.drawChar(chars[i], x + i * dx, y - 1, Graphics.BASELINE
                    | Graphics.HCENTER);
            gp.setColor(0xffffff);
            gp.drawChar(chars[i], x + i * dx, y, Graphics.BASELINE
                    | Graphics.HCENTER);
        }
	}

	/**
	 * Splits at each divider and parses every piece; "3,14,5" with "," gives {3,14,5}. str must
	 * contain the divider, and the divider must be one character, as the rest resumes at
	 * dividerIndex + 1.
	 */
	public static int[] splitToInts(final String str, String divider) {
		String numStr = str;
		/** 存放字符串分割后字符串数组 */
		String[] numStrArray = new String[1];

		boolean over = false;
		do {
			int dividerIndex = numStr.indexOf(divider);
			numStrArray[numStrArray.length - 1] = numStr.substring(0, dividerIndex);
			numStr = numStr.substring(dividerIndex + 1, numStr.length());

			// Grows the array by one, leaving an empty last slot for the next piece.
			String[] tempNumStrArray = numStrArray;
			numStrArray = new String[numStrArray.length + 1];
			for (int i = 0; i < tempNumStrArray.length; i++) {
				numStrArray[i] = tempNumStrArray[i];
			}
			/** 分割结束 */
			if (numStr.indexOf(divider) < 0) {
				// With no divider left, the remainder fills that slot as the final piece.
				numStrArray[numStrArray.length - 1] = numStr;
				over = true;
			}
		} while (!over);
		
		/** 存放转换后的数组 */
		int[] numbers = new int[numStrArray.length];
		for (int i = 0; i < numbers.length; i++) {
			// An empty piece, as from adjacent dividers, makes parseInt throw
			// NumberFormatException.
			numbers[i] = Integer.parseInt(numStrArray[i]);
		}
		return numbers;
	}

	/**
	 * Puts the divider only between numbers; an empty array gives an empty string.
	 */
	public static String join(int[] numbers, String divider) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < numbers.length; i++) {
			if (i == numbers.length - 1) {
				buffer.append(numbers[i]);
			} else {
				buffer.append(numbers[i]).append(divider);
			}
		}
		return buffer.toString();
	}

}
