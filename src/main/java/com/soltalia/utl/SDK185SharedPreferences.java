/*
 * Stores the last account and password in a private preferences file and reads them back, with an
 * empty string for a value that was never saved.
 */
package com.soltalia.utl;

import android.content.Context;
import android.content.SharedPreferences;

public class SDK185SharedPreferences {
    private static final String NAME = "sdk185";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply writes to disk in the background, but reads in the same process see the new values at
     * once.
     */
    public static void saveSharePreferences(Context context, String account, String pwd) {
        get(context).edit().putString("account", account).putString("pwd", pwd).apply();
    }

    public static String getSharePreferencesAccount(Context context) {
        return get(context).getString("account", "");
    }

    public static String getSharePreferencesPwd(Context context) {
        return get(context).getString("pwd", "");
    }
}
