/*
 * Checks once, at construction, whether the device has an active Wi-Fi or mobile connection. If it
 * does, it fetches DOCROOT+FILE with an HTTP GET and streams the response body into a file of the
 * same name under the given directory. Each setup step that fails prints its stack trace and
 * returns early, so the object can exist without having downloaded anything. onlineStatus reports
 * only the result of that first connectivity check, whatever happened to the download.
 */
package com.drarerel.aggietag;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class InetServer {
	
	private static String DOCROOT="http://10.0.2.2:8888/";// assume running on pc browser
	private static String XDOCROOT="http://downloads.example/data/list.txt";
	private static String YDOCROOT="http://192.168.2.102/iisstart.htm";

	/**
	 * FILE is both the path appended to DOCROOT and the local file name written under assetDir, so
	 * changing it changes both.
	 */
	public static String FILE="index.html";
	
	/**
	 * ni and netType are filled in as a side effect of isOnline and keep the last network it saw.
	 */
	private	NetworkInfo ni=null;
	private int  netType;
	private boolean online;

	public boolean onlineStatus()
	{
		return online;
	}
	
	InetServer(Context ctx, String assetDir){
		
		URL url;
		HttpURLConnection urlConnection;
		InputStream in;
		FileOutputStream fileOutput;

		// Checking connectivity first means an offline device makes no connection attempt and
		// online stays false.
		online=this.isOnline(ctx);
		if(online==false)  // test for connectivity
		{
			Log.i("INET","InetServer: device is offline");
			return;
		}
		
		try {
			url = new URL(DOCROOT+FILE); // connecting to the container
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		  try {
			urlConnection.setRequestMethod("GET");
			 urlConnection.setRequestProperty("content-type", "text/plain; charset=utf-8");
		} catch (ProtocolException e2) {
			e2.printStackTrace();
			return;
		}
		urlConnection.setDoOutput(true);
		try {
			 urlConnection.connect();
		} catch (IOException e2) {
			e2.printStackTrace();
			return;
		}
	    
	    // From here on, a failure returns without disconnecting; after the output file is opened,
	    // a read error still falls through to close and keeps the bytes already written.
	    try {
			in = urlConnection.getInputStream();
			if(in==null) return;
		} catch (IOException e3) {
			e3.printStackTrace();
			return;
		}

		try {
			fileOutput = new FileOutputStream(assetDir+"/"+FILE);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return;
		}
	    int totalSize=1024;
	    byte[] buffer = new byte[totalSize];
	    int bufferLength=0;
	    try {
			// read returns -1 at end of stream, which ends the loop; a 2500-byte body is written
			// as 1024, 1024 and 452 bytes.
			while ( (bufferLength = in.read(buffer)) > 0 ) {
				  fileOutput.write(buffer, 0, bufferLength);
			      }
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			fileOutput.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}                 
		urlConnection.disconnect();
			      
	    
	}

    /**
     * Returns true only when the active network is connected or connecting and is Wi-Fi or mobile;
     * DUN, WiMAX, any other type, or no active network gives false.
     */
    public boolean isOnline(Context ctx) {
        boolean retval=false;

		ConnectivityManager cm =
            (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if(cm.getActiveNetworkInfo()!=null && cm.getActiveNetworkInfo().isConnectedOrConnecting()){
        	ni = cm.getActiveNetworkInfo();
        	netType = ni.getType();
        	switch(netType){
        	case ConnectivityManager.TYPE_WIFI:
        		retval=true;
        		break;
        	case ConnectivityManager.TYPE_MOBILE:
        		retval=true;
        		break;
        	case ConnectivityManager.TYPE_MOBILE_DUN:
        		retval=false;
        		break;
        	case ConnectivityManager.TYPE_WIMAX:
        		retval=false;
        		break;
  
        	}
        	return(retval);
        } else return(retval);
    }

		
		

}
