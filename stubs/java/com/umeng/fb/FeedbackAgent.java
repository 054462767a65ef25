// Stand-in for the Umeng feedback SDK: opens the app's own feedback form.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing in this stub, unlike Umeng's agent, which syncs feedback replies with its
	 * server.
	 */
	public void sync() {
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent().setClassName(context, "com.drabedex.android.story.IdeaActivity"));
	}
}
