/*
 * Cubic easing curves: each maps time in 0..duration to a value from begin to begin+change along a
 * cubic of the time fraction.
 */
package com.torrerel.view.tiezhi;

public class Cubic implements Easing {

	@Override
	public double easeOut(double time, double begin, double change, double duration) {
		// t runs from -1 to 0, so t³+1 rises fast then slowly; at half time t = -0.5 gives 0.875
		// of change.
		double t = (time / duration) - 1;
		return change * (t * t * t + 1) + begin;
	}

	@Override
	public double easeIn(double time, double begin, double change, double duration) {
		double t = time / duration;
		return change * t * t * t + begin;
	}

	@Override
	public double easeInOut(double time, double begin, double change, double duration) {

		double value;

		// t runs 0..2. The first half eases in to change/2, and the second half shifts t to -2..0
		// and eases out to the full change.
		double t = time / (duration / 2);
		if (t < 1) {
			value = change / 2 * t * t * t + begin;
		} else {
			t = t - 2;
			value = change / 2 * (t * t * t + 2) + begin;
		}

		return value;
	}

}
