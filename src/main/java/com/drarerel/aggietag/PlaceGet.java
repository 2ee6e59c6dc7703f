/*
 * Shows one place fetched from the server and offers actions on it. onCreate takes the place id
 * ("selection") and the places base URI ("pluri") from the launching intent and wires the buttons.
 * onResume and onRestoreInstanceState call doPlace, which fetches the record through
 * PlaceSetUtils.getPlaceData, fills the views and copies coordinates, name, creator and
 * permissions into public static fields that other classes can read. The options menu uses those
 * permissions to decide which edit items to show. The translate item sends the text to a
 * translation service with a blocking HTTP request and shows the reply in a dialog.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceGet extends Activity {
	
	/**
	 * Set from the intent's selection in onCreate, so it equals sel, and sent as the place id when
	 * editing the place.
	 */
	public static int placeid=0;			//packaged for sending to other classes
	
	private static final String DEBUG_TAG = "PLACEGET";
	
	// permission flags that allow editing
	public static final int TAGEDITFLAGS = 0x22;

	// default position and altitude
	private static final float NEXUSLAT = (float) 39.999702;
	private static final float NEXUSLON = (float) -83.01104;
	/**
	 * doPlace writes this constant into placegeo[2] instead of a value from the place record.
	 */
	private static final float NEXUSALT = (float) 220.;
	private static final float DEFELEV = (float) 220.;

	
	/**
	 * Server id of the shown place. A value of 0 means none yet: onCreate then reads it from the
	 * intent, and onResume skips the fetch.
	 */
	private int sel=0;
	private String selectString="";
	private String pURL="", iURL="";
	private String dirURI;
	private Button webbut, imgbut;
	private boolean translating=false;
	private AlertDialog alert;
	private String language;
	private String pDesc;
	
	// index 0 = longitude, 1 = latitude, 2 = altitude
	public static float [] placegeo = new float [3];
	public static double [] geocoords = new double [3];
	public static String placename;
	private String pTags="";
	private String pluri;
	private UserKeyData udata;
	private AdView ad;
	/**
	 * Compared with creator in onCreateOptionsMenu, where a match shows both edit items whatever
	 * the permission values are.
	 */
	public static int userNumber;
	public static int creator;
	public static int tagpermissions;
	public static int placepermissions;
	
	/**
	 * Limits the "resource not found" toast to the first doPlace call. It is saved and restored,
	 * so a recreated activity does not show the toast again.
	 */
	private boolean firsttimein = true;
	/**
	 * Indexes into placegeo and MylistActivity.geocoords. Longitude is always read at index 0
	 * here, and LON is only written to the saved state.
	 */
	private static final int LAT = 1;
	private static final int LON = 2;
	// expiration date is shown only if it is less than this many days (about 5 years) out
	private static final int EXPTHRESH = 5 * 365 + 1;  
	
	/**
	 * Milliseconds (30 s), applied by maybeCreateHttpClient to connecting, to socket reads and to
	 * waiting for a pooled connection.
	 */
	private static final int TIMEOUT=30000;	
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.i(DEBUG_TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		// Analytics failures of any kind, errors included, are logged and ignored, so they cannot
		// stop the screen from opening.
		try {
			FindIt.tracker.trackPageView("/PlaceGet");
	    } catch (final Throwable e) {
	    	Log.i(DEBUG_TAG, "Tracker exception");
	    }
	    

		
		// Two-letter language code of the device, for example "de", later sent as the translation
		// target.
		language = java.util.Locale.getDefault().getLanguage();
		
		udata = new UserKeyData(getApplicationContext());
		userNumber = udata.getUserNumber();
		
		// keep the existing place selection if there is one
		final Bundle b= getIntent().getExtras();
		// The launching intent is expected to carry extras. A missing "selection" reads as 0, and
		// onResume then never calls doPlace.
		if(sel== 0) {
			sel= b.getInt("selection");
			placeid = sel;
		}
		// Base URI of the places resource; doPlace appends "/" and the id to it.
		if(pluri==null || pluri.length()==0) {
			pluri= b.getString("pluri");
		}
		Log.i(DEBUG_TAG, "pluri " + pluri + " selection " + sel);
		
		setContentView(R.layout.place);
		
		ad= (AdView) findViewById(R.id.ad);
		// findViewById returns null when the layout has no such view, and then both the ad setup
		// here and the keyword call in doPlace are skipped.
		if(ad!=null) {
			ad.setRequestInterval(30);
			ad.setPrimaryTextColor(Color.RED);
			ad.setSecondaryTextColor(Color.LTGRAY);
			ad.setAdListener(new AdListener() {

				public void onReceiveRefreshedAd(final AdView arg0) {
					Log.i("ADMOB", "got refreshed ad");
				}

				public void onReceiveAd(final AdView arg0) {
					Log.i("ADMOB", "got ad");
				}

				public void onFailedToReceiveRefreshedAd(final AdView arg0) {
					Log.i("ADMOB", "failed to receive refreshed ad");
				}

				public void onFailedToReceiveAd(final AdView arg0) {
					Log.i("ADMOB", "failed to receive ad");
				}

			});



			ad.requestFreshAd();
		}

		
		final Button arrbut= (Button) findViewById(R.id.arrowButton);
	    arrbut.setOnClickListener(new View.OnClickListener() {
	        public void onClick(final View v) {
	        	arrowView();
	        }
	    });
	    
		final Button gearthbut= (Button) findViewById(R.id.gearthButton);
	    gearthbut.setOnClickListener(new View.OnClickListener() {
	        public void onClick(final View v) {
	    		googleEarth();
	        }
	    });
	    // The Google Earth button is hidden below Android 2.0 (Eclair, API level 5).
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
	    	gearthbut.setVisibility(View.GONE);
	    }
	    
	    
	    
		webbut= (Button) findViewById(R.id.webButton);
	    webbut.setOnClickListener(new View.OnClickListener() {
	        public void onClick(final View v) {
	        	try {
	    			FindIt.tracker.trackPageView("/Website");
	    	    } catch (final Throwable e) {
	    	    	Log.i(DEBUG_TAG, "Tracker exception");
	    	    }
	    		// Any exception from starting the viewer, such as no app able to handle the URL,
	    		// is only logged.
	    		try {
		        	openWebURL(pURL);
	    		}
	    		catch(final Exception e) {
	    			Log.i(DEBUG_TAG, "web url error");
	    		}
	        }
	    });
	    
		imgbut=(Button) findViewById(R.id.imageButton);
	    imgbut.setOnClickListener(new View.OnClickListener() {
	        public void onClick(final View v) {
	        	try {
	    			FindIt.tracker.trackPageView("/Image");
	    	    } catch (final Throwable e) {
	    	    	Log.i(DEBUG_TAG, "Tracker exception");
	    	    }

	    		placeImage(iURL);
	        }
	    });
	    
	    final Button mapbut= (Button) findViewById(R.id.mapButton);
	    mapbut.setOnClickListener(new View.OnClickListener() {
	        public void onClick(final View v) {
	        	mapView();
	        }
	    
	    });

		final Button dirbut= (Button) findViewById(R.id.dirButton);
	    dirbut.setOnClickListener(new View.OnClickListener() {
	        public void onClick(final View v) {
	        	
	        	try {
	    			FindIt.tracker.trackPageView("/Directions");
	    	    } catch (final Throwable e) {
	    	    	Log.i(DEBUG_TAG, "Tracker exception");
	    	    }
	        	
	        	// Walking directions (dirflg=w) from MylistActivity.geocoords to the place. Both
	        	// points go in latitude,longitude order: index LAT first, then index 0. Locale.US
	        	// keeps a dot as the decimal separator, so 40.0 and -83.0 format as
	        	// 40.000000,-83.000000 on any device.
	        	final String DIRURI= "http://maps.google.com/maps?"+
	        	"saddr=%.6f,%.6f&daddr=%.6f,%.6f&dirflg=w";
	        	dirURI= String.format(Locale.US, DIRURI, MylistActivity.geocoords[LAT], MylistActivity.geocoords[0], placegeo[LAT], placegeo[0]);
	    		openGoogleMapsURI(dirURI);
	        }
	    });

}
	
	public void mapView() {
		final Intent mapIntent= new Intent(this, MapsActivity.class);
		startActivity(mapIntent);
	}
	
	/**
	 * Hands the URL to PlaceImage under the "imgurl" extra, which PlaceImage reads in onCreate.
	 */
	public void placeImage(final String imgurl) {
		final Intent imgIntent= new Intent(this, PlaceImage.class);
		imgIntent.putExtra("imgurl", imgurl);
		startActivity(imgIntent);
	}
	
	public void arrowView() {
		final Intent arrIntent= new Intent(this, Scope.class);
		startActivity(arrIntent);
	}
	
	@Override
	protected void onPause() {
		Log.i(DEBUG_TAG, "Place activity paused");
		super.onPause();
	}
	
	@Override
	protected void onResume() {

		// Refetches from the server on every resume, including a return from AddTag or AddPlace.
		// Nothing is fetched while sel is 0.
		if(sel!=0){
			doPlace(sel);
		}

		
		super.onResume();
		Log.i(DEBUG_TAG, "Place activity resumed");
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.i(DEBUG_TAG, "Place activity destroyed");
	}
	

	public void openWebURL(final String inURL) {
	    final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse( inURL ) );

	    startActivity(browse);
	}
	
	public void openGoogleMapsURI(final String inURI) {
	    final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse( inURI ) );

	    startActivity(browse);
	}
	
	
	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		Log.i(DEBUG_TAG, "Place: saving instance state");
		
	    // The static fields (placename, creator aside, the permissions and the altitude) are not
	    // saved here; doPlace refills them when it runs again after a restore and the fetch
	    // succeeds.
	    savedInstanceState.putBoolean("firsttimein", firsttimein);
	    savedInstanceState.putFloat("latitude", placegeo[LAT]);
	    savedInstanceState.putFloat("longitude", placegeo[0]);
	    savedInstanceState.putString("selectString", selectString);
	    savedInstanceState.putString("pURL",pURL);
	    savedInstanceState.putString("iURL", iURL);
	    savedInstanceState.putString("dirURI", dirURI);
	    savedInstanceState.putString("pTags",pTags);
	    savedInstanceState.putString("pluri",pluri);
	    savedInstanceState.putInt("LAT", LAT);
	    savedInstanceState.putInt("LON", LON);
	    savedInstanceState.putInt("sel", sel);
	    savedInstanceState.putInt("creator",creator);
	    
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		Log.i(DEBUG_TAG, "Place: restoring instance state");
	    
		firsttimein = savedInstanceState.getBoolean("firsttimein");
		placegeo[LAT] = savedInstanceState.getFloat("latitude");
		placegeo[0] = savedInstanceState.getFloat("longitude");
		selectString = savedInstanceState.getString("selectString");
		pURL = savedInstanceState.getString("pURL");
		iURL = savedInstanceState.getString("iURL");
		dirURI = savedInstanceState.getString("dirURI");
		pTags = savedInstanceState.getString("pTags");
		pluri = savedInstanceState.getString("pluri");
	    sel = savedInstanceState.getInt("sel");
	    creator = savedInstanceState.getInt("creator");
	      
	    super.onRestoreInstanceState(savedInstanceState);
	    
	    // onResume follows a restore, so in that case the place is fetched here and again there.
	    // The restored firsttimein keeps the not-found toast from repeating.
	    doPlace(sel);
	    Log.i(DEBUG_TAG, "Place sel = " + sel);
	}
	
	/**
	 * Get place info from server.
	 * 
	 * @param sel= ID on server
	 */
	private void doPlace(final int sel) {
		// Fetches from pluri + "/" + id; for example, a pluri ending in /places and id 42 gives
		// .../places/42. A null result means there is nothing to show.
		Context ctx= getApplicationContext();
		Log.i(DEBUG_TAG, "doPlace()");
		final PlaceData pd= PlaceSetUtils.getPlaceData(ctx, pluri + "/" + sel);
		if(pd!=null) {
			placename= pd.name;
			placegeo[0]=pd.longitude;
			placegeo[LAT]=pd.latitude;
			placegeo[2]=NEXUSALT;
			pURL= pd.url;
			iURL= pd.imgurl;
			pTags= pd.tags;
			pDesc = pd.text;
			creator= pd.creator;
			tagpermissions= pd.tagPermissions;
			placepermissions= pd.placePermissions;
			if (ad!=null) ad.setKeywords(pTags);

			// Buttons are hidden here, and nothing in this class makes them visible again.
			if(iURL==null || iURL.length()==0) {
				imgbut.setVisibility(View.GONE);
			}
			if(pURL==null || pURL.length()==0) {
				webbut.setVisibility(View.GONE);
			}
			
			final TextView pname= (TextView) findViewById(R.id.placename);
			final TextView ptext= (TextView) findViewById(R.id.placetext);
			final TextView ptags= (TextView) findViewById(R.id.placetags);
			final TextView expdate= (TextView) findViewById(R.id.expdate);
			pname.setText(pd.name);
			
			// The description is HTML and is rendered as styled text. Linkify then turns plain web
			// URLs, e-mail addresses, phone numbers and map addresses in it into links.
			final Spanned stxt= Html.fromHtml(pd.text);
			ptext.setText(stxt);
			Linkify.addLinks(ptext, Linkify.ALL);
			// The tag line starts with a newline to set it apart from the description.
			if(pd.tags.length()> 0){
				ptags.setText("\n" + getString(R.string.tags) + ": " + pd.tags);
				ptags.setVisibility(View.VISIBLE);
			}
			else
				ptags.setVisibility(View.GONE);
			// pd.expires is compared in milliseconds. The difference divided by one day
			// (86,400,000 ms) gives whole days, truncated, and EXPTHRESH is 5 * 365 + 1 = 1826. An
			// expiry 10 days out gives 10 and is shown, one 2000 days out is hidden, and a date
			// already passed gives a negative count and is also shown.
			final Calendar now= Calendar.getInstance();
			// show the expiration date only if it is within the threshold
			if((pd.expires - now.getTimeInMillis())/AlarmManager.INTERVAL_DAY < EXPTHRESH) {
				final Date edate= new Date(pd.expires);
				expdate.setText(getString(R.string.expirationdate) + ": "  + edate.toLocaleString());
				expdate.setVisibility(View.VISIBLE);
			}
			else
				expdate.setVisibility(View.GONE);

		}
		else
		{
			Log.i(DEBUG_TAG, "placedata is null");
			// When the place cannot be loaded, the activity closes. The toast appears only if this
			// is the first load.
			if(firsttimein)
				Toast.makeText(getBaseContext(),
						getString(R.string.resourcenotfound), Toast.LENGTH_SHORT).show();
			finish();
		}
		// Cleared after success and failure alike, so only the first call can show the toast.
		firsttimein= false;
	}
	

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
	  getMenuInflater().inflate(R.layout.placeoptions, menu);
	  // An edit item is shown when the user created the place or when the matching permission
	  // value shares a bit with TAGEDITFLAGS (0x22). For example, 0x02 & 0x22 = 0x02 shows it,
	  // while 0x01 & 0x22 = 0 hides it.
	  if(userNumber != creator && (tagpermissions & TAGEDITFLAGS)==0) {
			
		final MenuItem options =  menu.findItem(R.id.addtag);
		options.setVisible(false);
	  }
	  else {
		  final MenuItem options =  menu.findItem(R.id.addtag);
		  options.setVisible(true);
	  }
	  // Same test, with placepermissions deciding the edit-place item.
	  if(userNumber != creator && (placepermissions & TAGEDITFLAGS)==0) {
			
		final MenuItem options =  menu.findItem(R.id.editplace);
		options.setVisible(false);
	  }
	  else {
		  final MenuItem options =  menu.findItem(R.id.editplace);
		  options.setVisible(true);
	  }



	  return true;
	}
	
	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    switch (item.getItemId()) {
	    
	    case R.id.addtag:
			
			final Intent addTagIntent= new Intent(this,AddTag.class);			  
			// AddTag receives the name, the tag string and the id of the shown place.
			addTagIntent.putExtra("place", placename);
			addTagIntent.putExtra("tags", pTags);
			addTagIntent.putExtra("placeid", sel);
			startActivity(addTagIntent);
			Log.i(DEBUG_TAG, "Add Tag button pressed");

		  
	        return true;
		    
	    case R.id.editplace:
			
			final Intent plIntent= new Intent(this,AddPlace.class);			  
			plIntent.putExtra("update", true);
			// Sends the static placeid, which onCreate set equal to sel.
			plIntent.putExtra("placeid", placeid);
			startActivity(plIntent);
			Log.i(DEBUG_TAG, "Edit Place button pressed");

		  
	        return true;
	        
	

	    case R.id.translate:
	    	translateDialog();
	        return true;

	    case R.id.messaging:
	    	// Shares plain text holding the name and a link made of the homepage string,
	    	// /placeget/ and the id, for example .../placeget/42.
	    	final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    	intent.putExtra(android.content.Intent.EXTRA_TEXT,
	    	  getString(R.string.checkitout) + ": "+ placename +" " +
	    	  getString(R.string.homepage) + "/placeget/"+ sel);
	    	intent.putExtra(android.content.Intent.EXTRA_SUBJECT, placename);
	    	intent.setType("text/plain");
	    	startActivity(intent);
	        return true;

	        

	        
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Launch Google Earth at the place's latitude and longitude
	 */
	private void googleEarth() {
		
		PlaceSetUtils.launchGoogleEarth(this, placegeo[LAT], placegeo[0]);

	}
	
	

	/**
	 * Sends the place name and description to the Google Translate v2 API, targeting the device
	 * language. The translating flag allows only one request at a time. The OK button in
	 * showTranslation clears it, and so does a request that fails.
	 */
	private void translateDialog()
    {
		if(!translating) {
			translating=true;
			
			// Name and description go out as one text joined by a paragraph tag, so a single
			// translation covers both.
			final String payload= placename + "<p>" + pDesc;
			String xlateurlenc = "";
			try {
				// Percent-encodes the text so that spaces, & and non-ASCII characters survive in
				// the query; a space, for example, becomes +.
				xlateurlenc= URLEncoder.encode(payload, "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			final StringBuilder builder = new StringBuilder();
			// the "aggietag.translate" setting points runs and tests at another translate server
			builder.append(System.getProperty("aggietag.translate", "https://www.googleapis.com") + "/language/translate/v2");
			builder.append("?key=");
			builder.append(getString(R.string.xlateapikey));
			
			builder.append("&target=" + language);
			builder.append("&q=");
			builder.append(xlateurlenc);

			
			final String xlateurl=  builder.toString();
			
			final HttpGet get = new HttpGet(xlateurl);
			HttpResponse resp;
			DefaultHttpClient dclient = null;
			
			// A new client with TIMEOUT limits is made for each request, since null is passed in.
			// The request runs on the thread that handled the menu click, so the screen waits for
			// it, up to the timeouts.
			dclient= maybeCreateHttpClient(dclient, getApplicationContext());

			try {
				
				// log without the query, which carries the API key
				Log.i(DEBUG_TAG, get.getURI().getHost() + get.getURI().getPath());
				resp = dclient.execute(get);

			} catch (final ClientProtocolException e) {
				e.printStackTrace();
				translating=false;
				return;
			} catch (final IOException e) {
				e.printStackTrace();
				translating=false;
				return;
			}

			// Any status other than 200 clears the flag without showing a message.
			final int status= resp.getStatusLine().getStatusCode();

			String result="";
			
			if (status==HttpStatus.SC_OK) {
				try {
					final HttpEntity output= resp.getEntity();
					
					// Lines are joined without separators, which does not change the JSON.
					final DataInputStream is= new DataInputStream(output.getContent());
					final BufferedReader in =	new BufferedReader(new InputStreamReader(is,"UTF8"));
					String jline= in.readLine();
					final StringBuffer sb= new StringBuffer();
					while(jline != null)
					{
						sb.append(jline);
						jline= in.readLine();
					}
					result= sb.toString();
					is.close();
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
				// After a read failure, result stays empty, so parsing fails and the catch clears
				// the flag. The reply is read as data.translations[0].translatedText; a missing
				// key or an empty array also lands in the catch.
				try {
					final JSONObject xlateresult = new JSONObject(result);
					final JSONObject dataObject= xlateresult.getJSONObject("data");
					final JSONArray translationsObject= dataObject.getJSONArray("translations");
					final JSONObject firstObject= translationsObject.getJSONObject(0);
					final String ttext= firstObject.getString("translatedText");
					showTranslation(ttext);
				}
				catch (final Exception e2) {
					translating=false;
				}
				
			} else {
				translating=false;
			}
			
		}
    }
	
	
    /**
     * Returns the given client unchanged, or, when it is null, a new one whose connect, read and
     * pool waits all use TIMEOUT.
     */
    private static DefaultHttpClient maybeCreateHttpClient(final DefaultHttpClient httpClient, final Context ctx) {

		final DefaultHttpClient dclient;

        if(httpClient==null) {
          dclient=new DefaultHttpClient();
          final HttpParams params = dclient.getParams();
          HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
          HttpConnectionParams.setSoTimeout(params, TIMEOUT);
          ConnManagerParams.setTimeout(params, TIMEOUT);
        }
        else
          dclient=httpClient;
        return dclient;
    }
    
    /**
     * The dialog cannot be cancelled, so OK is the only way to close it and clear translating.
     */
    private void showTranslation(final String translation) {
    	final  AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
    	// The API returns HTML-escaped text (e.g. &#39;), so it is decoded to plain text before
    	// display.
    	final String ttext=Html.fromHtml(translation).toString();
        alt_bld.setMessage(ttext)
               .setCancelable(false)
               .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
        	           public void onClick(final DialogInterface dialog, final int id) {
        	                translating=false;
        	           }
        	       });

        alert = alt_bld.create();
        // Title for AlertDialog

        alert.setTitle(getString(R.string.translation));
        // Icon for AlertDialog
        alert.setIcon(R.drawable.placeseticon);

        alert.show();
    }
}
