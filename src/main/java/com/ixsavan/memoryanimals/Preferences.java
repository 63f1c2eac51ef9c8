/*
 * Settings screen that picks a full-screen theme by OS version before super.onCreate, so it
 * applies from the start, then fills its list from the prefs XML resource.
 */
package com.ixsavan.memoryanimals;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Preferences extends PreferenceActivity {

	public void onCreate(Bundle savedInstanceState) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		else
			setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}

}
