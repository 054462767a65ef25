/*
 * Shows one row per recommended app from the caller's list: its title, and its picture loaded with
 * the shared list options.
 */
package com.drabedex.android.story.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.android.story.R;
import com.drabedex.android.story.model.RecommendEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter for the recommended apps: picture and title.
 */
public class RecommendAdapter extends ImageListAdapter<RecommendEntity> {

	public RecommendAdapter(Context mContext, List<RecommendEntity> mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = layoutInflator.inflate(R.layout.item_recommend, parent, false);
		RecommendEntity app = mList.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(app.getTitle());
		// The loader is called directly rather than through display, so no spinner is toggled for
		// these rows; the placeholder still shows for empty URIs and failures.
		ImageLoader.getInstance().displayImage(app.getImgurl(),
				(ImageView) view.findViewById(R.id.iv_img), OPTIONS);
		return view;
	}
}
