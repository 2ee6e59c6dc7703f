/*
 * Keeps the latest smoothed gravity direction for callers. The constructor registers an inner
 * listener on the gravity sensor from API level 9, or on the accelerometer below that. Each event
 * is copied into a four-element vector with a fourth component of 1, passed through VectorSmooth,
 * and remapped on its axes. read hands out the first three components, and onDestroy unregisters
 * the listener. When FindIt.emulator is set, read substitutes a fixed 9.8 along z.
 */
package com.drarerel.aggietag;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Build;

public class Accelerometer {
	
	private SensorManager mgr = null;	
	private VectorSmooth smoothAcc = new VectorSmooth();
	/**
	 * Replaced on every sensor event by the array that smoothAcc.get() returns, after its axes are
	 * remapped.
	 */
	private float[] lastAccels = new float[4];
	private float[] uncalAccels = new float[4];	
	private float[] grot = new float[16];
	private float tmp;
	private Context ctx;
	private AccHandler accHandler = new AccHandler();
	
	/**
	 * API level at which Sensor.TYPE_GRAVITY became available.
	 */
	private final static int GRAVITYVERSION = 9;
	
	
	Accelerometer(Context context) {
		
		ctx = context;
		mgr = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);

		// use the gravity sensor where available, otherwise the accelerometer
		if (Build.VERSION.SDK_INT < GRAVITYVERSION) {
			mgr.registerListener(accHandler,
					mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
			smoothAcc = new VectorSmooth();
		} else {
			mgr.registerListener(accHandler,
					mgr.getDefaultSensor(Sensor.TYPE_GRAVITY),
					SensorManager.SENSOR_DELAY_UI);
			smoothAcc = new VectorSmooth(3);
		}
		
		Matrix.setIdentityM(grot, 0);
	}
	
	/**
	 * acc needs at least three slots. Before the first sensor event this yields zeros, unless the
	 * emulator flag is set.
	 */
	public void read(float acc[]) {
		if (FindIt.emulator) {
			lastAccels[0] = 0.0f;
			lastAccels[1] = 0.0f;
			lastAccels[2] = 9.8f;
		}
   		acc[0] = lastAccels[0];
   		acc[1] = lastAccels[1];
		acc[2] = lastAccels[2];
	}

	public void onDestroy() {
		mgr.unregisterListener(accHandler);
	}
	
	/*
	 * Handler for accelerometer or gravity sensor events.
	 * 
	 * Smooths the incoming readings and stores them in lastAccels.
	 */
	class AccHandler implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (lastAccels == null)
				lastAccels = new float[4];
			
			System.arraycopy(event.values, 0, uncalAccels, 0, 3);
			// A fourth component of 1 makes the reading a homogeneous vector before smoothing.
			uncalAccels[3] = 1.0f;
			
			smoothAcc.store(uncalAccels);
			
			lastAccels = smoothAcc.get();
			
			// Swap the y and z axes, negating the new y.
			tmp = lastAccels[1];
			// For example, a smoothed (1, 2, 9) becomes (1, -9, 2).
			lastAccels[1] = -lastAccels[2];
			lastAccels[2] = tmp;
		}
	}
	
	
}
