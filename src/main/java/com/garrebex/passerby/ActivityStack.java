/*
 * Holds process-wide static state that the app shares: session values such as uid and token,
 * screen size, device details, and a list of live activities. finishAll walks that list.
 */
package com.garrebex.passerby;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	public static String EMPTY = "";
	
	public static String uid;
	
	public static int screenWidth, screenHeight;
	
	public static String token;
	
	public static String name;
	
	public static String channel;
	
	public static int count = 0;
	
	public static boolean isOpen;
	
	
	public static String deviceId = null;
	public static String versionName = null;

	public static String userAgent, model, imei, cacheDir;
	
	public static List<Activity> activities = new ArrayList<Activity>();
	
	/**
	 * Calls finish on every entry in insertion order.
	 */
	public static void finishAll() {
		for (int i = 0; i < activities.size(); i++) {
			activities.get(i).finish();
		}
	}
}
