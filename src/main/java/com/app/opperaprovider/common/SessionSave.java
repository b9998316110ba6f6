package com.app.opperaprovider.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.opperaprovider.been.UserBeen;
import com.google.gson.Gson;

/**
 * The logged-in session: the user's JSON and key/value entries, kept in their own shared
 * preferences file so clearing them leaves other preferences (such as the FCM token) alone.
 */
public class SessionSave {

    /**
     * Changing this file name loses every saved session.
     */
    private static final String PREF_NAME = "opperaprovider_session";
    private static final String USER = "user";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the user object as the JSON string the server returned.
     */
    public static void saveUser(String userJson, Context context) {
        // apply writes in the background, but a read right after already sees the new value from
        // memory.
        getPrefs(context).edit().putString(USER, userJson).apply();
    }

    /**
     * Returns the saved user, or null when none is saved.
     */
    public static UserBeen getUser(Context context) {
        String json = getPrefs(context).getString(USER, null);
        if (json == null) {
            return null;
        }
        // Parsed anew on every call; stored JSON that does not fit UserBeen makes Gson throw.
        return new Gson().fromJson(json, UserBeen.class);
    }

    public static void saveUserSession(String key, String value, Context context) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns the saved value, or null when the key was never saved.
     */
    public static String getUserSession(String key, Context context) {
        return getPrefs(context).getString(key, null);
    }

    public static String getToken(String key, Context context) {
        // Reads the same file as getUserSession, so the key alone decides what comes back.
        return getPrefs(context).getString(key, null);
    }

    /**
     * Removes the user and every session entry.
     */
    public static void clear(Context context) {
        // Clears every key in this file, user and entries alike; other preference files are
        // untouched.
        getPrefs(context).edit().clear().apply();
    }
}
