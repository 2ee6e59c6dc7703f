/*
 * Drives the Manage screen through Robolectric: a registered user adds a place, opens Manage from
 * the first list's menu, and the tests check that the My Places tab opens the edit form for a row
 * and that the My Tags tab deletes one tag after a confirm dialog. openManageItems is shared with
 * other tests and asserts the started intent's target before building the activity from that same
 * intent.
 */
package com.drarerel.aggietag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageItemsTest extends AppTest {

	/** Opens ManageItems from the Manage menu of a list, as the user does. */
	static ActivityController<ManageItems> openManageItems(ActivityController<FindIt> findIt) throws Exception {
		MylistActivity list = ListsTest.tab(findIt, 0);
		ListsTest.menu(list, R.id.mystuff);
		Intent manage = Shadows.shadowOf(list).getNextStartedActivity();
		// Building from the captured intent, rather than a fresh one, keeps whatever extras the
		// list put on it.
		assertEquals(ManageItems.class.getName(), manage.getComponent().getClassName());
		return Robolectric.buildActivity(ManageItems.class, manage).setup();
	}

	@Test
	public void myPlacesListsTheUsersPlacesAndOpensTheEditForm() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Mine", "", "", 30.0, -96.0);
		ActivityController<ManageItems> manage = openManageItems(findIt);
		TabWidget tabs = manage.get().getTabWidget();
		assertEquals("My Places", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText());
		assertEquals("My Tags", ((TextView) tabs.getChildTabViewAt(1).findViewById(android.R.id.title)).getText());
		MylistActivity places = (MylistActivity) manage.get().getCurrentActivity();
		// Rows are read only after settle; rows gives one line per row as index, colon and text,
		// as the expected strings show.
		ListsTest.settle(places);
		assertEquals("0: Mine\n", ListsTest.rows(places));

		Shadows.shadowOf(places.getListView()).performItemClick(0);
		Intent edit = Shadows.shadowOf(places).getNextStartedActivity();
		assertEquals(AddPlace.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("update", false));
		// The first place added is place 1, so the edit intent must name that id.
		assertEquals(1, edit.getIntExtra("placeid", 0));
	}

	@Test
	public void myTagsListsTheUsersTagsAndDeletesOne() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Tagged", "", "", 30.0, -96.0);
		addTags(1, "red blue");
		ActivityController<ManageItems> manage = openManageItems(findIt);
		// Tab 1 is My Tags, where each tag is listed with the place it is on, red before blue as
		// they were added.
		manage.get().getTabHost().setCurrentTab(1);
		MylistActivity tags = (MylistActivity) manage.get().getCurrentActivity();
		ListsTest.settle(tags);
		assertEquals("0: red | Tagged\n1: blue | Tagged\n", ListsTest.rows(tags));

		Shadows.shadowOf(tags.getListView()).performItemClick(0);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("red", ((TextView) dialog.findViewById(R.id.title)).getText());
		// Negative on the first dialog leaves red in place; the second dialog, for blue, is the
		// one confirmed.
		dialog.findViewById(R.id.negativeButton).performClick();
		Shadows.shadowOf(tags.getListView()).performItemClick(1);
		dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("blue", ((TextView) dialog.findViewById(R.id.title)).getText());
		assertEquals("Keep", ((TextView) dialog.findViewById(R.id.negativeButton)).getText());
		dialog.findViewById(R.id.positiveButton).performClick();
		// Runs the work posted by the delete so the toast and the stored tags are final before
		// they are checked.
		ShadowLooper.idleMainLooper();
		assertEquals("Tag deleted", ShadowToast.getTextOfLatestToast());
		// Only red should remain on place 1 once blue is removed.
		assertEquals("Tagged red", PlaceSetUtils.getPlaceData(tags, PlaceSetUris.pluri() + "/1").name + " "
				+ PlaceSetUtils.getPlaceData(tags, PlaceSetUris.pluri() + "/1").tags);
	}
}
