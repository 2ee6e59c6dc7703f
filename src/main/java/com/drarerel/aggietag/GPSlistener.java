/*
 * Listens for GPS fixes while the activity exists, registering in onCreate and removing the
 * listener in onDestroy. Each non-null fix is copied into the static PlaceGet.geocoords array and
 * kept for getLoc.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GPSlistener extends Activity {
	private LocationManager lm;
	private LocationListener locationListener;
	private Location myloc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
		// A minimum time and distance of 0 deliver every fix the provider reports. The listener
		// is removed when the activity is destroyed.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	}

	@Override
	public void onDestroy() {
		lm.removeUpdates(locationListener);
		super.onDestroy();
	}
	
	/**
	 * Returns null until the first fix arrives.
	 */
	public Location getLoc() {
		return myloc;
	}
	
	private class MyLocationListener implements LocationListener
	{

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				// geocoords available for PlaceGet
				PlaceGet.geocoords[0] = loc.getLongitude();
				PlaceGet.geocoords[1] = loc.getLatitude();
				myloc = loc;
			}
			
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		
	}
	
	
}
