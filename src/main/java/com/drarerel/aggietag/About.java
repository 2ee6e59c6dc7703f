/*
 * Shows the about screen. It first records a page view with the shared tracker, then reads the
 * bundled about.txt asset into a string and renders that text as HTML into the aboutText view. A
 * tracker failure is logged and otherwise ignored, so the screen still opens.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class About extends Activity {

	private static final String DEBUG_TAG = "ABOUT";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any Throwable from the tracker is caught here, not just exceptions, so tracking can
		// never stop the layout from loading.
		try {	
			FindIt.tracker.trackPageView("/About");
		} catch (Throwable e) {
			Log.i(DEBUG_TAG, "Tracker exception");
		}		
		setContentView(R.layout.about);
		
		TextView aboutText = (TextView) findViewById(R.id.aboutText);

		// Read from the "assets" folder
		AssetManager assetManager;
		InputStream iFile = null;
		String strFile = null;

		assetManager = getAssets();

		try {
			iFile = assetManager.open("about.txt");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (iFile != null) {
			try {
				strFile = inputStreamToString(iFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// inputStreamToString closes the stream itself, so this close matters when reading threw
		// before reaching those closes.
		if (iFile != null) {
			try {
				iFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Spanned stxt = Html.fromHtml(strFile);
		aboutText.setText(stxt);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * Reads line by line and appends a newline after each line, so "a\r\nb" becomes "a\nb\n". It
     * closes both the wrapper and the given stream before returning.
     */
    public String inputStreamToString(InputStream is) throws IOException {
        StringBuffer sBuffer = new StringBuffer();
        DataInputStream dataIO = new DataInputStream(is);
        String strLine = null;
        while ((strLine = dataIO.readLine()) != null){
                sBuffer.append(strLine + "\n");
        }       
        dataIO.close();
        is.close();

        return sBuffer.toString();
	}
}
