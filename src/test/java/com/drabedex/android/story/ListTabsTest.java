/*
 * Checks the list screens that lead to a story's detail: the feed tab, the category tab and its
 * per-category list, and the two followed-story tabs. Rows are read through the adapter and tapped
 * through the list. The started intent is checked for the story id and for a type that tells where
 * the story came from: 1 from the feed, 2 from a category. The detail screen's follow button is
 * checked against the database in both directions.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.SongEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListTabsTest extends StoryTest {
	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the row and returns the story and type sent to the detail screen. */
	static Intent tap(Activity a, int pos, Class<?> to) {
		ListView l = list(a);
		l.performItemClick(null, pos, 0);
		// The activity's shadow holds the intent it started, which the caller then inspects for
		// extras.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	static int conid(Intent i) {
		return ((SongEntity) i.getSerializableExtra("StoryDynamicEntity")).getConid();
	}

	@Test
	public void feedListsStoriesAndOpensDetail() throws Exception {
		DynamicActivity feed = (DynamicActivity) currentTab(startApp());
		assertEquals(6, list(feed).getCount());
		// Calling getView with no recycled view builds the row as the list would show it.
		View row = list(feed).getAdapter().getView(0, null, list(feed));
		assertEquals("守株待兔", text(row, R.id.tv_title));
		assertEquals("寓言故事", text(row, R.id.tv_type));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1401584400000L)), text(row, R.id.tv_time));
		assertEquals("农夫不再种田，天天等着兔子撞树。", text(row, R.id.tv_content));
		Intent i = tap(feed, 1, DynamicDetailActivity.class);
		assertEquals(301, conid(i));
		assertEquals(1, i.getIntExtra("type", 0));
	}

	@Test
	public void categoriesListTheirStories() throws Exception {
		HomeActivity home = startApp();
		home.findViewById(R.id.lin2_lay).performClick();
		Activity sort = currentTab(home);
		assertEquals(3, list(sort).getCount());
		assertEquals("童话故事", text(list(sort).getAdapter().getView(1, null, list(sort)), R.id.tv_title));
		// Robolectric only records a started activity, so the category list is built by hand from
		// the intent the tap produced.
		Activity detail = Robolectric.buildActivity(StorySortDetailActivity.class,
				tap(sort, 1, StorySortDetailActivity.class)).setup().get();
		ListView l = list(detail);
		assertEquals(2, l.getCount());
		assertEquals("丑小鸭", text(l.getAdapter().getView(1, null, l), R.id.tv_title));
		Intent i = tap(detail, 1, DynamicDetailActivity.class);
		assertEquals(201, conid(i));
		assertEquals(2, i.getIntExtra("type", 0));
	}

	@Test
	public void followedTabsListFollowedStories() throws Exception {
		HomeActivity home = startApp();
		home.findViewById(R.id.lin3_lay).performClick();
		// With nothing followed, the first followed tab shows an empty list and a toast.
		assertEquals("没有相关信息", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(currentTab(home)).getCount());
		Dao dao = new Dao(home);
		// The first local song is story 302, the one the feed shows first.
		dao.saveFavSong(dao.getLocalSong().get(0));
		home.findViewById(R.id.lin4_lay).performClick();
		Activity fol = currentTab(home);
		ListView l = list(fol);
		assertEquals(1, l.getCount());
		assertEquals("守株待兔", text(l.getAdapter().getView(0, null, l), R.id.tv_title));
		assertEquals(302, conid(tap(fol, 0, DynamicDetailActivity.class)));
		// Going back to the first followed tab shows the new follow, so the tab reads the database
		// again when it is reselected.
		home.findViewById(R.id.lin3_lay).performClick();
		assertEquals(1, list(currentTab(home)).getCount());
	}

	@Test
	public void detailFollowsAndUnfollows() throws Exception {
		DynamicActivity feed = (DynamicActivity) currentTab(startApp());
		list(feed).performItemClick(null, 0, 0);
		DynamicDetailActivity d = next(feed, DynamicDetailActivity.class);
		View v = d.getWindow().getDecorView();
		assertEquals("守株待兔", text(v, R.id.tv_title));
		assertEquals("寓言故事", text(v, R.id.tv_type));
		assertEquals("农夫不再种田，天天等着兔子撞树。", text(v, R.id.tv_content));
		View follow = d.findViewById(R.id.btn_follow);
		assertEquals("关注", text(v, R.id.btn_follow));
		follow.performClick();
		assertEquals("已关注", text(v, R.id.btn_follow));
		assertTrue(new Dao(d).isHasSong("302"));
		// A second detail screen built from the same intent shows the followed state, so that
		// state is read from the database when the screen is created.
		Activity again = Robolectric.buildActivity(DynamicDetailActivity.class, d.getIntent()).setup().get();
		assertEquals("已关注", text(again.getWindow().getDecorView(), R.id.btn_follow));
		follow.performClick();
		assertEquals("关注", text(v, R.id.btn_follow));
		assertFalse(new Dao(d).isHasSong("302"));
	}
}
