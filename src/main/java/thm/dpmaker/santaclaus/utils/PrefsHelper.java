/*
 * Looks up one boolean in the app's default shared preferences for the given context, returning
 * the caller's default when the key is absent.
 */
package thm.dpmaker.santaclaus.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's shared preferences.
 */
public class PrefsHelper {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
