package com.blogspot.galsalia.flashlight;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps string flags such as NOT_RATE_APP in the app's shared preferences, so they last across
 * launches. A key never set reads as "", never null.
 */
public class PrefManager {
    private static final String PREF_NAME = "flashlight";
    private final SharedPreferences sharedPreferences;

    public PrefManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
