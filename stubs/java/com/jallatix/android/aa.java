// Stand-in for the JallaTix ad SDK: its VideoView.
package com.jallatix.android;

import android.content.Context;
import android.widget.VideoView;

class aa extends VideoView {
	private a listener;

	aa(Context context) {
		super(context);
	}

	void a(a l) {
		listener = l;
	}

	static class a {
		a(Context context) {
		}
	}
}
