package com.drarerel.aggietag.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Lets the real ActivityGroup run its LocalActivityManager. */
@Implements(ActivityGroup.class)
public class ShadowEmbeddingActivityGroup extends ShadowActivity {
}
