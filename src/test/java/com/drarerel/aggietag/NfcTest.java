/*
 * Feeds TagViewer NFC discovery intents built from NDEF messages and checks what it shows and
 * does: the record texts, a tag id derived from the payloads, tagging the last viewed place and
 * starting a search for that id. expectedId recomputes the id on its own so the tests can compare
 * against it, and tagId strips the label from the id the screen shows. The last test sets
 * PlaceGet's static fields directly to decide whether the add button appears.
 */
package com.drarerel.aggietag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NfcTest extends AppTest {

	static NdefMessage message(String text, String uri) {
		// One text record and one URI record, so a change to either payload changes the tag id.
		return new NdefMessage(new NdefRecord[] { NdefRecord.createTextRecord("en", text), NdefRecord.createUri(uri) });
	}

	/** Starts TagViewer as the system does for a discovered tag. */
	static TagViewer discover(NdefMessage message) {
		Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
		// A null message leaves the extra out entirely, as for a tag with no NDEF data.
		if (message != null) {
			intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message });
		}
		return Robolectric.buildActivity(TagViewer.class, intent).setup().get();
	}

	/** "NFC_" and the first 8 hex digits of the MD5 of the records' Base64 payloads, joined. */
	static String expectedId(NdefMessage message) throws Exception {
		StringBuilder b64 = new StringBuilder();
		for (NdefRecord r : message.getRecords()) {
			b64.append(Base64.getEncoder().encodeToString(r.getPayload()));
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest(b64.toString().getBytes(StandardCharsets.UTF_8));
		// Formatter prints a Byte with %x as unsigned, so a negative byte such as -1 still gives
		// two digits, ff.
		return String.format(Locale.ROOT, "NFC_%02x%02x%02x%02x", md5[0], md5[1], md5[2], md5[3]);
	}

	static String tagId(TagViewer viewer) {
		return PlaceScreensTest.text(viewer, R.id.nfctag).substring("NFC tag: ".length());
	}

	@Test
	public void scannedTagShowsItsRecordsSearchesAndTagsTheLastPlace() throws Exception {
		ActivityController<FindIt> findIt = startRegistered();
		addPlace("Old oak", "", "", 30.0, -96.0);
		addPlace("Library", "", "", 30.0, -96.0);
		PlaceScreensTest.openFirstRecent(findIt); // the last place viewed: Library

		NdefMessage message = message("Hello tag", "http://127.0.0.1/tag");
		TagViewer viewer = discover(message);
		assertEquals("Scanned tag", PlaceScreensTest.text(viewer, R.id.title));
		LinearLayout records = (LinearLayout) viewer.findViewById(R.id.list);
		assertEquals("Hello tag", ((TextView) records.getChildAt(0)).getText().toString());
		// The URI record's text is the child at index 2, not 1.
		assertEquals("http://127.0.0.1/tag", ((TextView) records.getChildAt(2)).getText().toString());
		String id = tagId(viewer);
		assertEquals(expectedId(message), id);
		assertEquals("last place viewed: Library", PlaceScreensTest.text(viewer, R.id.lastplaceviewed));

		viewer.findViewById(R.id.addnfc).performClick();
		assertEquals("Tags updated", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
		// Library was the second place added, so it is place 2, and its tags are now just the id.
		assertEquals(id, PlaceEditTest.place(2).tags);

		TagViewer again = discover(message);
		again.findViewById(R.id.searchnfc).performClick();
		Intent search = Shadows.shadowOf(again).getNextStartedActivity();
		assertEquals(id, search.getStringExtra("searchterms"));
		FindIt searching = Robolectric.buildActivity(FindIt.class, search).setup().get();
		// The search intent opens FindIt on tab 2, whose list then shows only the place carrying
		// the id.
		assertEquals(2, searching.getTabHost().getCurrentTab());
		MylistActivity recent = (MylistActivity) searching.getCurrentActivity();
		ListsTest.settle(recent);
		assertTrue(ListsTest.rows(recent), ListsTest.rows(recent).matches("0: Library \\| \\d+ seconds? ago\n"));
	}

	@Test
	public void tagIdsFollowThePayloads() throws Exception {
		String first = tagId(discover(message("one", "http://a")));
		assertEquals(first, tagId(discover(message("one", "http://a"))));
		assertNotEquals(first, tagId(discover(message("two", "http://a"))));
		TagViewer unknown = discover(null);
		// With no NDEF extra the id matches that of one TNF_UNKNOWN record with no type, id or
		// payload.
		assertEquals(expectedId(new NdefMessage(new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, null))), tagId(unknown));
		// An intent that is not a tag discovery makes TagViewer finish at once.
		assertTrue(Robolectric.buildActivity(TagViewer.class, new Intent(Intent.ACTION_VIEW)).setup().get().isFinishing());
	}

	@Test
	public void addButtonShowsOnlyWhenTheLastPlacePermitsIt() throws Exception {
		// Place id 0 hides the button whatever the other fields hold.
		PlaceGet.placeid = 0;
		assertEquals(View.GONE, discover(message("a", "http://a")).findViewById(R.id.addnfc).getVisibility());
		PlaceGet.placeid = 5;
		PlaceGet.userNumber = 1;
		PlaceGet.creator = 2;
		// User 1 is not the creator here, so the tag permissions alone decide: 0x744 hides the
		// button and 0x777 shows it.
		PlaceGet.tagpermissions = 0x744;
		assertEquals(View.GONE, discover(message("a", "http://a")).findViewById(R.id.addnfc).getVisibility());
		PlaceGet.tagpermissions = 0x777;
		assertEquals(View.VISIBLE, discover(message("a", "http://a")).findViewById(R.id.addnfc).getVisibility());
		PlaceGet.tagpermissions = 0;
		// When the user is the creator the button shows even with permissions 0.
		PlaceGet.creator = 1;
		assertEquals(View.VISIBLE, discover(message("a", "http://a")).findViewById(R.id.addnfc).getVisibility());
	}
}
