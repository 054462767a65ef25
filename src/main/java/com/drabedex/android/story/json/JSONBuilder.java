/*
 * Base for parsers that turn one JSONObject into a T; root is prefixed to every key they read.
 */
package com.drabedex.android.story.json;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONBuilder<T> {
	protected String root = "";

	public void setRoot(String root) {
		this.root = root;
	}

	public abstract T build(JSONObject jsonObject) throws JSONException;
}
