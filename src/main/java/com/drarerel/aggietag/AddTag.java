/*
 * Shows a place's name and existing tags, then on each save click signs every new tag the user
 * typed with the user's private key and posts it as JSON to the server. onCreate takes the place
 * name, id and tags from the intent extras and wires the save button. The click handler splits the
 * input into tags, builds a NewTag for each, signs the tag text with signBytes (SHA1withRSA),
 * wraps it with the Base64 signature in a NewTagRequest and POSTs it to the tag URI with the place
 * id appended. The saving flag is shared across clicks and blocks a new save until input is empty
 * or a request fails.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/*
 * digitally sign a tag and upload it to the server.
 */
public class AddTag 
extends Activity 
{
    private static final String DEBUG_TAG = "ADDTAG";

    String placename = "";
    String tags = "";
    /**
     * Stays 0 when no extras arrive, and Bundle.getInt also gives 0 for a missing key.
     */
    private int placeid = 0;
    /**
     * Milliseconds, so 30000 is 30 seconds, applied to connecting, socket reads and waiting for a
     * pooled connection.
     */
    private static int TIMEOUT = 30000;
    /**
     * Read once in onCreate and used for the signed tag bytes, the request entity and the
     * Content-Type header, so the server receives the same bytes that were signed.
     */
    private String defcharset;
    /**
     * Set on a click and cleared only for an empty item or a failed request.
     */
    private boolean saving;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	saving = false;
	defcharset = getString(R.string.defcharset);
       	try {
       	    // Throwable is caught so an analytics failure cannot stop the screen from opening.
       	    FindIt.tracker.trackPageView("/AddTag");
	} catch (Throwable e) {
	    Log.i(DEBUG_TAG, " exception");
	}

	// Without extras the fields keep their defaults of "" and 0.
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
	    placename = extras.getString("place");
	    placeid = extras.getInt("placeid");
	    tags = extras.getString("tags");
	}
	setContentView(R.layout.addtag);
	TextView pname = (TextView) findViewById(R.id.place);
	pname.setText(placename);
	TextView etags = (TextView) findViewById(R.id.existingtags);
	etags.setText(tags);
	Button savebut = (Button) findViewById(R.id.savetags);
	savebut.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		//ignore clicks while a save is in progress
		if (saving) {
		    return;
		}
		saving = true;
		DefaultHttpClient httpClient = null;
		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();

		byte signature[] = null;

		Context ctx = getApplicationContext();
		UserKeyData udata = new UserKeyData(ctx);

		// Passing null always builds a fresh client, which serves every tag of this click.
		httpClient = maybeCreateHttpClient(httpClient);

		TextView nt = (TextView )findViewById(R.id.newtags);	   
		String newtags = nt.getText().toString();
		// Splits on runs of whitespace after trimming: "  red blue" becomes "red", "blue". Empty
		// input gives one empty item, which is not posted.
		String ntitem[] = newtags.trim().split("\\s+");
		for (String titem : ntitem) {
		    if (titem.length() == 0) {
			saving = false;
			continue;
		    }
		    NewTag ntag = new NewTag(udata.getUserNumber(), placeid, titem);

		    try {
			// The signature covers only the tag text in defcharset, not the place id or user
			// number.
			signature = signBytes(titem.getBytes(defcharset),
					      udata.getPrivKey());
		    } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		    }
		    String sig64 = Base64.encodeBytes(signature);

		    NewTagRequest ntreq = new NewTagRequest(ntag, sig64, udata.getUserNumber());
		    String jstr = gson.toJson(ntreq);
		    Log.i(DEBUG_TAG, "new tag request for userNumber " + udata.getUserNumber());

		    Toast.makeText(ctx, getString(R.string.updatingtags), Toast.LENGTH_SHORT).show();
		    // For placeid 42 this posts to the tag URI followed by "/42".
		    HttpPost post = new HttpPost(PlaceSetUris.taguri() + "/" + placeid);
		    post.addHeader("Content-Type", "application/json; charset="+defcharset);

		    try {
			StringEntity strent = new StringEntity(jstr, defcharset);
			post.setEntity(strent);
		    } catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		    }
		    HttpResponse resp = null;
		    try {
			resp = httpClient.execute(post);
			System.out.println(resp.getStatusLine().toString());
			// frees the client's one connection for the next tag's request
			resp.getEntity().consumeContent();
		    } catch (ClientProtocolException e1) {
			e1.printStackTrace();
		    } catch (IOException e1) {
			e1.printStackTrace();
		    }
		    // Only status 200 counts as success; any other status, or a null response after an
		    // exception, shows the retry message.
		    if (resp != null && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			Toast.makeText(ctx, getString(R.string.tagssuccessfullyupdated), Toast.LENGTH_SHORT).show();
			finish();
		    } else {
			Toast.makeText(ctx, getString(R.string.errortryagain), Toast.LENGTH_SHORT).show();
			// allow the user to try again
			saving = false;
			Log.i(DEBUG_TAG, getString(R.string.servererror) + ": " + (resp == null ? "no response" : resp.getStatusLine()));
		    }
		}
	    }
	});
    }
    
    /*
     *checks if the given string has length between min and max
     *characters, inclusive.
    */
    private boolean checkStringLength(String s, int min, int max) {
	// A null s throws NullPointerException; with min 1 and max 3, "abc" passes and "abcd" fails.
	return ((s.length() >= min) && (s.length() <= max)); 
    }
    
    protected void onPause() {
       	super.onPause();
    }
   	
    protected void onResume() {
       	super.onResume();
    }

    /**
     * A non-null client is returned unchanged; only a null argument gets a new client with the
     * timeouts set.
     */
    private static DefaultHttpClient maybeCreateHttpClient(DefaultHttpClient httpClient) {
	if (httpClient == null) {
	    httpClient = new DefaultHttpClient();
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
	    HttpConnectionParams.setSoTimeout(params, TIMEOUT);
	    ConnManagerParams.setTimeout(params, TIMEOUT);
	}
	return httpClient;
    }

    //signs buf with privateKey; algorithm is SHA1withRSA.
    //returns null if signing fails.
    private static byte[] signBytes(byte buf[], PrivateKey privateKey) {
	byte signature[] = null;
	
	Signature sig = null;
	try {
	    sig = Signature.getInstance("SHA1withRSA");
	} catch (NoSuchAlgorithmException e2) {
	    e2.printStackTrace();
	    return null;
	}
	try {
	    // initSign must come before update and sign, and each failing step returns before the next
	    // runs.
	    sig.initSign(privateKey);
	} catch (InvalidKeyException e1) {
	    e1.printStackTrace();
	    return null;
	}
	try {
	    sig.update(buf);
	} catch (SignatureException e1) {
	    e1.printStackTrace();
	    return null;
	}

	try {
	    signature = sig.sign();
	} catch (SignatureException e) {
	    e.printStackTrace();
	}
	return signature;
    }
}
