/*
 * Gives typed getters and setters over the app's default SharedPreferences. Each pair reads and
 * writes one value under a key that the caller chooses, so the same key passed to both methods of
 * a pair links them. Nothing here fixes the key names; a mismatch only yields the default. Writes
 * go through apply, so readers in the same process see the new value at once while the disk write
 * finishes in the background.
 */
package com.king.cleanup.auto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The clean-up settings, kept in the default SharedPreferences under the key each caller gives.
 * The defaults are the service off, cache clean and stop background on, and the first items of
 * the settings spinners: every 0 hours and 5 minutes.
 */
public class StorePreferenceValue {

    /**
     * Looked up on every call; every key lives in the same default preferences file.
     */
    private static SharedPreferences Preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void PutBoolean(String key, boolean value, Context context) {
        // apply returns no result, so a failed disk write is not reported to the caller.
        Preferences(context).edit().putBoolean(key, value).apply();
    }

    private static void PutInt(String key, int value, Context context) {
        Preferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Reads false until the setter has stored a value under this key.
     */
    public static boolean getIsCleanServiceOnOff(String key, Context context) {
        return Preferences(context).getBoolean(key, false);
    }

    public static void setIsCleanServiceOnOff(String key, boolean value, Context context) {
        PutBoolean(key, value, context);
    }

    /**
     * Reads true until the setter has stored a value, so a fresh install cleans the cache.
     */
    public static boolean getIsCacheClean(String key, Context context) {
        return Preferences(context).getBoolean(key, true);
    }

    public static void setIsCacheClean(String key, boolean value, Context context) {
        PutBoolean(key, value, context);
    }

    public static boolean getIsBackgroundProcessStop(String key, Context context) {
        return Preferences(context).getBoolean(key, true);
    }

    public static void setIsBackgroundProcessStop(String key, boolean value, Context context) {
        PutBoolean(key, value, context);
    }

    /**
     * The spinner position and the hour value are kept under separate keys, and the caller must
     * store both.
     */
    public static int getRepeatHourPosition(String key, Context context) {
        return Preferences(context).getInt(key, 0);
    }

    public static void setRepeatHourPosition(String key, int value, Context context) {
        PutInt(key, value, context);
    }

    public static int getRepeatHour(String key, Context context) {
        return Preferences(context).getInt(key, 0);
    }

    public static void setRepeatHour(String key, int value, Context context) {
        PutInt(key, value, context);
    }

    /**
     * Default 0 is the first spinner item, which getRepeatMinute's default of 5 matches; if that
     * item changes, both defaults change together.
     */
    public static int getRepeatMinutePosition(String key, Context context) {
        return Preferences(context).getInt(key, 0);
    }

    public static void setRepeatMinutePosition(String key, int value, Context context) {
        PutInt(key, value, context);
    }

    /**
     * Unlike the hour default, this default is 5, not 0.
     */
    public static int getRepeatMinute(String key, Context context) {
        return Preferences(context).getInt(key, 5);
    }

    public static void setRepeatMinute(String key, int value, Context context) {
        PutInt(key, value, context);
    }
}
