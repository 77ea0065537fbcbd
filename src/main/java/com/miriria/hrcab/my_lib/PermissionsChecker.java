package com.miriria.hrcab.my_lib;

/**
 * Checks runtime permissions. FragmentHome holds one as a field and calls nothing on it.
 */
public class PermissionsChecker {
}
