/*
 * Exercises AddPlace and AddTag end to end against the app's database and server: creating a place
 * from the form and the map picker, each form check's message, refusals from the server, editing
 * and deleting a place, and adding tags. The helpers read a stored place by id through its content
 * URI and rewrite the user number in the local userdata table, which tests set to 99 to be refused
 * and back to 1 to succeed. Each refusal is followed by a retry on the same screen to show it
 * stays usable.
 */
package com.drarerel.aggietag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class PlaceEditTest extends AppTest {

	static PlaceData place(int id) {
		// Places are numbered 1, 2 and so on in order of creation; a missing place reads as null,
		// which the rejected-location case relies on.
		return PlaceSetUtils.getPlaceData(RuntimeEnvironment.getApplication(), PlaceSetUris.pluri() + "/" + id);
	}

	static void setText(Activity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	static void changeUserNumber(int userNumber) {
		SQLiteDatabase db = DataBaseHelper.openDataBase();
		// There is no WHERE clause, so every userdata row takes the new number.
		db.execSQL("UPDATE userdata SET userNumber = ?", new Object[] { userNumber });
		db.close();
	}

	@Test
	public void addPlaceSendsTheFormAndThePlaceListsAndOpens() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		setLocation(30.0, -96.0);
		// Tab 2's list holds Add place in its menu; the intent it starts is used to build the
		// form.
		MylistActivity list = ListsTest.tab(findIt, 2);
		ListsTest.menu(list, R.id.addplace);
		AddPlace form = Robolectric.buildActivity(AddPlace.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		setText(form, R.id.placename, "Old oak");
		setText(form, R.id.placetext, "A tree");
		setText(form, R.id.tags, "tree green");
		setText(form, R.id.placeuri, "http://127.0.0.1:1/oak");
		form.findViewById(R.id.map2geopt).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(form).getNextStartedActivityForResult();
		// The picker starts at the current location in microdegrees: 30.0 becomes 30000000.
		assertEquals(30000000, pick.intent.getIntExtra("lat", 0));
		// A canceled pick must leave the shown location as it was.
		Shadows.shadowOf(form).receiveResult(pick.intent, Activity.RESULT_CANCELED, null); // a canceled pick
		assertEquals("Current location: N 30\u00b0 0' 0\" W 96\u00b0 0' 0\"", PlaceScreensTest.text(form, R.id.currentgeo));
		Shadows.shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("lat", 30500000).putExtra("lon", -96250000));
		Calendar in10days = Calendar.getInstance();
		in10days.add(Calendar.DAY_OF_MONTH, 10);
		// Calendar months are zero based, as the date dialog expects, so they pass straight
		// through.
		PlaceScreensTest.setExpiration(form, in10days.get(Calendar.YEAR), in10days.get(Calendar.MONTH),
				in10days.get(Calendar.DAY_OF_MONTH));
		form.findViewById(R.id.saveplace).performClick();
		assertEquals("Place created", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		PlaceData pd = place(1);
		assertEquals("Old oak", pd.name);
		assertEquals("A tree", pd.text);
		assertEquals("tree green", pd.tags);
		assertEquals("http://127.0.0.1:1/oak", pd.url);
		assertEquals(30.5, pd.latitude, 1e-6);
		assertEquals(-96.25, pd.longitude, 1e-6);
		// 0x777 and 1860 are the values stored when the form's permission controls are left
		// untouched.
		assertEquals(0x777, pd.tagPermissions);
		assertEquals(1860, pd.placePermissions);
		// Adding an hour before the whole-day division absorbs a stored time up to an hour short:
		// 9 days 23.5 hours plus 1 hour divides to 10.
		long days = (pd.expires - System.currentTimeMillis() + 3600000) / 86400000L;
		assertEquals(10, days);

		// Refresh reloads the list so the new place is its only row, shown with an age in seconds.
		ListsTest.menu(list, R.id.refresh);
		ListsTest.settle(list);
		assertTrue(ListsTest.rows(list), ListsTest.rows(list).matches("0: Old oak \\| \\d+ seconds? ago\n"));
		assertEquals("Old oak", PlaceScreensTest.text(PlaceScreensTest.openFirstRecent(findIt), R.id.placename));
	}

	@Test
	public void formChecksShowTheirMessagesAndKeepTheForm() throws Exception {
		startRegistered();
		// Each row holds name, description, tags, web URL, image URL and the toast expected; the
		// length cases use strings of 81, 1401 and 141 characters.
		String[][] cases = {
			{ "", "", "", "", "", "The place name is empty" },
			{ "x".repeat(81), "", "", "", "", "The place name is too long" },
			{ "Name", "x".repeat(1401), "", "", "", "The description is too long" },
			{ "Name", "", "x".repeat(141), "", "", "The tags are too long" },
			{ "Name", "", "", "not a url", "", "The web URL is not valid" },
			{ "Name", "", "", "", "nourl", "The image URL is not valid" },
		};
		setLocation(30.0, -96.0);
		for (String[] c : cases) {
			// A fresh form per case, so text left from an earlier case cannot trigger a different
			// check.
			AddPlace form = Robolectric.buildActivity(AddPlace.class).setup().get();
			setText(form, R.id.placename, c[0]);
			setText(form, R.id.placetext, c[1]);
			setText(form, R.id.tags, c[2]);
			setText(form, R.id.placeuri, c[3]);
			setText(form, R.id.imageuri, c[4]);
			form.findViewById(R.id.saveplace).performClick();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
			// A failed check shows its toast and leaves the form open.
			assertFalse(form.isFinishing());
		}
		AddPlace form = Robolectric.buildActivity(AddPlace.class).setup().get();
		setText(form, R.id.placename, "Nowhere");
		form.findViewById(R.id.map2geopt).performClick();
		Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("lat", 90000000).putExtra("lon", 0));
		form.findViewById(R.id.saveplace).performClick();
		assertEquals("The location is not valid", ShadowToast.getTextOfLatestToast());
		assertNull(place(1));

		// an unreachable image only warns, and the place is sent
		setText(form, R.id.imageuri, "http://127.0.0.1:1/oak.png");
		form.findViewById(R.id.map2geopt).performClick();
		Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("lat", 89000000).putExtra("lon", 0));
		form.findViewById(R.id.saveplace).performClick();
		assertTrue(ShadowToast.showedToast("Warning: the image URL cannot be reached"));
		assertEquals("Place created", ShadowToast.getTextOfLatestToast());
		// without an expiration date the place lives 36525 days
		assertEquals(36525, (place(1).expires - System.currentTimeMillis() + 3600000) / 86400000L);
	}

	@Test
	public void aRefusedPlaceShowsTheServersMessageAndTheFormStays() throws Exception {
		startRegistered();
		// With user 99 the server refuses the place with an unauthorized client error.
		changeUserNumber(99);
		setLocation(30.0, -96.0);
		AddPlace form = Robolectric.buildActivity(AddPlace.class).setup().get();
		setText(form, R.id.placename, "Refused");
		form.findViewById(R.id.saveplace).performClick();
		assertEquals("Client error: unauthorized", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		changeUserNumber(1);
		// Saving again from the same form after restoring user 1 succeeds, so a refusal does not
		// spoil the form.
		form.findViewById(R.id.saveplace).performClick();
		assertEquals("Place created", ShadowToast.getTextOfLatestToast());
	}

	static AddPlace openEditForm(int placeid) {
		// The same update flag and place id that the Manage list puts on its edit intent.
		Intent edit = new Intent().putExtra("update", true).putExtra("placeid", placeid);
		return Robolectric.buildActivity(AddPlace.class, edit).setup().get();
	}

	@Test
	public void editFillsTheFormSavesAndDeletes() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Old oak", "A tree", "tree", 30.5, -96.25);
		PlaceGet view = PlaceScreensTest.openFirstRecent(findIt);
		ListsTest.menu(view, R.id.editplace);
		AddPlace form = Robolectric.buildActivity(AddPlace.class, Shadows.shadowOf(view).getNextStartedActivity()).setup().get();
		assertEquals("Old oak", PlaceScreensTest.text(form, R.id.placename));
		assertEquals("A tree", PlaceScreensTest.text(form, R.id.placetext));
		assertEquals("tags: tree", PlaceScreensTest.text(form, R.id.existingtags));
		// 30.5 and -96.25 show as 30°30' and 96°15', since 0.5 and 0.25 of a degree are 30 and 15
		// minutes; single digits are space padded, as in ' 0"'.
		assertEquals("Current location: N 30\u00b030' 0\" W 96\u00b015' 0\"", PlaceScreensTest.text(form, R.id.currentgeo));
		setText(form, R.id.placename, "Big oak");
		setText(form, R.id.tags, "tree");
		changeUserNumber(99);
		form.findViewById(R.id.saveplace).performClick();
		assertEquals("Client error: unauthorized", ShadowToast.getTextOfLatestToast());
		changeUserNumber(1); // a refused update can be saved again
		form.findViewById(R.id.saveplace).performClick();
		assertEquals("Place updated", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals("Big oak", place(1).name);

		AddPlace delete = openEditForm(1);
		ListsTest.menu(delete, R.id.delete);
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this place?", Shadows.shadowOf(sure).getMessage().toString());
		// Declining the confirm leaves the edit screen open.
		click(sure, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(delete.isFinishing());
		changeUserNumber(99);
		ListsTest.menu(delete, R.id.delete);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// A refused delete shows its own toast, and the delete can be asked for again from the
		// menu.
		assertEquals("Could not delete the place", ShadowToast.getTextOfLatestToast());
		changeUserNumber(1);
		ListsTest.menu(delete, R.id.delete);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Place deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(delete.isFinishing());
		assertNull(place(1));
	}

	@Test
	public void addTagPostsEachWordAsASignedTag() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Old oak", "", "tree", 30.0, -96.0);
		PlaceGet view = PlaceScreensTest.openFirstRecent(findIt);
		// The add tag screen opens from the place view's menu and shows the place's name and
		// current tags.
		ListsTest.menu(view, R.id.addtag);
		Intent open = Shadows.shadowOf(view).getNextStartedActivity();
		AddTag form = Robolectric.buildActivity(AddTag.class, open).setup().get();
		assertEquals("Old oak", PlaceScreensTest.text(form, R.id.place));
		assertEquals("tree", PlaceScreensTest.text(form, R.id.existingtags));
		// Leading and doubled spaces are dropped: just red and blue are appended after tree.
		setText(form, R.id.newtags, " red  blue");
		form.findViewById(R.id.savetags).performClick();
		// Runs posted work so the toast and the finish are in place before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals("Tags updated", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals("tree red blue", place(1).tags);

		changeUserNumber(99);
		// addTags saves through a fresh AddTag form and returns it, so the refused form can be
		// tried again below.
		AddTag refused = addTags(1, "green");
		assertEquals("Error, try again", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		changeUserNumber(1); // the user can try again
		refused.findViewById(R.id.savetags).performClick();
		assertEquals("Tags updated", ShadowToast.getTextOfLatestToast());
		// On the retry green is appended after the existing tags.
		assertEquals("tree red blue green", place(1).tags);
	}
}
