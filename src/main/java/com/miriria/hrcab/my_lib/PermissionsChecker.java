package com.miriria.hrcab.my_lib;

/**
 * The type of FragmentHome's checker field. FragmentHome calls nothing on it, so it has no members.
 */
public class PermissionsChecker {
}
