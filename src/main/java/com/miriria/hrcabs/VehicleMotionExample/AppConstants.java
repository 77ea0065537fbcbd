package com.miriria.hrcabs.VehicleMotionExample;

/**
 * These fields are not final, so any class can change these shared values at runtime.
 */
public class AppConstants {
    public static int UPDATE_INTERVAL=3000;
    public static int FATEST_INTERVAL=3000;
    public static int DISPLACEMENT=10;
}
