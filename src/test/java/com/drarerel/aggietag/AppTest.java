package com.drarerel.aggietag;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import com.drarerel.aggietag.shadows.ShadowSharedLocationManager;

import placeserver.PlaceServer;

/** Runs a place server stand-in for each test and points the app's server setting at it. */
public abstract class AppTest {
	static PlaceServer server;

	@Before
	public void startServer() throws Exception {
		server = PlaceServer.start(0);
		System.setProperty("aggietag.server", server.baseUri());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most 30 seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The EULA dialog shown by the latest start, or null. */
	static AlertDialog eulaDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Clicks a button of an AlertDialog and lets the main looper run what it posts. */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static int registrationStatus() {
		SQLiteDatabase db = DataBaseHelper.openDataBase();
		Cursor c = db.rawQuery("SELECT status FROM userdata", null);
		c.moveToFirst();
		int status = c.getInt(0);
		c.close();
		db.close();
		return status;
	}

	/** Puts a GPS fix where the app's location calls find it. */
	static Location setLocation(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		ShadowSharedLocationManager.lastFix = loc;
		return loc;
	}

	/** Opens the AddPlace form at the given fix with the name filled in. */
	static AddPlace placeForm(String name, double lat, double lon) {
		setLocation(lat, lon);
		AddPlace form = Robolectric.buildActivity(AddPlace.class).setup().get();
		((TextView) form.findViewById(R.id.placename)).setText(name);
		return form;
	}

	/** Adds a place through the AddPlace form at the given fix; returns the form's activity. */
	static AddPlace addPlace(String name, String text, String tags, double lat, double lon) {
		AddPlace form = placeForm(name, lat, lon);
		((TextView) form.findViewById(R.id.placetext)).setText(text);
		((TextView) form.findViewById(R.id.tags)).setText(tags);
		form.findViewById(R.id.saveplace).performClick();
		ShadowLooper.idleMainLooper();
		return form;
	}

	/** Adds whitespace-separated tags to a place through the AddTag form; returns the form. */
	static AddTag addTags(int placeid, String tags) {
		Intent intent = new Intent().putExtra("place", "").putExtra("tags", "").putExtra("placeid", placeid);
		AddTag form = Robolectric.buildActivity(AddTag.class, intent).setup().get();
		((TextView) form.findViewById(R.id.newtags)).setText(tags);
		form.findViewById(R.id.savetags).performClick();
		ShadowLooper.idleMainLooper();
		return form;
	}

	/** Starts FindIt as the launcher does, accepts the EULA and waits for the registration. */
	static ActivityController<FindIt> startRegistered() throws Exception {
		ActivityController<FindIt> findIt = Robolectric.buildActivity(FindIt.class).setup();
		click(eulaDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> registrationStatus() == 3);
		return findIt;
	}
}
