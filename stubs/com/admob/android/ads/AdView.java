// Stand-in for AdMob's AdView (com.admob.android.ads), an ad service that is not here: an empty
// view that serves no ads and tells its listener so.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRequestInterval(int seconds) {
	}

	public void setPrimaryTextColor(int color) {
	}

	public void setSecondaryTextColor(int color) {
	}

	public void setKeywords(String keywords) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void requestFreshAd() {
		if (adListener != null) {
			adListener.onFailedToReceiveAd(this);
		}
	}
}
