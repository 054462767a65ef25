/*
 * Converts between epoch milliseconds, Date objects and date strings through shared static
 * SimpleDateFormat patterns. Formatting methods load the millisecond value into a Calendar and
 * format its time. Parsing methods print a ParseException and return a fallback instead of
 * throwing: null for Date results, 0 for millisecond results.
 */
package com.drabedex.android.story.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static final long MIN_AUDIO_LENGTH = 1000;

	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

	public static final SimpleDateFormat detailSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat chatFormatLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Uses slashes and stops at minutes, unlike the dash patterns above; toString is the only
	 * method here that uses it.
	 */
	public static final SimpleDateFormat stringSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * 获取当前到秒数的时间戳
	 */
	public static final SimpleDateFormat alipayFormat = new SimpleDateFormat("MMddHHmmss");
	/**
	 * Ten digits with no year: 3 March at 14:05:09 gives "0303140509", so keys repeat every year
	 * and within the same second.
	 */
	public static String getCurrentKey() {
		Date d = new Date();
		return alipayFormat.format(d);
	}

	/**
	 * 设置时间格式为yyyy-MM-dd HH:mm:ss
	 * 
	 * @param data
	 * @return
	 */
	public static String formatDate(long data) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(data);
		return chatFormatLong.format(calendar.getTime());
	}

	/**
	 * 设置时间格式为yyyy-MM-dd
	 * 
	 * @param data
	 * @return
	 */
	public static String formatDateyyyy_MM_dd(long data) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(data);
		return yyyy_MM_dd.format(calendar.getTime());
	}

	/**
	 * 获取两个日期之间的毫秒数据
	 * 
	 * @return
	 */
	public static long getSecondBetween(long start, long end) {
		// The result is in milliseconds: start 1000 and end 4500 give 3500, and the result is
		// negative when end comes before start.
		return end - start;
	}

	public static Date parseT(String data) {
		Date date = null;
		try {
			date = yyyy_MM_dd.parse(data);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 把yyyy-MM-dd HH:mm:ss字符串转为毫秒数
	 * 
	 * @param data
	 * @return
	 */
	public static long parseLong(String data) {
		// A string that fails to parse yields 0, which looks the same as the epoch itself.
		long time = 0;
		try {
			Date date = chatFormatLong.parse(data);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String toString(Date date) {
		// Any exception from formatting is caught, not only ParseException, and the empty string
		// is returned.
		String data = "";
		try {
			data = stringSdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 把yyyy-MM-dd HH:mm:ss字符串转为 Date
	 * 
	 * @param data
	 * @return
	 */
	public static Date parseDetails(String data) {
		Date date = null;
		try {
			date = detailSdf.parse(data);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
