/*
 * Hosts the app's main tab screen. On creation it shows the EULA, prepares and backs up the local
 * database, and builds three tabs that each launch MylistActivity with a different "tabid" extra.
 * It then starts a background registration thread. If the single userdata row is not yet
 * REGISTERED, that thread fetches a user number from the server with retries, generates an RSA key
 * pair, and posts the public key as JSON. Only after the post succeeds does it write the keys,
 * number and status back into the row. Lifecycle callbacks toggle the focussed flag, and
 * SHA1withRSA helpers sign and verify text.
 */
package com.drarerel.aggietag;

import android.app.SearchManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FindIt extends TabActivity {

	public static final String DEBUG_TAG = "FINDIT";

	public static final boolean getkey = true;

	/**
	 * Receives messages posted by the polling loop and the registration thread. Only MSG_GEOLOC
	 * has its own case, so every other code, including MSG_DBERR and MSG_ALREADYREGISTERED,
	 * reaches the default branch and is only logged.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GEOLOC:
				Log.i(DEBUG_TAG, "got GEOLOC");
				break;
			default:
				Log.i(DEBUG_TAG, "got unknown msg");
				break;
			}
		}
	};
	/**
	 * Static and set in onCreate only when analytics is true; it is started in onCreate and
	 * stopped in onDestroy under the same flag.
	 */
	public static GoogleAnalyticsTracker tracker;
	/**
	 * Tab indices follow the order tabActivity adds tabs: 0 watchlist, 1 proximity, 2 recent.
	 * NFCTAB is chosen when search terms arrive with the launching intent.
	 */
	public final int DEFAULTTAB = 0;
	public final int NFCTAB = 2;

	/**
	 * Created in onCreate and closed at the end of the registration thread.
	 */
	public DataBaseHelper myDbHelper;

	public static final int deftagpermissions = 1860;
	public static final int defplacepermissions = 1860;

	public static final boolean analytics = true;
	/**
	 * Message codes carried in Message.what to messageHandler.
	 */
	public static final int MSG_GEOLOC = 1;
	public static final int MSG_DBERR = 100;
	public static final int MSG_ALREADYREGISTERED = 101;
	public static final int MSG_NEWLYREGISTERED = 102;

	public static final int SMOOTHN = 10;
	public static final boolean GAELOCAL = false;
	
	public static final int ADMINUSER = 0;
	public static final long ETOFFSET = 946728000000L;
	public static final String MYTAGSTABID = "mytags";
	public static final String SEARCHTABID = "search";
	public static final String MYPLACESTABID = "myplaces";
	public static final String PROXIMITYTABID = "proximity";
	public static final String RECENTTABID = "recent";
	public static final String WATCHLISTTABID = "watchlist";
	public static final String DEFCHAR = "UTF-8";
	public static final String DEFCHARREADER = "UTF8";
	
	public static final String ALLSEARCH = "ALL";

	public static final int MAX_NUMBER_OF_WORDS_TO_PUT_IN_INDEX = 200;
	/**
	 * Mirrors the selected tab's id; updated by the tab-change listener and the indicator click
	 * handlers, and starts at the watchlist to match DEFAULTTAB.
	 */
	public String tabid = WATCHLISTTABID;
	/**
	 * Set true in onResume and onRestart, false in onPause and onStop; the polling loop posts only
	 * while this or alwayson is true.
	 */
	public boolean focussed = true;
	public boolean alwayson = false;
	public static final float DEFELEV = 220.0f;
	public static final boolean testads = false;

	public static final float NEXUSALT = 220.0f;
	public static final float NEXUSLON = -83.01104f;
	public static final float NEXUSLAT = 39.999702f;
	public static final String testadtype = "map";
	
	/**
	 * Degrees per radian, 180 divided by pi; the next constants are 2pi, pi, pi/2 and 3pi/2 as
	 * floats.
	 */
	public static final float DPR = 57.29578f;
	
	public static final float TWOPI = 6.2831855f;
	public static final float PI = 3.1415925f;
	public static final float RAD90 = 1.5707964f;
	public static final float RAD270 = 4.712389f;
	

	public static boolean emulator = false;
	public static boolean verbose = false;
	public static boolean nexus = false;
	/**
	 * While true, the polling loop waits in 50 ms steps and posts nothing new.
	 */
	public static boolean busy = false;


	private static final String CACHEDIR = "/Android/data/com.drarerel.aggietag/cache";
	/**
	 * A failed attempt is followed by a 10 s sleep, including the last one, so five failures spend
	 * about 50 s sleeping before the loop gives up.
	 */
	private static final int RETRYMSEC = 10000;
	private static final int RETRIES = 5;

	/**
	 * Registration states stored in userdata.status; checkRegistration moves through KEYGEN and
	 * KEYPOST, and only REGISTERED skips the whole process on a later launch.
	 */
	private static final int INIT = 0;
	private static final int KEYGEN = 1;
	private static final int KEYPOST = 2;
	private static final int REGISTERED = 3;
	private UserData udata;
	private KeyPairGenerator keygen;
	MessageDigest hash;
	private String SDKversion;
	private String assetRoot;
	private File topoFile;
	/**
	 * Applied by maybeCreateHttpClient to the connect timeout, the socket read timeout and the
	 * connection-manager wait.
	 */
	private static final int REGISTRATION_TIMEOUT = 30 * 1000; // ms
	/**
	 * Created lazily and shared by getUserNumber and sendObjectToServer.
	 */
	private DefaultHttpClient httpClient = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(DEBUG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		Eula.show(this);
		// The database must exist before backupDb and the registration thread open it; failure to
		// create it aborts the activity with an Error.
		myDbHelper = new DataBaseHelper(this);

		try {
			myDbHelper.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}

		PlaceSetUtils.backupDb();

		// Initialize the search terms, if there's an intent for that
		Bundle b = getIntent().getExtras();
		// Defaults to the empty string so tabActivity's length test selects the default tab.
		String st = null;
		
		if (b != null)
			st =  b.getString("searchterms");
		if (st != null)
			Log.i(DEBUG_TAG, "initial search terms = " + st);
		else
			st = "";
		

		tabActivity(st);

		myDbHelper = new DataBaseHelper(this);

		try {
			myDbHelper.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}

		SDKversion = Build.VERSION.SDK;
		Log.i(DEBUG_TAG, "SDK version is " + SDKversion);

		// Runs network and database work on its own thread so onCreate returns without waiting for
		// the server.
		checkRegistration();
		
		
		// Get and create sdcard path for app cache
		File externalStorageDirectory = Environment.getExternalStorageDirectory();
		assetRoot = externalStorageDirectory.getAbsolutePath();
		topoFile = new File(assetRoot + CACHEDIR );
		// mkdirs also returns false when the directory already exists, so the log line appears on
		// every launch after the first.
		boolean mkdirflag = topoFile.mkdirs();
		if (!mkdirflag) {
			Log.i(DEBUG_TAG, "mkdirs() failed");
		}

		if (analytics) {
		    tracker = GoogleAnalyticsTracker.getInstance();
		}

		// background loop; created but never started
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (verbose)
					Log.i(DEBUG_TAG, "in main loop");
				try {
					// Once per second, while the screen is focussed or alwayson is set, it posts
					// MSG_GEOLOC and then waits for busy to clear.
					while (true) {
						if (focussed || alwayson) {
							messageHandler.sendMessage(Message.obtain(
									messageHandler, MSG_GEOLOC,
									Integer.valueOf(MSG_GEOLOC)));
							while (busy) // don't fetch again until done with
											// this batch
								Thread.sleep(50);
						}
						sleep(1000);
					}

				} catch (InterruptedException e) {
					Log.i(DEBUG_TAG, "got InterruptedException in main loop");
				}
			}
		};
		Log.i(DEBUG_TAG, "FindIt thread started");

		if (analytics) {
			// Must follow getInstance above; the matching stop call is in onDestroy.
			tracker.start("UA-19515498-1", 20, this);
		
			tracker.trackPageView("/PlaceSet");
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		Log.i(DEBUG_TAG, "onResume called");
		super.onResume();

		// Lets the polling loop resume posting.
		focussed = true;

	}

	@Override
	public void onStop() {
		Log.i(DEBUG_TAG, "onStop called");
		super.onStop();

		// Stops the polling loop from posting while not visible.
		focussed = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.i(DEBUG_TAG, "onPause called");
		// Cleared here as well as in onStop so posting halts as soon as the activity loses the
		// foreground.
		focussed = false;
	}

	@Override
	public void onRestart() {
		Log.i(DEBUG_TAG, "onRestart called");
		focussed = true;

		super.onRestart();

	}

	@Override
	public void onDestroy() {
		Log.i(DEBUG_TAG, "onDestroy called");

		if (analytics) {
			// Pairs with tracker.start in onCreate under the same analytics flag.
			tracker.stop();
		}
		super.onDestroy();

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The options menu is defined in a resource in the layout folder.
		inflater.inflate(R.layout.options, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The search item only logs and reports the event as handled; any other item goes to the
		// superclass.
		case R.id.search:
			Log.i(DEBUG_TAG, "Search button pressed");
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
		

	
	/**
	 * Parses dash-separated decimal values into bytes, casting each to byte: "1-255-16" yields
	 * 0x01, 0xFF, 0x10. An empty string yields an empty array, and a non-numeric token throws
	 * NumberFormatException.
	 */
	private static byte[] getBytes(String text) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		StringTokenizer st = new StringTokenizer(text, "-", false);

		while (st.hasMoreTokens()) {
			int i = Integer.parseInt(st.nextToken());
			bos.write((byte) i);
		}

		return bos.toByteArray();
	}

	/**
	 * Inverse of getBytes: masking with 0xFF prints each byte as 0 to 255, so bytes 1, -1, 16
	 * become "1-255-16". The i + 1 test keeps a dash off the end, and an empty array gives "".
	 */
	private static String getString(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			sb.append(b & 0xFF);
			if (i + 1 < bytes.length) {
				sb.append("-");
			}
		}
		return sb.toString();
	}

	// posts the user data as JSON to the user URI and returns the HTTP status

	private int sendObjectToServer(UserData udata) {

		// Serializes every serialized field of udata with Gson and posts it to the user URI
		// suffixed with the user number.
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();

		String jstr = gson.toJson(udata);

		String result = null;

		maybeCreateHttpClient();

		HttpPost post = new HttpPost(PlaceSetUris.useruri() + "/" + udata.userNumber );
		post.addHeader("Content-Type", "application/octet-stream");
		try {
			post.setEntity(new StringEntity(jstr));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/* execute the request, send the object in */
		HttpResponse resp = null;

		try {
			resp = httpClient.execute(post);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		/* check if we got any kind of reasonable response from the server */
		int status;

		// A request that threw, leaving no response, is reported as 420, so the caller's test for
		// 200 fails and it retries.
		if (resp == null)
			status = 420;
		else {
			status = resp.getStatusLine().getStatusCode();
			// A non-200 status is only logged; the body is still read and the status returned.
			if (status != HttpStatus.SC_OK)
				try {
					throw new IOException("HTTP status: " + Integer.toString(status));
				} catch (IOException e) {
					e.printStackTrace();
				}

			DataInputStream is = null;

			// read the response line
			try {
				is = new DataInputStream(resp.getEntity().getContent());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (is != null) {
				try {
					// Only the first line of the response body is read, and it is only logged.
					result = is.readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else
				result = "";

			Log.i(DEBUG_TAG, "got result = " + result);
		}

		return status;
	}

	// returns an ID number, or 0 if there was a problem
	private int getUserNumber() throws IOException {
		// An IOException from execute propagates; checkRegistration catches it and retries.
		maybeCreateHttpClient();

		HttpGet get = new HttpGet(PlaceSetUris.getuseruri());
		get.addHeader("Content-Type", "application/json");

		HttpResponse resp = httpClient.execute(get);
		// Any non-200 status yields 0, which the caller treats as failure.
		if(resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			// frees the shared client's connection for the retry
			resp.getEntity().consumeContent();
			return 0;
		}

		DataInputStream is = new DataInputStream(resp.getEntity().getContent());
		// The first line of the body is expected to hold a JSON object with a userNumber field.
		String result = is.readLine();
		is.close();

		/* Parse the JSON of the result into a JSONObject */
		JSONObject object;
		try {
			object = (JSONObject) new JSONTokener(result).nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}

		/* extract the user number */
		int userNumber;
		try {
			userNumber = object.getInt("userNumber");
			// checkRegistration accepts only values above 0, so a zero or negative number from the
			// server counts as failure.
			return  userNumber;
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// Create an httpClient if we haven't got one yet.
	private void maybeCreateHttpClient() {
		// The three timeouts are set only when the client is first built.
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params,
					REGISTRATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, REGISTRATION_TIMEOUT);
			ConnManagerParams.setTimeout(params, REGISTRATION_TIMEOUT);
		}
	}


	
	private void checkRegistration() {
		/* Checking registration, asking for registration and public key if not registered */
		new Thread() {
			public void run() {
				
				SQLiteDatabase osudb;
				try {
					// If opening fails, the rethrown exception ends this thread before any
					// registration step.
					osudb = DataBaseHelper.openDataBase();
				} catch (SQLException sqle) {
					throw sqle;
				}

				int status = 0;

				Intent queryIntent = getIntent();
				String queryAction = queryIntent.getAction();
				// A search intent's keywords are only logged here.
				if (Intent.ACTION_SEARCH.equals(queryAction)) {
					
					String searchKeywords = queryIntent
							.getStringExtra(SearchManager.QUERY);
					Log.i(DEBUG_TAG, "got search keywords: " + searchKeywords);

				}

				// Typing on this activity then starts a local search.
				setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

				String sqlstr;
				/* Get current registration status */
				Cursor cursor;
				// The single string lists both columns, so index 1 read below is status.
				cursor = osudb.query("userdata", new String[] {
						"_id, status" }, null, null, null, null, null);

				// Registration needs exactly one userdata row; any other count sends MSG_DBERR and
				// skips every step.
				if(cursor.getCount() != 1)
					messageHandler.sendMessage(Message.obtain(messageHandler,
							MSG_DBERR, Integer.valueOf(1)));
				else {
					if (cursor.moveToFirst()) {
						status = cursor.getInt(1);
					}
					
					/* If already registered, skip registration */
					if (status == REGISTERED) {
						messageHandler.sendMessage(Message.obtain(
								messageHandler, MSG_ALREADYREGISTERED,
								Integer.valueOf(1)));

						PlaceSetUtils.logUserKeys(FindIt.this.getApplicationContext());

					} else {
						/* Get user number */
						boolean success;
						int ntry;
						int userNumber = 0;
						
						
						success = false;
						ntry = RETRIES; // ten seconds * 5
						// Stops on the first positive number, or after RETRIES attempts with
						// userNumber still 0.
						while(!success && ntry > 0) {
							try {
								userNumber = getUserNumber();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							if(userNumber > 0) success = true;
							else
								try {
									Thread.sleep(RETRYMSEC);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						    ntry--;
						}

						/* If got a user number success, else failure */
						if (success) {
							// These UPDATEs have no WHERE clause and so change every row, which
							// the count check above limits to one.
							sqlstr = "UPDATE userdata SET status = "
									+ KEYGEN + ";";
							osudb.execSQL(sqlstr);
							udata = new UserData();
							udata.userNumber = userNumber;
							// generate public-private key pair and store into database
							
							try {
								// A new 2048-bit RSA pair is made each time this branch runs; the
								// public key travels Base64-encoded with an MD5 digest of its
								// encoded bytes.
								keygen = KeyPairGenerator.getInstance("RSA");
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
							keygen.initialize(2048);
							KeyPair keyPair = keygen.generateKeyPair();
							
							PublicKey publicKey = keyPair.getPublic();
							PrivateKey privateKey = keyPair.getPrivate();
							
							byte[] enckey = publicKey.getEncoded();
							byte[] privenckey = privateKey.getEncoded();
							
							udata.pubkeyenc = Base64.encodeBytes(enckey);
							udata.md5hash = PlaceSetUtils.md5(enckey);
							
							// KEYPOST is saved before posting. A run that stops here leaves the
							// status below REGISTERED, so the next launch fetches a new number and
							// a new key pair.
							sqlstr = "UPDATE userdata SET status = " + KEYPOST + ";";
							osudb.execSQL(sqlstr);
							success = false;
							ntry = RETRIES;
							
							// post public key to the server
							while(!success && ntry > 0) {
								int httpStatus =  sendObjectToServer(udata);
								if (httpStatus == HttpStatus.SC_OK)
									success = true;
								else
									try {
										Thread.sleep(RETRYMSEC);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								ntry--;
							}

							// Keys and user number are stored only after the server returns 200;
							// otherwise the generated pair is dropped and status stays KEYPOST.
							if (success) {
								
								String pubkey64 = Base64.encodeBytes(enckey);
								String privkey64 = Base64.encodeBytes(privenckey);

								// store keys and User ID number into database
								sqlstr = "UPDATE userdata SET pubkeyenc = '" + pubkey64 + "';";
								osudb.execSQL(sqlstr);

								sqlstr = "UPDATE userdata SET privkeyenc = '" + privkey64 + "';";
								osudb.execSQL(sqlstr);

								sqlstr = "UPDATE userdata SET userNumber = " + userNumber + ";";
								osudb.execSQL(sqlstr);

								sqlstr = "UPDATE userdata SET statuschanged = datetime('now') ;";
								osudb.execSQL(sqlstr);

								// Written last, so status reaches REGISTERED only after keys,
								// number and timestamp are in place.
								sqlstr = "UPDATE userdata SET status = " + REGISTERED + ";";
								osudb.execSQL(sqlstr);

							}
						}

					}
				}
				// Also closes the helper, after both cursor and database.
				cursor.close();
				osudb.close();
				myDbHelper.close();
			}
		}.start();

	}

	/*
	 * Check signature, use for stuff that server will need to verify
	 */
	public boolean verifySig(String text, PublicKey publicKey,
			byte[] signature) {
		// Returns false on any setup error. text.getBytes uses the platform default charset, the
		// same as signString, so both sides must run with matching charsets.
		Signature dsa;
		try {
			dsa = Signature.getInstance("SHA1withRSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return false;
		}
		try {
			dsa.initVerify(publicKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return false;
		}
		try {
			dsa.update(text.getBytes());
		} catch (SignatureException e) {
			e.printStackTrace();
			return false;
		}

		// The signature passes through getString and getBytes, which round-trip to the same bytes
		// before verify.
		String strsig = getString(signature);
		boolean verifies = false;

		try {
			verifies = dsa.verify(getBytes(strsig));
		} catch (SignatureException e) {
			e.printStackTrace();
		}

		return verifies;
	}

	/*
	 * Sign a string with private key
	 */
	public byte[] signString(String text, PrivateKey privateKey) {
		// Returns null if any step fails, including the final sign call.
		Signature sig;
		try {
			sig = Signature.getInstance("SHA1withRSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		try {
			sig.initSign(privateKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return null;
		}
		try {
			sig.update(text.getBytes());
		} catch (SignatureException e) {
			e.printStackTrace();
			return null;
		}
		byte[] signature = null;
		try {
			signature = sig.sign();
		} catch (SignatureException e) {
			e.printStackTrace();
		}

		return signature;
	}

	/**
	 * Re-encodes the key as an X.509 spec and rebuilds it with an RSA KeyFactory; returns true
	 * only if that encoding parses.
	 */
	public boolean testKey(PublicKey publicKey) {
		KeyFactory keyFactory;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return false;
		}
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(
				publicKey.getEncoded());
		PublicKey pubkey = null;

		try {
			pubkey = keyFactory.generatePublic(publicKeySpec);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			return false;
		}

		Log.i(DEBUG_TAG, "publicKey is OK, " + pubkey.toString());
		return true;
	}
	
	

	private void tabActivity(String st) {
		Resources res = getResources();

		TabHost tabHost = getTabHost();

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			// Only the three tab ids added below exist, so each change sets tabid to the new tab.
			public void onTabChanged(String tabId) {
				if (tabId.equals(WATCHLISTTABID)) {
					tabid = WATCHLISTTABID;
				}
				if (tabId.equals(PROXIMITYTABID)) {
					tabid = PROXIMITYTABID;
				}
				if (tabId.equals(RECENTTABID)) {
					tabid = RECENTTABID;
				}				

			}
		});

		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intent = new Intent().setClass(this, MylistActivity.class);
		// Every tab launches MylistActivity; the "tabid" extra tells each instance which list to
		// show.
		intent.putExtra("tabid", WATCHLISTTABID);

		// Initialize a TabSpec for each tab and add it to the TabHost
		TabHost.TabSpec spec = tabHost
				.newTabSpec(WATCHLISTTABID)
				.setIndicator(getString(R.string.watchtablabel),
						res.getDrawable(R.drawable.ic_tab_mylist))
				.setContent(intent);

		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, MylistActivity.class);
		intent.putExtra("tabid", PROXIMITYTABID);
		spec = tabHost
				.newTabSpec(PROXIMITYTABID)
				.setIndicator(getString(R.string.proxtablabel),
						res.getDrawable(R.drawable.ic_tab_proximity))
				.setContent(intent);

		tabHost.addTab(spec);

		intent = new Intent().setClass(this, MylistActivity.class);
		intent.putExtra("tabid", RECENTTABID);
		// Only the recent tab receives the search terms, and it is also the tab selected when
		// terms are present.
		if (st.length() > 0) {
			intent.putExtra("nfcsearch", st);
		}
		spec = tabHost
				.newTabSpec(RECENTTABID)
				.setIndicator(getString(R.string.recenttablabel),
						res.getDrawable(R.drawable.ic_tab_recent))
				.setContent(intent);
		tabHost.addTab(spec);

		if (st.length() > 0) {
			tabHost.setCurrentTab(NFCTAB);
		} else {

			tabHost.setCurrentTab(DEFAULTTAB);
		}

		// The child indices match the order of addTab calls. Because each indicator gets its own
		// click listener, these handlers set tabid and call setCurrentTab themselves, skipping
		// both when the tab is already current.
		getTabWidget().getChildAt(2)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (!getTabHost().getCurrentTabTag()
								.equals(RECENTTABID)) {
							tabid = RECENTTABID;
							getTabHost().setCurrentTab(2);
						}
					}
				});

		getTabWidget().getChildAt(1).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						if (!getTabHost().getCurrentTabTag()
								.equals(PROXIMITYTABID)) {
							tabid = PROXIMITYTABID;
							getTabHost().setCurrentTab(1);
						}
					}
				});

		getTabWidget().getChildAt(0)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (!getTabHost().getCurrentTabTag()
								.equals(WATCHLISTTABID)) {
							tabid = WATCHLISTTABID;
							getTabHost().setCurrentTab(0);
						}
					}
				});
	}
	
	private boolean checkInternetConnection() {    
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		boolean rtbool = true;

		// Reports a connection only when an active network exists and is both available and
		// connected; the null check comes first so the later calls cannot see null.
		if (	    cm.getActiveNetworkInfo() != null 
				&&  cm.getActiveNetworkInfo().isAvailable() 
				&&  cm.getActiveNetworkInfo().isConnected()	) 
		{          
			rtbool = true;
		} else {
			Log.v(DEBUG_TAG,"Internet Connection Not Present");
			rtbool = false;
		}
		return rtbool;
	}
	
	

	
}
