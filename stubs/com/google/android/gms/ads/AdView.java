// Stand-in for the Google ads SDK's banner view, which is not served here: it loads and shows no
// ad, takes no room and calls nothing outside.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		// The SDK's AdView starts visible; this one is GONE.
		setVisibility(GONE);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
