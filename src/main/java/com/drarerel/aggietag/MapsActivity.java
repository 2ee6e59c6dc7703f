/*
 * Shows the point stored in PlaceGet.placegeo on a map at zoom 18, with a marker whose bottom edge
 * sits on the point. A single button switches between street and satellite imagery, using the
 * satellite flag to remember the current mode. The button label always names the mode a click
 * switches to. The touch listener only logs events and passes them on, so the map pans and zooms
 * normally.
 */
package com.drarerel.aggietag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class MapsActivity extends MapActivity {
	private static final String DEBUG_TAG = "MAPS";
	
	MapView mapView;
	
	MapController mc;
	GeoPoint p;
	private Button  modeButton;

	/**
	 * Starts false to match setSatellite(false) below; the button click reads and flips it.
	 */
	private boolean satellite=false;  // start with street view
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// set up google analytics
		try {
	          FindIt.tracker.trackPageView("/MapsActivity");
		} catch (Throwable e) {
			Log.i("MAPS",  "Tracker exception");
		}

		
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.map);
        
		mapView = (MapView) findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mapView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent e) {
	            Log.i(DEBUG_TAG, "onTouch() motion event "+e.getAction());    
				// Returning false passes the event on, so the map still handles panning and
				// zooming.
				return false;
			} 			
		});
		mapView.setSatellite(false);
		mapView.setStreetView(true);

		
		// set up a button for user mode selection
        modeButton = (Button) findViewById(R.id.mapButton);
        // The label names the other mode: "satellite" while street imagery shows.
        modeButton.setText(getString(R.string.satellite));

        modeButton.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(satellite){
					mapView.setSatellite(false);
					mapView.setStreetView(true);
					satellite=false;
					modeButton.setText(getString(R.string.satellite));					
				} else { 
					mapView.setSatellite(true);
					mapView.setStreetView(true);
					satellite=true;
					modeButton.setText(getString(R.string.street));
				}
				
				
			}
		});

		
		mc = mapView.getController();
		double lat,lng;
		
		// placegeo holds longitude at index 0 and latitude at index 1, in degrees, and must be
		// filled before this activity starts.
		lat=PlaceGet.placegeo[1];
		lng=PlaceGet.placegeo[0];
		
		// The cast truncates toward zero after scaling: 30.5 becomes 30500000 and -96.3 becomes
		// -96300000.
		p = new GeoPoint((int)(lat*1E6),(int) (lng*1E6) );
		mc.animateTo(p);
		mc.setZoom(18); // range 0-21 highest 21
		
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
	         mapView.getProjection().toPixels(p, screenPts);

	         //---add the marker---
	         Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.dart);            
	         // A third of the width to the left and the full height up: a 60 by 90 bitmap at point
	         // (200, 300) is drawn from (180, 210).
	         float x=screenPts.x-bmp.getWidth()/3;
	         float y=screenPts.y-bmp.getHeight();
	         // The marker is not drawn when its top-left corner would fall above or left of the
	         // view.
	         if(y>=0&&x>=0)
	        	 canvas.drawBitmap(bmp, x,y, null);         
	         return true;
	      }
	     
		    @Override
		    public boolean onTouchEvent(MotionEvent event, MapView mapView) 
		    {   
		        // Returning false leaves every touch to the map.
		        return false;
		    }
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
