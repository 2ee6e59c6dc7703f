package com.drarerel.aggietag;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 
 * A parsed NDEF record that can present itself as a View.
 */
public interface ParsedNdefRecord {
	
	/**
	 * Return a View that contains a graphical representation of this NdefRecord
	 *
	 */
	public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset);

}
