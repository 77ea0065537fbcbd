package com.miriria.hrcab.activity;

/**
 * Picks a stop of a return trip (request 3), searched anywhere, and returns it as
 * ActivityGetLocation does ("lat", "lagn", "address"); the callers drop the "city" they ask for,
 * so none is sent.
 */
public class ActivityGetLocationStopPlaces extends ActivityGetLocation {
}
