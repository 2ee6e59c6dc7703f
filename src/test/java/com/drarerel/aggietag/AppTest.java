package com.drarerel.aggietag;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import placeserver.PlaceServer;

/** Runs the place server stand-in and points the app's server setting at it. */
public abstract class AppTest {
	static PlaceServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PlaceServer.start(0);
		System.setProperty("aggietag.server", server.baseUri());
	}

	@AfterClass
	public static void stopServer() {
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

	/** Starts FindIt as the launcher does, accepts the EULA and waits for the registration. */
	static ActivityController<FindIt> startRegistered() throws Exception {
		ActivityController<FindIt> findIt = Robolectric.buildActivity(FindIt.class).setup();
		click(eulaDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> registrationStatus() == 3);
		return findIt;
	}
}
