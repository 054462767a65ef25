/*
 * Shows one row per category from the caller's list: its name, its introduction and its cover
 * picture, loaded through the shared spinner helper.
 */
package com.drabedex.android.story.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.android.story.R;
import com.drabedex.android.story.model.AgeEntity;

import java.util.List;

/**
 * List adapter for the categories: picture, name and introduction.
 */
public class TypeAdapter extends ImageListAdapter<AgeEntity> {

	public TypeAdapter(Context mContext, List<AgeEntity> mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflator.inflate(R.layout.item_cover, parent, false);
		AgeEntity type = mList.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(type.getCatname());
		((TextView) view.findViewById(R.id.tv_content)).setText(type.getIntroduction());
		// item_cover must hold both iv_img and loading, because display looks up both views.
		display(type.getCatpic(), view);
		return view;
	}
}
