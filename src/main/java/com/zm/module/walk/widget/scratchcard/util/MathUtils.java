/*
 * Static numeric helpers with no state. They cover half-away-from-zero rounding (used by
 * DensityUtils for its Int conversions), mean and population variance, Euclidean distance, gcd and
 * lcm. There are also string parsers that return a caller-supplied default instead of throwing.
 */
package com.zm.module.walk.widget.scratchcard.util;

public class MathUtils {

	/**
	 * Empty input returns NaN rather than dividing by zero.
	 */
	public static double mean(double... nums) {
		if (nums.length == 0) {
			return Double.NaN;
		}
		double sum = 0;
		for (int i = 0; i < nums.length; i++) {
			sum += nums[i];
		}
		double mean = sum / nums.length;
		return mean;
	}

	/**
	 * Length of the vector (x, y); distance feeds it the coordinate differences, so the sign of
	 * each difference does not matter.
	 */
	public static double hypot(double x, double y) {
		return Math.sqrt((x * x) + (y * y));
	}

	public static double distance(double x1, double y1, double x2, double y2) {
		double x = x2 - x1;
		double y = y2 - y1;
		return hypot(x, y);
	}

	/**
	 * Both arguments are taken as absolute values, and Euclid's remainder loop runs on them. For
	 * gcd(12, 18): a = 18, b = 12, 18 % 12 = 6, then 12 % 6 = 0, giving 6. If one value is 0, the
	 * other's absolute value is returned, and gcd(0, 0) is 0.
	 */
	public static int gcd(int a, int b) {
		int max = Math.abs(Math.max(a, b));
		b = Math.abs(Math.min(a, b));
		a = max;
		if (b == 0) {
			return a;
		}
		if (a % b == 0) {
			return b;
		} else {
			for (int big = a, small = b; ; ) {
				int rest = big % small;
				if (rest == 0) {
					return small;
				}
				big = small;
				small = rest;
			}
		}
	}

	/**
	 * gcd is 0 only when both inputs are 0, and that case returns 0 instead of dividing by zero.
	 * Example: lcm(4, 6) = 24 / 2 = 12.
	 */
	public static int lcm(int x, int y) {
		int g = gcd(x, y);
		return g == 0 ? 0 : x * y / g;
	}

	/**
	 * "true" or "false" in any letter case is honoured; null or any other text yields nvl.
	 */
	public static boolean parseBooleanOr(String value,
										 boolean nvl) {
		boolean ok;
		try {
			ok = "true".equalsIgnoreCase(value) || (!"false".equalsIgnoreCase(value) && nvl);
		} catch (Exception e) {
			ok = nvl;
		}
		return ok;
	}

	/**
	 * Any parse failure returns nvl. This includes null and out-of-range text such as "200" for a
	 * byte.
	 */
	public static byte parseByteOr(String value,
								   byte nvl) {
		byte ok;
		try {
			ok = Byte.parseByte(value);
		} catch (Exception e) {
			ok = nvl;
		}
		return ok;
	}

	public static double parseDoubleOr(String value,
									   double nvl) {
		double ok;
		try {
			ok = Double.parseDouble(value);
		} catch (Exception e) {
			ok = nvl;
		}
		return ok;
	}

	public static float parseFloatOr(String value,
									 float nvl) {
		float ok;
		try {
			ok = Float.parseFloat(value);
		} catch (Exception e) {
			ok = nvl;
		}
		return ok;
	}

	public static int parseIntOr(String value,
								 int nvl) {
		int ok;
		try {
			ok = Integer.parseInt(value);
		} catch (Exception e) {
			ok = nvl;
		}
		return ok;
	}


	public static long parseLongOr(String value,
								   long nvl) {
		long ok;
		try {
			ok = Long.parseLong(value);
		} catch (Exception e) {
			ok = nvl;
		}
		return ok;
	}


	/**
	 * Population variance (divided by n), computed in one pass as (Σx² + n·m² − 2m·Σx) / n, which
	 * is the expansion of Σ(x − m)² / n. For {1, 3}: sum 4, squares 10, mean 2, so (10 + 8 − 16) /
	 * 2 = 1.
	 */
	public static double variance(double... nums) {
		if (nums.length == 0) {
			return Double.NaN;
		}
		double sum = 0;
		double sumSquare = 0;
		for (int i = 0; i < nums.length; i++) {
			sumSquare += nums[i] * nums[i];
			sum += nums[i];
		}
		int size = nums.length;
		double mean = sum / size;
		double var = (sumSquare + mean * mean * size - 2 * mean * sum) / size;
		return var;
	}

	/**
	 * Rounds half away from zero by moving 0.5 toward the sign and then truncating: 2.5 → 3, -2.5
	 * → -3, 2.4 → 2.
	 */
	public static int roundToInt(double value) {
		int result;
		if (value < 0) {
			result = (int) (value - 0.5);
		} else if (value > 0) {
			result = (int) (value + 0.5);
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Float version of the rounding above with the same rule; DensityUtils passes its float
	 * products here.
	 */
	public static int roundToInt(float value) {
		int result;
		if (value < 0) {
			result = (int) (value - 0.5f);
		} else if (value > 0) {
			result = (int) (value + 0.5f);
		} else {
			result = 0;
		}
		return result;
	}
}
