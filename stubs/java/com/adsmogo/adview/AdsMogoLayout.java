// Stand-in for the AdsMogo ad SDK's banner layout: an empty layout.
package com.adsmogo.adview;

import android.app.Activity;
import android.widget.LinearLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends LinearLayout {
	public AdsMogoLayout(Activity activity, String appId) {
		super(activity);
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
	}
}
