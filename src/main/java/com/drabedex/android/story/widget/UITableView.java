/*
 * Builds a vertical list of rows from BasicItems. Callers add items and then call commit, which
 * inflates list_item_single for each item and appends it. clear empties both the items and the
 * rows, so a rebuild runs clear, add and commit in that order; calling commit again without clear
 * appends every row a second time. A tap on a clickable row reports the row's index to the single
 * ClickListener.
 */
package com.drabedex.android.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.android.story.R;
import com.drabedex.android.story.util.BasicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical table of rows. Items are added first and commit builds one row per item; each row's
 * right-hand image is tagged "chevron" plus the row's index.
 */
public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	private LayoutInflater mInflater;
	private List<BasicItem> mItemList = new ArrayList<BasicItem>();
	/**
	 * Must be set before any clickable row is tapped, since each row's listener calls it directly.
	 */
	private ClickListener mClickListener;

	/**
	 * This is the only constructor, and it takes layout attributes, so the view is created from
	 * XML.
	 */
	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mInflater = LayoutInflater.from(context);
	}

	public void setClickListener(ClickListener listener) {
		this.mClickListener = listener;
	}

	public void addBasicItem(BasicItem item) {
		mItemList.add(item);
	}

	public void clear() {
		mItemList.clear();
		removeAllViews();
	}

	public void commit() {
		for (int i = 0; i < mItemList.size(); i++) {
			BasicItem item = mItemList.get(i);
			View row = mInflater.inflate(R.layout.list_item_single, this, false);
			((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
			TextView subtitle = (TextView) row.findViewById(R.id.subtitle);
			if (item.getSubtitle() != null) {
				subtitle.setText(item.getSubtitle());
			} else {
				// A null subtitle hides its view entirely, so the row shows only the title.
				subtitle.setVisibility(View.GONE);
			}
			ImageView chevron = (ImageView) row.findViewById(R.id.chevron);
			// 0 means the item has no image of its own, so the default chevron is shown.
			chevron.setImageResource(item.getmRightDrawable() != 0 ? item.getmRightDrawable()
					: R.drawable.chevron);
			// The tag lets callers find row i's image later with findViewWithTag("chevron" + i).
			chevron.setTag("chevron" + i);
			if (item.isClickable()) {
				// Copied into a final local so that each row's listener captures its own index.
				final int index = i;
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mClickListener.onClick(index);
					}
				});
			}
			addView(row);
		}
	}
}
