/*
 * Shared location-update timing and minimum-distance settings, in milliseconds and meters.
 */
package com.miriria.hrcab.VehicleMotionExample;

public class AppConstants {
	public static int UPDATE_INTERVAL = 3000; // 3 sec
	public static int FATEST_INTERVAL = 3000; // 3 sec
	public static int DISPLACEMENT = 10; // 10 meters

}
