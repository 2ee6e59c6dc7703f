/*
 * A started service that only reports its lifecycle: creation, each start and destruction each
 * show a long toast and write a debug log entry.
 */
package com.drarerel.aggietag;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class PlaceSetService extends Service {
    private static final String TAG = "PlaceSetService";

    /**
     * Returning null means clients cannot bind to the service; it can only be started.
     */
    @Override
    public IBinder onBind(final Intent intent) {
            return null;
    }

    @Override
    public void onCreate()
    {
            Toast.makeText(this, "PlaceSet Service Created", Toast.LENGTH_LONG).show();
            Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy()
    {
            Toast.makeText(this, "PlaceSet Service Stopped", Toast.LENGTH_LONG).show();
            Log.d(TAG, "onDestroy");
    }

    @Override
    public void onStart(final Intent intent, final int startid)
    {
            Toast.makeText(this, "PlaceSet Service Started", Toast.LENGTH_LONG).show();
            Log.d(TAG, "onStart");
    }
    
    /**
     * Returns a fixed string and touches no state.
     */
    public String hello() {
    	return "hello";
    }
    
}
