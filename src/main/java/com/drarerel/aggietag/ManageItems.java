/*
 * Builds a two-tab screen in which both tabs host MylistActivity, told apart only by the "tabid"
 * extra. Before building the tabs, onCreate makes sure the database exists, and it repeats that
 * step before starting the analytics tracker taken from FindIt. The currently chosen tab is kept
 * in tabid, updated by both a tab-change listener and click handlers. Only the click handlers set
 * the static tabchange flag. focussed follows the lifecycle: true after resume or restart, false
 * after pause or stop. onDestroy stops the shared tracker.
 */
package com.drarerel.aggietag;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;

public class ManageItems extends TabActivity {

	public static final String DEBUG_TAG = "MYSTUFF";
	/**
	 * These indexes must match the order of the addTab calls below, because tabs are indexed in
	 * the order they are added.
	 */
	private static final int MYPLACES=0;
	private static final int MYTAGS=1;

	public static final String MYPLACESTABID="myplaces";
	public static final String MYTAGSTABID="mytags";
	public static final int DEFAULTTAB=MYPLACES;
	/**
	 * Public static values read elsewhere; tabchange is only ever set to true in this class.
	 */
	public static String tabidstr=MYPLACESTABID;
	public static boolean tabchange=false;
	
	public  static GoogleAnalyticsTracker tracker;

	private int tabid;
	private boolean focussed=true; // start off in focus

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		Intent intent;
		Log.i(DEBUG_TAG,"onCreate()");
		super.onCreate(savedInstanceState);
		
		// A creation failure is rethrown as an Error, so onCreate stops and the activity cannot
		// come up without its database.
		myDbHelper = new DataBaseHelper(this);

		try {
			myDbHelper.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab

		// Tab handler for capture of tabid on change
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

			@Override
			public void onTabChanged(String tabId) {
				// Tags other than the two tab ids leave tabid unchanged.
				if (tabId.equals(MYPLACESTABID)) {
					tabid = MYPLACES;
				} 
				if (tabId.equals(MYTAGSTABID)) {
					tabid = MYTAGS;
				} 
			}});

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, MylistActivity.class);
		// Both tab intents target the same activity class; this extra is their only difference.
		intent.putExtra("tabid",MYPLACESTABID);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost
				.newTabSpec(MYPLACESTABID)
				.setIndicator(getString(R.string.myplaces),
						res.getDrawable(R.drawable.flag))
				.setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, MylistActivity.class);
		intent.putExtra("tabid",MYTAGSTABID);
		spec = tabHost
				.newTabSpec(MYTAGSTABID)
				.setIndicator(getString(R.string.mytags),
						res.getDrawable(R.drawable.tags))
				.setContent(intent);
		tabHost.addTab(spec);

		// DEFAULTTAB is MYPLACES, so the places tab, added first, opens first.
		tabHost.setCurrentTab(DEFAULTTAB);

		// setting up onClick as opposed to another listener
		getTabWidget().getChildAt(MYPLACES).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Setting a click listener replaces the tab's own click switching, so
						// switching happens here; clicking the tab that is already current does
						// nothing.
						if(getTabHost().getCurrentTabTag().equals(MYPLACESTABID)==false){
							tabid = MYPLACES;
							tabchange=true;
							getTabHost().setCurrentTab(MYPLACES);
						}
					}
				});

		getTabWidget().getChildAt(MYTAGS).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if(getTabHost().getCurrentTabTag().equals(MYTAGSTABID)==false){
							tabid = MYTAGS;
							tabchange=true;
							getTabHost().setCurrentTab(MYTAGS);
						}
					}
				});

	    // Repeats the helper creation and database check with the same Error on failure, replacing
	    // the helper made at the start.
	    myDbHelper = new DataBaseHelper(this);

	      try {
	          myDbHelper.createDataBase();

	      } catch (IOException ioe) {

	          throw new Error("Unable to create database");

	      }

	  	// tracker is the one FindIt set up. onDestroy stops it.
	  	tracker = FindIt.tracker;
	  	// FindIt.tracker must already exist when this activity is created, or this call throws.
	  	tracker.start("UA-XXXXXXXX-X", 20,this);
		tracker.trackPageView("/MoonScope");

	}

	@Override
	public void onResume() {
		Log.i(DEBUG_TAG, "onResume called");
		super.onResume();
		focussed=true;
	}
	
	@Override
	public void onStop() {
		Log.i(DEBUG_TAG, "onStop called");
		super.onStop();
		focussed=false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i(DEBUG_TAG, "onPause called");
		focussed=false;
	}
	
	@Override
	public void onRestart() {
		Log.i(DEBUG_TAG, "onRestart called");
		focussed=true;
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		Log.i(DEBUG_TAG, "onDestroy called");
		// Stops the tracker object that FindIt also holds.
		tracker.stop();
		super.onDestroy();
	}

//	 MENU STUFF
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater =getMenuInflater();
		inflater.inflate(R.layout.options,menu);
		return true;
	}
	
	   // List for option selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        // Search is only logged and reported as handled; any other item goes to the default
        // handling.
        switch (item.getItemId()) {

        case R.id.search:
            Log.i(DEBUG_TAG, "Search button pressed");
            handled = true;
            break;
        default:
               handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
	
	// Database definitions
    private DataBaseHelper myDbHelper;


}
