// Stand-in for the JallaTix ad SDK: its WebView.
package com.jallatix.android;

import android.content.Context;
import android.webkit.WebView;

class g extends WebView {
	g(Context context) {
		super(context);
	}
}
