/*
 * Checks the home screen's five-button bar. Each button switches the tab host to its tag and
 * screen and lights only its own icon. Back pressed on a tab screen finishes that tab, the home
 * screen and any other open activity.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends StoryTest {
	/**
	 * These arrays are indexed by tab 0 to 4 and hold the button layout, its icon, and the icon's
	 * selected and normal drawables.
	 */
	static final int[] LAY = { R.id.lin1_lay, R.id.lin2_lay, R.id.lin3_lay, R.id.lin4_lay, R.id.lin5_lay };
	static final int[] ICON = { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5 };
	static final int[] SEL = { R.drawable.bottom_icon_01, R.drawable.bottom_icon_02,
			R.drawable.bottom_icon_03, R.drawable.bottom_icon_04, R.drawable.bottom_icon_05 };
	static final int[] NOR = { R.drawable.bottom_icon_01_nor, R.drawable.bottom_icon_02_nor,
			R.drawable.bottom_icon_03_nor, R.drawable.bottom_icon_04_nor, R.drawable.bottom_icon_05_nor };

	@Test
	public void eachButtonOpensItsTab() throws Exception {
		HomeActivity home = startApp();
		Class<?>[] screens = { DynamicActivity.class, StorySortActivity.class, FollowActivity.class,
				FollowActivity.class, MoreActivity.class };
		String[] tags = { "main_recom", "main_search", "main_category", "main_hot", "main_more" };
		// Tab 0 is already shown after start, so beginning at 4 and visiting 0 last makes every
		// click a real switch.
		for (int i : new int[] { 4, 1, 2, 3, 0 }) {
			home.findViewById(LAY[i]).performClick();
			assertEquals(tags[i], home.mHost.getCurrentTabTag());
			assertEquals(screens[i], currentTab(home).getClass());
			for (int j = 0; j < 5; j++) {
				View icon = home.findViewById(ICON[j]);
				assertEquals(j == i ? SEL[j] : NOR[j], shadowOf(icon.getBackground()).getCreatedFromResId());
			}
		}
		// Tabs 2 and 3 show the same screen class but must be separate instances.
		assertNotSame(home.getLocalActivityManager().getActivity("main_category"),
				home.getLocalActivityManager().getActivity("main_hot"));
	}

	@Test
	public void backOnTabClosesApp() throws Exception {
		for (int i : new int[] { 0, 2, 4 }) {
			HomeActivity home = startApp();
			home.findViewById(LAY[i]).performClick();
			Activity tab = currentTab(home);
			shadowOf(tab).setParent(home); // Robolectric keeps no parent of its own
			// This activity is built outside the tab host before back is pressed, so its finishing
			// proves the whole app closes, not only the tab chain.
			Activity kept = Robolectric.buildActivity(AboutActivity.class).setup().get();
			tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(tab.isFinishing());
			assertTrue(home.isFinishing());
			assertTrue(kept.isFinishing());
		}
	}
}
