/*
 * Registers for magnetic-field events at UI rate as soon as it is constructed, and keeps a
 * smoothed, axis-swapped copy of the latest reading. Each event's x, y, z go into a four-element
 * vector with w = 1, pass through a shared smoothing filter, and the filtered result has its y and
 * z axes exchanged. read copies the current three values into the caller's array. onDestroy must
 * be called to unregister the listener.
 */
package com.drarerel.aggietag;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Magnetometer {
	
	private SensorManager mgr=null;
	private Context ctx;
	private float tmp;
	
	private float[] lastMagFields=new float[3];
	/**
	 * Static, so every Magnetometer instance feeds and reads the same smoother.
	 */
	private static VectorSmooth smoothMag = new VectorSmooth();
	
	Magnetometer(Context context){
		
		ctx=context;

		mgr = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);

		   mgr.registerListener(magListener,
		   mgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
		   SensorManager.SENSOR_DELAY_UI);

	}
	
	SensorEventListener magListener=new SensorEventListener(){
		public void onAccuracyChanged(Sensor sensor, int accuracy) { }

		public void onSensorChanged(SensorEvent event) {
			float[] magvec=new float[4];
			magvec[3]=1; // w component
			
            if(lastMagFields==null) {
         	   lastMagFields=new float[4];
         	   lastMagFields[3]=1; // whatever in case I don't get anything coming in
            }
            System.arraycopy(event.values, 0, magvec, 0, 3);

			smoothMag.store(magvec);
            
            // The axis swap edits the array returned by get: a smoothed (a, b, c) becomes (a, -c,
            // b).
            lastMagFields = smoothMag.get();
            
            // changing to the earth reference frame

             tmp=lastMagFields[1];
             lastMagFields[1] = -lastMagFields[2];
             lastMagFields[2] = tmp;
            
		}
		
	};

	/**
	 * lastMags needs at least three elements; before any sensor event it receives zeros unless the
	 * emulator values are used.
	 */
	public void read(float[] lastMags) {
		
		// set dummy data
		if(FindIt.emulator){
	          lastMagFields[0]=20;
	          lastMagFields[1]=-2;
	          lastMagFields[2]=50;
		}
		
        lastMags[0]=lastMagFields[0];
        lastMags[1]=lastMagFields[1];
        lastMags[2]=lastMagFields[2];

	}

	public void onDestroy() {
		mgr.unregisterListener(magListener);
	}

}
