package com.drarerel.aggietag.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real TabActivity run. */
@Implements(TabActivity.class)
public class ShadowEmbeddingTabActivity extends ShadowActivity {
}
