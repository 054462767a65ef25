/*
 * Checks the manual reader, a pager with one page per story page. Turning to a page plays that
 * page's audio on the shared player and shows its picture. The previous and next buttons move
 * through the downloaded stories with wrap-around, and the change button hands the current story
 * to the automatic reader. A second test checks that sound off stops the player and keeps page
 * turns from loading audio until sound is back on.
 */
package com.drabedex.android.story;

import static com.drabedex.android.story.ReadAutoActivityTest.click;
import static com.drabedex.android.story.ReadAutoActivityTest.colour;
import static com.drabedex.android.story.ReadAutoActivityTest.plays;
import static com.drabedex.android.story.ReadAutoActivityTest.store;
import static com.drabedex.android.story.ReadAutoActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.drabedex.android.story.model.SongEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReadActivityTest extends StoryTest {
	static ReadActivity open(SongEntity s) {
		return Robolectric.buildActivity(ReadActivity.class,
				new Intent().putExtra("StoryDynamicEntity", s)).setup().get();
	}

	/** The page numbers the pager's pages show, each with the colour of its picture. */
	static Set<String> pages(ViewPager p) {
		Set<String> set = new HashSet<String>();
		// Only the pages the pager has created are its children, so callers look for one entry
		// rather than the whole set.
		for (int k = 0; k < p.getChildCount(); k++) {
			set.add(((TextView) p.getChildAt(k).findViewById(R.id.tv_page)).getText() + " "
					+ colour(p.getChildAt(k)));
		}
		return set;
	}

	@Test
	public void pagesPlayTheirAudioAndStoriesChange() throws Exception {
		// The stories are stored as 101, 201, 302, and the title row reads previous, current,
		// next, so 302 comes before 101 by wrapping around.
		List<SongEntity> s = store(101, 201, 302);
		ReadActivity a = open(s.get(0));
		ViewPager p = a.findViewById(R.id.pager);
		assertEquals(3, p.getAdapter().getCount());
		assertTrue(plays(s.get(0), 1));
		waitFor(() -> pages(p).contains("1/3 " + colour(s.get(0), 1)));
		p.setCurrentItem(2);
		assertTrue(plays(s.get(0), 3));
		assertTrue(MyApplication.mp.isPlaying());
		waitFor(() -> pages(p).contains("3/3 " + colour(s.get(0), 3)));
		assertEquals("守株待兔|小兔子乖乖|丑小鸭", titles(a));

		click(a, R.id.ib_next);
		assertEquals("小兔子乖乖|丑小鸭|守株待兔", titles(a));
		assertTrue(plays(s.get(1), 1));
		waitFor(() -> pages(p).contains("1/3 " + colour(s.get(1), 1)));
		click(a, R.id.ib_pre);
		// From 201, two steps back wrap through 101 to 302, which has two pages.
		click(a, R.id.ib_pre);
		assertEquals("丑小鸭|守株待兔|小兔子乖乖", titles(a));
		assertEquals(2, p.getAdapter().getCount());
		assertTrue(plays(s.get(2), 1));

		click(a, R.id.ib_change);
		Intent auto = shadowOf(a).getNextStartedActivity();
		assertEquals(ReadAutoActivity.class.getName(), auto.getComponent().getClassName());
		assertEquals(302, ((SongEntity) auto.getSerializableExtra("StoryDynamicEntity")).getConid());
		assertTrue(a.isFinishing());
	}

	@Test
	public void soundOffKeepsThePlayerSilent() throws Exception {
		List<SongEntity> s = store(101, 102);
		ActivityController<ReadActivity> c = Robolectric.buildActivity(ReadActivity.class,
				new Intent().putExtra("StoryDynamicEntity", s.get(0))).setup();
		ReadActivity a = c.get();
		ViewPager p = a.findViewById(R.id.pager);
		p.setCurrentItem(2);
		click(a, R.id.ib_back);
		assertEquals("关掉声音", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.mp.isPlaying());
		c.pause().resume();
		assertFalse(MyApplication.mp.isPlaying());
		p.setCurrentItem(1);
		// With sound off, the player keeps page 3's audio after the turn to page 2.
		assertTrue(plays(s.get(0), 3));
		assertFalse(MyApplication.mp.isPlaying());
		click(a, R.id.ib_back);
		assertEquals("开启声音", ShadowToast.getTextOfLatestToast());
		// Turning sound back on loads the audio of the page now shown.
		assertTrue(plays(s.get(0), 2));
		assertTrue(MyApplication.mp.isPlaying());

		click(a, R.id.ib_next);
		assertEquals(0, p.getCurrentItem());
		assertTrue(plays(s.get(1), 1));
		// Switching sound off and on again reloads page 1 of story 102.
		click(a, R.id.ib_back);
		click(a, R.id.ib_back);
		assertTrue(plays(s.get(1), 1));
	}
}
