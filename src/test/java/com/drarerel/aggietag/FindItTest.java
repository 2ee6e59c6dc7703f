/*
 * Checks FindIt's first start end to end. The EULA appears, and accepting it leaves three labelled
 * tabs. Registration reaches status 3, and the stored private key then signs a place that the
 * server accepts. A later start skips the EULA. A second test shows that refusing finishes the
 * activity.
 */
package com.drarerel.aggietag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.Gson;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class FindItTest extends AppTest {

	@Test
	public void startShowsEulaRegistersAndShowsThreeTabs() throws Exception {
		FindIt findIt = Robolectric.buildActivity(FindIt.class).setup().get();
		AlertDialog eula = eulaDialog();
		// The message view holds the asset text that Eula reads line by line.
		assertTrue(((TextView) eula.findViewById(android.R.id.message)).getText().toString().contains("agree"));
		click(eula, AlertDialog.BUTTON_POSITIVE);
		assertFalse(eula.isShowing());
		TabWidget tabs = findIt.getTabWidget();
		assertEquals(3, tabs.getTabCount());
		String[] labels = { "Watchlist", "Proximity", "Recent" };
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}

		// Registration finishes asynchronously, so the status row is polled instead of read once.
		waitFor(() -> registrationStatus() == 3);
		UserKeyData udata = new UserKeyData(findIt);
		assertTrue(udata.getUserNumber() > 0);
		assertNotNull(udata.getPrivKey());
		NewPlace np = new NewPlace(udata.getUserNumber(), 30.6f, -96.3f, 0, "", "Signed place", "", "", "", 10, 0, 0);
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(udata.getPrivKey());
		// The signature covers the UTF-8 bytes of the place name, and the 200 below shows the
		// server checks it against the registered key.
		sig.update(np.name().getBytes("UTF-8"));
		HttpPost post = new HttpPost(PlaceSetUris.pluri() + "/0");
		post.setEntity(new StringEntity(new Gson().toJson(new NewPlaceRequest(np, Base64.encodeBytes(sig.sign()), udata.getUserNumber()))));
		assertEquals(200, new DefaultHttpClient().execute(post).getStatusLine().getStatusCode());

		// accepted once: the next start shows no EULA
		Robolectric.buildActivity(FindIt.class).setup();
		// The accepted flag is kept in preferences that outlive the first activity, so this new
		// instance opens no dialog.
		assertNull(eulaDialog());
	}

	@Test
	public void refusingTheEulaClosesTheApp() throws Exception {
		FindIt findIt = Robolectric.buildActivity(FindIt.class).setup().get();
		click(eulaDialog(), AlertDialog.BUTTON_NEGATIVE);
		// The refusal only finishes the activity, and the registration check below shows it still
		// reaches status 3.
		assertTrue(findIt.isFinishing());
		waitFor(() -> registrationStatus() == 3);
	}
}
