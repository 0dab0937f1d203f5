/*
 * Masks the sign bit off a shared Random's output, giving ints in 0..upper-1 for positive upper.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {

	private static Random random;

	static {
		random = new Random();
	}

	public static int randomBelow(int upper) {
		return (random.nextInt() & Integer.MAX_VALUE) % upper;
	}

}
