package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values (token, user, server, URLs...), kept in one SharedPreferences file of
 * the application. Callers pass any Context (screens, the application); the application's is used.
 */
public class UPreferences {

    private static final String NAME = "ingame_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    /**
     * "" when the key is unset.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * -1 when the key is unset (for "TOKEN_FAILURE_TIME": free login not chosen).
     */
    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, -1L);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Removes every stored value, e.g. on logout or when the login has expired.
     */
    public static void clearAll(Context context) {
        preferences(context).edit().clear().apply();
    }

    /**
     * Removes every value of the SharedPreferences file named spFlag.
     */
    public static void clearSpecific(Context context, String spFlag) {
        context.getApplicationContext().getSharedPreferences(spFlag, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
