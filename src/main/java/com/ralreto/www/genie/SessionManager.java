/*
 * Every screen builds its own instance over the same private preferences file, so a login saved by
 * one screen is read by all. createLoginSession writes the flag and both strings together,
 * checkLogin reads only the flag, and logoutUser clears everything.
 */
package com.ralreto.www.genie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in member's userid and mpass in SharedPreferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "GeniePref";
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * Other screens look these values up with the literal strings "userid" and "mpass", which
     * match these keys.
     */
    public static final String KEY_USERID = "userid";
    public static final String KEY_MPASS = "mpass";

    SharedPreferences pref;
    Context _context;

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String userid, String mpass) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_USERID, userid)
                .putString(KEY_MPASS, mpass)
                .commit();
    }

    /**
     * Sends a member who is not logged in to LoginActivity.
     */
    public void checkLogin() {
        if (!pref.getBoolean(IS_LOGIN, false)) {
            Intent i = new Intent(_context, LoginActivity.class);
            // NEW_TASK is needed to start an activity from a non-Activity context, and callers
            // pass the application context.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            _context.startActivity(i);
        }
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Both values are null when nothing has been stored, or after logoutUser.
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));
        user.put(KEY_MPASS, pref.getString(KEY_MPASS, null));
        return user;
    }

    public void logoutUser() {
        pref.edit().clear().commit();
    }
}
