/*
 * Keeps app-wide mutable static values as public fields, plus the intent extra key name for a
 * scroll target.
 */
package com.lanrono.remoteapp;

public final class AppConstants {

    public static int repeatThreshold = 4;
    public static int selectedStb     = 0;
    public static int stateFlag       = 0;
    public static int countFlag       = 0;
    public static int stbType         = 0;

    public static String scrollToExtra = "INTENT_SCROLL_TO";
}
