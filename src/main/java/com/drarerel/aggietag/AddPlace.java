/*
 * Creates a new place or edits an existing one, depending on an "update" boolean extra in the
 * starting intent. onCreate picks the layout and, when editing, fills the form from stored place
 * data. It sets the starting point from the last known location or a later map pick, and wires the
 * date picker, map, delete and save controls. On save, validplace copies the form into fields and
 * checks them; the click handler then builds a NewPlace, signs its name bytes with the user's
 * private key, wraps both in a NewPlaceRequest and sends it as JSON by PUT (edit) or POST (new).
 * The saving flag, geop and the expiration fields are shared state between these callbacks.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AddPlace extends Activity {

	/**
	 * Set true once a save request starts. It goes back to false when the server gives no response
	 * or a non-OK status, so extra taps on save are ignored only while a request is pending or
	 * after success.
	 */
	private boolean saving;
    /**
     * Selected location in microdegrees (degrees times 1e6). It is set from stored data, the last
     * known location, the fallback point or a map pick, and read by validation, the map intent and
     * the save request.
     */
    private GeoPoint geop = null;
    /**
     * These form strings are copied from the text views by validplace and read by the save handler
     * right after, so they match the form only once validation has run.
     */
    String placename = "";
    String placetext = "";
    String tags = "";
    String placeurl = "";
    String imageurl = "";
    /**
     * Lifetime in days sent with the place; the save handler computes it from the picked date, or
     * uses MAXDAYS when no date was picked.
     */
    float days2live = 0.0F;
    /**
     * Mirrors the tag permission checkbox; when true, the save handler ORs 0x333 into the default
     * tag permissions.
     */
    boolean allowtags = true;
    /**
     * Stays 0 for a new place. In update mode it comes from the "placeid" extra and forms the path
     * suffix of the place URI for load, PUT and delete.
     */
    private int placeid = 0;
    
    /**
     * Charset name read from resources. It is used to encode the signed name bytes, the JSON
     * entity and the Content-Type header, so all three agree.
     */
    private String defcharset;

    // date stuff
    int expYear = 0;
    /**
     * expMonth is zero based as delivered by DatePickerDialog (January is 0), which is also what
     * GregorianCalendar expects; validplace reads expYear 0 as no date picked.
     */
    int expMonth = 0;
    int expDay = 0;

    private static final String DEBUG_TAG = "ADDPLACE";

    private Button mPickDate;

    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    private static final int DATE_DIALOG_ID = 0;
    /**
     * Today's date, filled at the end of onCreate. The picker opens on it, and days2live is
     * measured from its midnight.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * Milliseconds, so 30 seconds; maybeCreateHttpClient applies it to the connect, socket read
     * and connection-manager waits.
     */
    private static int TIMEOUT = 30000;

    /**
     * True when the intent carried update=true. It selects the layout, the loading of existing
     * data, PUT versus POST, and whether the options menu appears.
     */
    private boolean update = false;

    /**
     * Set only by the date listener; once true, the save handler computes days2live from the
     * picked date instead of using MAXDAYS.
     */
    private boolean expirationdateset = false;

    /**
     * Mask tested against the stored tag permissions when editing; any overlapping bit (34 has bit
     * values 2 and 32) checks the tag checkbox.
     */
    private static final int EDITBITS = 34;

	/**
	 * Days sent when no expiration date was picked.
	 */
	private static final int MAXDAYS = 36525;

	/**
	 * These limits are inclusive upper bounds checked by checkStringLength in validplace; the
	 * description and tags may be empty, but the name needs at least one character.
	 */
	private static final int MAXPLACETEXT = 1400;

	private static final int MAXPLACETAGS = 140;

	private static final int MAXPLACENAME = 80;

    // ------------------------------------------------------------------------
    // this listener will be called when the user changes expiration
    // date
    // ------------------------------------------------------------------------
    private DatePickerDialog.OnDateSetListener mDateSetListener = new
        DatePickerDialog.OnDateSetListener() {
            // Called by the date picker dialog; stores the chosen date, marks it as set, and shows
            // it under the expiration label in the device locale's format.
            @Override
			public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
                expYear = year;
                expMonth = monthOfYear;
                expDay = dayOfMonth;
                expirationdateset = true;
                // Midnight of the chosen day in the default time zone; the save handler builds
                // both dates the same way, so their difference is measured between two midnights.
                GregorianCalendar gexp = new GregorianCalendar(expYear, 
				expMonth, 
				expDay,
				0, 0);
                Date expdate = gexp.getTime();
                TextView edate = (TextView) findViewById(R.id.expdatetext);
                edate.setText(getString(R.string.expirationdate) + ": "
				+ expdate.toLocaleString());
                edate.setVisibility(View.VISIBLE);
                Log.i(DEBUG_TAG, "expiration mdy = [ "
				  + monthOfYear + " "
				  + dayOfMonth + " "
				  + year + " ]");
            }
        };

    // ------------------------------------------------------------------------
    // when activity is created
    // ------------------------------------------------------------------------
    @Override
	public void onCreate(Bundle savedInstanceState) {
        // Setup order matters here: the update extra must be read before the layout is chosen, and
        // setContentView must run before any findViewById below. mYear, mMonth and mDay are only
        // filled at the end, which is enough because the date dialog and save run only after a
        // later click.
        super.onCreate(savedInstanceState);
        // Reset on each creation so a new instance always accepts the first save tap.
        saving = false;
        defcharset = getString(R.string.defcharset);
					 
        // send google analytics the fact that we used this page
        try {
	        // Any Throwable from the tracker is caught and logged, so an analytics failure cannot
	        // keep the screen from opening.
	        FindIt.tracker.trackPageView("/AddPlace");
        } catch (Throwable e) {
            Log.i(DEBUG_TAG, " exception");
        }

        // check whether we are updating an existing place
        {
            // Extras can be absent; then update stays false and the add layout is used.
            Bundle b = getIntent().getExtras();
            if (null != b) {
                update = b.getBoolean("update");
            }
        }
        if(!update) {
            setContentView(R.layout.addplace);
        } else {
            setContentView(R.layout.updateplace);
        }
        CheckBox checkbox = (CheckBox) findViewById(R.id.tagpermissions);

        if (update) {
            // fill in name/text of existing place
            Bundle b = getIntent().getExtras();
            // The place id selects the resource at the place URI plus "/" plus the id, e.g. id 17
            // gives ".../17"; the data is fetched synchronously, and null takes the not-found
            // branch below.
            placeid = b.getInt("placeid");
            String pluri = PlaceSetUris.pluri() + "/" + placeid;
            Log.i(DEBUG_TAG,"Updating " + placeid);
            PlaceData pd = PlaceSetUtils.getPlaceData(this, pluri);
            if (null != pd) {
                Log.i(DEBUG_TAG,"Retrieved existing place data");
                TextView ptext = (TextView) findViewById(R.id.placename);
                ptext.setText(pd.name);

                TextView ptext1 = (TextView) findViewById(R.id.placetext);
                ptext1.setText(pd.text);

                // erase tags field early so when we display existing tags
                // below it is blank
                ptext = (TextView) findViewById(R.id.tags);
                ptext.setText("");
                ptext = (TextView) findViewById(R.id.existingtags);
                ptext.setText("tags: " + pd.tags);

                ptext = (TextView) findViewById(R.id.placeuri);
                ptext.setText(pd.url);

                ptext = (TextView) findViewById(R.id.imageuri);
                ptext.setText(pd.imgurl);

                ptext = (TextView) findViewById(R.id.currentgeo);
                // Stored degrees become microdegrees by multiplying by 1e6 and truncating toward
                // zero, e.g. 40.1234567 gives 40123456.
                geop = new GeoPoint((int)(pd.latitude*1e6),
                        (int)(pd.longitude*1e6));
                // This label is overwritten below with the "current location" prefix, because geop
                // is non-null by then.
                ptext.setText(PlaceSetUtils.geoString(geop));

                // The checkbox state follows whether any EDITBITS bit is set in the stored tag
                // permissions.
                if(0 != (pd.tagPermissions & EDITBITS)) {
                    allowtags = true;
                } else {
                    allowtags = false;
                }
                checkbox.setChecked(allowtags);
            } else {
                Log.i(DEBUG_TAG, "could not get existing place data");
                Toast.makeText(getBaseContext(), 
					getString(R.string.resourcenotfound),
                               Toast.LENGTH_SHORT).show();
                // finish() only marks the activity to close. onCreate keeps running, and with geop
                // still null the fallback point below is applied.
                finish();
            }
        }

        // handle expiration date
        mPickDate = (Button) findViewById(R.id.expdate);
        // The date picker dialog is built by onCreateDialog the first time showDialog is called
        // with this id.
        mPickDate.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // if updating a place, use the existing place's geopoint
        if (!update) {
            // A new place starts at the last known device location; an edit keeps the point loaded
            // above.
            geop = getGeo();
        }
        TextView cgeo = (TextView) findViewById(R.id.currentgeo);
        if (null != geop) {
            cgeo.setText(getText(R.string.currentlocation) + ": " + 
				PlaceSetUtils.geoString(geop));
        } else {
            cgeo.setText(getText(R.string.currentlocation) + ": " +
				getText(R.string.unknown));
            // Fallback when no location is known: 40.0 latitude and -83.0 longitude in
            // microdegrees. From here on geop is non-null.
            geop = new GeoPoint(40000000, -83000000);
        }

        // set onClick action for button to select a new geopt
        Button map2geobut = (Button)findViewById(R.id.map2geopt);
        map2geobut.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the map picker; the chosen point comes back through onActivityResult.
				map2geopt();
			}    
		});

        if (update) {
            // if updating place, then handle delete button
            Button deletebut = (Button)findViewById(R.id.deleteplace);
            deletebut.setOnClickListener(new Button.OnClickListener() {
					@Override
				    public void onClick(View v) {
				    	deletePlace();
				    }    
		        });
            // The delete button is wired but hidden, so on this screen deletion is reached through
            // the options menu item handled in onOptionsItemSelected.
            deletebut.setVisibility(View.INVISIBLE);
        }
        
        // set onClick action for button to save/update place
        Button savebut = (Button) findViewById(R.id.saveplace);
        // Save flow: validate, build and sign the request, send it, then react to the status. The
        // HTTP call runs inside this click handler, so the screen waits for a response or the 30
        // second timeouts.
        savebut.setOnClickListener(new Button.OnClickListener() {
            @Override
			public void onClick(View v) {
                // make sure we only save once
                if (saving) {
                    // A save already in progress or already done ignores the tap.
                    return;
                }
                if(validplace()) {
                	// Set only after validation passes, so an invalid form can be corrected and
                	// submitted again.
                	saving = true;
                    DefaultHttpClient httpClient = null;
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();

                    // get application context current user
                    Context ctx = getApplicationContext();
                    UserKeyData udata = new UserKeyData(ctx);
                    // Passing null always builds a fresh client with the timeouts, so each save
                    // tap gets its own client.
                    httpClient = maybeCreateHttpClient(httpClient);

                    // default permissions on a newly added place
                    int tagperms = FindIt.deftagpermissions;
                    int placeperms = FindIt.defplacepermissions;
                    if(allowtags) {
                        // With tags allowed, 0x333 is ORed into the default tag permissions; the
                        // place permissions are sent unchanged.
                        tagperms |= 0x333;
                    }
                
                    // compute number of days place should live (store in days2live)
                    if(expirationdateset) {
                        // handle months already converted to 0 based counting
                        GregorianCalendar gexp = new GregorianCalendar(expYear, 
						expMonth, 
						expDay,
						0, 0);
                        GregorianCalendar gnow = new GregorianCalendar(mYear, 
						mMonth, 
						mDay,
						0, 0);
                        // Divides the difference of the two midnights in milliseconds by
                        // 86,400,000. For example, today 1 March and a picked date of 11 March
                        // gives 10.0; a past date gives a negative value; a daylight saving shift
                        // in between gives a fraction such as 9.958.
                        days2live =  (gexp.getTimeInMillis() 
					- gnow.getTimeInMillis())/(24*60*60*1000.0F);
                        Log.i(DEBUG_TAG, "days to live = " + days2live);
                    } else {
                        days2live = MAXDAYS;
                    }
                    // Coordinates go back to degrees by dividing by 1e6 and narrowing to float,
                    // e.g. 40123456 becomes about 40.123456.
                    NewPlace np = new NewPlace(
					udata.getUserNumber(),
					(float)(geop.getLatitudeE6()/1.0e6),
					(float)(geop.getLongitudeE6()/1.0e6),
					250.0F,
					placeurl,
					placename,
					imageurl,
					placetext,
					tags,
					days2live,
					placeperms,
					tagperms);
                    // Only the place name's bytes in defcharset are signed, with SHA1withRSA
                    // through signBytes; if encoding fails, the catch branch supplies the
                    // signature bytes instead.
                    byte[] signature =null;
                    try {
                        signature = signBytes(np.name().getBytes(defcharset),
                            udata.getPrivKey());
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                        signature = "".getBytes();
                    }
                    // The signature travels Base64 encoded beside the place and the user number
                    // inside NewPlaceRequest, which Gson turns into the JSON body.
                    String sig64 = Base64.encodeBytes(signature);
                    NewPlaceRequest npreq = new NewPlaceRequest(np,
                        sig64, udata.getUserNumber());
                    String jstr = gson.toJson(npreq);
                    if(update) {
                        Log.i(DEBUG_TAG, "update place request for userNumber " +
                            udata.getUserNumber());
                        Toast.makeText(ctx, getString(R.string.updatingplace), 
                            Toast.LENGTH_SHORT).show();
                        // Edits go by PUT to the place's own URI; the body encoding and the
                        // Content-Type header both use defcharset.
                        HttpPut put = new HttpPut(PlaceSetUris.pluri()
                            + "/" + placeid);
                        put.addHeader("Content-Type",
                            "application/json; charset=" +
                            defcharset);
                        // If the entity cannot be built, the request is still executed with no
                        // body set.
                        try {
                            StringEntity strent = new 
                            StringEntity(jstr,defcharset);
                            put.setEntity(strent);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        HttpResponse resp = null;
                        try {
                            // Protocol and I/O failures leave resp null, which the check below
                            // treats as no response.
                            resp = httpClient.execute(put);
                            System.out.println(resp.getStatusLine().toString());
                        } catch (ClientProtocolException 
                            e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        // A null response re-enables saving; status 200 closes the screen; any
                        // other status is shown through serverstatus and saving is re-enabled so
                        // the user can edit and retry.
                        if(null == resp) {
                            // no response from server, allow retry
                            saving = false;
                            Toast.makeText(ctx, 
                            getString(R.string.servererror),
                            Toast.LENGTH_LONG).show();
                        } else if(resp.getStatusLine().getStatusCode() == 
                            HttpStatus.SC_OK) {
                            Toast.makeText(ctx, 
                            getString(R.string.placesuccessfullyupdated),
                            Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ctx, 
					serverstatus(resp.getStatusLine().getStatusCode()),
					Toast.LENGTH_LONG).show();
                            // allow user to correct input, resubmit
                            saving = false;
                            Log.i(DEBUG_TAG, "Server error:" + resp.getStatusLine());
                        }
                    } else {
                        Log.i(DEBUG_TAG, "new place request for userNumber " +
					  udata.getUserNumber());
                        Toast.makeText(ctx, 
					getString(R.string.creatingnewplace),
					Toast.LENGTH_SHORT).show();
                        // New places go by POST; placeid is still 0 here, so the path ends in
                        // "/0".
                        HttpPost post = new HttpPost(PlaceSetUris.pluri()
					    + "/" + placeid);
                        post.addHeader("Content-Type",
					   "application/json; charset=" +
					   defcharset);
                        try {
                            StringEntity strent = new 
					    StringEntity(jstr,defcharset);
                            post.setEntity(strent);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        HttpResponse resp = null;
                        try {
                            resp = httpClient.execute(post);
                            System.out.println(resp.getStatusLine().toString());
                        } catch (ClientProtocolException 
					     e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        // Handled the same way as the update branch, with the creation message
                        // shown on 200.
                        if(null == resp) {
                            // no response from server, allow retry
                            saving = false;
                            Toast.makeText(ctx, 
					      getString(R.string.servererror),
					      Toast.LENGTH_LONG).show();
                        } else if(resp.getStatusLine().getStatusCode() == 
					   HttpStatus.SC_OK) {
                            Toast.makeText(ctx, 
					      getString(R.string.placesuccessfullycreated),
					      Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ctx, 
					      serverstatus(resp.getStatusLine().getStatusCode()),
					      Toast.LENGTH_LONG).show();
                            // allow user to correct input, resubmit
                            saving = false; 
                            Log.i(DEBUG_TAG, getString(R.string.servererror) 
					  + ": "
					  + resp.getStatusLine());
                        }
                    }
                }                
            }
        });
        // Keeps allowtags in step with the checkbox; the value is read only when save builds the
        // permissions.
        checkbox.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    allowtags = true;
                } else {
                    allowtags = false;
                }
            }
        });
        // Today's date is the picker's starting date and the days2live baseline; its month is zero
        // based like the picked one.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    // ------------------------------------------------------------------------
    // boolean function that validates input
    // ------------------------------------------------------------------------
    private boolean validplace() {
        // Copies all five fields into the shared strings first, then checks name, description,
        // tags, location, web URL and image URL in that order. A toast is shown for the first
        // failing check, and the later checks are skipped. It returns true only when every check
        // passes.
        TextView pn = (TextView) findViewById(R.id.placename);
        TextView pd = (TextView) findViewById(R.id.placetext);
        TextView pt  = (TextView) findViewById(R.id.tags);
        TextView pwurl  = (TextView) findViewById(R.id.placeuri);
        TextView piurl  = (TextView) findViewById(R.id.imageuri);
 
        placename = pn.getText().toString();
        placetext = pd.getText().toString();
        placeurl = pwurl.getText().toString();
        imageurl = piurl.getText().toString();
        tags = pt.getText().toString();

        // validate place name
        boolean valid = checkStringLength(placename, 1, MAXPLACENAME);
        if(!valid) {
            if(0 == placename.length()) {
                Toast.makeText(this,getString(R.string.placenameisempty), 
                Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.placenameistoolong),
                Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.i(DEBUG_TAG, "new placename: " + placename);

            // validate place description
            valid = checkStringLength(placetext, 0, MAXPLACETEXT);
            if(!valid) {
                Toast.makeText(this, getString(R.string.placedesctoolong),
                Toast.LENGTH_SHORT).show();
            } else {
                if(0 < placetext.length()) {
                    Log.i(DEBUG_TAG, "new place text: " + placetext);
                }
            
                // validate place tags
                valid = checkStringLength(tags, 0, MAXPLACETAGS);
                if(!valid) {
                    Toast.makeText(this, getString(R.string.placetagstoolong),
                    Toast.LENGTH_SHORT).show();
                } else {
                    if(0 < tags.length()) {
                        Log.i(DEBUG_TAG, "new place tags: " + tags);
                    }
            
                    // validate geo
                    if(null != geop) {
                        // Accepts latitude strictly inside plus or minus 90 degrees and longitude
                        // strictly inside plus or minus 360 degrees, compared in microdegrees;
                        // exactly 90000000 is rejected.
                        if(Math.abs(geop.getLatitudeE6()) < 90*1e6 &&
                        Math.abs(geop.getLongitudeE6()) < 360*1e6) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }
                    if(!valid) {
                        Toast.makeText(this, 
                        getString(R.string.invalidgeolocation),
                        Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i(DEBUG_TAG, "new place geo: " 
				      + geop.getLatitudeE6() + " " + geop.getLongitudeE6());
                        // Only a non-empty URL is checked. A string that cannot be parsed as a URL
                        // makes the form invalid, while a parsed URL whose connection fails only
                        // warns and still counts as valid; the connect runs on the calling thread.
                        if(0 < placeurl.length()) {
                            try {
                                URL url = new URL(placeurl);
                                URLConnection conn = url.openConnection();
                                conn.connect();
                                valid = true;
                                Log.i(DEBUG_TAG,"new place url: " + placeurl);
                            } catch (MalformedURLException e) {
                                // the URL is not in a valid form
                                Toast.makeText(this, 
                                getString(R.string.invalidweburl),
                                Toast.LENGTH_SHORT).show();
                                valid = false;
                            } catch (IOException e) {
                                // the connection couldn't be established
                                Toast.makeText(this, 
						getString(R.string.unreachableweburlwarn),
						Toast.LENGTH_SHORT).show();
                                valid = true;
                            }
                        }
                    }
                    if(valid) {
                        // The image URL follows the same parse-or-warn rule and is checked only
                        // when all earlier checks passed.
                        if(valid && 0 < imageurl.length()) {
                            try {
                                URL url = new URL(imageurl);
                                URLConnection conn = url.openConnection();
                                conn.connect();
                                valid = true;
                                Log.i(DEBUG_TAG,"new image url: " + imageurl);
                            } catch (MalformedURLException e) {
                                // the URL is not in a valid form
                                Toast.makeText(this, 
                                getString(R.string.invalidimageurl),
                                Toast.LENGTH_SHORT).show();
                                valid = false;
                            } catch (IOException e) {
                                // the connection couldn't be established
                                Toast.makeText(this, 
						getString(R.string.unreachableimageurlwarn),
						Toast.LENGTH_SHORT).show();
                                valid = true;
                            }
                        }
                        if(valid){
                            // note we do not validate expiration date 
                            if(0 != expYear) {
                                Log.i(DEBUG_TAG, "expiration date: " 
                                    + expMonth + "/"
                                    + expDay + "/"
                                    + expYear);
                            } else {
                                Log.i(DEBUG_TAG, "no expiration date");
                            }
                        }
                    }
                    return valid;
                }
            }
        }
        return valid;
    }

    // ------------------------------------------------------------------------
    // boolean function that validates string length limits
    // ------------------------------------------------------------------------
    private boolean checkStringLength(String s,
        int minlen, int maxlen) {
        // Inclusive at both ends, e.g. minimum 1 and maximum 80 accept lengths 1 through 80; s
        // must be non-null, which holds for the toString results passed in.
        return (s.length() >= minlen &&
            s.length() <= maxlen);
    }
    // ------------------------------------------------------------------------

    // ------------------------------------------------------------------------
    // get current geo point based on android location
    // ------------------------------------------------------------------------
    private GeoPoint getGeo() {
        // Returns the last known fix in microdegrees, or null when there is none; with
        // FindIt.nexus set it returns (0,0) without asking for a location.
        GeoPoint g;
        if (FindIt.nexus) {
            g = new GeoPoint(0,0);
        } else {
            LocationManager locationManager =
                (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // The best provider for fine accuracy is chosen from all providers, enabled or not,
            // and getLastKnownLocation returns a cached fix without waiting for a new one.
            String bestProvider = locationManager.getBestProvider(criteria, false);
            Location location = 
                locationManager.getLastKnownLocation(bestProvider);
            if (null != location) {
                // Degrees to microdegrees with truncation, the same conversion used for stored
                // place data.
                g = new GeoPoint((int)(location.getLatitude()*1e6),
                        (int)(location.getLongitude()*1e6));

            } else {
                g = null;
            }
        }
        return g;
    }
    // ------------------------------------------------------------------------
  
    // ------------------------------------------------------------------------
    // respond to other activities finishing by retrieving new lat lon from
    // the intent data
    // ------------------------------------------------------------------------
    @Override 
	protected void onActivityResult(int request_code, int result_code, 
        Intent data) {
        // The picker returns lat and lon as int microdegrees. A missing key reads as 0. A canceled
        // pick keeps the current point.
        if (RESULT_OK != result_code) {
            return;
        }
        // The request code is not checked; map2geopt is the only place here that calls
        // startActivityForResult.
        Bundle b = data.getExtras();
        int ilat = b.getInt("lat");
        int ilon = b.getInt("lon");
        TextView cgeo = (TextView) findViewById(R.id.currentgeo);
        // The picked point replaces geop and the label, and it is not range checked until save.
        geop = new GeoPoint(ilat,ilon);
        cgeo.setText(getString(R.string.currentlocation) + ": " + 
            PlaceSetUtils.geoString(geop));
        Log.i(DEBUG_TAG,"onActivityResult() called, got [" + 
            geop.getLatitudeE6() + ", " + geop.getLongitudeE6() + "]");
    }
    // ------------------------------------------------------------------------

    // ------------------------------------------------------------------------
    private void map2geopt() {
        Log.i(DEBUG_TAG,"map2geopt requested");
        // Sends the current point, or the same fallback as onCreate if geop is null, as int
        // microdegree extras "lat" and "lon", the same keys onActivityResult reads back.
        Intent map2geoIntent = new Intent(this, Map2Geopt.class);
        if(null != geop) {
            map2geoIntent.putExtra("lat", geop.getLatitudeE6());
            map2geoIntent.putExtra("lon", geop.getLongitudeE6());
        } else {
            map2geoIntent.putExtra("lat", 40000000);
            map2geoIntent.putExtra("lon", -83000000);
        }
        startActivityForResult(map2geoIntent, 0);
    }
    // ------------------------------------------------------------------------

    // ------------------------------------------------------------------------
    // nothing to do on pause
    // ------------------------------------------------------------------------
    @Override
	protected void onPause() {
        super.onPause();
    }
    // ------------------------------------------------------------------------

    // ------------------------------------------------------------------------
    // nothing to do on resume
    // ------------------------------------------------------------------------
    @Override
	protected void onResume() {
        super.onResume();
    }
    // ------------------------------------------------------------------------

    // ------------------------------------------------------------------------
    // save request hook, only logs the request
    // ------------------------------------------------------------------------
    public void savePlace(View v) {
        // The actual save work is done by the save button listener set in onCreate.
        Log.i(DEBUG_TAG,"Saving new place");
    }
    // ------------------------------------------------------------------------

    // ----------------------------------------------------------------
    // manage date picker dialog
    // ----------------------------------------------------------------
    @Override
	protected Dialog onCreateDialog(int id) {
        // Android calls this the first time showDialog uses an id and then reuses the dialog. The
        // picker therefore starts on mYear/mMonth/mDay only on its first opening; later openings
        // keep the dialog's last state. Unknown ids return null.
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                            mDateSetListener,
                            mYear, mMonth, mDay);
        }
        return null;
    }
    // ----------------------------------------------------------------

    // ----------------------------------------------------------------
    // http client creation and signing code
    // ----------------------------------------------------------------
    private static DefaultHttpClient maybeCreateHttpClient(
            DefaultHttpClient httpClient) {
        // A client is created only when the argument is null; a client passed in is returned
        // unchanged, with no timeouts applied.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
            HttpParams params = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            ConnManagerParams.setTimeout(params, TIMEOUT);
        }
        return httpClient;
    }

    /**
     * Signs buf with SHA1withRSA using the private key. Each failing step prints the trace and
     * returns null, so callers get either a complete signature or null.
     */
    private static byte[] signBytes(byte[] buf, PrivateKey privateKey){
        Signature sig;
        try {
            sig = Signature.getInstance("SHA1withRSA");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            sig.initSign(privateKey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }
        try {
            sig.update(buf);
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
    // ----------------------------------------------------------------

    // ----------------------------------------------------------------
    // manage delete place menu
    // ----------------------------------------------------------------
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = false;
        // Only edit mode gets a menu; returning false for a new place shows none.
        if(update) {
            MenuInflater mi = getMenuInflater();
            mi.inflate(R.layout.manageoptions, menu);
            result = true;
        }
        return result;
    }
    @Override 
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The delete item goes through the same confirmation as the button; any other item gets
        // the default handling.
        switch (item.getItemId()) {
            case R.id.delete:
                deletePlace();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
 
    // ----------------------------------------------------------------
    // delete a place after verifying with user
    // ----------------------------------------------------------------
    private void deletePlace() {
        // Asks for confirmation in a dialog that cannot be dismissed with back. Only "yes" sends
        // the delete for placeid; success closes the screen, while failure leaves it open with a
        // message.
        Log.i(DEBUG_TAG,"deleting placeid " + placeid);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.deleteplacesure))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.yes),
        new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int id) {
                Context ctx = getApplicationContext();
                String pluri = PlaceSetUris.pluri() + "/" + placeid;
                // The delete runs synchronously inside the dialog's click handler, and a true
                // result is taken as success.
                if(PlaceSetUtils.deletePlace(ctx, pluri)) {
                    Toast.makeText(ctx, getString(R.string.placedeleted), 
                    Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ctx, getString(R.string.cantdeleteplace), 
                    Toast.LENGTH_SHORT).show();
                }
            }
        }
        );
        builder.setNegativeButton(getString(R.string.no), 
        new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }
        );
        AlertDialog alert = builder.create();
        alert.show();
    }
    // ----------------------------------------------------------------

    public String serverstatus(int resultcode) {
        // Maps an HTTP status to a localized message with a client or server error prefix; e.g.
        // 404 gives the client error text, ": " and the not-found text. 408 is grouped with server
        // errors. Unlisted codes, such as 502, get the server error text followed directly by the
        // number, with no separator.
        String serverstatus;
        switch(resultcode) {
                case 400:
                    serverstatus = getString(R.string.clienterror) + ": " +
                        getString(R.string.badrequest);
                    break;
                case 401:
                    serverstatus = getString(R.string.clienterror) + ": " 
                        + getString(R.string.unauthorized);
                    break;
                case 404:
                    serverstatus = getString(R.string.clienterror) + ": " 
                        + getString(R.string.resourcenotfound);
                    break;
                case 408:
                    serverstatus = getString(R.string.servererror) + ": " 
                        + getString(R.string.timeout);
                    break;
                case 409:
                    serverstatus = getString(R.string.clienterror) + ": " 
                        + getString(R.string.conflict);
                    break;
                case 413:
                    serverstatus = getString(R.string.clienterror) + ": " 
                        + getString(R.string.requesttoolong);
                    break;
                case 500:
                    serverstatus = getString(R.string.servererror) + ": " 
                        + getString(R.string.internalerror);
                    break;
                case 503:
                    serverstatus = getString(R.string.servererror) + ": " 
                        + getString(R.string.serviceunavailable);
                    break;
                default:
                    serverstatus = getString(R.string.servererror) 
                        + resultcode;
                    break;
        }
        return serverstatus;
    }
}
