/*
 * Shows one server-backed list of places or tags per tab: watchlist, proximity, recent, own places
 * and own tags. More rows are paged in as the user scrolls to the end. onResume or an end-of-list
 * scroll calls startCheckList, which runs checkList on a background thread. checkList uses doList
 * and selectByKeyword to fetch a JSON page over HTTP and append it to the parallel lists names,
 * ids and the tab's extra list, then posts MSG_NEWLIST so newlist, on the main thread, turns the
 * new entries into adapter rows from startpos on. Without a parent activity, onCreate only stores
 * any search query in the static searchString and searchRequested fields and finishes, and the
 * tab's instance picks them up on its next checkList.
 */
package com.drarerel.aggietag;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MylistActivity extends ListActivity {
	/**
	 * Button values tested in the center and tag dialogs; -1 and -2 are the values Android's
	 * DialogInterface uses for BUTTON_POSITIVE and BUTTON_NEGATIVE.
	 */
	private static final int SETLOCATION = -1;
	private static final int CURRENTLOC  = -2;
	private static final int DELETETAG   = -1;

	/**
	 * Tab ids; they index maxitems and searchString, so they must stay 0 to 4 in this order.
	 */
	public static final int WATCH = 0;
	public static final int PROX = 1;
	public static final int RECENT = 2;
	public static final int MYPLACES = 3;
	public static final int MYTAGS = 4;
	/**
	 * The only message code messageHandler acts on.
	 */
	private static final int MSG_NEWLIST = 1;
	private static final float NEXUSALT = 0;
	private static final int MAXITEMS = 50;
	public static final float NEXUSLON = 0;
	public static final float NEXUSLAT = 0;
	
    /**
     * Static so the parentless search instance can set it in onCreate before finishing and the tab
     * instance can read it; checkList clears it after one fetch from offset 0.
     */
    public static boolean searchRequested = false;
    
	/**
	 * Last known position: longitude at index 0, latitude at 1, altitude at 2, filled from the GPS
	 * provider in onCreate and by MyLocationListener.
	 */
	public static double[] geocoords = new double[3];
	
	/**
	 * Search terms per tab id, static for the same hand-off as searchRequested; an empty string
	 * means no filter and is shown as the localized "all" label.
	 */
	private static String[] searchString = new String[7];
	
	/**
	 * Page size per tab id, e.g. maxitems[PROX] asks the server for 20 entries per fetch.
	 */
	public static final int[] maxitems =  {50, 20, 50, 50, 50};
	
    /**
     * Created in onResume and dismissed by messageHandler; startCheckList reads it, so onResume
     * must run before any fetch starts.
     */
    private ProgressDialog dialog; 

	private DefaultHttpClient httpClient = null;
	
	private LocationListener locationListener;
	private LocationManager lm;
	
	/**
	 * True from just before the HTTP request until a failure path or a rebuilding newlist clears
	 * it; onResume starts no fetch while it is set.
	 */
	private boolean serverRequestInProcess = false;
	/**
	 * Localized error text from the last failed fetch, shown as the toast when doList returns -1.
	 */
	private String serverstatus = "";
	
	/**
	 * When true, newlist rebuilds the view and appends rows; when false it only reattaches the
	 * scroll listener.
	 */
	private boolean listChanged = false;
	/**
	 * Set when a scroll reaches the end and cleared by newlist, so one end-of-list scroll leads to
	 * one page fetch.
	 */
	private boolean gettingMore = false;
	
	private String DEBUG_TAG = "MYLIST";
	
	/**
	 * distances, pdates and pnames run in step with names and ids for the PROX, RECENT and MYTAGS
	 * tabs: entry i of each describes the same row.
	 */
	private volatile List<Float>  distances;
	private List<String>  names;
	private List<Integer> ids;
	private volatile List<String>  pdates;
	private volatile List<String>  pnames;
	/**
	 * Adapter rows keyed "line1" and "line2", the keys the SimpleAdapters bind; loadingitem is the
	 * single placeholder row shown at the end while a page loads.
	 */
	private ArrayList<HashMap<String, String>> hashlist;
	private HashMap<String,String> loadingitem;
	
    /**
     * Proximity center: topolat/topolon is what queries and distances use, and the custom pair
     * keeps a point picked on the map.
     */
    private double topocustomlon;
	private double topocustomlat;
	private double topolon;
	private double topolat;

	private Location myloc;
	
	private String dialogPlace = "";
	private String dialogTag = "";
	
	/**
	 * Set by selectByKeyword when a page comes back shorter than requested; the scroll listener
	 * fetches nothing more while it is true.
	 */
	private boolean endofdata;
	
	/**
	 * True while the proximity center follows the GPS fix, false after a point was picked on the
	 * map.
	 */
	private boolean topogeo = true;
	
	private Context ctx;
	private UserKeyData udata;
	
	private AbsListView.OnScrollListener onScrollListener;
	private String pluri;
	private String taguri;
    private LayoutInflater mInflater;
    private SimpleAdapter places;

	private String tabidstr;
	private int tabid;
	private String language;
	
	/**
	 * Index of the first visible row, kept by the scroll listener and restored with setSelection
	 * after each rebuild.
	 */
	private int listposition;
	/**
	 * Count of entries already turned into rows; newlist appends from here and then sets it to
	 * names.size(), and it also serves as the skip offset of the next page. Zero means the next
	 * fetch replaces the whole list.
	 */
	private int startpos;
    /**
     * Id of the tag last tapped in the MYTAGS tab, used by the delete button of the tag dialog.
     */
    private int tagid;

    /**
     * Guards startCheckList so only one background fetch runs at a time; checkList clears it when
     * done.
     */
    private boolean checkingList = false;
    
    private volatile Handler mHandler;
    private Toast toast;

	private String nfcsearch;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	mInflater = getLayoutInflater();
    	Bundle b = getIntent().getExtras();
    	
    	language = Locale.getDefault().getLanguage();
    	Log.i(DEBUG_TAG,"language is " + language);
    	ctx = getApplicationContext();
    	udata = new UserKeyData(ctx);
    	// The extras bundle must be present; a search intent without a tabid extra carries the tab
    	// in the app_data bundle that onSearchRequested attaches.
    	tabidstr = b.getString("tabid");
    	nfcsearch = b.getString("nfcsearch");

    	if (tabidstr == null) {
    		Bundle appData = getIntent().getBundleExtra("app_data");
    		if (appData != null) {
    			tabidstr = appData.getString("tabid");
    		}
    	}

    	listChanged = true;
    	
    	// With no tab id, tabid keeps its default 0, so a search is stored in the WATCH slot of
    	// searchString.
    	if (tabidstr == null) {
    		DEBUG_TAG = "SEARCH";
    	}
    	else if (tabidstr.equals("watchlist")) {
    		DEBUG_TAG = "WATCHLIST";
    		tabid = WATCH;
    	}
    	else if (tabidstr.equals("proximity")) {
    		DEBUG_TAG = "PROXLIST";
    		tabid = PROX;
    	}
    	else if (tabidstr.equals("recent")) {
    		DEBUG_TAG = "RECENTLIST";
    		tabid = RECENT;
    	}
    	else if (tabidstr.equals("myplaces")) {
    		DEBUG_TAG = "MYPLACES";
    		tabid = MYPLACES;
    	}
    	else if (tabidstr.equals("mytags")) {
    		DEBUG_TAG = "MYTAGS";
    		tabid = MYTAGS;
    	}

    	pluri = PlaceSetUris.pluri();
    	taguri = PlaceSetUris.taguri();

    	Log.i(DEBUG_TAG,"MylistActivity onCreate(), tabid = " + tabid);

    	mHandler = new Handler();

		super.onCreate(savedInstanceState);
		
		
		if (getParent() == null) {
			// Top-level activity, initiate a search because we exist for searching watchlist or proximity listings.
			final Intent queryIntent = getIntent();
			final String queryAction = queryIntent.getAction();

			if (Intent.ACTION_SEARCH.equals(queryAction)) {
				final String qstr = queryIntent.getStringExtra(SearchManager.QUERY);
				// Searching for the localized "all" word clears the filter by storing an empty
				// string.
				if (qstr.equals(getString(R.string.all))) {
					searchString[tabid] = "";
				}
				else {
					searchString[tabid] = qstr;
				}
				// Only the watchlist keeps its terms across launches; onCreate reads them back
				// with getSearchterms when it builds the WATCH adapter.
				if (tabid == WATCH) {
					PlaceSetUtils.setSearchterms(ctx,searchString[tabid]);
				}
				searchRequested = true;
				Log.i(DEBUG_TAG,"calling finish()");
			}
			// Reached with or without a search action, so a parentless instance never shows a
			// list.
			finish();			
		}
		else {
	    	// Tab-hosted instance: only the RECENT tab listens to GPS updates, and the others use
	    	// the last known fix read below, or 0,0 when there is none.
	    	lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	    	if (tabid == RECENT) {
	            Log.i(DEBUG_TAG,"Starting LocationManager for recent view");
	    		locationListener = new MyLocationListener();
	        	lm.requestLocationUpdates(
	        			LocationManager.GPS_PROVIDER, 
	        			0, 
	        			0, 
	        			locationListener);
	    	}
	    	Location currLoc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (currLoc != null) {
		        geocoords[1] = currLoc.getLatitude();
		        geocoords[0] = currLoc.getLongitude();
			}
			else {
				geocoords[1] = 0.0;
				geocoords[0] = 0.0;
			}

	    	if (myloc == null) {
	    		myloc = new Location(LocationManager.GPS_PROVIDER);
	    	}
	    	myloc.setLatitude(geocoords[1]);
	    	myloc.setLongitude(geocoords[0]);

	    	// Copy either the GPS fix or the custom point into the center used by queries and
	    	// distances.
	    	if (topogeo) {
	    		topolat = geocoords[1];
	    		topolon = geocoords[0];
	    	}
	    	else {
	    		topolat = topocustomlat;
	    		topolon = topocustomlon;
	    	}

	    	
	    	// When scrolling to the end of the list, get more items.
	    	Log.i(DEBUG_TAG,"setting onScrollListener");
	 
	        onScrollListener = new AbsListView.OnScrollListener() {
	            public void onScroll(AbsListView view,
	                    int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	                // Example: first row 30, 20 visible, 50 in total gives 50 >= 50, so the last
	                // row is on screen.
	                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
	                listposition = firstVisibleItem;
	                if (gettingMore == false && totalItemCount > 0 && loadMore == true && places != null && hashlist != null &&  endofdata == false) {
	                    gettingMore = true;
	                	loadingitem.put("line1", getString(R.string.loading));
	                	// Removing before adding keeps a single loading row at the end, however
	                	// often this runs.
	                	hashlist.remove(loadingitem);
	                	hashlist.add(loadingitem);
	                	places.notifyDataSetChanged();

		                Log.i(DEBUG_TAG,"end of scroll, getting more items (first=" + firstVisibleItem + 
		                		" nvis=" + visibleItemCount + " total=" + totalItemCount);
		    			// startpos counts the rows already shown, so it is the skip: 20 proximity
		    			// rows held asks for skip=20&nitems=20.
		    			startCheckList(startpos, maxitems[tabid]);
	                }
	            }
	            public void onScrollStateChanged(AbsListView v, int s) { }
	    	};
	        // These lists are made only once; the adapter and result lists below are built only
	        // while names is still null.
	        if (distances == null) {
	    		distances = new ArrayList<Float>();
	    	}
	        if (pdates == null ) {
	        	pdates = new ArrayList<String>();
	    	}
	        if (pnames == null ) {
	        	pnames = new ArrayList<String>();
	    	}
	    	
	        if (names == null ) {
	        	// Start unfiltered; WATCH restores its saved terms below, and RECENT uses the NFC
	        	// search string when one was passed.
	        	searchString[tabid] = "";
	        	endofdata = false;

	        	// Result lists and adapter
	        	names = new ArrayList<String>();
	        	ids = new ArrayList<Integer>();
	        	hashlist = new ArrayList<HashMap<String,String>>();
	        	loadingitem = new HashMap<String, String>();

	    		// Each adapter binds the hashlist keys to views of its row layout; hashlist is the
	    		// list newlist fills, so notifyDataSetChanged shows its changes.
	    		switch(tabid) {

    			case WATCH :
    				searchString[tabid] = PlaceSetUtils.getSearchterms(ctx);
        			// Watchlist/search adapter.
				    places = new SimpleAdapter(this, hashlist, R.layout.item_one_line_row,
		                    new String[] { "line1" }, new int[] { R.id.placename });
    				break;
    			case PROX :
    				// Proximity search adapter.
    			    places = new SimpleAdapter(this, hashlist, R.layout.prox_item_two_line_row,
    	                    new String[] { "line1", "line2" }, new int[] { R.id.placename, R.id.placedist });
    		    	break;
				case MYPLACES :
				    places = new SimpleAdapter(this, hashlist, R.layout.item_one_line_row,
		                    new String[] { "line1" }, new int[] { R.id.placename });
					break;

				case MYTAGS :
    			    places = new SimpleAdapter(this, hashlist, R.layout.tag_item,
    	                    new String[] { "line1", "line2" }, new int[] { R.id.tag, R.id.placename });
    		    	break;
    			case RECENT:
    				if (nfcsearch != null && nfcsearch.length() > 0) {
    					searchString[tabid] = nfcsearch;
    				}
        		    // Sorted by descending date search adapter.	    					
				    places = new SimpleAdapter(this, 
							hashlist, 
							R.layout.recent_item_two_line_row,
		                    new String[] { "line1", "line2" }, 
		                    new int[] { R.id.placename, R.id.created });
		    		break;
    			default:
		    		break;	    		
	    		}
			}
	
	        // Track the page view for this tab.
			try {
				switch(tabid) {
				case WATCH:
					FindIt.tracker.trackPageView("/WATCH");
					break;
				case PROX:
					FindIt.tracker.trackPageView("/PROX");
					break;
				case RECENT:
					FindIt.tracker.trackPageView("/RECENT");
					break;
				case MYPLACES:
					FindIt.tracker.trackPageView("/MYPLACES");
					break;
				case MYTAGS:
					FindIt.tracker.trackPageView("/MYTAGS");
					break;
				}
			} catch (Throwable e) {
				Log.i(DEBUG_TAG,"Tracker exception");
			}

	        // Typing on the keyboard in this activity starts a local search.
	        this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		}
    }


    @Override
    protected void onPause() {
        Log.i(DEBUG_TAG,"onPause()");
    	super.onPause();
    }

    @Override
    public void onDestroy() {
    	Log.i(DEBUG_TAG,"onDestroy()");
    	// List contents are saved through PlaceSetUtils here and come back in
    	// onRestoreInstanceState through restoreListData.
    	saveListData();
    	listChanged = true;
    	// Only the RECENT tab registered a listener.
    	if (locationListener != null) {
    		lm.removeUpdates(locationListener);
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        Log.i(DEBUG_TAG,"MylistActivity onResume(), tabid = " + tabid);

        // Only a tab-hosted instance fetches; the parentless search instance has already called
        // finish.
        if (getParent() != null) {
            if (serverRequestInProcess == false) {
		    	if (tabid == MYTAGS) {
		    		dialog = ProgressDialog.show(this, "", 
		                    getString(R.string.gettingmoretags), false);
		    	}
		    	else {
		    		dialog = ProgressDialog.show(this, "", 
		                    getString(R.string.gettingmore), false);
		    	}
		    	Log.i(DEBUG_TAG,"checking list on resume");
            	// When fewer entries are held than one page beyond the scroll position, reload
            	// from zero with enough to cover it: PROX at position 35 asks for 20 + 35 = 55
            	// entries from offset 0.
            	if (ids.size() < maxitems[tabid] + listposition) {
                	Log.i(DEBUG_TAG,"refreshing list at zero");
                	
                	startpos = 0;
            		if (names == null) {
            			names = new ArrayList<String>();
            		}
            		if (ids == null) {
            			ids = new ArrayList<Integer>();
            		}
            		names.clear();
            		ids.clear();
        			startCheckList(0, maxitems[tabid] + listposition);
            	}
            	else {
                	Log.i(DEBUG_TAG,"refreshing list at " + startpos);
        			// Otherwise fetch the next page after the rows already shown.
        			startCheckList(startpos, maxitems[tabid]);
            		
            	}
            }
            else {
            	Log.i(DEBUG_TAG,"server request already in process");
            }
        }

        super.onResume();
    }

    
	/**
	 * Runs on the background thread started by startCheckList and always ends by sending one
	 * MSG_NEWLIST. Its TOASTSTR is the count message, the error text, or empty so that no toast
	 * shows.
	 */
	public void checkList(int nskip, int nitems) {
    	int nplaces;
    	Log.i(DEBUG_TAG,"MylistActivity checkList(), listposition = " + listposition );
    	// A pending search replaces the list from offset 0 and is consumed here.
    	if (searchRequested  == true) {
           	nplaces = doList(searchString[tabid], 0, nitems);
           	Log.i(DEBUG_TAG,"doList() in checkList() returned " + nplaces + " items");
        	searchRequested = false;
        
    		Message m = messageHandler.obtainMessage(MSG_NEWLIST);
    		Bundle bundle = new Bundle();
    		if (nplaces >= 0) {
    			if (tabid == MYTAGS) {
    				bundle.putString("TOASTSTR", getString(R.string.got) + " " + nplaces + " " + getString(R.string.tags));
    			}
    			else {
    				bundle.putString("TOASTSTR", getString(R.string.got) + " " + nplaces + " " + getString(R.string.placemarks));
    			}
    		}
    		else {
				bundle.putString("TOASTSTR", serverstatus);
				// A failed search leaves names as a fresh empty list.
				names = new ArrayList<String>();
    		}
    		m.setData(bundle);
    		messageHandler.sendMessage(m);
    	}
    	else if (ids.size() != 0 && names != null && gettingMore == false) {
    		listChanged = true;
    		Message m = messageHandler.obtainMessage(MSG_NEWLIST);
    		Bundle bundle = new Bundle();
			bundle.putString("TOASTSTR", "");
    		m.setData(bundle);
        	Log.i(DEBUG_TAG,"Sending NEWLIST message");
    		messageHandler.sendMessage(m);
    	}
    	else {
    		// Otherwise fetch nitems entries after skipping nskip.
    		nplaces = doList(searchString[tabid], nskip, nitems);
    		Log.i(DEBUG_TAG,"doList() in checkList() returned " + nplaces + " items");
        
    		Message m = messageHandler.obtainMessage(MSG_NEWLIST);
    		Bundle bundle = new Bundle();
    		if (nplaces >= 0) {
    			if (tabid == MYTAGS) {
    				bundle.putString("TOASTSTR", getString(R.string.got) + " " + nplaces + " " + getString(R.string.tags));
    			}
    			else {
    				bundle.putString("TOASTSTR", getString(R.string.got) + " " + nplaces + " " + getString(R.string.placemarks));
    			}
    		}
    		else {
				bundle.putString("TOASTSTR", serverstatus);
    		}
    		m.setData(bundle);
        	Log.i(DEBUG_TAG,"Sending NEWLIST message");
    		messageHandler.sendMessage(m);
    	}
    	// Cleared last so a new startCheckList can begin only after the message has been sent.
    	checkingList = false;
    	
    }


	public int doList(String keywords, int nskip, int nitems) {
		Log.i(DEBUG_TAG,"MylistActivity doList()");
		// A search, or a fetch from offset zero, starts over with empty lists.
		if (searchRequested == true || startpos == 0) {
			ids.clear();
			names.clear();
			startpos = 0;
		}
		int start = startpos;
		Log.i(DEBUG_TAG,"doList() start=" + start + " nskip=" + nskip + " nitems=" + nitems + " keywords=" + keywords);
		// The result is names itself, or null on failure, which keeps the rows already held.
		List<String> found = selectByKeyword("Place", 
				keywords == null || keywords.equals(getString(R.string.all)) ? "" : keywords,
				nskip, nitems);
		listChanged = true;
		// The count covers every entry held, not just this page: 50 held plus a page of 50 returns
		// 100.
		return found != null ? names.size() : -1;
	}


    @Override 
    public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The loading row, and rows whose page is being fetched again, have no id yet.
		if (position >= ids.size()) {
			return;
		}
		Log.i("OSUMAP", "position " + position + ", _id= " + ids.get(position));
		// Tag rows open the tag dialog; place rows open PlaceGet, except own places, which open
		// AddPlace in update mode.
		if (tabid == MYTAGS) {
			tagid = ids.get(position);
			dialogTag = names.get(position);
			dialogPlace = pnames.get(position);
			showTagDialog(dialogTag, dialogPlace);
			
		}
		else if (tabid != MYPLACES){
			Intent plIntent = new Intent(this, PlaceGet.class);
			int selection = ids.get(position);
			plIntent.putExtra("pluri", pluri);
			plIntent.putExtra("selection", selection);
			startActivity(plIntent);					            
		}
		else {
			Intent plIntent = new Intent(this, AddPlace.class);
			int selection = ids.get(position);
			plIntent.putExtra("update", true);
			plIntent.putExtra("placeid", selection);
			startActivity(plIntent);
		}
    }

    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.options, menu);
		// Manage-items shows on every tab except own places and own tags; the center option shows
		// only on the proximity tab.
		if (tabid != MYPLACES &&  tabid != MYTAGS) {
			menu.findItem(R.id.mystuff).setVisible(true);
		}
		else {
			menu.findItem(R.id.mystuff).setVisible(false);
		}
		if (tabid == PROX) {
			menu.findItem(R.id.settopo).setVisible(true);
		}
		else {
			menu.findItem(R.id.settopo).setVisible(false);
		}
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean retval;

	    switch (item.getItemId()) {

	    case R.id.addplace:
	        Intent addPlaceIntent = new Intent(this,AddPlace.class);
	        startActivity(addPlaceIntent);
	        Log.i(DEBUG_TAG,"Add Place button pressed");
	        retval = true;
	        break;
	      
	    case R.id.search:
	        onSearchRequested();
	        Log.i(DEBUG_TAG,"Search button pressed");
	        retval = true;
	        break;
	      
	    case R.id.refresh:
	    	refreshList();
	        retval = true;
	        break;
	      
	    case R.id.mystuff:
	        Intent manageItemsIntent = new Intent(this,ManageItems.class);
	        startActivity(manageItemsIntent);
	        Log.i(DEBUG_TAG,"Manage items button pressed");
	        retval = true;
	        break;
	      
	    case R.id.settopo:
	        Log.i(DEBUG_TAG,"Set topo button pressed");
	        // Dialog id 2 is the center choice built in onCreateDialog.
	        showDialog(2);
	        retval = true;
	        break;

	    case R.id.about:
	        Intent aboutIntent = new Intent(this, About.class);
	        startActivity(aboutIntent);
	    	retval = true;
	    	break;
	    	
	    default:
	    	retval = super.onOptionsItemSelected(item);
	    	break;
	    }
	    return retval;
	}

	/**
	 * Builds the query for the tab, runs a blocking HTTP GET, and appends each JSON entry to ids,
	 * names and the tab's parallel list. Returns names, or null after setting serverstatus;
	 * entries parsed before a bad one stay appended.
	 */
	public List<String> selectByKeyword(String table, String keywords, int nskip, int nitems) {
		Log.i(DEBUG_TAG,"MylistActivity SelectByKeyword(" + keywords + ")");

		if (names == null) {
			names = new ArrayList<String>();
			ids = new ArrayList<Integer>();
			hashlist = new ArrayList<HashMap<String,String>>();
		}
		
		// Clear the tab's parallel list at the same time doList clears names and ids, so indexes
		// keep lining up.
		if (startpos == 0) {
	    	if (tabid == PROX) {
				distances.clear();
	    	}
	    	else if  (tabid == RECENT) {
				pdates.clear();
	    		
	    	}
	    	else if  (tabid == MYTAGS) {
				pnames.clear();
	    		
	    	}
		}
		
    	// The terms are form-encoded, so "old oak" is sent as q=old+oak&lang=en and "a&b" as
    	// q=a%26b&lang=en.
    	String querystring = "";
    	try {
    		querystring = URLEncoder.encode(keywords, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	querystring += "&lang=" + language;
    	// Tab filters follow; a first proximity page with no terms reads
    	// q=&lang=en&prox=1&lon=1.5&lat=2.5&nitems=20.
    	if (tabid == PROX) {
    		querystring += "&prox=1&lon=" + topolon + "&lat=" + topolat;
    	}
    	else if (tabid == RECENT) {
    		querystring += "&recent=1";
    	}
    	else if (tabid == MYPLACES) {
    		querystring += "&userid=" + udata.getUserNumber();
    	}
    	else if (tabid == MYTAGS) {
    		querystring += "&userid=" + udata.getUserNumber();
    	}
    	
    	// skip is left out on the first page, and nitems is left out when it is zero.
    	if (nskip > 0) {
    		querystring += "&skip=" + nskip;
    	}
    	if (nitems > 0) {
    		querystring += "&nitems=" + nitems;
    	}
    	
    	httpClient =  HttpUtils.maybeCreateHttpClient(httpClient);
    	HttpGet get;
    	// Tag lists come from the tag URI, every other tab from the place URI.
    	if (tabid == MYTAGS) {
    		get = new HttpGet(taguri + "?q=" + querystring);
    	}
    	else {
    		get = new HttpGet(pluri + "?q=" + querystring);
    	}
		HttpResponse resp = null;
		try {
			Log.i(DEBUG_TAG,"Sending server request");
			serverRequestInProcess = true;
			resp = httpClient.execute(get);

		} catch (ClientProtocolException e) {
			serverstatus = "client error: protocol exception";
			e.printStackTrace();
			serverRequestInProcess = false;
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			serverRequestInProcess = false;
		}
    	Log.i(DEBUG_TAG,"Server request complete");
		if (resp == null) {
			serverRequestInProcess = false;
			serverstatus = getString(R.string.servererror) + ": " + getString(R.string.noresponse);
			return null;
		}
		
		int httpstatus =  resp.getStatusLine().getStatusCode();
		// Each listed status maps to a localized message; any other code appends the bare number
		// to the server-error text, e.g. 502.
		if (httpstatus != HttpStatus.SC_OK) {
			Log.i(DEBUG_TAG,"Server error: httpstatus = " + httpstatus);
			switch(httpstatus) {
			case 400: serverstatus = getString(R.string.clienterror) + ": " + getString(R.string.badrequest); break;
			case 401: serverstatus = getString(R.string.clienterror) + ": " + getString(R.string.unauthorized); break;
			case 404: serverstatus = getString(R.string.clienterror) + ": " + getString(R.string.resourcenotfound); break;
			case 408: serverstatus = getString(R.string.servererror) + ": " + getString(R.string.timeout); break;
			case 409: serverstatus = getString(R.string.clienterror) + ": " + getString(R.string.conflict); break;
			case 413: serverstatus = getString(R.string.clienterror) + ": " + getString(R.string.requesttoolong); break;
			case 500: serverstatus = getString(R.string.servererror) + ": " + getString(R.string.internalerror); break;
			case 503: serverstatus = getString(R.string.servererror) + ": " + getString(R.string.serviceunavailable); break;
			default:  serverstatus = getString(R.string.servererror) + httpstatus; break;
			}
			serverRequestInProcess = false;
			return null;
		}

    	String result;
        try {
			Log.i(DEBUG_TAG,"getting response entity");

			DataInputStream is = new DataInputStream(resp.getEntity().getContent());
			int nbytes;
 			// Bytes are collected whole and decoded once, so a UTF-8 character split across two
 			// 1000-byte reads still decodes correctly.
 			byte[] bytes = new byte[1000];
			ByteArrayOutputStream body = new ByteArrayOutputStream();
     	        while (true) {
     	        	nbytes = is.read(bytes);
     	        	if (nbytes < 0) break;
	    	        body.write(bytes, 0, nbytes);
      	    }
    	    result = body.toString("UTF-8");
    	    is.close();
        } catch (IOException e) {
            e.printStackTrace();
            serverstatus = getString(R.string.servererror) + ": " + getString(R.string.noresponsecontent);
            serverRequestInProcess = false;
            return null;
        }

        JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);
		} catch (JSONException e) {
			serverstatus = getString(R.string.servererror) + ": " + getString(R.string.unknownresponse);
			e.printStackTrace();
			serverRequestInProcess = false;
			return null;
		}
		
        // Process each result in the json array.
        final int nent = jsonArray.length();
    	Log.i(DEBUG_TAG,"got " + nent + " items");
    	// A short page marks the end: asking for 20 and getting 13 sets endofdata, while getting
    	// 20 leaves more to fetch.
    	if (nent < nitems) {
    		endofdata = true;
    	}
    	else {
    		endofdata = false;
    	}

    	if (tabid == WATCH) {
    		// One item object is reused on every pass; only the values read into it go into the
    		// lists.
    		WatchPlaceItem wp = new WatchPlaceItem();

    		for (int i = 0; i < nent; i++) {
    			try {
					final JSONObject object = jsonArray.getJSONObject(i);
					wp.id = (Integer)object.get("id");
					wp.name = object.getString("name");
					ids.add(wp.id);
					names.add(wp.name);
				} catch (JSONException e) {
					serverstatus = getString(R.string.servererror) + ": " + getString(R.string.unknownresponse);
					e.printStackTrace();
					serverRequestInProcess = false;
					return null;
				}
    		}
   		}
    	else if (tabid == PROX) {
    		ProxPlaceItem pp = new ProxPlaceItem();

    		for (int i = 0; i < nent; i++) {
    			try {
					final JSONObject object = jsonArray.getJSONObject(i);
					pp.id = (Integer)object.get("id");
					pp.name = object.getString("name");
					pp.lat = (float)object.getDouble("lat");
					pp.lon = (float)object.getDouble("lon");
					ids.add(pp.id);
					names.add(pp.name);
					// distanceBetween gives meters from the center, and the int cast drops the
					// fraction, so 1234.8 is stored as 1234.0.
					float[] results = new float[1];
					if (myloc != null) {
						Location.distanceBetween(topolat, topolon, pp.lat, pp.lon, results);
						distances.add((float)(int)(results[0]));
					}
					else {
						distances.add(0.0f);						
					}
				} catch (JSONException e) {
					serverstatus = getString(R.string.servererror) + ": " + getString(R.string.unknownresponse);
					e.printStackTrace();
					serverRequestInProcess = false;
					return null;
				}
    		}
   		}
    	else if (tabid == RECENT) {
    		RecentPlaceItem rp = new RecentPlaceItem();

    		for (int i = 0; i < nent; i++) {
    			try {
					final JSONObject object = jsonArray.getJSONObject(i);
					rp.id = (Integer)object.get("id");
					rp.name = object.getString("name");
		            // created is formatted by createdString, which treats it as an age in seconds.
		            rp.created = object.getLong("created");
					ids.add(rp.id);
					names.add(rp.name);
					pdates.add(createdString(rp.created));
				} catch (JSONException e) {
					serverstatus = getString(R.string.servererror) + ": " + getString(R.string.unknownresponse);
					e.printStackTrace();
					serverRequestInProcess = false;
					return null;
				}
    		}
   		}
    	else if (tabid == MYPLACES) {
    		WatchPlaceItem wp = new WatchPlaceItem();

    		for (int i = 0; i < nent; i++) {
    			try {
					final JSONObject object = jsonArray.getJSONObject(i);
					wp.id = (Integer)object.get("id");
					wp.name = object.getString("name");
					ids.add(wp.id);
					names.add(wp.name);
				} catch (JSONException e) {
					serverstatus = getString(R.string.servererror) + ": " + getString(R.string.unknownresponse);
					e.printStackTrace();
					serverRequestInProcess = false;
					return null;
				}
    		}
   		}
    	else if (tabid == MYTAGS) {
    		TagItem ti = new TagItem();
    		for (int i = 0; i < nent; i++) {
    			try {
					final JSONObject object = jsonArray.getJSONObject(i);
					ti.id = (Integer)object.get("id");
					ti.tag = object.getString("tag");
					ti.placename = object.getString("placename");
					ti.placeid = (Integer)object.get("placeid");
					// pnames gets its entry in the same pass as ids and names, so index i in all
					// three is the same tag.
					pnames.add(ti.placename);
					ids.add(ti.id);
					names.add(ti.tag);
				} catch (JSONException e) {
					serverstatus = getString(R.string.servererror) + ": " + getString(R.string.unknownresponse);
					e.printStackTrace();
					serverRequestInProcess = false;
					return null;
				}
    		}
   		}
    	Log.i(DEBUG_TAG,"returning retrieved names");
    	return names;

	}

		
    public void onSaveInstanceState(Bundle savedInstanceState) {
   		Log.i(DEBUG_TAG,"onSaveInstanceState()");
 
 	    // Only positions, flags, the center and the URIs are kept here; list contents go through
 	    // saveListData.
 	    savedInstanceState.putInt("tagid", tagid);
 	    savedInstanceState.putInt("startpos", startpos);
 		savedInstanceState.putInt("listposition", listposition);
 		savedInstanceState.putBoolean("endofdata", endofdata);
 	    savedInstanceState.putBoolean("topogeo", topogeo);
 	    savedInstanceState.putDouble("topocustomlat", topocustomlat);
 	    savedInstanceState.putDouble("topocustomlon", topocustomlon);
 	    savedInstanceState.putString("pluri", pluri);
 	    savedInstanceState.putString("language", language);
 	    super.onSaveInstanceState(savedInstanceState);
    }

  
    public void onRestoreInstanceState(Bundle savedInstanceState) {
   	    	// Android calls this after onCreate, so the lists that restoreListData passes on
   	    	// already exist.
   	    	language = savedInstanceState.getString("language");
   	    	pluri = savedInstanceState.getString("pluri");
   	    	topocustomlon = savedInstanceState.getDouble("topocustomlon");
   	   	    topocustomlat = savedInstanceState.getDouble("topocustomlat");
   	    	topogeo = savedInstanceState.getBoolean("topogeo");
   	    	endofdata = savedInstanceState.getBoolean("endofdata");
   	    	listposition =  savedInstanceState.getInt("listposition");
   	    	startpos =  savedInstanceState.getInt("startpos");
   	    	tagid = savedInstanceState.getInt("tagid");
   		super.onRestoreInstanceState(savedInstanceState);
   		restoreListData();
    }
    
    
    
    /**
     * Returns the file's MD5 as 32 lowercase hex digits, or an empty string when the file cannot
     * be opened or fully read.
     */
    public final static String md5(final String filepath) {
    	String s="";
    	InputStream istream;
		try {
			istream = new FileInputStream (filepath);
		} catch (IOException e) {
			return s;
		}
        byte[] buf;
		try {
			// The whole file is read in one call sized by available(), and a short read returns an
			// empty string.
			int nbytes = istream.available();
			buf = new byte[nbytes];
			int nread = istream.read(buf,0,nbytes);
			istream.close();
	        if (nread != nbytes) return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
        try { 
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(buf);
			byte[] messageDigest = digest.digest();
			
			StringBuffer hexString = new StringBuffer();
			for (int i=0;i<messageDigest.length;i++) {
				// Masking makes the byte unsigned, and the loop pads it to two digits: 0x0A
				// becomes "a", then "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length()<2) {
					h="0"+h;
				}
				hexString.append(h);
			}
			return hexString.toString();

        } catch(NoSuchAlgorithmException nsea) {
        nsea.printStackTrace();
        }
        
        return s;
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	intent.putExtra("tabid", tabid); 
    	// setIntent makes later getIntent calls see the new intent.
    	setIntent(intent);
        handleIntent(intent);
    }
    
    private void handleIntent(Intent intent) {

    	if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
    		String query = intent.getStringExtra(SearchManager.QUERY);
    		// Fetches straight into the lists from startpos without posting MSG_NEWLIST.
    		doList(query, startpos, maxitems[tabid]);
    	}

    }

	
    /**
     * Built while the activity is constructed, so it delivers on the main thread, where views may
     * be touched. newlist runs there first, and then the progress dialog from onResume is
     * dismissed.
     */
    public Handler messageHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
    	  switch (msg.what) {
    	  case MSG_NEWLIST:
    		  Log.i(DEBUG_TAG,"got NEWLIST");
    		  String toaststr = msg.getData().getString("TOASTSTR");
    		 newlist(toaststr);
    	     dialog.dismiss();
    		  break;

    	  default:
    		  Log.i(DEBUG_TAG,"got unknown msg");
    	  }
      }
    };

    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
        }
    };

	/**
	 * Turns entries from startpos up to names.size() into adapter rows, each labelled with its
	 * index, e.g. "3: Old Oak", then moves startpos to the end.
	 */
	public void newlist(String toaststr) {
		Log.i(DEBUG_TAG,"MylistActivity newlist()");
		
		// The loading row is dropped first, and a zero startpos means a full reload, so the old
		// rows go too.
		hashlist.remove(loadingitem);
    	if (startpos == 0) {
    		hashlist.clear();
    	}
		
	    if (toaststr != null && toaststr.length() >0) {
			if (toast != null) {
				toast.cancel();
			}
    		toast =  Toast.makeText(this, toaststr , Toast.LENGTH_SHORT);
    		toast.show();		    	
	    }

		if (listChanged == false) {
			// Just update the listview.

			// When scrolling to the end of the list, get more items.
			getListView().setOnScrollListener(onScrollListener);
			gettingMore = false;
			
		}
		else {
			listChanged = false;
			
			String centerlabel;
			int nent;
			if (names != null) {
				if (tabid == PROX) {
					setContentView(R.layout.proxlist);
		    		GeoPoint geop;
		    		if (FindIt.nexus) {
						geop = new GeoPoint(0,0);
		    		}
		    		else {
		    			// GeoPoint takes microdegrees, so 30.5 becomes 30500000.
		    			geop = new GeoPoint (
		    				(int)(topolat*1.0E6),
		    				(int)(topolon*1.0E6)); 	
		    		}
		     		centerlabel = getString(R.string.settopo) + ":";
		    		if (topogeo) {
		        		infoText(R.id.center,
		        			centerlabel,
		        			getString(R.string.currentlocation));
		    		}
		    		else {
		        		infoText(R.id.center,
		            		centerlabel,
		            		PlaceSetUtils.geoString(geop));
		    		}
	        		infoText(R.id.searchterms, 
    						getString(R.string.searchterms),
    						sterms());
	        		setListAdapter(places);
	  	    	 	nent = names.size();
	        		for (int i = startpos; i < nent; i++) {
	            		HashMap<String,String> listItem = new HashMap<String,String>();
	        			listItem.put("line1", i + ": " + names.get(i));
	        			// Relies on distances holding one entry per name, added in the same pass
	        			// of selectByKeyword.
	        			float dist = distances.get(i);
	        			String diststr = null;
    		    	 	String dunits;
	        			// Under 1 km shows whole meters, e.g. 850 m; under 10 km shows km with two
	        			// decimals, 2345 giving 2.35 km; anything further shows whole km, 12345
	        			// giving 12 km.
	        			if (dist < 1000) {
	    		    		dunits = getString(R.string.meters);
	        				diststr = String.format("%.0f %s", dist, dunits);	        				
	        			}
	        			else if (dist < 10000) {
	        				dist = (float) (dist / 1000.0);
	    		    		dunits = getString(R.string.kilometers);
	        				diststr = String.format("%.2f %s", dist, dunits);	        				
	        			}
	        			else if (dist < 10000) {
	        				dist = (float) (dist / 1000.0);
	    		    		dunits = getString(R.string.kilometers);
	        				diststr = String.format("%.1f %s", dist, dunits);	        				
	        			}
	        			else {
	        				dist = (float) (dist / 1000.0);
	    		    		dunits = getString(R.string.kilometers);
	        				diststr = String.format("%.0f %s", dist, dunits);	        				
	        			}
	        			listItem.put("line2", diststr);
	        			hashlist.add(listItem);
	        		}
	        		// The next page and the next rebuild start after these rows.
	        		startpos = nent;
					getListView().setSelection(listposition);
					places.notifyDataSetChanged();
		    	}
		    	else if (tabid == RECENT) {
		    		setContentView(R.layout.recentlist);
		    		infoText(R.id.searchterms, getString(R.string.searchterms), sterms());
		    		setListAdapter(places);
		  	    	 nent = names.size();
		    		 for (int i = startpos; i < nent; i++) {
		    			 HashMap<String,String> item = new HashMap<String,String>();
		    			 item.put( "line1", i + ": " + names.get(i) );
		     			 item.put("line2", pdates.get(i));
		    			 hashlist.add(item);
		    		 }
		    		 startpos = nent;
						getListView().setSelection(listposition);
						places.notifyDataSetChanged();
	    		}
	    		else if (tabid == MYTAGS) {
		    		setContentView(R.layout.recentlist);
		    		infoText(R.id.searchterms, getString(R.string.searchterms), sterms());
		    		setListAdapter(places);
		  	    	 nent = names.size();
		    		 for (int i = startpos; i < nent; i++) {
		    			 HashMap<String,String> item = new HashMap<String,String>();
		    			 item.put( "line1", i + ": " + names.get(i) );
		     			 item.put("line2", pnames.get(i));
		    			 hashlist.add(item);
		    		 }
		    		 startpos = nent;
						getListView().setSelection(listposition);
						places.notifyDataSetChanged();
	    		}
		    	else {
		    		setContentView(R.layout.recentlist);
		    		infoText(R.id.searchterms, getString(R.string.searchterms), sterms());
		    		setListAdapter(places);
		  	    	 nent = names.size();
		    		 for (int i = startpos; i < nent; i++) {
		    			 HashMap<String,String> item = new HashMap<String,String>();
		    			 item.put( "line1", i + ": " + names.get(i) );
		    			 hashlist.add(item);
		    		 }
		    		 startpos = nent;
						getListView().setSelection(listposition);
						places.notifyDataSetChanged();
	    		}
			}

		 	// Lets onResume fetch again and the scroll listener page again.
		 	serverRequestInProcess = false;
		 	gettingMore = false;
			
			// When scrolling to the end of the list, get more items.
			getListView().setOnScrollListener(onScrollListener);
			
		}
	}
 
    
    @Override
    public boolean onSearchRequested() {
    	Log.i(DEBUG_TAG,"MylistActivity onSearchRequested()");

    	Bundle appData = new Bundle();
    	// The tab id travels in app_data, which onCreate of the search instance reads when there
    	// is no tabid extra; the search box opens with the localized "all" word selected.
    	appData.putString("tabid", tabidstr);
    	startSearch(getString(R.string.all), true, appData, false);
    	return true;
    }
    

    
    /**
     * Starts at most one background fetch; a call made while checkingList is set is dropped, not
     * queued.
     */
    protected void startCheckList(final int nskip, final int nitems) {
    	if (checkingList == false) {
    		checkingList = true;
    		
	    	Log.i(DEBUG_TAG,"startCheckList()");

	    	if (gettingMore == true) {
	    		if (toast != null) {
	    			toast.cancel();
	    		}
	    	}
	    	// The progress dialog covers the fetch started by onResume; paging from a scroll shows
	    	// a short toast instead.
	    	if (dialog.isShowing() == false) {
		    	if (tabid == MYTAGS) {
		    		toast =  Toast.makeText(this, getString(R.string.gettingmoretags), Toast.LENGTH_SHORT);
		    	}
		    	else {
		    		toast =  Toast.makeText(this, getString(R.string.gettingmore), Toast.LENGTH_SHORT);
		    	}
		    	toast.show();
	    	}

	        // Fetch the list on a background thread.
	        Thread t = new Thread() {
	            public void run() {
	            	checkList(nskip, nitems);
	                mHandler.post(mUpdateResults);
	            }
	        };
	    
	    	t.start();
    	}
        
    }
    
    private void updateResultsInUi() {
 
    }

    
    private void showTagDialog(String dTag, String dPlace) {
    	// built again each time, with the tag tapped now
    	removeDialog(1);
    	showDialog(1);
    }
    
    // Return a formatted string describing the age.
    private String createdString(long ageSeconds) {
		// Each unit rounds up by one: 0 s reads "1 second ago", 60 s "2 minutes ago", 90000 s "2
		// days ago"; 31557600 s is a year of 365.25 days.
		int age;
		String createdString;
		if (ageSeconds < 60) {
			age = (int)ageSeconds + 1;
			if (age == 1) {
				createdString = age + " " + getString(R.string.second) + " " + getString(R.string.ago);
			}
			else {
				createdString = age + " " + getString(R.string.seconds) + " " + getString(R.string.ago);
			}
		}
		else if (ageSeconds < 3600) {
			age = (int)(ageSeconds / 60) + 1;
			if (age == 1) {
				createdString = age + " " + getString(R.string.minute) + " " + getString(R.string.ago);
			}
			else {
				createdString = age + " " + getString(R.string.minutes) + " " + getString(R.string.ago);
			}
		}
		else if (ageSeconds < 86400) {
			age = (int)(ageSeconds / 3600) + 1;
			if (age == 1) {
				createdString = age + " " + getString(R.string.hour) + " " + getString(R.string.ago);
			}
			else {
				createdString = age + " " + getString(R.string.hours) + " " + getString(R.string.ago);
			}
		}
		else if (ageSeconds < 31557600) {
			age = (int)(ageSeconds / 86400) + 1;
			if (age == 1) {
				createdString = age + " " + getString(R.string.day) + " " + getString(R.string.ago);
			}
			else {
				createdString = age + " " + getString(R.string.days) + " " + getString(R.string.ago);
			}
		}
		else {
			age = (int)(ageSeconds / 31557600) + 1;
			if (age == 1) {
				createdString = age + " " + getString(R.string.year) + " " + getString(R.string.ago);
			}
			else {
				createdString = age + " " + getString(R.string.years) + " " + getString(R.string.ago);
			}
		}
		return createdString;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog tagdialog  = null;
        // Id 1 is the tag dialog, with the tag as title and its place as message. Android builds
        // each dialog id once and reuses it on later showDialog calls, so showTagDialog removes
        // the tag dialog first.
        if (id == 1) {
        	CustomDialog.Builder customBuilder = new
        	CustomDialog.Builder(this);
        	customBuilder
	        	.setTitle(dialogTag)
	        	.setMessage(dialogPlace)
        		.setNegativeButton(getString(R.string.keeptag), new
        				DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(id);
					}
				})
				.setPositiveButton(getString(R.string.deletetag), new
						DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletion runs only for the button value -1; the keep button only
						// dismisses the dialog.
						if (which == DELETETAG) {
							Context ctx = getApplicationContext();
							// The tag URI is the tag base URI plus the id of the tapped tag, e.g.
							// ending in /42.
							String taguri = PlaceSetUris.taguri() + "/" + tagid;
							if (PlaceSetUtils.deleteTag(ctx, taguri) == true) {
								Toast.makeText(ctx, getString(R.string.tagdeleted), Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(ctx, getString(R.string.cantdeletetag), Toast.LENGTH_SHORT).show();
							}
						}
						dismissDialog(id);
					}
				});
        	tagdialog = customBuilder.create();
        }
        else if (id == 2) {
        	// Both buttons share this listener, which tells them apart by which.
        	DialogInterface.OnClickListener centerListener = new
        			DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			// The map choice leaves the center to onActivityResult; current location
        			// switches back to following GPS and copies the last fix, or 0,0 when
        			// FindIt.nexus is set.
        			if (which == SETLOCATION) {
        				map2geopt();				
        			}
        			else if (which == CURRENTLOC) {
						topogeo = true;
	    				if (FindIt.nexus) {
	    					topolat = 0;
	    					topolon = 0;
	    					topocustomlat = 0;
	    					topocustomlon = 0;
	    				}
	    				else {
	    					topolat = geocoords[1];
	    					topolon = geocoords[0];
	    					topocustomlat = geocoords[1];
	    					topocustomlon = geocoords[0];
	    				}
        			}
        			dismissDialog(id);
        			Log.i(DEBUG_TAG,"CENTER dialog, which = " + which);
        		}
        	};
        	CustomDialog.Builder customBuilder = new
        	CustomDialog.Builder(this);
        	customBuilder
        	.setTitle(getString(R.string.centerreference))
        	.setMessage("")
        	.setNegativeButton(getString(R.string.currentlocation), centerListener)
        	.setPositiveButton(getString(R.string.setwithmap), centerListener);
        	tagdialog = customBuilder.create();
        }
        return tagdialog;

    }
    
	/**
	 * Registered only for the RECENT tab in onCreate and removed in onDestroy. Each fix updates
	 * geocoords and myloc, and moves the center while it follows GPS; with FindIt.nexus set, the
	 * NEXUS constants replace the fix.
	 */
	private class MyLocationListener implements LocationListener { 
		@Override 
		public void onLocationChanged(Location loc) { 
		    if (loc != null) {
		    	if (FindIt.nexus) {
		    		geocoords[0] = NEXUSLON;
		    		geocoords[1] = NEXUSLAT;
		    		geocoords[2] = NEXUSALT;
		    	}
		    	else {
		    		geocoords[0] = loc.getLongitude();
		    		geocoords[1] = loc.getLatitude();
		    		geocoords[2] = loc.getAltitude();
		    		myloc = loc;
		    		if (topogeo) {
		    			topolon = geocoords[0];
		    			topolat = geocoords[1];
		    		}
		    	}
		    }
		    Log.i("FINDIT","Geolocation  " + geocoords[0]+ " " + geocoords[1]);

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	} 

	/**
	 * Drops every row and entry and fetches the first page; startpos 0 makes selectByKeyword clear
	 * the parallel lists and newlist clear the rows.
	 */
	private void refreshList() {
		Log.i(DEBUG_TAG,"refreshing list");
		if (names == null) {
			names = new ArrayList<String>();
		}
		if (ids == null) {
			ids = new ArrayList<Integer>();
		}
		if (hashlist == null) {
			hashlist = new ArrayList<HashMap<String,String>>();
		}
    	hashlist.clear();
    	names.clear();
    	ids.clear();
		listposition = 0;
		startpos = 0;
		endofdata = false;
		startCheckList(0, maxitems[tabid]);
	}
	
	private void map2geopt() {
		Log.i(DEBUG_TAG,"map2geopt requested");
    	Intent map2geoIntent = new Intent(this, Map2Geopt.class);
    	if (FindIt.nexus) {
    		map2geoIntent.putExtra("lat", 0);
    		map2geoIntent.putExtra("lon", 0);
    	}
    	else {
    		// The picker takes microdegrees as ints, and onActivityResult divides them back.
    		map2geoIntent.putExtra("lat", (int)(topolat*1.0E6));
    		map2geoIntent.putExtra("lon", (int)(topolon*1.0E6));
    	}
    	startActivityForResult(map2geoIntent, 0);
	}
	
	@Override
    protected void onActivityResult(
			int request_code,
			int result_code,
			Intent i) {
		if (tabid == PROX && i != null) {
			// Calling to get center point for proximity listing.
			Bundle b = i.getExtras();
			int ilat = b.getInt("lat");
			int ilon = b.getInt("lon");
			
			// Microdegrees back to degrees, so 30500000 gives 30.5; the point becomes the custom
			// center and the list reloads around it.
			topolat = ilat/1.0E6;
			topolon = ilon/1.0E6;
			topocustomlat = topolat;
			topocustomlon = topolon;
			topogeo = false;
			refreshList();
			Log.i(DEBUG_TAG,"onActivityResult() called, got [" + topolon + ", " + topolat + "]");
		}
	}
	
	private void infoText(int resId, String label, String text) {
		TextView topotxt = (TextView) findViewById(resId);
		topotxt.setText("Italic, highlighted, bold.", TextView.BufferType.SPANNABLE);
		Spannable ttext = new SpannableString(label + " " + text);
		// Colors only the label part opaque blue, e.g. the "Search terms:" part of "Search terms:
		// All".
		ttext.setSpan(new ForegroundColorSpan(0xFF0000FF), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		topotxt.setText(ttext);
	}

	private String sterms() {
		String sterms = searchString[tabid];
    	// Empty terms are shown as the localized "all" label.
    	if (sterms.equals("")) {
    		sterms = getString(R.string.all);
    	}
		return sterms;
	}
	


    private void saveListData() {
    	Log.i(DEBUG_TAG,"saving list data for tabid = " + tabid);

		// Hands all five lists for this tab to PlaceSetUtils; restoreListData passes the same list
		// objects to restoreList.
		PlaceSetUtils.saveList(ctx, tabid, names, ids, distances, pdates, pnames);
    }

    private void restoreListData() {
    	Log.i(DEBUG_TAG,"restoring list data for tabid = " + tabid +
    			", listtposition = " + listposition);
    	PlaceSetUtils.restoreList(ctx, tabid, names, ids, distances, pdates, pnames);
    	// Clearing the rows and zeroing startpos lets the next newlist rebuild every row from
    	// index 0.
    	hashlist.clear();
    	startpos = 0;
    	Log.i(DEBUG_TAG,"calling newlist()");
    }

    
    class Aleph0 extends BaseAdapter {
    	int count = 40;
    	@Override
    	public int getCount() {
    		return count;
    	}

    	public Object getItem(int position) {
    		return position;
    	}

    	public long getItemId(int position) {
    		return position;
    	}
    	
    	public View getView(int position, View v, ViewGroup p) {
    		TextView view = new TextView(MylistActivity.this);
    		view.setText("entry " + position);
    		return view;
    	}

    }
    
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId,
                String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            TextView etv = (TextView)convertView.findViewById(R.id.placename);
            
            etv.setText("testing");

            return convertView;
        }
    }

}
