/*
 * Creates the Gson on the first request; the method is synchronized so two threads cannot each
 * create one.
 */
package com.drabedex.android.story.json;

import com.google.gson.Gson;

/**
 * One Gson for the whole app.
 */
public class GsonUtil {
	private static Gson gson;

	public static synchronized Gson getInstance() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
