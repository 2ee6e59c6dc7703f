/*
 * Gates an activity on the license agreement. show returns true at once when the eula.accepted
 * flag is already stored. Otherwise it opens a cancelable dialog holding the asset text and
 * returns false, leaving the outcome to the dialog's callbacks. Accept stores the flag, so later
 * calls return true, and Refuse or Back finishes the activity.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the license agreement from assets/EULA until the user accepts it. Accept is remembered in
 * the app's preferences; Refuse, or cancelling the dialog, finishes the activity.
 */
class Eula {
	private static final String ASSET_EULA = "EULA";
	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	static boolean show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA,
				Activity.MODE_PRIVATE);
		// The flag defaults to false, so a first run always reaches the dialog.
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// commit writes the flag synchronously, so a start that follows at once already
				// sees it accepted.
				preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		builder.setMessage(readEula(activity));
		builder.create().show();
		// Returns false even though the user may accept later, so callers cannot treat false as
		// refusal.
		return false;
	}

	private static CharSequence readEula(Activity activity) {
		StringBuilder buffer = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					activity.getAssets().open(ASSET_EULA), FindIt.DEFCHAR));
			String line;
			while ((line = in.readLine()) != null) {
				// Every line gets '\n' appended, so the shown text ends with a newline whatever
				// the asset's own line endings were.
				buffer.append(line).append('\n');
			}
			in.close();
		} catch (IOException e) {
			// On a read failure the text read so far is shown, possibly empty, instead of stopping
			// the dialog.
			e.printStackTrace();
		}
		return buffer;
	}
}
