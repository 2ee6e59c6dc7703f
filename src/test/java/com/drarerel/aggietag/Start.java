/*
 * Walks the app through its first screens in a single test, printing what it sees rather than
 * asserting. It accepts the dialog that eulaDialog() returns, waits for registration, then prints
 * the tab labels and the list under the current tab. The server, the dialog lookup, click and
 * waitFor all come from AppTest.
 */
package com.drarerel.aggietag;

import android.app.AlertDialog;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start: launches FindIt as the launcher does, against the place server stand-in,
 * and prints what the screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("Place server stand-in at " + server.baseUri());
		FindIt findIt = Robolectric.buildActivity(FindIt.class).setup().get();
		AlertDialog eula = eulaDialog();
		System.out.println("== " + Shadows.shadowOf(eula).getTitle() + " ==");
		System.out.println(((TextView) eula.findViewById(android.R.id.message)).getText());
		System.out.println("[" + eula.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
				+ eula.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		System.out.println("-> " + eula.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		click(eula, AlertDialog.BUTTON_POSITIVE);
		// The user number is read only after the polled status reaches 3.
		waitFor(() -> registrationStatus() == 3);
		System.out.println("Registered with the place server as user " + new UserKeyData(findIt).getUserNumber());

		TabWidget tabs = findIt.getTabWidget();
		StringBuilder labels = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// Brackets mark the tab that the TabHost is showing; with tab 0 current, two tabs
			// print as "Tabs: [first] second".
			labels.append(i == findIt.getTabHost().getCurrentTab() ? " [" : " ")
					.append(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText())
					.append(i == findIt.getTabHost().getCurrentTab() ? "]" : "");
		}
		System.out.println(labels);
		// The cast fails if the current tab runs any activity other than MylistActivity.
		MylistActivity list = (MylistActivity) findIt.getCurrentActivity();
		waitFor(() -> list.findViewById(R.id.searchterms) != null);
		System.out.println(((TextView) list.findViewById(R.id.searchterms)).getText());
		System.out.println(list.getListView().getAdapter().getCount() + " rows");
		System.out.print(ListsTest.rows(list));
	}
}
