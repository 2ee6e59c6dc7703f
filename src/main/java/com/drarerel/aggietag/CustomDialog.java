/*
 * Builds a dialog on the tagdialog layout. The Builder collects a title, a message and up to two
 * button texts with their listeners, and create() inflates the layout, fills its text views and
 * wires each button. A button whose text was never set is hidden. A click hands the dialog and its
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code to that button's listener.
 */
package com.drarerel.aggietag;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** A dialog on the tagdialog layout: a title, a message and two buttons. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonListener;
		private DialogInterface.OnClickListener negativeButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveButtonText = text;
			positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeButtonText = text;
			negativeButtonListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The dialog takes the app's R.style.Dialog theme rather than the platform default.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.tagdialog, null);
			// The text views and buttons are looked up on the inflated layout itself, so filling
			// them does not depend on this call coming first.
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text means the button was never configured, so it is removed from the layout
			// entirely. A set text with a null listener still shows the button, but clicking it
			// does nothing.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// Nothing here dismisses the dialog on a click, so a listener that wants the dialog
			// closed must do so itself.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// Passing which lets one listener serve both buttons and still tell them
						// apart.
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
