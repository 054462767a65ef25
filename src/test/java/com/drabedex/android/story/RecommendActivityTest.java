/*
 * Checks how the recommendation list pages against the test server. The first page has 20 rows and
 * a pull from the end appends 5 more. An empty page gives a toast and leaves the rows as they are,
 * and a pull from the start reloads the first page. Failed pulls end the refresh without changing
 * the rows. Pulls are simulated by setting the library's private fields and calling its listener
 * directly.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.drabedex.android.story.model.RecommendEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RecommendActivityTest extends StoryTest {
	RecommendActivity r;
	ListView list;

	void open() throws Exception {
		r = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		list = r.mPullRefreshListView1.getRefreshableView();
		waitFor(() -> rows() == 20);
	}

	int rows() {
		// The adapter counts header and footer views, but they are not items, so they are
		// subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	String title(int row) {
		return ((RecommendEntity) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getTitle();
	}

	/** A pull as the library ends one: a drag sets the current mode, the release refreshes and calls the listener. */
	@SuppressWarnings("unchecked")
	void pull(Mode from) throws Exception {
		PullToRefreshListView v = r.mPullRefreshListView1;
		// The list's mode must allow a pull from that side, since a real drag could only start
		// there.
		assertTrue(from == Mode.PULL_FROM_START ? v.getMode().showHeaderLoadingLayout() : v.getMode().showFooterLoadingLayout());
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		mode.setAccessible(true);
		listener.setAccessible(true);
		mode.set(v, from);
		// Entering the refreshing state before the listener runs mirrors a released pull; the
		// tests then wait for the load to end that state.
		v.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(v)).onRefresh(v);
	}

	@Test
	public void pagesLoadAndATapOpensTheLink() throws Exception {
		open();
		assertEquals("拼图乐园", title(0));
		pull(Mode.PULL_FROM_END);
		waitFor(() -> rows() == 25);
		// The first title is unchanged, so the new rows were appended rather than swapped in.
		assertEquals("拼图乐园", title(0));
		assertFalse(r.mPullRefreshListView1.isRefreshing());
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent view = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.example/a2", view.getDataString());
	}

	@Test
	public void emptyPageGivesNoticeAndPullFromStartReloads() throws Exception {
		open();
		pull(Mode.PULL_FROM_END);
		waitFor(() -> rows() == 25);
		pull(Mode.PULL_FROM_END);
		waitFor(() -> "没有相关信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, rows());
		pull(Mode.PULL_FROM_START);
		// A pull from the start drops back to the first page, and the next pull from the end loads
		// page two again.
		waitFor(() -> rows() == 20);
		assertEquals("拼图乐园", title(0));
		pull(Mode.PULL_FROM_END);
		waitFor(() -> rows() == 25);
	}

	@Test
	public void failedPullsAskForTheSamePageAgain() throws Exception {
		open();
		server.stop();
		pull(Mode.PULL_FROM_END);
		waitFor(() -> !r.mPullRefreshListView1.isRefreshing());
		startServer();
		// After the failed pull the same next page is asked for again, which gives 25 rows.
		pull(Mode.PULL_FROM_END);
		waitFor(() -> rows() == 25);
		server.stop();
		pull(Mode.PULL_FROM_START);
		waitFor(() -> !r.mPullRefreshListView1.isRefreshing());
		startServer();
		pull(Mode.PULL_FROM_END);
		waitFor(() -> !r.mPullRefreshListView1.isRefreshing());
		assertEquals(25, rows());
	}
}
