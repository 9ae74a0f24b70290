/*
 * Saves and reads string values by key in one private SharedPreferences file, logging each key
 * used.
 */
package com.special.app.collection.recover_deleted_files.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Google_ID {
    /**
     * Also names the preferences file for both methods, so changing it hides values already saved.
     */
    public static String GOOGLE_AD_ID = "google_ad_id";
    public static String KEY_CLICK_COUNT;

    public static void GOOGLE_AD_ID(Context c, String key, String value) {
        Log.d("Utils", "Saving:" + key + ":" + value);
        SharedPreferences.Editor editor = c.getSharedPreferences(GOOGLE_AD_ID, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously, so a read right after sees the value.
        editor.commit();
    }

    public static String get_GOOGLE_AD_ID(Context c, String key) {
        Log.d("Utils", "Get:" + key);
        SharedPreferences pref = c.getSharedPreferences(GOOGLE_AD_ID, Context.MODE_PRIVATE);
        // A key never saved yields "1".
        return pref.getString(key, "1");
    }
}
