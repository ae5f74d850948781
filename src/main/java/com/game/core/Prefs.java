/*
 * Gives static getters and putters over one libGDX Preferences file. Creating an instance only
 * sets the shared field, which every static call reads afterwards.
 */
package com.game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Static access to one libGDX Preferences file, opened by the constructor. Every put is flushed
 * at once, so callers never flush.
 */
public final class Prefs {
    /**
     * This field is null until a Prefs is constructed, and constructing another one points every
     * static call at the new file.
     */
    private static Preferences prefs;

    public Prefs(String name) {
        prefs = Gdx.app.getPreferences(name);
    }

    public static int getInt(String key) {
        // Unlike the other getters, the default here is fixed at 0.
        return prefs.getInteger(key, 0);
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.putInteger(key, value);
        // Each put writes the file at once, so a single change survives the app being killed just
        // after it.
        prefs.flush();
    }

    public static void putLong(String key, long value) {
        prefs.putLong(key, value);
        prefs.flush();
    }

    public static void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public static void putFloat(String key, float value) {
        prefs.putFloat(key, value);
        prefs.flush();
    }
}
