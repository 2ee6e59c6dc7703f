package com.drarerel.aggietag;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A public class that manages lists of places and tags.
 * There are two tabs whose indices are in the constants below:
 *     0 = my places
 *     1 = my tags
 * This activity is meant to run as a child activity;
 *     a top-level instance only records a search request and finishes.
 */
public class MyStuffActivity extends ListActivity 
{
        private static final int MSG_NEWLIST = 1;  // handler output message id
	private static final int MYPLACES = 0;
	private static final int MYTAGS = 1;
	private static final int MAXITEMS = 50;
        
        public static boolean searchRequested = false; // true if a search is pending
	
	private static String searchKeywords = "";
	/**
	 * Per-tab state is static, indexed by tabid, so lists, adapters and paging positions outlive
	 * each activity instance.
	 */
	private static List<String> tags[] = new List[2];
	private static List<String> names[] = new List[2];
	private static List<Integer> ids[]  = new List[2];
	private static ArrayList<HashMap<String,String>> hashlist[] = new ArrayList[2];
	private static String DEBUG_TAG = "MYSTUFF";
	
	public static String searchString[] = new String[3];
	public static double geocoords[] = new double[3];
	
	// SimpleAdapters for ListActivity
	private static SimpleAdapter[] places    = new SimpleAdapter[3];
	// starting position of next avilable place lists
	private static int[] startpos = new int[3];
	private static int[] listposition = new int[3];
	private static boolean endofdata[] = new boolean[3];	      
	private static HashMap<String,String> loadingitem[] = new HashMap[3];
	
        private Context ctx;
        private UserKeyData udata;
        private ProgressDialog dialog;
        public volatile Handler mHandler;
		  
        private DefaultHttpClient httpClient = null;
        private boolean serverRequestInProcess = false; // true iff there is a pending server request
        private String serverstatus = "";

		  
	/**
	 * Stays 0 (MYPLACES) when the "tabid" extra is missing or unrecognized.
	 */
	private int tabid; // tab index, analagous to a numbered key
	private boolean listChanged = false; // if true, next time update, place in view, name
	private boolean gettingMore = false; // true if a request for more items is pending
	
	/**
	 * The Handler that gets information back from 
	 *  the other thread and fixes stuff in the UI.
	 */
	public Handler messageHandler = new Handler() {
        // Get the message sent to this Handler, process, then remove it
        @Override
			  public void handleMessage(Message msg) 
			  {
			      // Runs on the UI thread. checkList posts here from its background thread, so
			      // only this path touches views and dismisses the progress dialog.
			      switch (msg.what) {
			      case MSG_NEWLIST:  
				  {  // this is a msg from checkList that
				      // updates something in the UI
				      Log.i(DEBUG_TAG, "got NEWLIST");
				      String toaststr = msg.getData().getString("TOASTSTR");
				      newlist(toaststr);
				      dialog.dismiss();
				      break;
				  }
			      default: 
				  {
				      Log.i(DEBUG_TAG, "got unknown msg");
				      break;		  
				  }
			  }
			  }
	    };
        private AbsListView.OnScrollListener onScrollListener;
        
        @Override
        public void onCreate(Bundle savedInstanceState)
	{
		searchRequested = false;
		Bundle extras = getIntent().getExtras();
		String tabidstr = extras.getString("tabid");
		// a search launch carries the tab in the app_data bundle of onSearchRequested
		if (tabidstr == null && extras.getBundle(SearchManager.APP_DATA) != null)
		{
			tabidstr = extras.getBundle(SearchManager.APP_DATA).getString("tabid");
		}
		ctx = getApplicationContext();  // get the context to pass to udata
		udata = new UserKeyData(ctx);
		listChanged = true;
		if (tabidstr == null) 
		    {
			DEBUG_TAG = "SEARCH";
		    } else if (tabidstr.equals("myplaces"))
			{
			    DEBUG_TAG = "MYPLACES";
			    tabid = MYPLACES;
			} else if (tabidstr.equals("mytags"))
			    {
				DEBUG_TAG = "MYTAGS";
				tabid = MYTAGS;
			    }

//try to track activity views /MYPLACES, /MYTAGS
        try
        {
  	      // Tracking failures are caught and logged so they never stop the activity from being
  	      // created.
  	      switch (tabid)
               {
            	    case MYPLACES:
            	  		   FindIt.tracker.trackPageView("/MYPLACES");
            	  		   break;
        
            	    case MYTAGS:
            	    	   FindIt.tracker.trackPageView("/MYTAGS");
            	  		   break;       	    	   
               }
        } catch (Throwable t) {   
        	Log.i(DEBUG_TAG, "Tracker exception");
            }

		Log.i(DEBUG_TAG,"MyStuffActivity onCreate(), tabid = " + tabid);
		mHandler = new Handler();
	    super.onCreate(savedInstanceState);
	    // a top-level instance only records a search request and finishes
	    if (this.getParent() == null) // not a child activity:
	    {
	   	 Intent queryIntent = getIntent();
	   	    String queryAction = queryIntent.getAction();
	        if (Intent.ACTION_SEARCH.equals(queryAction)) 
	        {
	            // searchRequested is static, so the child instance's next checkList sees this and
	            // runs the search from skip 0.
	            searchString[tabid] = queryIntent.getStringExtra(SearchManager.QUERY);
                	searchRequested = true; // search keywords in view
	            Log.i(DEBUG_TAG, "got search keywords: " + searchKeywords);
	    	    Log.i(DEBUG_TAG, "calling finish()");
	        }
		finish();
	    }
	    else
	    {
		Log.i(DEBUG_TAG,"setting onScrollListener");
		onScrollListener = new AbsListView.OnScrollListener()
		{
		        @Override
		        public void onScroll(AbsListView view, 
                            int firstVisible, int visibleCount, int totalCount) {
		       	if (view != null)
		       	{
		       		Log.i(DEBUG_TAG, "onScroll "+view.toString());
		       	}
		       	// True once the last visible row reaches the end. For example, firstVisible 40 +
		       	// visibleCount 10 >= totalCount 50 triggers a load.
		       	boolean loadMore = (firstVisible + visibleCount >= totalCount);
		       		listposition[tabid] = firstVisible;
		            // gettingMore blocks repeat requests while one is pending. endofdata blocks
		            // them after the server returned a short page.
		            if(!gettingMore && (totalCount>0) && loadMore && places != null
		            		&& hashlist[tabid] != null && !endofdata[tabid]) 
		            {
		            	gettingMore = true;
		            	loadingitem[tabid].put("line1", "Loading...");
		            	// Removing before adding keeps a single "Loading..." row, always last.
		            	hashlist[tabid].remove(loadingitem[tabid]);
				hashlist[tabid].add(loadingitem[tabid]);
		            	places[tabid].notifyDataSetChanged();
		            	startCheckList(startpos[tabid],MAXITEMS);
		        	}
		        }
		        @Override
		        public void onScrollStateChanged(AbsListView v, int s) {}
			};
			// first use of this tab: create its lists and adapter
			if (names[tabid] == null) 
			{
				searchString[tabid] = "";
				endofdata[tabid] = false;
				names[tabid] = new ArrayList<String>();
				ids[tabid] = new ArrayList<Integer>();
				hashlist[tabid] = new ArrayList<HashMap<String,String>>();
				loadingitem[tabid] = new HashMap<String,String>();
				switch (tabid)		    
				{
					case MYPLACES: 
						{
							places[tabid] = new SimpleAdapter(this,
								hashlist[tabid],
								R.layout.item_one_line_row,
								new String[] {"line1"},
								new int[] {R.id.placename});
							break;
						}
	
			case MYTAGS: 
				{
					places[tabid] = new SimpleAdapter(this,
									  hashlist[tabid],
									  R.layout.item_one_line_row,
									  new String[] {"line1"},
									  new int[] {R.id.placename});
					
					break;
				}

				}
			} // if ..., for initialization
			// Typing on the list starts a local search.
			setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
			
		    }
	}
        
        @Override
	protected void onPause() 
	{
	    Log.i(DEBUG_TAG, "onPause()");
	    super.onPause();
	}
	@Override
	public void onDestroy() 
	{
	    Log.i(DEBUG_TAG, "onDestroy()");
	    // we have to do this because we are a child activity:
	    listChanged = true;
	    super.onDestroy();
	}
	@Override
	protected void onResume() 
	{
	    Log.i(DEBUG_TAG,"MyStuffActivity onResume(), tabid = " + tabid);
	    if (this.getParent() != null)  // if this is a child activity
	    {
		// Avoids starting a second load while one is pending. The dialog shown here is dismissed
		// when MSG_NEWLIST arrives.
		if (!serverRequestInProcess) 
		    {
                	dialog = ProgressDialog.show(this, "", "Getting places. Please wait...", false);
			startCheckList(startpos[tabid],MAXITEMS);
		    }
	    }
	    super.onResume();
	}
	
	/*
	 *  Runs on a background thread.
	 *  It updates data structures but sends a message to the
	 *  handler that updates its views and adapters.
	 */
	public void checkList(int nskip,int nitems)
	{
		Log.i(DEBUG_TAG,"MyStuffActivity checkList()");
		if (searchRequested)
		{
			// A search always starts at skip 0. doList clears the lists because searchRequested is
			// still true at that point.
			int nplaces = doList(searchString[tabid], 0,nitems);
			searchRequested = false;
			Message m = messageHandler.obtainMessage(MSG_NEWLIST);
			Bundle bundle = new Bundle();
			// nplaces is the size of the whole accumulated list, not just this page. For example,
			// 50 then 20 more reports "Got 70 places".
			if (nplaces >= 0) 
				bundle.putString("TOASTSTR","Got "+nplaces+" places"); 
			else
				bundle.putString("TOASTSTR",serverstatus);
			m.setData(bundle);
			messageHandler.sendMessage(m);
		}
		else if (((ids[tabid].size() == 0) || (names[tabid]==null)||gettingMore) )
		{
			// if there are no places in any of our lists, do
			// a full new update
			// this is done the second time, e.g., after getting
			// more items:
			int nplaces = doList(searchString[tabid],nskip,nitems);
			Message m = messageHandler.obtainMessage(MSG_NEWLIST);
			Bundle bundle = new Bundle();
			if (nplaces >= 0) 
				bundle.putString("TOASTSTR","Got "+nplaces+" places"); 
			else
				bundle.putString("TOASTSTR",serverstatus);
			m.setData(bundle);
			messageHandler.sendMessage(m);
		}
		else
		{
			listChanged = true;
			Message m = messageHandler.obtainMessage(MSG_NEWLIST);
			Bundle bundle = new Bundle();
			bundle.putString("TOASTSTR",""); 
			m.setData(bundle);
			messageHandler.sendMessage(m);
		}
	}

	/**
	 * 
	 * @param keywords: keywords to search for
	 * @return number of places found, or -1 on error
	 */
	public int doList(String keywords,int nskip,int nitems)
	{
		Log.i(DEBUG_TAG,"MylistActivity doList()");
		// A new search or a first page starts from empty lists. Later pages append.
		if (searchRequested || (startpos[tabid] == 0))
		{
			ids[tabid].clear();
			names[tabid].clear();
			startpos[tabid] = 0;
			// internal:
			listposition[tabid] = 0;
		}
		String searchstr = keywords;
		// Null and "ALL" are both sent as an empty query string.
		if ((keywords==null) || keywords.equals("ALL"))
		{
			searchstr="";
		}
		
		// selectByKeyword returns the same names list it appended to, or null on error with
		// serverstatus set; the list itself is kept.
		List<String> found = selectByKeyword("Place",searchstr,nskip,nitems);
		listChanged = true;
		if (found != null)
		{
			return names[tabid].size();
		}
		else
			return -1;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
	    super.onListItemClick(l, v, position, id);
	    // the "Loading..." row has no id
	    if (position >= ids[tabid].size())
	    {
	    	return;
	    }
	    Log.i("OSUMAP","position " + position+", _id= "+String.valueOf(ids[tabid].get(position)));
	    // Get the item that was clicked
	    Intent plIntent = new Intent(this, AddPlace.class);
	    // Rows are built from names in the same order ids were filled, so position indexes ids
	    // directly.
	    int selection = ids[tabid].get(position);
	    plIntent.putExtra("update", true);
	    plIntent.putExtra("placeid", selection);
	    startActivity(plIntent);
	}    
  
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.layout.options, menu);
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Handle item selection
            boolean ret = false;
            
            switch (item.getItemId()) {
            case R.id.addplace:
	    {
		Intent addPlaceIntent = new Intent(MyStuffActivity.this, 
		                                   AddPlace.class);
		startActivity(addPlaceIntent);
		Log.i(DEBUG_TAG, "Add Place button pressed");
		ret = true;
		break;
	    }
            case R.id.search:
	    { // search
		onSearchRequested();	
		Log.i(DEBUG_TAG, "Search button pressed");
		ret = true;
		break;
	    }
            case R.id.mystuff:
            {
            	Intent manageItemsIntent = new Intent(MyStuffActivity.this, 
                        										ManageItems.class);
		startActivity(manageItemsIntent);
		Log.i(DEBUG_TAG, "Manage items button pressed");
		ret = true;
		break;
	    }
	    case R.id.about:
	    {
	    	Intent aboutIntent = new Intent(MyStuffActivity.this, 
	    			About.class);
	    	startActivity(aboutIntent);
	    	ret = true;
	    	break;
	    }
            default:
		ret = super.onOptionsItemSelected(item);
            }
            
            return ret;
        }
		 
		 
	//============================SELECT BY KEYWORD=================================
	
	/**
	 * Query the server for the places or tags of the current user
	 * whose keywords match those specified.
	 * @param kind:  "Place" or "User"
	 * @param keywords:  keywords to match in any parameter
	 * @return the list of names that match the keywords, or null on error
	 */
	public List<String> selectByKeyword(String kind,String keywords,int nskip,int nitems) 
	{
	    Log.i(DEBUG_TAG, "MylistActivity SelectByKeyword("+keywords+")");
		
		String querystring;
		try
		{
			// UTF-8 is always supported, so the fallback is not expected to run. "coffee shop"
			// encodes to "coffee+shop".
			querystring = URLEncoder.encode(keywords, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			querystring = keywords.replace(' ', '+');
		}
		if (tabid == MYPLACES)
		{
			// userid, skip and nitems follow the encoded keywords unencoded. For example, "pizza",
			// user 7, skip 50, 50 items gives "pizza&userid=7&skip=50&nitems=50".
			querystring += "&userid="+udata.getUserNumber();
		}
		else if (tabid == MYTAGS)
		{
			querystring += "&userid="+udata.getUserNumber();
		}
	   	// skip is left out for the first page (nskip 0).
	   	if (nskip > 0)
    		{
    		    querystring += "&skip="+nskip;
    		}
	    	if (nitems > 0)
    		{
    		    querystring += "&nitems="+nitems;
    		}
	    	
		httpClient = HttpUtils.maybeCreateHttpClient(httpClient);

		HttpGet req = null;
		if (tabid == MYPLACES) 
		{
		     req = new HttpGet(PlaceSetUris.pluri()+"?q="+querystring);
		}
		else
		{
		     req = new HttpGet(PlaceSetUris.taguri()+"?q="+querystring);
		}
		
		HttpResponse resp = null;
		try {
		    Log.i(DEBUG_TAG, "Sending server request");
		    serverRequestInProcess = true;
		    // An IOException leaves resp null and is reported below as "no response".
		    resp = httpClient.execute(req);
		    
		} catch (ClientProtocolException e1) {
		    serverstatus = "client error: protocol exception";
		    e1.printStackTrace();
		    serverRequestInProcess = false;
		    return null;
		} catch (IOException e1) {
		    e1.printStackTrace();
		    serverRequestInProcess = false;
		}
		Log.i(DEBUG_TAG, "Server request complete");
		// Every error return clears serverRequestInProcess. On success, newlist clears it instead.
		if (resp == null) 
		{
		    serverRequestInProcess = false;
		    serverstatus = "server error: no response";
		    return null;
		}
		int httpstatus = resp.getStatusLine().getStatusCode();
		if (httpstatus != HttpStatus.SC_OK) {
		    Log.i(DEBUG_TAG, "Server error: httpstatus = "+
			  httpstatus);
		    switch (httpstatus)
		    {
		    case 400: 
			{
			    serverstatus = "client error: bad request";
			    break;
			}
		    case 401: 
			{
			    serverstatus = "client error: unauthorized";
			    break;
			}
		    case 404: 
			{
			    serverstatus = "client error: resource not found";
			    break;
			}
		    case 408: 
			{
			    serverstatus = "server error: timeout";
			    break;
			}
		    case 409: 
			{
			    serverstatus = "client error: conflict";
			    break;
			}
		    case 413: 
			{
			    serverstatus = "client error: request too long";
			    break;
			}
		    case 500: 
			{
			    serverstatus = "server error: internal error";
			    break;
			}
		    case 503: 
			{
			    serverstatus = "server error: service unavailable";
			    break;
			}
		    
		    default:  
			{
			    serverstatus = "server error "+httpstatus;
			}
		    }
		    serverRequestInProcess = false;
		    return null;
		}

		HttpEntity ent = resp.getEntity();
		String result = "";
		byte[] bytbuf = new byte[1000];
		try {
		    DataInputStream is = new DataInputStream(ent.getContent());
		    int nread = 0;
		    ByteArrayOutputStream body = new ByteArrayOutputStream();
		    // read returns -1 at end of stream. Each chunk of up to 1000 bytes is appended as it
		    // arrives, and the whole body is decoded at the end.
		    while ((nread = is.read(bytbuf)) >= 0)
		    {
			body.write(bytbuf,0,nread);
		    }
		    
		    result = body.toString("UTF-8");
		    is.close();
		} catch (IOException e) 
		{
		    e.printStackTrace();
		    serverstatus = "server error: no response content";
		    serverRequestInProcess = false;
		    return null;
		}
		
		// try to convert the response into a JSONArray:
		JSONArray ja = null;
		try {
		    ja = new JSONArray(result);
		} catch (JSONException e) 
		{
		    serverstatus = "server error: unknown response";
		    e.printStackTrace();
		    serverRequestInProcess = false;
		    return null;
		}

		// now fill the arrays:
		JSONObject object = null;
		
		int nent = ja.length();
		// A page shorter than requested means no more data. For example, asking for 50 and getting
		// 20 sets endofdata.
		if (nent < nitems)
		{
		    endofdata[tabid] = true;
		}
		else
		{
		    endofdata[tabid] = false;
		}
		
		if (tabid == MYPLACES)
		{
			// One WatchPlaceItem is reused. Only its id and name values are copied into the lists.
			WatchPlaceItem w = new WatchPlaceItem();
		    for (int i = 0; i < nent; i++)
		    {
				try {
				    object = ja.getJSONObject(i);
				    w.id = (Integer)object.get("id");
				    w.name = object.getString("name");
				    // ids and names grow together, so index i in each refers to the same entry.
				    ids[tabid].add(w.id);
				    names[tabid].add(w.name);
				} catch (JSONException e) 
				{
				    serverstatus = "server error: unknown response";
				    e.printStackTrace();
				    serverRequestInProcess = false;
				    return null;
				}
		    }
		} else if (tabid == MYTAGS)
		{
			WatchPlaceItem w = new WatchPlaceItem();
		    for (int i = 0; i < nent; i++)
		    {
				try {
				    object = ja.getJSONObject(i);
				    w.id = (Integer)object.get("id");
				    w.name = object.getString("name");
				    ids[tabid].add(w.id);
				    names[tabid].add(w.name);
				} catch (JSONException e) 
				{
					serverstatus = "server error: unknown response";
					e.printStackTrace();
					serverRequestInProcess = false;
					return null;
				}
		    }
		}
		
		// Returns the shared per-tab list itself.
		return names[tabid];
	 }
	//============================END OF SELECT BY KEYWORD===========================	 

	
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        super.onRestoreInstanceState(savedInstanceState);
    }

	
    @Override
    protected void onNewIntent(Intent intent)
    {
	setIntent(intent);
	handleIntent(intent);
    }
	
    private void handleIntent(Intent intent) 
    {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
              // onResume, which follows, runs the search from skip 0 on the worker thread.
              searchString[tabid] = intent.getStringExtra(SearchManager.QUERY);
              searchRequested = true;
        }
    }
			
    /**
     * Runs on the UI thread from messageHandler.
     */
    public void newlist(String toaststr)
    {
	Log.i(DEBUG_TAG, "MylistActivity newlist()");
	    // The "Loading..." row is removed before any new rows are appended, and a first page
	    // drops the old rows.
	    hashlist[tabid].remove(loadingitem[tabid]);
	    if (startpos[tabid] == 0)
	    {
	    	hashlist[tabid].clear();
	    }
	    // put up a Toast message if necessary.
	    if (toaststr != null)
	    {
	    	if (toaststr.length() > 0)
	    	{
	    		Toast.makeText(this,toaststr,Toast.LENGTH_LONG).show();
	    	}
	    }
	    // With no change, only the scroll listener is re-armed.
	    if (!listChanged)
	    {
	    	getListView().setOnScrollListener(onScrollListener);
		gettingMore = false;
	    }
	    else
	    {
		listChanged = false;
		if (names[tabid]!=null)
		{
		if (tabid == MYPLACES)
		{
			// setContentView replaces the ListView, so the adapter must be set again.
			setContentView(R.layout.proxlist);
			// fill in names, populate listview:
			setListAdapter(places[tabid]);
			// append all of new list to old list
			int nent = names[tabid].size();
			// Only names past startpos get rows, so earlier rows are not duplicated. For example,
			// startpos 50 with 70 names adds rows 50..69 labelled like "50: name", and startpos
			// becomes 70.
			for (int i = startpos[tabid]; i < nent; i++)
			{
					HashMap<String,String> item = 
					new HashMap<String,String>();
					item.put("line1", i+": "+names[tabid].get(i));
					hashlist[tabid].add(item);
			}
			// the next starting position corresponds to
			// the length (or # of populated elements) of the
			// name list:
			startpos[tabid] = nent;

			getListView().setSelection(listposition[tabid]);
			places[tabid].notifyDataSetChanged();
		} else if (tabid == MYTAGS)
		{
			setContentView(R.layout.recentlist);
			// fill in names, populate listview:
			setListAdapter(places[tabid]);
			// append all of new list to old list
			int nent = names[tabid].size();
			for (int i = startpos[tabid]; i < nent; i++)
			{
					HashMap<String,String> item = 
					new HashMap<String,String>();
					item.put("line1", i+": "+names[tabid].get(i));
					hashlist[tabid].add(item);
			}
			// the next starting position corresponds to
			// the length (or # of populated elements) of the
			// name list:
			startpos[tabid] = nent;

			getListView().setSelection(listposition[tabid]);
			places[tabid].notifyDataSetChanged();
		}
	    }
		// Clears both pending flags and reattaches the listener to the ListView that
		// setContentView just created.
		serverRequestInProcess = false;
		gettingMore = false;
		getListView().setOnScrollListener(onScrollListener);
	}
	}
	
	@Override
	public boolean onSearchRequested()
	{
		Log.i(DEBUG_TAG, "MyStuffActivity onSearchRequested()");
		// Opens the search box prefilled with "ALL", with that text selected. The tab goes with
		// the search.
		Bundle appData = new Bundle();
		appData.putString("tabid", getIntent().getStringExtra("tabid"));
		startSearch("ALL",true, appData, false);
		return true;
	}

	
    // posted to the UI thread after checkList completes:
    final Runnable mUpdateResults = new Runnable() 
    {
		 @Override
	        public void run() 
	        {
			updateResultsInUi();
	        }
    };
    
	private void updateResultsInUi() 
	{
		// nothing to update here; the message handler refreshes the list
	}

	/**
	 * Network work runs off the UI thread. Results reach the views through messageHandler, and
	 * mUpdateResults is posted afterwards only as a no-op.
	 */
	protected void startCheckList(final int nskip,final int nitems)
    {
		Log.i(DEBUG_TAG, "startCheckList()");
		// Only a toast here. The gettingMore flag itself is cleared in newlist.
		if (gettingMore)
		{
        		Toast.makeText(this,"Getting more items...",Toast.LENGTH_LONG).show();
		}

        Thread t = new Thread() 
        {
        public void run() 
            {
        	checkList(nskip,nitems);
                mHandler.post(mUpdateResults);
            }
        };
        t.start();
    }
}
