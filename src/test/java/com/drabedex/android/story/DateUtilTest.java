/*
 * Checks that DateUtil turns text into a time and back for each of its patterns, and what each
 * parser or formatter gives back for text that fits no pattern.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;

import com.drabedex.android.story.util.DateUtil;

import org.junit.Test;

public class DateUtilTest extends StoryTest {
	@Test
	public void formatsAndParsesItsPatterns() {
		long t = DateUtil.parseLong("2014-03-05 14:07:09");
		assertEquals("2014-03-05 14:07:09", DateUtil.formatDate(t));
		assertEquals("2014-03-05", DateUtil.formatDateyyyy_MM_dd(t));
		assertEquals(t, DateUtil.parseDetails("2014-03-05 14:07:09").getTime());
		assertEquals("2014/03/05 14:07", DateUtil.toString(DateUtil.parseDetails("2014-03-05 14:07:09")));
		assertEquals("2014-03-05", DateUtil.formatDateyyyy_MM_dd(DateUtil.parseT("2014-03-05").getTime()));
		assertTrue(DateUtil.getCurrentKey().matches("\\d{10}"));
	}

	@Test
	public void badTextGivesFallback() {
		// Each kind of bad input has its own fallback: parseT and parseDetails return null
		// (parseDetails also for a date with no time), parseLong returns 0, and toString(null)
		// returns an empty string.
		assertNull(DateUtil.parseT("5.3.2014"));
		assertNull(DateUtil.parseDetails("2014-03-05"));
		assertEquals(0, DateUtil.parseLong("bad"));
		assertEquals("", DateUtil.toString(null));
	}
}
