/*
 * Both calls get their connection from open, which sets 10-second connect and read timeouts. Both
 * finish in read, which drains the body as UTF-8 text and always disconnects. They block the
 * calling thread, so they belong on a background thread such as a task's doInBackground.
 */
package com.drabedex.android.story.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls that return the answer's body as text.
 */
public class SyncHttp {

	/**
	 * GET url?params; an empty params string sends the url as it is.
	 */
	public String httpGet(String url, String params) throws Exception {
		// A null params also leaves the URL unchanged.
		if (params != null && params.length() > 0) {
			url = url + "?" + params;
		}
		return read(open(url));
	}

	/**
	 * POST params as a form body.
	 */
	public String httpPost(String url, String params) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		// params must be non-null and already form-encoded; it is sent as its UTF-8 bytes.
		out.write(params.getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private String read(HttpURLConnection conn) throws Exception {
		try {
			// An HTTP error status makes getInputStream throw, so the caller gets an exception
			// rather than the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
