/*
 * Easing curves in three variants, each taking elapsed time, start value, total change and
 * duration.
 */
package com.torrerel.view.tiezhi;

public interface Easing {

	double easeOut(double time, double start, double change, double duration);

	double easeIn(double time, double start, double change, double duration) ;

	double easeInOut(double time, double start, double change, double duration);

}
