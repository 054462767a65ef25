/*
 * Drives the story download from the detail screen against the test server. One tap fetches the
 * story's zip once, unpacks a picture and an audio file per page into the story's folder, and
 * records the story as downloaded. The button then becomes a read button that opens the automatic
 * reader. A second test covers the missing-network toast and a failed fetch, after which the
 * progress, the button and the database are as before.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends StoryTest {
	/** The detail screen of 龟兔赛跑 (301, three pages), opened from the story feed. */
	static DynamicDetailActivity detail() throws Exception {
		// Row 1 of the feed list holds story 301, and next yields the detail screen that tapping
		// it started.
		DynamicActivity feed = (DynamicActivity) currentTab(startApp());
		((ListView) feed.findViewById(R.id.list)).performItemClick(null, 1, 0);
		return next(feed, DynamicDetailActivity.class);
	}

	@Test
	public void downloadUnpacksRecordsAndThenReads() throws Exception {
		DynamicDetailActivity d = detail();
		assertEquals("下载", d.btn_down.getText());
		d.btn_down.performClick();
		d.btn_down.performClick(); // a second tap before any progress starts no second download
		waitFor(() -> "阅读".equals(d.btn_down.getText()) && server.getDownloads(301) == 1);
		// The pause gives a late second download time to reach the server, so the count of one
		// below proves the extra tap was ignored.
		Thread.sleep(300);
		assertEquals(1, server.getDownloads(301));
		assertEquals(100, d.show_bar.getProgress());
		assertEquals("100%", d.tv_TrackRowProgress.getText());
		assertEquals(View.GONE, d.linear.getVisibility());
		File folder = new File(Tools.getSDPath() + "/qinbao/gushihui/301");
		for (int n = 1; n <= 3; n++) {
			assertTrue(new File(folder, n + ".png").isFile() && new File(folder, n + ".mp3").isFile());
		}
		assertFalse(new File(folder, "301.zip").exists());
		assertEquals(301, new Dao(d).getAlreadDownSong().get(0).getConid());
		d.btn_down.performClick();
		Intent read = shadowOf(d).getNextStartedActivity();
		assertEquals(ReadAutoActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(301, ((SongEntity) read.getSerializableExtra("StoryDynamicEntity")).getConid());
	}

	@Test
	public void noNetworkOrFailedDownload() throws Exception {
		DynamicDetailActivity d = detail();
		ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		d.btn_down.performClick();
		assertEquals("没有网络!", ShadowToast.getTextOfLatestToast());
		// With the network restored and the server stopped, the next tap gets past the network
		// check and fails in the fetch.
		shadowOf(cm).setActiveNetworkInfo(net);
		server.stop();
		d.btn_down.performClick();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, d.show_bar.getProgress());
		assertEquals("0%", d.tv_TrackRowProgress.getText());
		assertEquals("下载", d.btn_down.getText());
		assertTrue(new Dao(d).getAlreadDownSong().isEmpty());
	}
}
