/*
 * Replaces Robolectric's ShadowActivity for every Activity, keeping all of its behaviour except
 * getParent().
 */
package com.drarerel.aggietag.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** getParent() falls back to the real Activity.mParent, which a tab's child activity has. */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	/**
	 * Robolectric injects the activity this shadow belongs to, whose field the fallback reads.
	 */
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	public Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
