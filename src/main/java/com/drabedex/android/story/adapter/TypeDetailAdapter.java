/*
 * Shows one row per story from the caller's list with the item_doing layout; the large picture
 * pic_b is loaded through the shared spinner helper.
 */
package com.drabedex.android.story.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.android.story.R;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;

import java.util.List;

/**
 * List adapter for one category's stories: picture, title, time and intro.
 */
public class TypeDetailAdapter extends ImageListAdapter<SongEntity> {

	public TypeDetailAdapter(Context mContext, List<SongEntity> mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflator.inflate(R.layout.item_doing, parent, false);
		// create_time must parse as a whole number of seconds, or getTime throws while this row is
		// built.
		SongEntity album = mList.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(album.getTitle());
		((TextView) view.findViewById(R.id.tv_time)).setText(Tools.getTime(album
				.getCreate_time()));
		((TextView) view.findViewById(R.id.tv_content)).setText(album.getIntro());
		display(album.getPic_b(), view);
		return view;
	}
}
