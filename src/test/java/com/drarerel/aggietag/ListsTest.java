/*
 * Drives the three list tabs of FindIt against the place server. The tests cover watchlist paging
 * and failed pages, error toasts, proximity order and distance format, recent ages and GPS
 * tracking, search and saved watch terms, rows reloaded from the database, and the center dialog.
 * The helpers switch tabs, wait on the list's checkingList and gettingMore flags, simulate the
 * system's search intent and format adapter rows for comparison.
 */
package com.drarerel.aggietag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

	/** The rows of a list, one "line1 | line2" a row. */
	static String rows(MylistActivity list) {
		ListView view = list.getListView();
		StringBuilder sb = new StringBuilder();
		// Each adapter item is a map with line1 and an optional line2. The loading row has only
		// line1, so it prints as "Loading...".
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) view.getAdapter().getItem(i);
			sb.append(row.get("line1")).append(row.containsKey("line2") ? " | " + row.get("line2") : "").append('\n');
		}
		return sb.toString();
	}

	static MylistActivity tab(ActivityController<FindIt> findIt, int tab) throws Exception {
		findIt.get().getTabHost().setCurrentTab(tab);
		// The tab's content is its own activity, reached through the tab host's current activity.
		final MylistActivity list = (MylistActivity) findIt.get().getCurrentActivity();
		// Waits until the tab's layout is inflated and its first list check has ended, so the
		// caller sees a settled list.
		waitFor(() -> list.findViewById(R.id.searchterms) != null && !ReflectionHelpers.<Boolean>getField(list, "checkingList"));
		return list;
	}

	static void menu(Activity activity, int item) {
		Shadows.shadowOf(activity).clickMenuItem(item);
		ShadowLooper.idleMainLooper();
	}

	/** Waits until the list's fetch is done and its rows are built. */
	static void settle(MylistActivity list) throws Exception {
		// Both flags must clear: checkingList covers a full reload and gettingMore covers a
		// next-page fetch.
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(list, "checkingList")
				&& !ReflectionHelpers.<Boolean>getField(list, "gettingMore"));
	}

	/** The user's search as the system hands it to the searchable activity. */
	static void search(ActivityController<FindIt> findIt, String tabid, String query) {
		Bundle appData = new Bundle();
		appData.putString("tabid", tabid);
		Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
				.putExtra(SearchManager.APP_DATA, appData);
		Activity searchable = Robolectric.buildActivity(MylistActivity.class, intent).setup().get();
		// The searchable activity only passes the query on and finishes itself.
		assertTrue(searchable.isFinishing());
		// Pausing and resuming FindIt makes its lifecycle callbacks run after the search has been
		// handed on.
		findIt.pause().resume();
	}

	/** Adds n places named prefix + number and refreshes the watchlist. */
	static MylistActivity watchlistOf(ActivityController<FindIt> findIt, String prefix, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// All places share one spot, so only their names tell them apart.
			addPlace(prefix + i, "", "", 30.0, -96.0);
		}
		MylistActivity list = tab(findIt, 0);
		menu(list, R.id.refresh);
		settle(list);
		return list;
	}

	@Test
	public void watchlistPagesOnScrollingToTheEnd() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		MylistActivity list = watchlistOf(findIt, "Place ", 51);
		// 51 places but 50 rows: the first page holds 50, leaving one for the next page.
		assertEquals(50, list.getListView().getAdapter().getCount());
		assertEquals("Got 50 placemarks", ShadowToast.getTextOfLatestToast());

		// the next page fails first: a tap on the loading row is ignored, the rows stay, and the
		// list, still at its end, asks for the page again
		String pluri = ReflectionHelpers.getField(list, "pluri");
		// Nothing listens on port 1 of the loopback address, so the next fetch fails with no
		// response.
		ReflectionHelpers.setField(list, "pluri", "http://127.0.0.1:1/places");
		ListView view = list.getListView();
		// Selecting row 49, the last one, reaches the list's end, which appends a Loading... row
		// at position 50 and starts a fetch.
		view.setSelection(49);
		ShadowLooper.idleMainLooper();
		assertTrue(rows(list).endsWith("Loading...\n"));
		Shadows.shadowOf(view).performItemClick(50);
		waitFor(() -> ShadowToast.showedToast("Server error: no response"));
		// With the real address back, the list, still at its end, fetches the page again and gets
		// the 51st place.
		ReflectionHelpers.setField(list, "pluri", pluri);
		settle(list);
		assertEquals(51, list.getListView().getAdapter().getCount());
		assertTrue(rows(list).endsWith("50: Place 50\n"));
		assertEquals("Got 51 placemarks", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(list.getListView()).performItemClick(0);
		// A tap on position 0 starts the next activity with selection 1, so positions map to
		// one-based selections.
		assertEquals(1, Shadows.shadowOf(list).getNextStartedActivity().getIntExtra("selection", 0));
		// a short page was the end of data: scrolling to the end asks for no more
		list.getListView().setSelection(50);
		ShadowLooper.idleMainLooper();
		assertTrue(rows(list).endsWith("50: Place 50\n"));
	}

	@Test
	public void serverErrorShowsAsText() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		MylistActivity list = tab(findIt, 0);
		// The server stops after the tab has loaded, so only the refresh meets the dead server.
		server.stop();
		menu(list, R.id.refresh);
		settle(list);
		assertEquals("Server error: no response", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void proximityListsNearestFirstWithDistances() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Far", "", "", 30.0, -96.0);
		addPlace("Near", "", "", 30.001, -96.0);
		addPlace("Middle", "", "", 30.02, -96.0);
		// The four places lie due north of the fix by 0, 0.001, 0.02 and 0.5 degrees, so each
		// falls into a different distance format.
		addPlace("Away", "", "", 30.5, -96.0);
		setLocation(30.0, -96.0);
		MylistActivity list = tab(findIt, 1);
		assertEquals("Center: Current location", ((TextView) list.findViewById(R.id.center)).getText().toString());
		assertEquals("Search terms: all", ((TextView) list.findViewById(R.id.searchterms)).getText().toString());
		// distances: whole metres under 1 km, two decimals under 10 km, whole km beyond
		assertEquals("0: Far | 0 m\n1: Near | 110 m\n2: Middle | 2.22 km\n3: Away | 55 km\n", rows(list));
	}

	@Test
	public void recentListsNewestFirstWithAgesAndFollowsGps() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Older", "", "", 30.0, -96.0);
		// Over a second apart, so the two creation times differ and their order is fixed.
		Thread.sleep(1100);
		addPlace("Newer", "", "", 30.0, -96.0);
		MylistActivity list = tab(findIt, 2);
		// The newer age may still read "1 second", hence the optional s in the first pattern.
		assertTrue(rows(list), rows(list).matches("0: Newer \\| \\d+ seconds? ago\n1: Older \\| \\d+ seconds ago\n"));

		LocationManager lm = (LocationManager) list.getSystemService(LocationManager.class);
		// setLocation also updates the shared last fix, and simulateLocation delivers the fix to
		// the tab's registered listener.
		Shadows.shadowOf(lm).simulateLocation(setLocation(31.5, -97.25));
		ShadowLooper.idleMainLooper();
		// geocoords keeps longitude at index 0 and latitude at index 1.
		assertEquals(31.5, MylistActivity.geocoords[1], 1e-9);
		assertEquals(-97.25, MylistActivity.geocoords[0], 1e-9);
		// the tab stops following GPS when it is destroyed
		assertEquals(1, Shadows.shadowOf(lm).getLocationUpdateListeners().size());
		findIt.destroy();
		assertTrue(Shadows.shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void agesAreCountedUpInTheirUnits() {
		// The activity is only built, not set up, so createdString runs with no lifecycle or
		// server calls.
		MylistActivity list = Robolectric.buildActivity(MylistActivity.class, new Intent().putExtra("tabid", "recent")).get();
		String[] expected = { "1 second ago", "60 seconds ago", "2 minutes ago", "2 hours ago", "2 days ago",
				"2 years ago" };
		// Each age is divided by its unit and counted up by one. 0 gives 1 second and 59 gives 60
		// seconds, and 60 switches to minutes as 60/60 + 1 = 2. Likewise 3600 gives 2 hours, 86400
		// gives 2 days and 31557600, a 365.25-day year, gives 2 years.
		long[] ages = { 0, 59, 60, 3600, 86400, 31557600 };
		for (int i = 0; i < ages.length; i++) {
			assertEquals(expected[i], ReflectionHelpers.callInstanceMethod(list, "createdString",
					ReflectionHelpers.ClassParameter.from(long.class, ages[i])));
		}
	}

	@Test
	public void searchRelistsTheTabAndSavesWatchTerms() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Old oak", "", "", 30.0, -96.0);
		addPlace("Library", "", "", 30.0, -96.0);
		MylistActivity list = tab(findIt, 0);
		// The menu item opens search, but the query itself arrives through the search helper's
		// intent.
		menu(list, R.id.search);
		search(findIt, "watchlist", "oak");
		settle(list);
		assertEquals("0: Old oak\n", rows(list));
		assertEquals("Search terms: oak", ((TextView) list.findViewById(R.id.searchterms)).getText().toString());
		// The terms are saved with the user data, which lets a new FindIt start with them.
		assertEquals("oak", PlaceSetUtils.getSearchterms(list));

		// A fresh FindIt instance reads the saved terms, showing they outlive the activity that
		// set them.
		MylistActivity next = tab(Robolectric.buildActivity(FindIt.class).setup(), 0);
		assertEquals("Search terms: oak", ((TextView) next.findViewById(R.id.searchterms)).getText().toString());

		// Searching for "all" clears the terms, so both places return and the stored terms become
		// empty.
		search(findIt, "watchlist", "all");
		settle(list);
		assertEquals(2, list.getListView().getAdapter().getCount());
		assertEquals("", PlaceSetUtils.getSearchterms(list));

		addPlace("Oak & ash", "", "", 30.0, -96.0); // reserved characters are sent as terms
		search(findIt, "watchlist", "oak & ash");
		settle(list);
		// Only the place matching the whole query with its ampersand is listed, so the terms
		// reached the server intact.
		assertEquals("0: Oak & ash\n", rows(list));
	}

	@Test
	public void refreshReloadsFromTheFirstPage() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		MylistActivity list = tab(findIt, 2);
		// A fresh server holds no places, so the recent tab starts empty.
		assertEquals("", rows(list));
		addPlace("New place", "", "", 30.0, -96.0);
		menu(list, R.id.refresh);
		settle(list);
		assertTrue(rows(list), rows(list).matches("0: New place \\| \\d+ seconds? ago\n"));
	}

	@Test
	public void listRowsAreKeptInTheDatabaseAndComeBack() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		watchlistOf(findIt, "Kept ", 50);
		server.stop();
		// The server is already stopped, so rows after the recreate can only come from the
		// watchlist table.
		findIt.recreate();
		SQLiteDatabase db = DataBaseHelper.openDataBase();
		Cursor c = db.rawQuery("SELECT name FROM watchlist", null);
		// All 50 rows of the first page were saved.
		assertEquals(50, c.getCount());
		c.close();
		db.close();
		MylistActivity again = (MylistActivity) findIt.get().getCurrentActivity();
		settle(again);
		// The rebuilt tab shows the saved rows in their saved order.
		assertEquals(50, again.getListView().getAdapter().getCount());
		assertTrue(rows(again).startsWith("0: Kept 0\n"));
	}

	@Test
	public void centerDialogSetsTheCenterWithTheMapOrTheGpsFix() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Here", "", "", 30.0, -96.0);
		addPlace("There", "", "", 40.0, -83.0);
		setLocation(30.0, -96.0);
		MylistActivity list = tab(findIt, 1);
		menu(list, R.id.settopo);
		CustomDialog center = (CustomDialog) ShadowDialog.getLatestDialog();
		// The positive button opens the map picker to choose a center.
		center.findViewById(R.id.positiveButton).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Map2Geopt.class.getName(), pick.intent.getComponent().getClassName());
		// The picker gets the fix as integer microdegrees: 30.0 degrees becomes 30000000.
		assertEquals(30000000, pick.intent.getIntExtra("lat", 0));
		// the result reaches the tab through its parent, addressed by the tab's id, as the system sends it
		Intent picked = new Intent().putExtra("lat", 40000000).putExtra("lon", -83000000);
		ReflectionHelpers.callInstanceMethod(Activity.class, findIt.get(), "dispatchActivityResult",
				ReflectionHelpers.ClassParameter.from(String.class, "proximity"),
				ReflectionHelpers.ClassParameter.from(int.class, pick.requestCode),
				ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				ReflectionHelpers.ClassParameter.from(Intent.class, picked),
				ReflectionHelpers.ClassParameter.from(ComponentCaller.class, null),
				ReflectionHelpers.ClassParameter.from(String.class, "result"));
		settle(list);
		// "There" sits exactly at the picked center, so it comes first at 0 m.
		assertTrue(rows(list), rows(list).startsWith("0: There | 0 m\n"));
		// The picked 40, -83 is shown as degrees, minutes and seconds with hemisphere letters.
		assertEquals("Center: N 40\u00b0 0' 0\" W 83\u00b0 0' 0\"",
				((TextView) list.findViewById(R.id.center)).getText().toString());

		menu(list, R.id.settopo);
		// The negative button returns the center to the GPS fix, and the refresh relists around
		// it.
		center.findViewById(R.id.negativeButton).performClick();
		menu(list, R.id.refresh);
		settle(list);
		// Back at the fix at 30, -96, "Here" is nearest again.
		assertTrue(rows(list).startsWith("0: Here | 0 m\n"));
		assertEquals("Center: Current location", ((TextView) list.findViewById(R.id.center)).getText().toString());
	}
}
