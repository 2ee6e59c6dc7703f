/*
 * Shows the contents of a discovered NFC tag and turns its payload into a short tag id.
 * resolveIntent reads the NDEF messages from the intent. buildTagViews renders the first message's
 * records and stores the id in nfctag, built as "NFC_" plus the first NFCTAGLEN characters of an
 * MD5 over the Base64 payloads. Both buttons use nfctag: search opens FindIt with it, and add
 * signs it with the user's RSA key and POSTs it as JSON for the last place viewed. onNewIntent
 * reruns the parsing, and the permission checks read the static place and user state kept in
 * PlaceGet.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TagViewer extends Activity {

    static final String TAG = "ViewTag";
    static final int ACTIVITY_TIMEOUT_MS = 1000;

    LinearLayout mTagContent;
    TextView mTitle;
    /**
     * Id of the most recently scanned tag; it stays null until buildTagViews runs with at least
     * one message.
     */
    private String nfctag;
    private static final String DEBUG_TAG = "NFC";
    /**
     * Number of leading characters of the MD5 string kept in the tag id.
     */
    private static final int NFCTAGLEN = 8;
	/**
	 * Timeout in milliseconds, used for the connect, socket-read and connection-manager waits in
	 * maybeCreateHttpClient.
	 */
	private static int TIMEOUT = 30000;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.tag_viewer);

        mTagContent = (LinearLayout) findViewById(R.id.list);
        mTitle = (TextView) findViewById(R.id.title);

        // For a non-tag intent resolveIntent calls finish(), which only schedules the close, so
        // onCreate still goes on to wire the buttons below.
        resolveIntent(getIntent());
        
        Button searchbut = (Button) findViewById(R.id.searchnfc);

        searchbut.setOnClickListener(new View.OnClickListener() {
	   @Override
           public void onClick(View v) {
               Log.i(DEBUG_TAG,"nfc search requested");
               // nfctag is still null when the intent held an empty message array, because
               // buildTagViews returns early and never sets it.
               if (nfctag != null)
                   startPlaceSet(nfctag);
               }
           });
        
        Button addbut = (Button) findViewById(R.id.addnfc);
        addbut.setText(getText(R.string.addthistagto) + " " + getText(R.string.lastplaceviewed));

        addbut.setOnClickListener(new View.OnClickListener() {
	   @Override
           public void onClick(View v) {
               Log.i(DEBUG_TAG,"nfc add requested");
               // The place id comes from PlaceGet's static state, which is the last place viewed,
               // as the button label says.
               addNfcTag(PlaceGet.placeid, nfctag);
               }
           });
        addbut.setVisibility(View.GONE);
        // The button is shown only after a place has been viewed (placeid > 0). The user must also
        // be its creator, or tagpermissions must share a bit with TAGEDITFLAGS (0x22 = 2 + 32).
        if ((PlaceGet.placeid > 0) && 
	    ((PlaceGet.userNumber == PlaceGet.creator) || ((PlaceGet.tagpermissions & PlaceGet.TAGEDITFLAGS) > 0)))
           addbut.setVisibility(View.VISIBLE);
    }

    /**
     * Parse the NDEF message contained in the intent and display the
     * content to the user.
     */
    void resolveIntent(Intent intent) {
        String action = intent.getAction();
        // Only ACTION_TAG_DISCOVERED is handled; any other action logs an error and closes the
        // activity.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            NdefMessage[] msgs = null;
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES);
            // A tag with no NDEF messages gets one TNF_UNKNOWN record with empty type, id and
            // payload, so there is still a message to display and hash; every such tag therefore
            // maps to the same id.
            if (rawMsgs != null) {
	// Unmarshal a message from binary format
	        msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    // The extra arrives as Parcelable[], so each element is cast one by one.
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
              } else {
            // Unknown tag type
              byte[] empty = new byte[]{};
              NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN,
              empty, empty, empty);
              NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
              msgs = new NdefMessage[]{msg};
              }
            setTitle(R.string.title_scanned_tag);
            buildTagViews(msgs);
        } else {
            Log.e(TAG, "Unknown intent " + intent);
            finish();
            return;
        }
    }

    /**
     * Only msgs[0] is displayed and hashed; any later messages are ignored.
     */
    void buildTagViews(NdefMessage[] msgs) {
        if (msgs == null || msgs.length == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout content = mTagContent;

        // Parse the first message in the list
        // Build views for all of the sub records
        content.removeAllViews();
        List<ParsedNdefRecord> records = NdefMessageParser.parse(msgs[0]);
        final int size = records.size();
        for (int i = 0; i < size; i++) {
            ParsedNdefRecord record = records.get(i);
            content.addView(record.getView(this, inflater, content, i));
            // Add divider
            inflater.inflate(R.layout.tag_divider, content, true);
            Log.i(DEBUG_TAG, "NFC tag record = " + record);
        }
        
	// create tag from NFC contents

	    NdefRecord[] ndr;
	    // The id is built from the raw record payloads, not the parsed records; record type and id
	    // fields are left out, so tags that differ only in those get the same id.
	    ndr = msgs[0].getRecords();
	    StringBuffer sb = new StringBuffer();
        for (NdefRecord r : ndr) {
            String sb64 = Base64.encodeBytes(r.getPayload()); // base64 on each record payload of NdefMsg
            sb.append(sb64);
        }

        String hashstr = sb.toString(); // stringbuffer til string
        String md5hash = PlaceSetUtils.md5(hashstr.getBytes()); // md5 hash of the combined base64 string
        Log.i(DEBUG_TAG, "NFC base64 = " + hashstr); // single base64 string of all records in tag
        Log.i(DEBUG_TAG, "NFC payload md5 = " + md5hash);
        // If md5hash were "0123456789abcdef..." then nfctag would be "NFC_01234567".
        nfctag = "NFC_" + md5hash.substring(0, NFCTAGLEN);
        Log.i(DEBUG_TAG, "NFC tag = " + nfctag);
        
        TextView nfctagtext = (TextView) findViewById(R.id.nfctag);
        // Same condition as the add button's visibility in onCreate, so the last-place label is
        // filled only when that button is shown.
        if ((PlaceGet.placeid > 0) &&
                    ((PlaceGet.userNumber == PlaceGet.creator) || ((PlaceGet.tagpermissions & PlaceGet.TAGEDITFLAGS) > 0))) {
                TextView lastplace = (TextView) findViewById(R.id.lastplaceviewed);
                lastplace.setText("last place viewed: " + PlaceGet.placename);
           }
        nfctagtext.setText(getString(R.string.nfctag) + ": " + nfctag);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent calls return the newest tag rather
        // than the one the activity started with.
        setIntent(intent);
        resolveIntent(intent);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles go to the layout's title TextView rather than the window title, so mTitle must be
        // found before resolveIntent calls setTitle.
        mTitle.setText(title);
    }
    
    private void startPlaceSet(String tag) {
    	Intent intent = new Intent(this, FindIt.class);
		intent.putExtra("searchterms", tag);
		startActivity(intent);
    }
    
    /**
     * Builds a NewTagRequest with the tag, a Base64 signature of the tag string and the user
     * number, POSTs it as JSON and reports the outcome with toasts.
     */
    private void addNfcTag(int pid, String nfcstr) {
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        byte[] signature = null;
        Context ctx = getApplicationContext();
    	UserKeyData udata = new UserKeyData(ctx);
    	NewTag nt = new NewTag(udata.getUserNumber(), pid, nfcstr);
    	String defcharset = getString(R.string.defcharset);
    	DefaultHttpClient httpClient = null;
    	// Called with null, so a new client with the TIMEOUT limits is always created.
    	httpClient = maybeCreateHttpClient(httpClient);
    	
	try {
	    // Only the tag string is signed, encoded in the charset named by the defcharset resource,
	    // the same charset used for the request body.
	    signature = signBytes(	
			nfcstr.getBytes(defcharset),
			udata.getPrivKey());
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}            
    	String sig64 = Base64.encodeBytes(signature);
    	NewTagRequest ntreq = new NewTagRequest(nt, sig64, udata.getUserNumber());
        String jstr = gson.toJson(ntreq);
        Log.i(DEBUG_TAG, "new tag request for userNumber " + udata.getUserNumber());

        Toast toast = Toast.makeText(ctx, getString(R.string.updatingtags), Toast.LENGTH_SHORT);
        toast.show();
		// For place id 42 the URL is taguri() followed by "/42".
		HttpPost post = new HttpPost(PlaceSetUris.taguri() + "/" + pid);
        post.addHeader("Content-Type","application/json; charset=" + defcharset);
        try {
			StringEntity strent = new StringEntity(jstr, defcharset);
			post.setEntity(strent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	HttpResponse resp = null;
	try {
		// Blocks until a response arrives or one of the TIMEOUT limits expires.
		resp = httpClient.execute(post);
        System.out.println(resp.getStatusLine().toString());
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
        
     // Only HTTP 200 counts as success and closes the activity; any other status, or no response
     // at all, keeps it open and shows the retry toast.
     if (resp != null && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        	Toast toast2 = Toast.makeText(ctx, getString(R.string.tagssuccessfullyupdated), Toast.LENGTH_SHORT);
        	toast2.show();
                finish(); // back to previous activity
        } else { 
            Toast toast3 = Toast.makeText(ctx, getString(R.string.errortryagain), Toast.LENGTH_SHORT);
            toast3.show();
            Log.i(DEBUG_TAG, getString(R.string.servererror) + ": " + (resp != null ? resp.getStatusLine() : null));
       }	
    }

    /**
     * Returns the given client unchanged when it is non-null; otherwise it creates one whose
     * connect, read and pool-wait timeouts are all TIMEOUT.
     */
    private static DefaultHttpClient maybeCreateHttpClient(DefaultHttpClient httpClient) {
        if (httpClient == null) {
            DefaultHttpClient dclient = new DefaultHttpClient();
            HttpParams params = dclient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
            ConnManagerParams.setTimeout(params, TIMEOUT);
            return dclient;
        } else {
            return httpClient;
        }
    }
    
    /**
     * Signs buf with SHA1withRSA; a missing algorithm, a rejected key or a failed update prints
     * the stack trace and returns null.
     */
    private static byte[] signBytes(byte[] buf, PrivateKey privateKey) {
        Signature sig = null;
        try {
		    sig = Signature.getInstance("SHA1withRSA");
	    } catch (NoSuchAlgorithmException e1) {
		    e1.printStackTrace();
		    return null;
	    }
	    try {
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
	    byte[] signature = null;
	    try {
		    signature = sig.sign();
	    } catch (SignatureException e1) {
		    e1.printStackTrace();
	}
		return signature;
    }
}
