/*
 * Builds one row per followed story from the caller's list; on every getView call, the category
 * name is looked up in the database by the story's catid.
 */
package com.drabedex.android.story.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabedex.android.story.R;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;

import java.util.List;

/**
 * List adapter for the followed stories: picture, title, category name and time.
 */
public class FollowAdapter extends ImageListAdapter<SongEntity> {

	Dao dao;

	public FollowAdapter(Context mContext, List<SongEntity> mList) {
		super(mContext, mList);
		dao = new Dao(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View view = layoutInflator.inflate(R.layout.item_follow, parent, false);
		// getLocalSongType must find the story's category, because getCatname is called on its
		// result directly; create_time must also parse as seconds for getTime.
		SongEntity album = mList.get(position);
		((TextView) view.findViewById(R.id.tv_title)).setText(album.getTitle());
		((TextView) view.findViewById(R.id.tv_type)).setText(dao.getLocalSongType(
				album.getCatid()).getCatname());
		((TextView) view.findViewById(R.id.tv_time)).setText(Tools.getTime(album
				.getCreate_time()));
		display(album.getPic_b(), view);
		return view;
	}
}
