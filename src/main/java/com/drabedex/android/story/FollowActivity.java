/*
 * Lists the followed entries from Dao and opens a tapped entry in DynamicDetailActivity with type
 * 3. onResume reloads the favourites each time the screen is shown, so follows changed on the
 * detail screen appear on return. It also rebuilds MyApplication.threeList from the favourites
 * whose unpacked file already exists. Back closes the whole app through Tools.colseApp.
 */
package com.drabedex.android.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabedex.android.story.adapter.FollowAdapter;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity implements View.OnClickListener {
	ListView list;
	Dao dao;
	FollowAdapter adapter;
	Context mContext;
	/**
	 * The adapter holds this list, so it is refilled in place rather than replaced, and
	 * notifyDataSetChanged then shows the new contents.
	 */
	protected ArrayList<SongEntity> mList = new ArrayList<SongEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_follow);
		mContext = this;
		findViews();
		setViews();
		setListeners();
	}

	@Override
	protected void findViews() {
		list = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void setViews() {
		dao = new Dao(mContext);
		adapter = new FollowAdapter(mContext, mList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				SongEntity model = (SongEntity) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(mContext, DynamicDetailActivity.class);
				intent.putExtra("StoryDynamicEntity", model);
				// Type 3 makes a download finished on the detail screen join
				// MyApplication.threeList.
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setListeners() {
		super.setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("--onResume--");
		List<SongEntity> ulist = dao.getFavSong();
		mList.clear();
		// Cleared before the loop so that it ends up holding only entries that are both followed
		// and already downloaded.
		MyApplication.threeList.clear();
		if (ulist != null && ulist.size() > 0) {
			mList.addAll(ulist);
			for (int i = 0; i < mList.size(); i++) {
				SongEntity model = mList.get(i);
				String folder=Tools.getSDPath() + "/qinbao/gushihui/"+model.getConid();
				if (!Tools.isFileExist("/qinbao/gushihui/")) {
					Tools.createFile("/qinbao/gushihui/");
				}
				String filePath = folder
						+ "/" + Tools.fileName(model.getPlayurl());
				String filePath1 = folder
						+ "/" + model.getPic_sh()+".mp3";
				// Same marker as in DynamicDetailActivity: pic_sh plus .mp3 inside the entry's
				// conid folder.
				if(Tools.isFileExist(filePath1)){
					MyApplication.threeList.add(model);
				}
			}
		} else {
			Tools.showToast(mContext, "没有相关信息");
		}
		// Runs on both branches, so an empty favourites list also clears the shown rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Tools.colseApp(mContext);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
