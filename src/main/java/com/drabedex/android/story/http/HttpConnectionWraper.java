/*
 * Keeps a URL string and returns a new, not yet connected URLConnection to it on every
 * getConnection call; a malformed URL throws there, not in the constructor.
 */
package com.drabedex.android.story.http;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens a connection to one URL, through Java's proxy settings when they are set.
 */
public class HttpConnectionWraper {
	private String url;

	public HttpConnectionWraper(Context context, String url) {
		this.url = url;
	}

	public URLConnection getConnection() throws IOException {
		return new URL(url).openConnection();
	}
}
