/*
 * Covers the screens reached from a place: the place view and its option menus, the map point
 * picker, the place map, the direction arrow, the image viewer, the web, directions and Earth
 * intents, translation and About. Tests mostly reach a place by tapping the first Recent row, as
 * openFirstRecent does, and some set static fields or system properties to steer the locale, the
 * sensors or the translate service. Local HTTP servers on port 0, which picks a free port, answer
 * the image and translation requests.
 */
package com.drarerel.aggietag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import placeserver.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class PlaceScreensTest extends AppTest {

	/** Opens the first row of the Recent tab as the user taps it. */
	static PlaceGet openFirstRecent(ActivityController<FindIt> findIt) throws Exception {
		MylistActivity list = ListsTest.tab(findIt, 2);
		Shadows.shadowOf(list.getListView()).performItemClick(0);
		Intent open = Shadows.shadowOf(list).getNextStartedActivity();
		// The tap must start PlaceGet with the place set's content URI.
		assertEquals(PlaceSetUris.pluri(), open.getStringExtra("pluri"));
		return Robolectric.buildActivity(PlaceGet.class, open).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Menu menu(Activity activity) {
		// Only onCreateOptionsMenu runs, not onPrepareOptionsMenu, so item visibility is what
		// creation sets.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void placeGetShowsThePlaceAndItsMenus() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Old oak", "<b>A tree</b> see http://127.0.0.1/oak", "tree", 30.6, -96.3);
		PlaceGet place = openFirstRecent(findIt);
		assertEquals("Old oak", text(place, R.id.placename));
		// The bold markup is dropped from the shown text while the URL becomes a single link span.
		assertEquals("A tree see http://127.0.0.1/oak", text(place, R.id.placetext));
		assertEquals(1, ((TextView) place.findViewById(R.id.placetext)).getUrls().length);
		assertEquals("\nTags: tree", text(place, R.id.placetags));
		assertEquals(View.GONE, place.findViewById(R.id.expdate).getVisibility());
		assertEquals(View.GONE, place.findViewById(R.id.webButton).getVisibility());
		assertEquals(View.GONE, place.findViewById(R.id.imageButton).getVisibility());
		assertTrue(place.findViewById(R.id.ad) instanceof AdView);
		Menu menu = menu(place);
		assertTrue(menu.findItem(R.id.addtag).isVisible());
		assertTrue(menu.findItem(R.id.editplace).isVisible());

		ListsTest.menu(place, R.id.messaging);
		Intent share = Shadows.shadowOf(place).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Check it out: Old oak https://tagserver.example/placeget/1", share.getStringExtra(Intent.EXTRA_TEXT));
		ListsTest.menu(place, R.id.addtag);
		Intent addTag = Shadows.shadowOf(place).getNextStartedActivity();
		assertEquals(AddTag.class.getName(), addTag.getComponent().getClassName());
		assertEquals(1, addTag.getIntExtra("placeid", 0));
		ListsTest.menu(place, R.id.editplace);
		assertEquals(1, Shadows.shadowOf(place).getNextStartedActivity().getIntExtra("placeid", 0));
	}

	@Test
	public void othersSeeTheMenusTheirPermissionsAllowAndNearExpirationDates() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		// The permission toggle and the expiration date are set on this form before it is saved.
		AddPlace form = placeForm("Closed", 30.0, -96.0);
		form.findViewById(R.id.tagpermissions).performClick(); // no tags by others
		setExpiration(form, 2030, 0, 1);
		form.findViewById(R.id.saveplace).performClick();
		addPlace("Open", "", "", 30.0, -96.0);
		SQLiteDatabase db = DataBaseHelper.openDataBase();
		// Switching to user 99 makes both places someone else's, so their menus follow their
		// permissions.
		db.execSQL("UPDATE userdata SET userNumber = ?", new Object[] { 99 });
		db.close();

		// Open was added last, so it is the first Recent row.
		PlaceGet open = openFirstRecent(findIt);
		Menu menu = menu(open);
		assertTrue(menu.findItem(R.id.addtag).isVisible());
		assertFalse(menu.findItem(R.id.editplace).isVisible());

		// Closed is opened straight from an intent rather than by a tap.
		PlaceGet closed = Robolectric.buildActivity(PlaceGet.class,
				new Intent().putExtra("pluri", PlaceSetUris.pluri()).putExtra("selection", 1)).setup().get();
		menu = menu(closed);
		assertFalse(menu.findItem(R.id.addtag).isVisible());
		assertFalse(menu.findItem(R.id.editplace).isVisible());
		assertEquals(View.VISIBLE, closed.findViewById(R.id.expdate).getVisibility());
		// The picker's month 0 is January, so Jan 1, 2030 is shown.
		assertTrue(text(closed, R.id.expdate).startsWith("Expiration date: Jan 1, 2030"));
	}

	@Test
	public void map2GeoptMovesThePointOnTouchAndReturnsIt() throws Exception {
		Intent start = new Intent().putExtra("lat", 30000000).putExtra("lon", -96000000);
		Map2Geopt picker = Robolectric.buildActivity(Map2Geopt.class, start).setup().get();
		MapView map = (MapView) picker.findViewById(R.id.mapView);
		// Laying out at 400 by 600 puts the start point at the centre, (200, 300).
		map.layout(0, 0, 400, 600);
		Point at = map.getProjection().toPixels(new GeoPoint(30000000, -96000000), null);
		assertEquals(new Point(200, 300), at);
		Bitmap screen = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(screen));
		assertEquals(0xFFDC1E1E, screen.getPixel(210, 260)); // the dart, 50 px above the point

		long now = SystemClock.uptimeMillis();
		// The touch lands 100 px right of and 100 px above the centre, so the picked point lies
		// north and east of the start, as checked below.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
		ListsTest.menu(picker, R.id.satellite);
		assertTrue(map.isSatellite());
		ListsTest.menu(picker, R.id.street);
		assertFalse(map.isSatellite());
		picker.findViewById(R.id.mapButton).performClick();
		// fromPixels on the touched pixel gives the point the result must carry.
		GeoPoint touched = map.getProjection().fromPixels(300, 200);
		Intent result = Shadows.shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
		assertEquals(touched.getLatitudeE6(), result.getIntExtra("lat", 0));
		assertEquals(touched.getLongitudeE6(), result.getIntExtra("lon", 0));
		assertTrue(touched.getLatitudeE6() > 30000000 && touched.getLongitudeE6() > -96000000);

		// Back returns the point as well and closes the picker
		Map2Geopt back = Robolectric.buildActivity(Map2Geopt.class, start).setup().get();
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
		// No touch moved the point, so Back returns the start latitude.
		assertEquals(30000000, Shadows.shadowOf(back).getResultIntent().getIntExtra("lat", 0));
	}

	@Test
	public void placeMapShowsThePlaceAndTogglesItsMode() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Old oak", "", "", 30.5, -96.25);
		PlaceGet place = openFirstRecent(findIt);
		place.findViewById(R.id.mapButton).performClick();
		Intent open = Shadows.shadowOf(place).getNextStartedActivity();
		MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, open).setup().get();
		MapView map = (MapView) maps.findViewById(R.id.mapView);
		// The map centres on the place in microdegrees: 30.5 becomes 30500000.
		assertEquals(30500000, map.getMapCenter().getLatitudeE6());
		assertEquals(-96250000, map.getMapCenter().getLongitudeE6());
		Button mode = (Button) maps.findViewById(R.id.mapButton);
		// Each click flips the mode, and the label names the mode the next click switches to.
		mode.performClick();
		assertTrue(map.isSatellite());
		assertEquals("Street", mode.getText().toString());
		mode.performClick();
		assertFalse(map.isSatellite());
		assertEquals("Satellite", mode.getText().toString());
	}

	@Test
	public void arrowPointsFromTheCurrentLocationTowardThePlace() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		// 0.1 degree north of the location set below, so the place lies due north.
		addPlace("North", "", "", 30.1, -96.0);
		PlaceGet place = openFirstRecent(findIt);
		place.findViewById(R.id.arrowButton).performClick();
		ActivityController<Scope> opened = Robolectric.buildActivity(Scope.class, Shadows.shadowOf(place).getNextStartedActivity()).setup();
		Scope scope = opened.get();
		assertTrue(((android.view.ViewGroup) scope.findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);
		// closing the arrow screen stops its sensors
		ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) scope.getSystemService(Context.SENSOR_SERVICE));
		// The screen holds two sensor listeners while open; destroying the activity must remove
		// both.
		assertEquals(2, sensors.getListeners().size());
		opened.destroy();
		assertTrue(sensors.getListeners().isEmpty());

		FindIt.emulator = true; // fixed sensor readings, so a known heading
		try {
			setLocation(30.0, -96.0);
			ScopeRenderer renderer = new ScopeRenderer(scope);
			// Once focused the renderer draws a rotation; after unfocus it draws none, so the
			// helper returns NaN.
			renderer.focus();
			float north = rotation(renderer);
			// placegeo holds longitude first: -95.9 at latitude 30.0 puts the place 0.1 degree
			// east.
			PlaceGet.placegeo[0] = -95.9f; // now due east
			PlaceGet.placegeo[1] = 30.0f;
			float east = rotation(renderer);
			// Turning the target from north to east changes the arrow's angle by -90 degrees,
			// within one degree.
			assertEquals(-90.0, east - north, 1.0);
			renderer.unfocus();
			// JUnit compares doubles with Double.compare first, so NaN equals NaN here.
			assertEquals(Float.NaN, rotation(renderer), 0);
		} finally {
			FindIt.emulator = false;
		}
	}

	/** Draws one frame with a GL that records glRotatef; returns its angle, or NaN when none. */
	static float rotation(ScopeRenderer renderer) {
		// A one-element array lets the lambda record the angle; if glRotatef is never called it
		// stays NaN.
		final float[] angle = { Float.NaN };
		// Every call on the proxy returns null, and only glRotatef's first argument is kept.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glRotatef")) angle[0] = (Float) args[0];
					return null;
				});
		renderer.onDrawFrame(new MatrixTrackingGL(gl));
		return angle[0];
	}

	@Test
	public void placeImageShowsTheImageAtItsUrl() throws Exception {
		// The path is relative to the directory the tests run in.
		byte[] bytes = Files.readAllBytes(Paths.get("res/drawable/dart.png"));
		// Port 0 lets the system pick a free port, read back below to build the URL.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/oak.png", exchange -> {
			// the JDK's URLConnection turns image/* into an AWT image where Android gives a stream
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		images.start();
		try {
			String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/oak.png";
			PlaceImage image = Robolectric.buildActivity(PlaceImage.class, new Intent().putExtra("imgurl", url)).setup().get();
			// The viewer stays open when the image loads, and the ImageView gets a drawable.
			assertFalse(image.isFinishing());
			assertNotNull(((ImageView) image.findViewById(R.id.webimage)).getDrawable());
		} finally {
			images.stop(0);
		}
	}

	@Test
	public void webDirectionsAndEarthHandTheirIntentsOn() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		AddPlace form = placeForm("Web place", 30.0, -96.0);
		((TextView) form.findViewById(R.id.placeuri)).setText("http://127.0.0.1:1/web");
		form.findViewById(R.id.saveplace).performClick();
		PlaceGet place = openFirstRecent(findIt);
		// geocoords set the current location, longitude first: -96.5 and 30.25 become
		// saddr=30.250000,-96.500000 in the directions URL.
		MylistActivity.geocoords[0] = -96.5;
		MylistActivity.geocoords[1] = 30.25;

		place.findViewById(R.id.webButton).performClick();
		Intent web = Shadows.shadowOf(place).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://127.0.0.1:1/web", web.getDataString());
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a decimal comma
		// Under a German default the URL must still use decimal points; the default is restored in
		// finally so later tests are unaffected.
		try {
			place.findViewById(R.id.dirButton).performClick();
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("http://maps.google.com/maps?saddr=30.250000,-96.500000&daddr=30.000000,-96.000000&dirflg=w",
				Shadows.shadowOf(place).getNextStartedActivity().getDataString());

		// With activity checks on, Robolectric fails to start an intent no activity resolves, so
		// Earth counts as missing and an install prompt appears.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		place.findViewById(R.id.gearthButton).performClick();
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install Google Earth?", Shadows.shadowOf(install).getTitle());
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // Earth installed
		place.findViewById(R.id.gearthButton).performClick();
		// Once Earth resolves, the place's latitude and longitude are passed as its query.
		assertEquals("30.0 -96.0", Shadows.shadowOf(place).getNextStartedActivity().getStringExtra("query"));
	}

	@Test
	public void translateShowsTheResultInADialog() throws Exception {
		// Port 0 picks a free port for the local translate server.
		TranslateServer translate = TranslateServer.start(0);
		// The property sets the translate base URI; port 1 makes the first request fail.
		System.setProperty("aggietag.translate", "http://127.0.0.1:1");
		try {
			ActivityController<FindIt> findIt = startRegistered();
			addPlace("Old oak", "A tree", "", 30.0, -96.0);
			PlaceGet place = openFirstRecent(findIt);
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			ListsTest.menu(place, R.id.translate);
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog()); // unreachable: no dialog, and it may be tried again
			System.setProperty("aggietag.translate", translate.baseUri());
			ListsTest.menu(place, R.id.translate);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Translation", Shadows.shadowOf(dialog).getTitle());
			// Name and description are both translated and come back separated by a blank line.
			assertEquals("[en] Old oak\n\nA tree", Shadows.shadowOf(dialog).getMessage().toString().trim());
		} finally {
			translate.stop();
		}
	}

	@Test
	public void aboutShowsItsText() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		MylistActivity list = ListsTest.tab(findIt, 0);
		ListsTest.menu(list, R.id.about);
		About about = Robolectric.buildActivity(About.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		// About opens from the first list's menu, and its text begins with the app name.
		assertTrue(text(about, R.id.aboutText).startsWith("AggieTag\n\nTag places"));
	}

	/** Picks an expiration date in the form's date dialog, as the user does. */
	static void setExpiration(AddPlace form, int year, int month, int day) {
		form.findViewById(R.id.expdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs posted work so the chosen date reaches the form before the caller goes on.
		ShadowLooper.idleMainLooper();
	}
}
