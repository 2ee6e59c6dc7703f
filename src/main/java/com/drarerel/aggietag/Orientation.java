/*
 * Turns accelerometer and magnetometer readings into three angles in radians: a heading corrected
 * by the local magnetic declination in orientation[0], and two tilt angles in orientation[1] and
 * orientation[2]. The constructor reads the last GPS fix, or fixed coordinates on an emulator or
 * when no fix exists. It asks GeomagneticField for the declination and dip at that point, then
 * starts both sensors. onDestroy stops them. computeOrientation builds unit east and north vectors
 * from the raw readings and derives the angles from them, writing into fields that every call
 * reuses.
 */
package com.drarerel.aggietag;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.LocationManager;
import android.opengl.Matrix;
import android.util.Log;

public class Orientation
{
	private static final String DEBUG_TAG = "ORIENT";
	/**
	 * Set to identity in the constructor.
	 */
	private float[] rotationBaseline = new float[16];
	/**
	 * Only slots 0 to 2 are written by computeOrientation.
	 */
	private float[] orientation = new float[4];

	Magnetometer compass = null;
	Accelerometer accels = null;

	private double[] geocoords = new double[3];
	private long millis;
	private float declination;
	private float magdip;
	private float norm;
	private Context ctx;
	private float[] lastAcc = new float[3];
	private float[] lastMag = new float[3];
	private float[] em = new float[3];
	private float[] nm = new float[3];
	private float[] g = new float[3];
	private float cosel;
	/**
	 * A |g[1]| at or above this means the device points nearly straight up or down, where the
	 * heading cannot be separated from roll.
	 */
	private static final float GIMBAL_LOCK = 0.999999f;
	private LocationManager myManager;

	Orientation(Context context)
	{
		ctx = context;
		myManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);

		Matrix.setIdentityM(rotationBaseline, 0);
		
		if (!FindIt.emulator) {
		// getLastKnownLocation returns null when there is no GPS fix, which makes the chained
		// getter throw and selects the fixed coordinates below.
		try {
		geocoords[0] = (float) (myManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER)
				.getLatitude());
		geocoords[1] = (float) (myManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER)
				.getLongitude());
		geocoords[2] = (float) (myManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER)
				.getAltitude());
		} catch (NullPointerException e) {
		geocoords[0] = 0;
			geocoords[1] = 51.67000f;
			geocoords[2] = 241;
		}
		} else {
			// pretend
			geocoords[0] = 40;
			geocoords[1] = -83;
			geocoords[2] = 241;
		}

		millis = System.currentTimeMillis();

		// The model uses the construction time, so the declination is not refreshed later unless
		// declination() overrides it.
		GeomagneticField gmf = new GeomagneticField((float) geocoords[0],
				(float) geocoords[1], (float) geocoords[2], millis);

		declination = gmf.getDeclination();
		magdip = (float) Math.atan(gmf.getX() / gmf.getZ());

		compass = new Magnetometer(ctx);
		accels = new Accelerometer(ctx);

	}

	/**
	 * Stops both sensors; the owning screen calls it when it is destroyed.
	 */
	public void onDestroy() {
		compass.onDestroy();
		accels.onDestroy();
	}

	public void declination(float dec) {
		declination = dec;
        Log.i(DEBUG_TAG, "magnetic declination is " + declination + " degrees");
	}
	
	public void magdip(float dip) {
		magdip = dip;
        Log.i(DEBUG_TAG, "magnetic dip is " + magdip + " degrees");
	}
	
	public float[] computeOrientation() 
	{
		try {
		// Both readings fill the reused arrays; a NullPointerException here falls back to a fixed
		// upright reading with the field along +z.
		accels.read(lastAcc);
		compass.read(lastMag);
		} catch (NullPointerException e) {
			lastAcc[0] = 0;
			lastAcc[1] = 10;
			lastAcc[2] = 0;
			
			lastMag[0] = 0;
			lastMag[1] = 0;
			lastMag[2] = 50;
		}
		

		// Normalises gravity; an all-zero acceleration divides by zero and makes every angle NaN.
		norm = (float) Math.sqrt(lastAcc[0] * lastAcc[0] + lastAcc[1] * lastAcc[1]
				+ lastAcc[2] * lastAcc[2]);
		g[0] = lastAcc[0] / norm;
		g[1] = lastAcc[1] / norm;
		g[2] = lastAcc[2] / norm;

		// East is magnetic × acceleration; the raw acceleration is enough because only the
		// direction survives normalisation.
		em[0] = lastMag[1] * lastAcc[2] - lastMag[2] * lastAcc[1];
		em[1] = lastMag[2] * lastAcc[0] - lastMag[0] * lastAcc[2];
		em[2] = lastMag[0] * lastAcc[1] - lastMag[1] * lastAcc[0];
		norm = (float) Math.sqrt(em[0] * em[0] + em[1] * em[1] + em[2] * em[2]);
		em[0] = em[0] / norm;
		em[1] = em[1] / norm;
		em[2] = em[2] / norm;

		// North is gravity × east, giving a right-handed east-north-gravity frame.
		nm[0] = g[1] * em[2] - g[2] * em[1];
		nm[1] = g[2] * em[0] - g[0] * em[2];
		nm[2] = g[0] * em[1] - g[1] * em[0];
		norm = (float) Math.sqrt(nm[0] * nm[0] + nm[1] * nm[1] + nm[2] * nm[2]);
		nm[0] = nm[0] / norm;
		nm[1] = nm[1] / norm;
		nm[2] = nm[2] / norm;

		// standard aircraft Euler angle computation
		if (Math.abs(g[1]) < GIMBAL_LOCK) {
			// Elevation is the arcsine of the gravity component along the device y axis.
			orientation[1] = (float) (Math.asin(g[1]));
			cosel = (float) (Math.cos(orientation[1]));
			orientation[2] = (float) Math.atan2(g[0] / cosel, g[2] / cosel);
			// Roll is mirrored and then wrapped into the range 0 to 2π.
			orientation[2] = (float) (2 * Math.PI) - orientation[2];
			while (orientation[2] > (float) (2 * Math.PI))
				orientation[2] = orientation[2] - (float) (2 * Math.PI);
			while (orientation[2] < 0)
				orientation[2] = orientation[2] + (float) (2 * Math.PI);

			orientation[0] = (float) Math.atan2(em[1] / cosel, nm[1] / cosel);
			// Declination is stored in degrees, so it is converted to radians before being
			// subtracted from the heading.
			orientation[0] = orientation[0] - declination
					/ (float) (180 / Math.PI);
			while (orientation[0] > (float) (2 * Math.PI))
				orientation[0] = orientation[0] - (float) (2 * Math.PI);
			while (orientation[0] < 0)
				orientation[0] = orientation[0] + (float) (2 * Math.PI);
		} else {
			// Example with the fallback readings (0,10,0) and (0,0,50): g=(0,1,0), em=(-1,0,0) and
			// nm=(0,0,1). That gives heading 0, elevation 1.570793 and roll atan2(1,0)=π/2.
			orientation[0] = 0;
			if (g[1] < 0) {
				orientation[1] = -1.570793f;
				orientation[2] = (float) Math.atan2(em[0], em[2]);
			} else {
				orientation[1] = 1.570793f;
				orientation[2] = (float) Math.atan2(-em[0], -em[2]);
			}
		}
		  
		// The same array is returned on every call, so a caller that keeps it sees later results
		// overwrite it.
		return orientation;
		
	}

	/**
	 * Refreshes the coordinates from the last GPS fix, or sets all three to zero when none exists.
	 * It returns the shared field array, and each value passes through float first.
	 */
	public double[] getgeo()
	{
		try{
		geocoords[0] = (float) (myManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER)
				.getLatitude());
		geocoords[1] = (float) (myManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER)
				.getLongitude());
		geocoords[2] = (float) (myManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER)
				.getAltitude());
		} catch (NullPointerException e) {
			geocoords[0] = 0;
			geocoords[1] = 0;
			geocoords[2] = 0;
		}

		return geocoords;

	}


	public void getaccels(float[] acc) 
	{
		accels.read(acc);
	}
	
	public void getmags(float[] mags) 
	{
		compass.read(mags);
	}
	
	private float vnorm(float[] v)
	{
		return (float) (Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]));
	}
	
	/**
	 * Returns a new array holding a × b, the same formula used inline above.
	 */
	private float[] crossproduct(float[] a, float[] b)
	{
		float[] xp = new float[3];

		xp[0] = a[1] * b[2] - a[2] * b[1];
		xp[1] = a[2] * b[0] - a[0] * b[2];
		xp[2] = a[0] * b[1] - a[1] * b[0];
		
		return xp;
	}

}
