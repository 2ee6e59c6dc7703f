/*
 * Gives every LocationManager one shared last fix, returned as a copy for whatever provider is
 * asked.
 */
package com.drarerel.aggietag.shadows;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** One last fix for every context's LocationManager, as on a device. */
@Implements(LocationManager.class)
public class ShadowSharedLocationManager extends ShadowLocationManager {
	/**
	 * Null makes getLastKnownLocation return null, and because the field is static, a value set by
	 * one test stays for the next.
	 */
	public static Location lastFix;

	@Implementation
	@Override
	protected Location getLastKnownLocation(String provider) {
		return lastFix == null ? null : new Location(lastFix);
	}
}
