/*
 * Holds one record's text and shows it on the tag_text layout. toString returns the same text, and
 * getView ignores its activity and offset arguments.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A record shown as its text on the tag_text layout. */
public class TextRecord implements ParsedNdefRecord {
	private final String text;

	public TextRecord(String text) {
		this.text = text;
	}

	public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
		// attachToRoot is false, so the parent only supplies layout parameters and the caller adds
		// the view.
		TextView view = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
		view.setText(text);
		return view;
	}

	@Override
	public String toString() {
		return text;
	}
}
