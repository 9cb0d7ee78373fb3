/*
 * Keeps the running Application in a static field, so code without a Context can reach one, and
 * starts JPush once when the process is created.
 */
package com.garrebex.passerby;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class PasserbyApplication extends Application {

	private static PasserbyApplication instance;

	public static PasserbyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		JPushInterface.init(this);
	}
}
