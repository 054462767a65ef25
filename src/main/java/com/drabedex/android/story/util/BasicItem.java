/*
 * Holds the text and image of one table row; UITableView reads them only in commit, so later
 * changes do not reach rows already built.
 */
package com.drabedex.android.story.util;

/**
 * One row of a UITableView: a title, an optional subtitle and an optional right-hand image (0 for
 * none).
 */
public class BasicItem implements IListItem {

	/**
	 * Rows are clickable unless setClickable(false) is called; a row that is not clickable gets no
	 * click listener.
	 */
	private boolean mClickable = true;
	private String mTitle;
	private String mSubtitle;
	private int mRightDrawable;

	public BasicItem(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(String subtitle) {
		this.mSubtitle = subtitle;
	}

	public int getmRightDrawable() {
		return mRightDrawable;
	}

	public void setmRightDrawable(int rightDrawable) {
		this.mRightDrawable = rightDrawable;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}

	@Override
	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}
}
