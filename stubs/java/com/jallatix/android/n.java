// Stand-in for the JallaTix ad SDK: its WebChromeClient showing full-screen custom views.
package com.jallatix.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

class n extends WebChromeClient {
	private final Activity activity;
	private View view;
	private CustomViewCallback callback;

	n(Activity activity) {
		this.activity = activity;
	}

	boolean a() {
		return view != null;
	}

	public void onShowCustomView(View v, CustomViewCallback c) {
		onHideCustomView();
		view = v;
		callback = c;
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(v, new ViewGroup.LayoutParams(-1, -1));
	}

	public void onHideCustomView() {
		if (view != null) {
			((ViewGroup) activity.findViewById(android.R.id.content)).removeView(view);
			view = null;
			callback.onCustomViewHidden();
		}
	}
}
