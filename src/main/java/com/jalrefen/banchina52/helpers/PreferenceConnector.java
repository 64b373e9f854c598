/*
 * Static helpers that read and write typed values in one private SharedPreferences file named by
 * PREF_NAME. Each call looks the file up again by name from the given Context. Each write opens
 * its own editor and commits with apply(), which updates the in-memory values at once and writes
 * to disk in the background. Reading a key that holds a value of another type throws
 * ClassCastException rather than returning the default.
 */
package com.jalrefen.banchina52.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage of the app, backed by SharedPreferences
 */
public class PreferenceConnector {

    private static final String PREF_NAME = "BANCHINA52_PREFERENCES";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void writeString(Context context, String key, String value) {
        // Passing a null value removes the key, so a later readString returns defValue.
        getEditor(context).putString(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).apply();
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void writeFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).apply();
    }

    public static float readFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }
}
