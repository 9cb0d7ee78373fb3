/*
 * Requests location fixes from the network and GPS providers, or opens the system location
 * settings when both are switched off. Fixes reach handleLocation through the shared
 * LocationUpdateListener, which reverse-geocodes the coordinates and shows the result as a toast.
 * All state is static: startLocating sets locationManager and stopLocating reads it, so a stop
 * must follow a start.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.garrebex.passerby.PasserbyApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper {
	
	private static boolean gpsEnabled = false;
	private static boolean networkEnabled = false;
	
	/**
	 * One listener instance is registered with both providers, so the single removeUpdates call in
	 * stopLocating unregisters both requests.
	 */
	private static final LocationListener locationListener = new LocationUpdateListener();
	
	private static LocationManager locationManager;
	
	private static Location lastLocation;
	
	private static boolean listening = false;
	
	private static Context getAppContext() {
		return PasserbyApplication.getInstance();
	}
	
	/*
	 * 开始定位
	 */
	public static void startLocating() {
		locationManager = (LocationManager) getAppContext().getSystemService(Context.LOCATION_SERVICE);
		// Provider states are read fresh on every start, so turning a provider on later only takes
		// effect on the next startLocating call.
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		    // Starting an activity from the application context rather than from an Activity
		    // requires FLAG_ACTIVITY_NEW_TASK.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    getAppContext().startActivity(intent);
		} else {
			if (networkEnabled) {
		    	// A minimum time and distance of 0 ask for updates as often as the provider
		    	// produces them; with both providers on, fixes from each arrive interleaved at the
		    	// same listener.
		    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		    }
		    if (gpsEnabled) {
		    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		    }
		}
	}
	
	/*
	 * 获取定位信息
	 */
	static void handleLocation(Location location) {
        String msg = "";
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            msg = "纬度:" + latitude + "\n经度:" + longitude + "\n";
            Geocoder gc = new Geocoder(getAppContext(), Locale.getDefault());
            // A geocoder IOException is swallowed, so the toast then shows only the coordinate
            // lines.
            try {
                // Asks for at most one address and appends only its locality, so a fix at 31.2,
                // 121.5 yields the two coordinate lines plus one locality line.
                List<Address> locationAddress = gc.getFromLocation(latitude, longitude, 1);
                StringBuilder sb = new StringBuilder();
                if (locationAddress.size() > 0) {
                	sb.append(locationAddress.get(0).getLocality()).append("\n");
                    msg = msg + (sb.toString());
                }
            } catch (IOException e) {
            }
        } else {
        	// Reached when the listener reports a disabled provider by passing null.
        	msg = "无法获取地理信息";
        }
        Log.i("------>", msg);
        ToastUtils.show(msg);
    }
	
	/*
	 * 停止定位
	 */
	public static void stopLocating() {
		locationManager.removeUpdates(locationListener);
	}

}
