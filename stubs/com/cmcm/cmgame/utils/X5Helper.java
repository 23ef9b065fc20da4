/*
 * Stand-in for the host game SDK's X5Helper (the host game SDK is not served): the static fields
 * through which x5fit publishes the X5 state and core settings to the host.
 */
package com.cmcm.cmgame.utils;

public class X5Helper {

    public static boolean mX5InitSuccess;
    public static int sTbsCoreVersion;
    public static String sPackageName;
}
