/*
 * Forwards provider callbacks to LocationHelper. Each new fix goes to handleLocation, and a
 * disabled provider is passed on as a null location, so the user sees the no-location message.
 * Enable and status changes are only logged.
 */
package com.garrebex.passerby.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

final class LocationUpdateListener implements LocationListener {

    @Override
    public void onLocationChanged(final Location location) {
    	Log.i("------>", "onLocationChanged");
    	LocationHelper.handleLocation(location);
    }

    @Override
    public void onProviderDisabled(final String provider) {
    	Log.i("------>", "onProviderDisabled");
    	LocationHelper.handleLocation(null);
    }

    @Override
    public void onProviderEnabled(final String provider) {
    	Log.i("------>", "onProviderEnabled");
    }

    @Override
    public void onStatusChanged(final String provider, final int status,
            final Bundle extras) {
    	Log.i("------>", "onStatusChanged");
    }
    
}
