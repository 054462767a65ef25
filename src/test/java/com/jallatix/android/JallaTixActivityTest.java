/*
 * Tests JallaTixActivity, opened with a type, a landing URL lpg and an adid in its extras. For
 * type vad it plays lpg in its video view with a countdown, pauses and asks on back, and reports
 * to JallaTixTrackModule only when playback completes. For type web it loads lpg in a page with a
 * three-item options menu and an image context menu that hands saving to a started service. Every
 * controller built by start is destroyed after the test.
 */
package com.jallatix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabedex.android.story.StoryTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

public class JallaTixActivityTest extends StoryTest {
	/**
	 * Holds every controller start builds, several per test, so close can destroy them all.
	 */
	final List<ActivityController<JallaTixActivity>> started = new ArrayList<>();

	JallaTixActivity start(String type) {
		Intent i = new Intent().putExtra("type", type).putExtra("lpg", "http://a.test/ad").putExtra("adid", "9");
		started.add(Robolectric.buildActivity(JallaTixActivity.class, i).setup());
		return started.get(started.size() - 1).get();
	}

	@After
	public void close() {
		for (ActivityController<JallaTixActivity> c : started) c.destroy();
	}

	static void back(JallaTixActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void videoCountsDownAndBackAsks() throws Exception {
		final JallaTixActivity ad = start("vad");
		ShadowVideoView video = shadowOf(ad.videoView);
		assertEquals("http://a.test/ad", video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// For a 30500 ms clip the countdown label is expected to show 30.
		video.setDuration(30500);
		// The countdown label is the second child of the video view's parent.
		final TextView left = (TextView) ((ViewGroup) ad.videoView.getParent()).getChildAt(1);
		waitFor(() -> "30 秒".equals(left.getText().toString()));
		shadowOf(ad).clickMenuItem(0);
		shadowOf(ad).clickMenuItem(1);
		back(ad);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消播放?", shadowOf(ask).getTitle());
		// The negative button keeps watching: playback returns to START and the screen stays open.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> video.getCurrentVideoState() == ShadowVideoView.START);
		assertFalse(ad.isFinishing());
		back(ad);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// The positive button confirms the cancel, and the activity finishes.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(ad::isFinishing);
	}

	@Test
	public void endReportsViewButErrorDoesNot() {
		List<JallaTixAction> sent = JallaTixTrackModule.getInstance().getActions();
		// The tracker is one shared instance that keeps reports across tests, so counts are taken
		// relative to its size now.
		int n = sent.size();
		ShadowVideoView video = shadowOf(start("vad").videoView);
		video.setDuration(30500);
		// After an error, the completion that follows adds no report.
		video.getOnErrorListener().onError(null, 1, 0);
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(n, sent.size());
		JallaTixActivity ad = start("vad");
		video = shadowOf(ad.videoView);
		video.setDuration(30500);
		// From 29800 ms into a 30500 ms clip, the first report carries ct 29 and wt 30, whole
		// seconds with the fraction dropped. A second report follows with EventType 2.
		ad.videoView.seekTo(29800);
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(n + 2, sent.size());
		assertEquals("29", sent.get(n).params.getString("ct"));
		assertEquals("30", sent.get(n).params.getString("wt"));
		assertEquals("9", sent.get(n).params.getString("AdID"));
		assertEquals("2", sent.get(n + 1).params.getString("EventType"));
		assertEquals("9", sent.get(n + 1).params.getString("AdID"));
	}

	@Test
	public void pageHasMenuAndSavesImage() {
		JallaTixActivity ad = start("web");
		WebView page = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView web = shadowOf(page);
		assertEquals("http://a.test/ad", web.getLastLoadedUrl());
		RoboMenu menu = new RoboMenu(ad);
		ad.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		for (int k = 0; k < 3; k++) assertNotNull(menu.getItem(k).getIcon());
		// Makes the next hit test report an image at that URL, which the context menu uses as its
		// title.
		web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://a.test/p.png"));
		ad.openContextMenu(page);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("http://a.test/p.png", shadowOf(pick).getTitle());
		assertEquals("保存图片", ((MenuItem) pick.getListView().getAdapter().getItem(0)).getTitle());
		shadowOf(pick).clickOnItem(0);
		// Saving starts a service, and action 5 and the image URL travel in its ExtraData bundle.
		Bundle data = shadowOf(ad).getNextStartedService().getBundleExtra("ExtraData");
		assertEquals(5, data.getInt("action"));
		assertEquals("http://a.test/p.png", data.getString("lpg"));
		// Menu item 0 goes back while the page can go back, and item 2 closes the screen.
		web.setCanGoBack(true);
		shadowOf(ad).clickMenuItem(0);
		assertEquals(1, web.getGoBackInvocations());
		shadowOf(ad).clickMenuItem(2);
		assertTrue(ad.isFinishing());
	}
}
