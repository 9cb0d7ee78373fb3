/*
 * Gives static access to one private preferences file, opened lazily from the application instance
 * and kept for the life of the process. Every put opens its own editor for a single key and saves
 * it straight away through applyEditor. Getters return the given default when the key is absent.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.garrebex.passerby.PasserbyApplication;

public class PrefsUtils {

	private static final String PREFS_NAME = "pb_config";
	
	/**
	 * Build.VERSION.SDK holds the API level as a string; apply only exists from Gingerbread on, so
	 * older systems fall back to commit.
	 */
	private static boolean useCommit = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD;
	
	private static SharedPreferences prefs = null;
	
	private static SharedPreferences getPrefs(){
		if (null == prefs) {
			prefs = PasserbyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);			
		}
		
		return prefs;
	}
	
	private static void applyEditor(SharedPreferences.Editor editor) {
		if (useCommit) {
			// commit writes synchronously and its boolean result is ignored; apply updates memory
			// at once and writes to disk in the background.
			editor.commit();
		} else {
			editor.apply();
		}
	}
	
	public static void putBoolean(String key, boolean value){
		Editor editor = getPrefs().edit();
		editor.putBoolean(key, value);
		applyEditor(editor);
	}
	
	public static void remove(String key){
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.remove(key);
		applyEditor(editor);
	}
	
	public static boolean getBoolean(String key, boolean def){
		// If a key was stored under another type, the SharedPreferences getters throw
		// ClassCastException.
		return getPrefs().getBoolean(key, def);
	}
	
	public static void putString(String key, String value){
		Editor editor = getPrefs().edit();
		editor.putString(key, value);
		applyEditor(editor);
	}
	
	public static void putInt(String key, int value){
		Editor editor = getPrefs().edit();
		editor.putInt(key, value);
		applyEditor(editor);
	}
	
	public static int getInt(String key, int def){
		return getPrefs().getInt(key, def);
	}
	
	public static String getString(String key, String def){
		return getPrefs().getString(key, def);
	}

}
