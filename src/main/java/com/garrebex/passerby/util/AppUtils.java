/*
 * Reads this app's own package data and the installed-package list through one PackageManager,
 * taken from the application instance on first use and then cached. Both lookups go through that
 * getter, so the application instance must exist first.
 */
package com.garrebex.passerby.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garrebex.passerby.PasserbyApplication;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

	private static PackageManager packageManager = null;

	private static PackageManager getPackageManager() {
		if (packageManager == null) {
			packageManager = PasserbyApplication.getInstance().getPackageManager();
		}
		return packageManager;
	}

	public static String getVersionName() {
		String versionName = "";
		try {
			// Flag 0 asks for no extra package details. If the name lookup fails, the stack trace
			// is printed and the empty default is returned.
			versionName = getPackageManager().getPackageInfo(PasserbyApplication.getInstance().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Unlike the other members, this is an instance method. It copies every installed package name
	 * into a list and then scans that list, so the cost grows with the number of installed apps.
	 */
	public boolean isAppInstalled(String packageName) {
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);

		List<String> packageNames = new ArrayList<String>();
		for (PackageInfo packageInfo : packages) {
			packageNames.add(packageInfo.packageName);
		}

		return packageNames.contains(packageName);
	}

}
