/*
 * Opens WebActivity with a URL and a title in its extras, then checks the title bar and the loaded
 * URL. It then presses back twice. While the web view can go back, back goes back one page and the
 * screen stays open. Once it cannot, back finishes the screen without another goBack.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends StoryTest {
	@Test
	public void showsPageAndBackWalksHistoryThenLeaves() {
		Intent i = new Intent().putExtra("weburl", "http://a.test/1").putExtra("webtitle", "帮助");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		assertEquals("帮助", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.webview));
		assertEquals("http://a.test/1", view.getLastLoadedUrl());
		view.setCanGoBack(true);
		back(web);
		assertEquals(1, view.getGoBackInvocations());
		assertFalse(web.isFinishing());
		view.setCanGoBack(false);
		back(web);
		assertEquals(1, view.getGoBackInvocations());
		assertTrue(web.isFinishing());
	}

	/**
	 * Sends a whole key press, down then up, as a back press from the device arrives.
	 */
	static void back(android.app.Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
