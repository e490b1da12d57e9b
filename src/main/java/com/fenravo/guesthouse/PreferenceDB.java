/*
 * Static wrapper around the default SharedPreferences. init must run once with a Context before
 * reads or writes take effect. Until then, and after release, every getter returns its default and
 * every put or remove does nothing. Each write opens its own editor and commits synchronously.
 */
package com.fenravo.guesthouse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceDB {
	private static SharedPreferences sInstance;
	/**
	 * Repeat calls keep the first reference until release clears it.
	 */
	public static void init(Context context) {
		if(sInstance == null) {
			sInstance = PreferenceManager.getDefaultSharedPreferences(context);	
		}
	}
	
	/**
	 * Falls back to dValue both when init has not run and when the key is missing.
	 */
	public static boolean getBool(String key, boolean dValue) {
		return (sInstance != null) ? sInstance.getBoolean(key, dValue) : dValue;
	}

	public static String getString(String key, String dValue) {
		return (sInstance != null) ? sInstance.getString(key, dValue) : dValue;
	}
	
	public static long getLong(String key, long dValue) {
		return (sInstance != null) ? sInstance.getLong(key, dValue) : dValue;
	}
	
	public static int getInt(String key, int dValue) {
		return  (sInstance != null) ? sInstance.getInt(key, dValue) : dValue;
	}
	
	public static void putBool(String key, boolean value) {
		if(sInstance != null) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	
	public static void putString(String key, String value) {
		if(sInstance != null) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	public static void putLong(String key, long value) {
		if(sInstance != null) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}
	
	public static void putInt(String key, int value) {
		if(sInstance != null) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}
	
	/**
	 * The contains check skips opening an editor and committing when the key is absent.
	 */
	public static void remove(String key) {
		if(sInstance != null && sInstance.contains(key)) {
			SharedPreferences.Editor editor = sInstance.edit();
			editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * After this, reads return defaults and writes are dropped until init is called again.
	 */
	public static void release() {
		sInstance = null;
	}
	
}
