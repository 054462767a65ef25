/*
 * Lists the song categories read from the local database through Dao, and opens
 * StorySortDetailActivity for the tapped category. The category's AgeEntity is passed as the extra
 * "storyTypeEntity".
 */
package com.drabedex.android.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabedex.android.story.adapter.TypeAdapter;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.AgeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿歌分类
 *
 */

public class StorySortActivity extends BaseActivity {
	Context mContext;
    TypeAdapter coverAdapter;

    ListView list;
    List<AgeEntity> typelist = new ArrayList<AgeEntity>();
    Dao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_story_sort);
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
        // The categories are read once, when the views are set up, so this screen does not pick up
        // database changes made while it stays open.
        typelist.addAll(dao.getLocalSongType());
        coverAdapter = new TypeAdapter(mContext, typelist);
        list.setAdapter(coverAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AgeEntity ageEntity = (AgeEntity) parent.getItemAtPosition(position);
				Intent mIntent = new Intent(mContext, StorySortDetailActivity.class);
				// The key must match the one StorySortDetailActivity reads with
				// getSerializableExtra, so AgeEntity has to be Serializable.
				mIntent.putExtra("storyTypeEntity", ageEntity);
				startActivity(mIntent);
			}
		});
    }

    @Override
    protected void setListeners() {
        // Adds no listeners of its own; taps are handled by the item listener set in setViews.
        super.setListeners();
    }

}
