package com.drabedex.android.story;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

public class SmokeTest extends StoryTest {
	@Test
	public void startShowsStories() throws Exception {
		HomeActivity home = startApp();
		DynamicActivity feed = (DynamicActivity) currentTab(home);
		assertEquals(6, ((ListView) feed.findViewById(R.id.list)).getAdapter().getCount());
	}
}
