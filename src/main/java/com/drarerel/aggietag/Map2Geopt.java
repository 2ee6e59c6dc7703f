/*
 * Lets the user pick a map location starting from a point passed in. onCreate reads "lat" and
 * "lon" extras in microdegrees, centres the map on them at zoom 17 and adds an overlay that draws
 * a marker at p. Every touch on the overlay moves p to the touched spot. The current p is sent
 * back as a "lat"/"lon" result on the button press (which also finishes), on pause, on destroy and
 * before any key other than Menu. The options menu switches between satellite and street imagery.
 */
package com.drarerel.aggietag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;

public class Map2Geopt extends MapActivity {
	private static final String DEBUG_TAG = "MAP2GEO";
	
	MapView mapView;
	
	MapController mc;
	GeoPoint p;
	
	private LocationManager locationManager;
	private String bestProvider;
	private Button setButton;

	private boolean satellite=false;  // start with street view
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent;
		Bundle myKeyValues;
		
		// set up google analytics
		try {
	          // Catching Throwable keeps a missing or failing tracker from stopping the activity.
	          FindIt.tracker.trackPageView("/Map2Geopt");
		} catch (Throwable e) {
			Log.i("MAP2GEO",  "Tracker exception");
		}

		
		intent = getIntent();
		myKeyValues = intent.getExtras();
		// The extras must be present, since getExtras can return null; a missing key reads as 0.
		// Values are degrees times one million, so 30.5 degrees arrives as 30500000.
		int ilat= myKeyValues.getInt("lat");
		int ilon= myKeyValues.getInt("lon");
		p= new GeoPoint(ilat,ilon);
		
		// fire up the location manager
		 locationManager =
		                (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		        // use the best provider
		        Criteria criteria = new Criteria();

		        // With empty criteria and enabledOnly false, the chosen provider may be one that
		        // is currently disabled.
		        bestProvider = locationManager.getBestProvider(criteria, false);
    
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);
		mapView.setStreetView(true);

		
		// set up a button to send the selected point back
        setButton = (Button) findViewById(R.id.mapButton);
        
        // Sends p as it stands at the click, which reflects the last touch on the map.
        setButton.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				{
					 // send the geolocation back
			        Log.i(DEBUG_TAG, "sending geop results onCLick()");    

					Intent intent = new Intent();
					intent.putExtra("lat", p.getLatitudeE6());
					intent.putExtra("lon", p.getLongitudeE6());
					setResult(RESULT_OK, intent);
					Log.i(DEBUG_TAG,"Setting result: GeoPoint "+p.getLatitudeE6()+" "+p.getLongitudeE6());
					finish();
				}
			}
		});

		
		// center the map on the provided geopoint
		mc = mapView.getController();
		mc.animateTo(p);
		mc.setZoom(17); // range 0-21 highest 21
		// Add the Markers to the map
		MapOverlay mapOverlay = new MapOverlay();
		List<Overlay> listOfOverlays = mapView.getOverlays();
		listOfOverlays.clear();
		listOfOverlays.add(mapOverlay);
		mapView.invalidate();
	}

	
	
	class MapOverlay extends com.google.android.maps.Overlay
	{
	     @Override
	    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	      {
	         super.draw(canvas, mapView, shadow);                   

	         //---translate the GeoPoint to screen pixels---
	         Point screenPts = new Point();
	         // p is re-projected on every draw, so the marker follows both map movement and
	         // touches that changed p.
	         mapView.getProjection().toPixels(p, screenPts);

	         //---add the marker---
	         Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.dart);            
	         // The marker bitmap is decoded on each draw and its top-left corner placed 50 pixels
	         // above the point.
	         canvas.drawBitmap(bmp, screenPts.x, screenPts.y-50, null);         
	         return true;
	      }
	     
		    @Override
		    public boolean onTouchEvent(MotionEvent event, MapView mapView) 
		    {   
		        //---move the point to wherever the user touches---
		        Projection mapproj = mapView.getProjection();
		        // Every touch action, including moves while panning, replaces p with the geo point
		        // under the finger.
		        p = mapproj.fromPixels(
		            (int) event.getX(),
		            (int) event.getY()
		        );
		        // Returning false lets the map still pan and zoom on the same touch.
		        return false;
		    }

	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater =getMenuInflater();
		inflater.inflate(R.layout.mapoptions,menu);
		return true;
	}
	
	@Override
	   public void onDestroy(){
	       // send the geolocation back
        Log.i(DEBUG_TAG, "ma2geop onDestroy()");    

		// Sets the result again so it carries the final p.
		Intent intent = new Intent();
		intent.putExtra("lat", p.getLatitudeE6());
		intent.putExtra("lon", p.getLongitudeE6());

		setResult(RESULT_OK, intent);
	       super.onDestroy();
	   }

		@Override
	    public void onPause() {
	 
	        Log.i(DEBUG_TAG, "ma2geop onPause()");    
	        // send the geolocation back
			Intent intent = new Intent();
			intent.putExtra("lat", p.getLatitudeE6());
			intent.putExtra("lon", p.getLongitudeE6());
			setResult(RESULT_OK, intent);

	        super.onPause();

	    }  
 
	
	   // List for option selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {

        // Both items leave street view on and change only the satellite imagery.
        case R.id.satellite:
			mapView.setSatellite(true);
			mapView.setStreetView(true);
			satellite=false;
            handled = true;
            break;
        case R.id.street:
        	mapView.setSatellite(false);
			mapView.setStreetView(true);
			satellite=false;
            handled = true;
            break;
        default:
               handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
	
	
	// Capture a key down
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
        int keyAction;
        boolean handled;
		
        keyAction=event.getKeyCode();
        // Menu passes through without touching the result. Any other key, such as Back, sets the
        // result before the default handling. Both return what the default handling returns.
        if(keyAction==KeyEvent.KEYCODE_MENU) {
            Log.i(DEBUG_TAG, "MENU pressed");
 			handled = super.onKeyDown(keyCode,event);
       	
        } else {
        	// send the geolocation back before handling the key
            
            Log.i(DEBUG_TAG, "onKeyDown()");
			// The result is set before super.onKeyDown, so a Back press that finishes the activity
			// already carries the latest p.
			Intent intent = new Intent();
			intent.putExtra("lat", p.getLatitudeE6());
			intent.putExtra("lon", p.getLongitudeE6());
			setResult(RESULT_OK, intent);

 			handled = super.onKeyDown(keyCode,event);
        }
		return handled;
	}

}
