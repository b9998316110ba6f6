package com.app.opperaprovider.notification;

import android.content.Context;
import android.preference.PreferenceManager;

public class FCMUtil {

    /**
     * Key for the token in the app's default shared preferences.
     */
    private static final String FCM_TOKEN = "fcm_token";

    public static void saveToken(Context context, String token) {
        // apply() writes to disk asynchronously; the in-memory value, which later reads see,
        // updates at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(FCM_TOKEN, token)
                .apply();
    }

    public static String getFcmToken(Context context) {
        // Returns null when no token has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(FCM_TOKEN, null);
    }
}
