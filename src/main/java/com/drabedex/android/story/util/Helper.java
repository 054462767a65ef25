/*
 * Reads the active network from ConnectivityManager; having no active network counts as not
 * connected.
 */
package com.drabedex.android.story.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Helper {

	/**
	 * True when the active network is connected.
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
