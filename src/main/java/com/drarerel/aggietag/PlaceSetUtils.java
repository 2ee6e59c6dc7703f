/*
 * Static helpers shared by the app's screens: HTTP calls that send a JSON-serialized CallingCard
 * in a header and judge success by status code, SQLite reads and writes on the local database
 * opened through DataBaseHelper, file copies of that database to and from external storage,
 * coordinate formatting, MD5 hex digests and alert dialogs. Each network method builds its own
 * client with 30-second timeouts and executes one request. It shuts the connection manager down
 * once a response has arrived. saveList and restoreList work as a pair keyed by the same tab
 * number 0–4. saveList replaces a table's rows from parallel lists, and restoreList appends those
 * rows back into lists.
 */
package com.drarerel.aggietag;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PlaceSetUtils {

	private static final String DEBUG_TAG = "PSUTIL";
	/**
	 * Degree sign placed between the degrees and minutes fields by both d2dms overloads.
	 */
	private static char DEGSYM = 0x00B0;
	/**
	 * Milliseconds, applied to connecting, socket reads and waiting for a pooled connection.
	 */
	private static final int TIMEOUT = 30000;

	public static String x(){
		return "x";
	}
	
	/**
	 * Fetches a place as JSON with a GET request carrying the CallingCard header, then parses the
	 * first line of the body into PlaceData. Returns null on transport or read errors, on any
	 * non-200 status, or when Gson cannot parse the body.
	 */
	public static PlaceData getPlaceData(Context ctx, String pluri){
		GsonBuilder gsonb = new GsonBuilder();  
		Gson gson = gsonb.create();
		PlaceData data=null;
		HttpResponse resp;
		HttpGet get;
		DefaultHttpClient httpClient=null;
		String ccjson;
		CallingCard cc;
		DataInputStream is;
		BufferedReader in;
		
		Log.i(DEBUG_TAG, "getPlaceData()");
		httpClient = maybeCreateHttpClient( httpClient );
		// With no context the header carries a default-constructed CallingCard instead of the
		// stored one.
		if(ctx != null)
		{
			DataBaseHelper dbHelper = new DataBaseHelper(ctx);
			cc = dbHelper.getCallingCard();
		}
		else{
			cc = new CallingCard();
		}
		ccjson = gson.toJson(cc); 
		httpClient = HttpUtils.maybeCreateHttpClient( httpClient );
		
		// The suffix is appended as-is, e.g. a pluri ending in /place/7 becomes /place/7?alt=json.
		pluri = pluri + "?alt=json";
		get = new HttpGet(pluri);
		get.addHeader("CallingCard", ccjson);
		try {
			Log.i(DEBUG_TAG, get.getURI().toString());
			resp = httpClient.execute(get);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		String jsondata;
		int status = resp.getStatusLine().getStatusCode();
		if(status != HttpStatus.SC_OK){
			data = null;
		}
		else{	// OK
			HttpEntity output;
			try {
				output = resp.getEntity();
				is = new DataInputStream(output.getContent());
				in = new BufferedReader(new InputStreamReader(is, "UTF8"));
				// Only the first line is read, so the whole JSON document must arrive on a single
				// line.
				jsondata =in.readLine();		
				is.close();
				in.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			
			// Parse errors are swallowed and leave data null, so the caller sees the same result
			// as a failed request.
			try {
				data = gson.fromJson(jsondata,  PlaceData.class); 
			}
			catch (Exception e) { }
		}
		httpClient.getConnectionManager().shutdown();
		return data;
	}
	
	/**
	 * Sends an HTTP DELETE with the CallingCard header. Returns true only for status 200;
	 * transport errors and every other status give false.
	 */
	public static boolean deletePlace(Context ctx, String pluri){
		GsonBuilder gsonb = new GsonBuilder();  
		Gson gson = gsonb.create();
		HttpResponse resp;
		HttpDelete delete;
		DefaultHttpClient httpClient=null;
		String ccjson;
		CallingCard cc;
		httpClient = maybeCreateHttpClient( httpClient );
		
		if(ctx != null)
		{
			DataBaseHelper dbHelper = new DataBaseHelper(ctx);
			cc = dbHelper.getCallingCard();
		}
		else{
			cc = new CallingCard();
		}
		ccjson = gson.toJson(cc); 
		httpClient = HttpUtils.maybeCreateHttpClient( httpClient );

		delete = new HttpDelete(pluri);
		delete.addHeader("CallingCard", ccjson);
		try {
			Log.i(DEBUG_TAG, delete.getURI().toString());
			resp = httpClient.execute(delete);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		int status = resp.getStatusLine().getStatusCode();
		// The body is never read, so the connection manager can be released before the status is
		// inspected.
		httpClient.getConnectionManager().shutdown();
		if(status != HttpStatus.SC_OK){
			return false;
		}
		else{	// OK
			return true ;
		}
	}

	/**
	 * Sends an empty POST with the CallingCard header. Every status except 401 counts as success,
	 * so e.g. 404 or 500 still return true, while transport errors return false.
	 */
	public static boolean testDb(Context ctx, String testuri){
		GsonBuilder gsonb = new GsonBuilder();  
		Gson gson = gsonb.create();
		HttpResponse resp;
		HttpPost post;
		DefaultHttpClient httpClient=null;
		String ccjson;
		CallingCard cc;
		httpClient = maybeCreateHttpClient( httpClient );
		
		if(ctx != null)
		{
			DataBaseHelper dbHelper = new DataBaseHelper(ctx);
			cc = dbHelper.getCallingCard();
		}
		else{
			cc = new CallingCard();
		}
		ccjson = gson.toJson(cc); 
		httpClient = HttpUtils.maybeCreateHttpClient( httpClient );

		post = new HttpPost(testuri);
		post.addHeader("CallingCard", ccjson);
		try {
			Log.i(DEBUG_TAG, post.getURI().toString());
			resp = httpClient.execute(post);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		int status = resp.getStatusLine().getStatusCode();
		httpClient.getConnectionManager().shutdown();
		if(status == HttpStatus.SC_UNAUTHORIZED){
			
			return false;
		}
		else{	// OK
			return true;
		}
	}

	/**
	 * Same request as deletePlace, aimed at a tag URI, but it also logs the status code when the
	 * status is not 200.
	 */
	public static boolean deleteTag(Context ctx, String taguri){
		GsonBuilder gsonb = new GsonBuilder();  
		Gson gson = gsonb.create();
		HttpResponse resp;
		HttpDelete delete;
		DefaultHttpClient httpClient=null;
		String ccjson;
		CallingCard cc;
		httpClient = maybeCreateHttpClient( httpClient );
		
		if(ctx != null)
		{
			DataBaseHelper dbHelper = new DataBaseHelper(ctx);
			cc = dbHelper.getCallingCard();
		}
		else{
			cc = new CallingCard();
		}
		ccjson = gson.toJson(cc); 
		httpClient = HttpUtils.maybeCreateHttpClient( httpClient );

		delete = new HttpDelete(taguri);
		delete.addHeader("CallingCard", ccjson);
		try {
			Log.i(DEBUG_TAG, delete.getURI().toString());
			resp = httpClient.execute(delete);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		boolean result=false;
		int status = resp.getStatusLine().getStatusCode();
		httpClient.getConnectionManager().shutdown();
		if(status != HttpStatus.SC_OK){
			Log.i(DEBUG_TAG, "HTTP ERROR: " + status);
			result = false;
		}
		else{	// OK
			result = true ;
		}
		return result;
	}

	/**
	 * Returns a non-null client unchanged. For null it returns a new DefaultHttpClient with
	 * TIMEOUT applied to connecting, socket reads and connection-manager waits.
	 */
	static DefaultHttpClient maybeCreateHttpClient( DefaultHttpClient httpClient )
	{
		if( httpClient == null ){
			httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout( params, TIMEOUT );
			HttpConnectionParams.setSoTimeout( params, TIMEOUT );
			ConnManagerParams.setTimeout( params, TIMEOUT );
		}
		return httpClient;
	}

	
	/**
	 * Starts an explicitly named external activity with a SEARCH action whose query is the two
	 * coordinates, e.g. lat 30.5 and lon -96.25 give "30.5 -96.25". If no such activity is
	 * installed, it falls back to the install prompt.
	 */
	public static void launchGoogleEarth(Context ctx, float lat, float lon)
	{
		Log.i(DEBUG_TAG, "launching Google Earth, lat="+lat+" lng="+lon);
		Intent myIntent = new Intent();
		myIntent.setClassName("com.google.earth", "com.google.earth.EarthActivity");
		myIntent.setAction("android.intent.action.SEARCH");
		myIntent.putExtra("query", ""+lat+" "+lon);
		try
		{
			ctx.startActivity(myIntent);
		}
		catch( ActivityNotFoundException activity )
		{
			// This is where we get when Google Earth isn't installed
			showGoogleEarthDialog( ctx );
		}
	}

	/**
	 * Yes opens a market search for the app via ACTION_VIEW; No only closes the dialog.
	 */
	private static void showGoogleEarthDialog( final Context ctx )
	{
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder( ctx );
    	downloadDialog.setTitle("Install Google Earth?");
        downloadDialog.setMessage("This application requires Google Earth. Would you like to install it?");
        downloadDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Uri uri = Uri.parse("market://search?q=pname:com.google.earth");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ctx.startActivity(intent);
            }
        });
        downloadDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) { }
        });
        downloadDialog.show();
	}

	/**
	 * Writes searchterms into the watchterms column of every userdata row. A null value leaves the
	 * table untouched, but the database is still opened and closed.
	 */
	public static void setSearchterms(Context ctx, String searchterms) {
		DataBaseHelper dbHelper = new DataBaseHelper(ctx);
		SQLiteDatabase placesetdb;
		try {
			placesetdb = dbHelper.openDataBase();
		}
		catch(SQLException sqle) {
			return;
		}
		Cursor cursor;
		cursor = placesetdb.query("userdata",
				new String[] { "_id, watchterms" }, null, null, null, null, null);
		if(cursor.moveToFirst()){
			cursor.close();
		}
		if(searchterms != null) {
			String sqlstr;
			sqlstr = "UPDATE userdata SET watchterms = ?;";
			placesetdb.execSQL(sqlstr, new Object[] { searchterms });
		}
		placesetdb.close();
	}

	/**
	 * Logs userNumber and the encoded public key from the first userdata row, showing the private
	 * key only as masked or null. The defaults 0 and "na" remain when the table has no rows.
	 */
	public static void logUserKeys(Context ctx) {
		DataBaseHelper dbHelper = new DataBaseHelper(ctx);
		SQLiteDatabase placesetdb;
		int userNumber=0;
		String pubkeyenc="na", privkeyenc="na";
		try {
			placesetdb = dbHelper.openDataBase();
		}
		catch(SQLException sqle) {
			return;
		}
		Cursor cursor;
		cursor = placesetdb.query("userdata",
				new String[] { "_id, userNumber, pubkeyenc, privkeyenc" }, null, null, null, null, null);
		if(cursor.moveToFirst()){
			userNumber = cursor.getInt(1);
			pubkeyenc = cursor.getString(2);
			privkeyenc = cursor.getString(3);
			cursor.close();
		}
		// the private key itself is never written to the log
		Log.i("USERKEYS", "UserNumber "+userNumber+", pub "+pubkeyenc+", priv "+(privkeyenc == null ? "null" : "****"));
		placesetdb.close();
	}

	/**
	 * Replaces the table picked by tabid (0 watchlist, 1 proxlist, 2 recentlist, 3 myplaces, 4
	 * mytags) with rows built from parallel lists. Column 1 comes from names and column 2 from
	 * ids; tabs 1, 2 and 4 add a third column from distances, pdates or pnames. ids and the list
	 * for the chosen tab must be at least as long as names.
	 */
	public static void saveList(Context ctx, int tabid, List<String> names, List<Integer> ids, 
			List<Float> distances, List<String>  pdates, List<String> pnames) {

		DataBaseHelper dbHelper = new DataBaseHelper(ctx);
		SQLiteDatabase placesetdb;
		try {
			placesetdb = dbHelper.openDataBase();
		}
		catch(SQLException sqle) {
			return;
		}
		String sqlstr = null;
		SQLiteStatement cmd = null;
		switch(tabid) {
		case 0:
			cmd = placesetdb.compileStatement("INSERT INTO watchlist VALUES (?,?)");
			sqlstr = "DELETE FROM watchlist";
			break;
		case 1:
			cmd = placesetdb.compileStatement("INSERT INTO proxlist VALUES (?,?,?)");
			sqlstr = "DELETE FROM proxlist";
			break;
		case 2:
			cmd = placesetdb.compileStatement("INSERT INTO recentlist VALUES (?,?,?)");
			sqlstr = "DELETE FROM recentlist";
			break;
		case 3:
			cmd = placesetdb.compileStatement("INSERT INTO myplaces VALUES (?,?)");
			sqlstr = "DELETE FROM myplaces";
			break;
		case 4:
			cmd = placesetdb.compileStatement("INSERT INTO mytags VALUES (?,?,?)");
			sqlstr = "DELETE FROM mytags";
			break;
		default:
			break;
		}

		// Existing rows are deleted before inserting, so a null names list simply empties the
		// table.
		placesetdb.execSQL(sqlstr);
		if(names != null) {
			int n=names.size();
			for(int i=0; i<n; ++i) {
				// One compiled statement is reused for each row; rebinding every index replaces
				// the previous row's values before execute.
				cmd.bindString(1, names.get(i));
				cmd.bindLong(2, ids.get(i));
				switch(tabid) {
				case 1:
					cmd.bindDouble(3, distances.get(i));
					break;
				case 2:
					cmd.bindString(3, pdates.get(i));
					break;
				case 4:
					cmd.bindString(3, pnames.get(i));
					break;
				default:
					break;
				}
				cmd.execute();
			}
		}
		cmd.close();
		placesetdb.close();
	}

	/**
	 * Reverse of saveList: appends each row of the tab's table to the caller's lists, with column
	 * 0 going to names, column 1 to ids and column 2 to the tab-specific list. The lists must be
	 * non-null, and any entries they already hold are kept.
	 */
	public static void restoreList(Context ctx, int tabid, List<String> names, 
			List<Integer> ids, List<Float> distances, List<String>  pdates, List<String> pnames) {

		DataBaseHelper dbHelper = new DataBaseHelper(ctx);
		SQLiteDatabase placesetdb;
		String cmd = null;
		try {
			placesetdb = dbHelper.openDataBase();
			switch(tabid) {
			case 0:
				cmd = "watchlist";
				break;
			case 1:
				cmd = "proxlist";
				break;
			case 2:
				cmd = "recentlist";
				break;
			case 3:
				cmd = "myplaces";
				break;
			case 4:
				cmd = "mytags";
				break;
			default:
				break;
			}
		}
		catch(SQLException sqle) {
			return;
		}
		Cursor c = placesetdb.query(cmd, null, null, null, null, null, null, null);
		boolean more;
		for(more=c.moveToFirst(); more; more=c.moveToNext()) {
			names.add(c.getString(0));
			ids.add(c.getInt(1));
			switch(tabid) {
			case 1:
				distances.add(c.getFloat(2));
				break;
			case 2:
				pdates.add(c.getString(2));
				break;
			case 4:
				pnames.add(c.getString(2));
				break;
			default:
				break;
			}
		}
		c.close();
		placesetdb.close();
	}

	/**
	 * Returns watchterms from the first userdata row. It gives "" when the database cannot be
	 * opened, the table is empty or the stored value is null.
	 */
	public static String getSearchterms(Context ctx) {
		DataBaseHelper dbHelper = new DataBaseHelper(ctx);
		String s=null;
		SQLiteDatabase placesetdb;
		try {
			placesetdb = dbHelper.openDataBase();
		}
		catch(SQLException sqle) {
			return "";
		}
		Cursor cursor;
		cursor = placesetdb.query("userdata",
				new String[] { "_id, watchterms" }, null, null, null, null, null);
		if(cursor.moveToFirst()){
			s = cursor.getString(1);
			cursor.close();
		}
		placesetdb.close();
		if(s==null) s="";
		return s;
	}

	/**
	 * Given a GeoPoint g, return its latitude and longitude as degree/minute/second strings
	 */
	public static String geoString(GeoPoint g) {
		// E6 values are integer microdegrees, so dividing by 1e6 gives decimal degrees, e.g.
		// 30615000 becomes 30.615.
		return d2dms(g.getLatitudeE6()/1e6, true) + " " + d2dms(g.getLongitudeE6()/1e6, false);
	}

	/**
	 * Convert decimal degrees to degrees, minutes and seconds.
	 * 
	 * @param deg Decimal degrees
	 * @param latflag true for north/south, false for west/east
	 * @return formatted string of format "[NSEW]ddd°mm'ss\""
	 */
	public static String d2dms(double deg, boolean latflag) {

		// The sign picks the hemisphere letter before the magnitude is taken, so zero counts as N
		// or E.
		String tag = null;
		if (deg <0)
			if(latflag)
				tag = "S";
			else
				tag = "W";
		else
			if(latflag)
				tag = "N";
			else
				tag = "E";

		// Each field is truncated, not rounded: -96.5 as longitude gives W, d=96, 0.5*60=30 so
		// m=30, then s=0, formatted "W 96°30' 0"" with space padding from %3d and %2d.
		deg = Math.abs(deg);
		int d = (int)deg;
		deg = 60*(deg-d);
		int m = (int) deg;
		double fsec = 60*(deg -m);
		int s = (int)fsec;

		return tag+String.format("%3d", d) + DEGSYM +
		String.format("%2d", m) + "'" + String.format("%2d\"", s);
	}

	/**
	 * Given a byte array, return a string of hexidecimal characters describing its MD5 value
	 * @param b
	 */
	public static final String md5(final byte[] b) 
	{	try { 
		// Create MD5 Hash
		MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
		// The whole array is hashed in one update; an empty array still yields the 16-byte MD5 of
		// no input.
		digest.update(b);
		byte messageDigest[] = digest.digest();

		// Create Hex String
		StringBuffer hexString = new StringBuffer();
		for (int i=0; i<messageDigest.length; i++) {
			// Masking with 0xFF maps the signed byte to 0–255, so -1 becomes ff rather than
			// ffffffff. The zero padding keeps two digits per byte, for 32 hex characters in all.
			String hstr = Integer.toHexString(messageDigest[i] & 0xFF);
			while(hstr.length() < 2)
				hstr = "0" + hstr;

			hexString.append(hstr);
		}
		return hexString.toString();

	} catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	}
	// Reached only when the MD5 algorithm is unavailable.
	return "";
	}


	/**
	 * Show an alert diaglog with passed in title text and message text, and an OK button 
	 * @param ctx Context
	 * @param titletext String to appear as the title of the Alert Dialog
	 * @param msgtext   String will be run thru basic HTML filter
	 */
	public static void showAlert(Context ctx, String titletext, String msgtext, String oktext)
	{
		// The dialog is not cancelable, so only the OK button closes it. The message is converted
		// from HTML to plain text, which strips any tags.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(ctx);

		// Handle any HTML markup in msgtext
		String ttext = Html.fromHtml(msgtext).toString();


		alt_bld.setMessage(ttext).setCancelable(
				false).setPositiveButton(oktext,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				});
		AlertDialog alert = alt_bld.create();
		alert.setTitle(titletext);
		alert.setIcon(R.drawable.placeseticon);

		alert.show();
	}


	/**
	 * Copies the database file from the data directory to a file with the same name at the root of
	 * external storage. It does so only when external storage is writable and the database exists,
	 * and logs and skips the copy on failure.
	 */
	public static void backupDb() {

		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		FileChannel source=null;
		FileChannel destination=null;
		if (sd.canWrite()) {
			String currentDBPath = DataBaseHelper.DB_PATH+DataBaseHelper.DB_NAME;
			String backupDBPath = DataBaseHelper.DB_NAME;
			File currentDB = new File(data, currentDBPath);
			File backupDB = new File(sd, backupDBPath);
			if (currentDB.exists()) {
				try {
					source = new FileInputStream(currentDB).getChannel();
					destination = new FileOutputStream(backupDB).getChannel();
				}
				catch(FileNotFoundException fe){
					fe.printStackTrace();
					Log.i(DEBUG_TAG, "can't backup database, FileNotFound");
					return;
				}
				try {
					// Copies source.size() bytes starting at offset 0 into the newly truncated
					// backup file.
					destination.transferFrom(source, 0, source.size());
					source.close();
					destination.close();
				}
				catch(IOException ioe){
					ioe.printStackTrace();
					Log.i(DEBUG_TAG, "can't backup database, IOException");
				}
			}  
		}
	}
	
	/**
	 * Copies the backup from external storage over the database file. Returns true after the copy,
	 * and false when there is no backup or any exception occurs.
	 */
	public static boolean restoreDb() {

		try{
		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();
		FileChannel source=null;
		FileChannel destination=null;
		String currentDBPath = "/data/com.drarerel.placeset/databases/"+DataBaseHelper.DB_NAME;
		String backupDBPath = DataBaseHelper.DB_NAME;
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(sd, backupDBPath);
		if (backupDB.exists()) {

			// copy the backup on external storage over the current database
			source = new FileInputStream(backupDB).getChannel();
			destination = new FileOutputStream(currentDB).getChannel();

			destination.transferFrom(source, 0, source.size());
			source.close();
			destination.close();
			return true;
		}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// Converts decimal degrees to "ddd°mm' ss\" [NSEW]"; type 1 means latitude, anything else longitude
	public static String d2dms(double deg, int type) {

		final int LAT=1;
		String tag = null;
		if (deg <0) {
			deg = -1 * deg;
			if (type == LAT )
				tag = "S";
			else
				tag = "W";
		}
		else
			if (type == LAT )
				tag = "N";
			else
				tag = "E";

		// Same truncating arithmetic as the boolean overload, but the letter comes last: -96.5
		// with type 0 gives " 96°30'  0" W".
		int d = (int)deg;
		deg = 60*(deg-d);
		int m = (int) deg;
		double fsec = 60*(deg -m);
		int s = (int)fsec;

		return String.format("%3d", d)+DEGSYM+
		String.format("%2d", m)+"' "+
		String.format("%2d\" %s", s, tag);
	}
}
