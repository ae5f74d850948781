/*
 * Static fields only, so all code reads and writes one shared copy; nothing here saves or loads
 * them.
 */
package com.framework.core;

/**
 * Game-wide state shared by the framework and the game: identity, sound settings and the
 * counters and flags the rate dialog and the ads read. The game's saved state extends it.
 */
public class Progress {
    public static String gamePrefix;
    public static String gameName;
    public static String TAG = "Game";

    public static boolean rated;
    /** Sound effects and music play only while this is set. */
    public static boolean soundOn = true;
    /** The player's sound setting. */
    public static boolean soundEnabled = true;
    /** Master volume, 0..1; every sound and track is scaled by it. */
    public static float volume = 1f;
    public static int completions;
    public static int launchCount;

    public static boolean adsEnabled;
    /**
     * Set by PopupDialog whenever it is opened.
     */
    public static boolean rateDialogShown;
    public static boolean adsRemoved;
}
