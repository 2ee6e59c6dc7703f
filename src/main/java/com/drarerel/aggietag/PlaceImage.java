/*
 * Shows a single image downloaded from the URL in the "imgurl" extra, which PlaceGet.placeImage
 * sends. The download and decode run inside onCreate, before the screen is drawn.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class PlaceImage extends Activity{

	private static final String DEBUG_TAG = "PLACEIMG";
	
	String imgurl="";
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			FindIt.tracker.trackPageView("/PlaceImage");
	    } catch (final Throwable e) {
	    	Log.i(DEBUG_TAG, " exception");
	    }
	    
		Bundle b = getIntent().getExtras();
		if(b!=null)
			imgurl= b.getString("imgurl");
		
		setContentView(R.layout.placeimage);
		
		
		final ImageView iv= (ImageView) findViewById(R.id.webimage);
		Bitmap bitmap= null;
		// With no extras the URL stays empty, new URL throws MalformedURLException, and the view
		// is left blank. Other I/O failures close the screen. decodeStream returns null for data
		// it cannot decode, and then no image is set.
		try {
			final InputStream is = (InputStream)new URL(imgurl).getContent();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			finish();
		}
		if(bitmap!=null) {
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageBitmap(bitmap);
		}
	}

}
