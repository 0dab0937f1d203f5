package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The save format: GameView stores its int arrays as comma-joined text and reads them back. */
public class TextUtilTest {

	@BeforeClass
	public static void device() {
		// TextUtil measures its fonts when loaded, which needs MicroEmulator's device.
		org.microemu.app.Headless.main(new String[] {"--rms", "memory"});
	}

	@Test
	public void savedArrayRoundTrips() {
		int[] items = {3, 0, 99, 15, 7, 1};
		String text = TextUtil.join(items, ",");
		assertEquals("3,0,99,15,7,1", text);
		assertArrayEquals(items, TextUtil.splitToInts(text, ","));
	}

	@Test(expected = NumberFormatException.class)
	public void emptyFieldIsRejected() {
		TextUtil.splitToInts("1,,2", ",");
	}
}
