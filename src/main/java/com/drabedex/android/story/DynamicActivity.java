/*
 * Shows the stories read from the local database in a list and opens the tapped one in
 * DynamicDetailActivity. onCreate inflates the layout, then findViews must run before setViews,
 * because setViews attaches the adapter to the ListView that findViews looks up. The back key
 * closes every screen of the app instead of only this one.
 */
package com.drabedex.android.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabedex.android.story.adapter.DynamicAdapter;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态: every stored story, newest first.
 */
public class DynamicActivity extends BaseActivity {
	ListView list;
	Dao dao;
	DynamicAdapter adapter;
	List<SongEntity> mList = new ArrayList<SongEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dynamic);
		findViews();
		setViews();
	}

	@Override
	protected void findViews() {
		list = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void setViews() {
		dao = new Dao(mContext);
		// The list is filled only here, once per onCreate, so stories saved later show only after
		// this screen is created again.
		mList.addAll(dao.getLocalSong());
		adapter = new DynamicAdapter(mContext, mList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SongEntity model = (SongEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, DynamicDetailActivity.class);
				// The detail screen receives the story under the key StoryDynamicEntity together
				// with type 1; putExtra can carry the story because SongEntity is Serializable.
				intent.putExtra("StoryDynamicEntity", model);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the default back handling does not also run.
			Tools.colseApp(mContext);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
