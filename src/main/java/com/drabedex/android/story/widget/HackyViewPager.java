/*
 * Both constructors pass straight through to ViewPager; the one taking an AttributeSet is the one
 * that layout inflation calls.
 */
package com.drabedex.android.story.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: a zoomed PhotoView can make the pager's touch interception throw
 * IllegalArgumentException, which is ignored and the touch left to the page.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child page, so the zoom gesture continues
			// there.
			return false;
		}
	}
}
