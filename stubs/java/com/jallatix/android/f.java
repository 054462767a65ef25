// Stand-in for the JallaTix ad SDK: the landing page view, loading the intent's "lpg".
package com.jallatix.android;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

class f extends g {
	f(Activity activity, Intent intent) {
		super(activity);
		setWebViewClient(new WebViewClient());
		loadUrl(intent.getStringExtra("lpg"));
	}
}
