/*
 * Converts lengths between screen pixels and sp, dp, inches, millimetres and points using Android
 * DisplayMetrics. Each conversion comes in two forms. One reads the metrics from a passed Context
 * on every call. The other reads the metrics cached by init, so init has to run before any
 * overload that takes no Context. Integer variants round through MathUtils.roundToInt, half away
 * from zero.
 */
package com.zm.module.walk.widget.scratchcard.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {
	/**
	 * Set by init and shared by all Context-free overloads. It stays null until init runs, so
	 * those overloads throw NullPointerException before then.
	 */
	private static DisplayMetrics metrics;

	/**
	 * Divides by scaledDensity, which includes the user's font scale. The same pixel count
	 * therefore gives a smaller sp value when the system font size is enlarged.
	 */
	public static float pxToSp(Context context, float pixel) {
		final float scaledDensity = context.getResources()
				.getDisplayMetrics().scaledDensity;
		return pixel / scaledDensity;
	}

	public static float pxToSp(float pixel) {
		final float scaledDensity = metrics.scaledDensity;
		return pixel / scaledDensity;
	}

	public static float spToPx(Context context, float sp) {
		final float scaledDensity = context.getResources()
				.getDisplayMetrics().scaledDensity;
		return sp * scaledDensity;
	}

	public static int spToPxInt(Context context, float sp) {
		final float scaledDensity = context.getResources()
				.getDisplayMetrics().scaledDensity;
		// Rounds half away from zero: 10.5 px becomes 11, and -10.5 becomes -11.
		return MathUtils.roundToInt((sp * scaledDensity));
	}

	public static float spToPx(float sp) {
		final float scaledDensity = metrics.scaledDensity;
		return sp * scaledDensity;
	}

	public static int spToPxInt(float sp) {
		final float scaledDensity = metrics.scaledDensity;
		return MathUtils.roundToInt(sp * scaledDensity);
	}

	/**
	 * dp uses density without the font scale; at density 2.0, 16 dp gives 32 px.
	 */
	public static float dpToPx(Context context, float dip) {
		final float density = context.getResources()
				.getDisplayMetrics().density;
		return dip * density;
	}

	public static int dpToPxInt(Context context, float dip) {
		final float density = context.getResources()
				.getDisplayMetrics().density;
		return MathUtils.roundToInt(dip * density);
	}

	public static float dpToPx(float dip) {
		final float density = metrics.density;
		return dip * density;
	}

	public static int dpToPxInt(float dip) {
		final float density = metrics.density;
		return MathUtils.roundToInt(dip * density);
	}

	public static float pxToDp(Context context, float pixel) {
		final float density = context.getResources()
				.getDisplayMetrics().density;
		return pixel / density;
	}

	public static float pxToDp(float pixel) {
		final float density = metrics.density;
		return pixel / density;
	}

	/**
	 * Inch conversions use xdpi, the physical horizontal pixels per inch. Vertical lengths on a
	 * screen with different x and y densities are therefore measured with the horizontal figure.
	 */
	public static float inToPx(Context context, float in) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return in * density;
	}

	public static int inToPxInt(Context context, float in) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return MathUtils.roundToInt(in * density);
	}

	public static float inToPx(float in) {
		final float density = metrics.xdpi;
		return in * density;
	}

	public static int inToPxInt(float in) {
		final float density = metrics.xdpi;
		return MathUtils.roundToInt(in * density);
	}

	public static float pxToIn(Context context, float pixel) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return pixel / density;
	}

	public static float pxToIn(float pixel) {
		final float density = metrics.xdpi;
		return pixel / density;
	}

	/**
	 * Must be called before any overload without a Context; calling it again replaces the cached
	 * metrics for all of them.
	 */
	public static void init(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * An inch is 25.4 mm, so at xdpi 320, 10 mm is 10 * 320 / 25.4 ≈ 126 px.
	 */
	public static float mmToPx(Context context, float mm) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return mm * density / 25.4f;
	}

	public static float mmToPxInt(Context context, float mm) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return MathUtils.roundToInt((mm * density / 25.4f));
	}

	public static float mmToPx(float mm) {
		final float density = metrics.xdpi;
		return mm * density / 25.4f;
	}

	public static float mmToPxInt(float mm) {
		final float density = metrics.xdpi;
		return MathUtils.roundToInt(mm * density / 25.4f);
	}

	/**
	 * Inverse of mmToPx: pixels divided by xdpi give inches, and multiplying by 25.4 gives
	 * millimetres.
	 */
	public static float pxToMm(Context context, float pixel) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return pixel / density * 25.4f;
	}

	public static float pxToMm(float pixel) {
		final float density = metrics.xdpi;
		return pixel / density * 25.4f;
	}

	/**
	 * A typographic point is 1/72 inch, so at xdpi 288, 12 pt is 12 * 288 / 72 = 48 px.
	 */
	public static float ptToPx(Context context, float pt) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return pt * density / 72f;
	}

	public static int ptToPxInt(Context context, float pt) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return MathUtils.roundToInt((pt * density / 72f));
	}

	public static float ptToPx(float pt) {
		final float density = metrics.xdpi;
		return pt * density / 72f;
	}

	public static int ptToPxInt(float pt) {
		final float density = metrics.xdpi;
		return MathUtils.roundToInt(pt * density / 72f);
	}

	/**
	 * Inverse of ptToPx: divides by xdpi to get inches, then multiplies by 72.
	 */
	public static float pxToPt(Context context, float pixel) {
		final float density = context.getResources()
				.getDisplayMetrics().xdpi;
		return pixel / density * 72f;
	}

	public static float pxToPt(float pixel) {
		final float density = metrics.xdpi;
		return pixel / density * 72f;
	}
}
