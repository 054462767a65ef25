/*
 * Shows the songs of one category. It reads the AgeEntity passed as the "storyTypeEntity" extra
 * and loads the songs with that entity's catid from Dao. A tapped song opens
 * DynamicDetailActivity. The back button finishes the activity.
 */
package com.drabedex.android.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.drabedex.android.story.adapter.TypeDetailAdapter;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.AgeEntity;
import com.drabedex.android.story.model.SongEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑详情
 */
public class StorySortDetailActivity extends BaseActivity {
	AgeEntity storyTypeEntity;
    ListView list;
    Context mContext;
    List<SongEntity> mList = new ArrayList<SongEntity>();
    Button back_img;
    Dao dao;
    TypeDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_story_sort_detail);
        mContext = this;
        findViews();
        setViews();
        setListeners();
    }

	@Override
    protected void findViews() {
        back_img = (Button) findViewById(R.id.back_img);
        list = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void setViews() {
    	// Must arrive from the caller; if the extra is absent this is null and the getCatid call
    	// below throws a NullPointerException.
    	storyTypeEntity=(AgeEntity) getIntent().getSerializableExtra("storyTypeEntity");
		dao = new Dao(mContext);
		// The songs are read once, at setup, and filtered by the category id; an empty result
		// leaves an empty list.
		mList.addAll(dao.getLocalSong(storyTypeEntity.getCatid()));
        adapter = new TypeDetailAdapter(mContext, mList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SongEntity custDemoEntity = (SongEntity) parent.getItemAtPosition(position);
				Intent mIntent = new Intent(mContext, DynamicDetailActivity.class);
	            // The song travels as a serialized extra under this key, and type 2 goes with it;
	            // the receiving activity reads both by these names.
	            mIntent.putExtra("StoryDynamicEntity", custDemoEntity);
	            mIntent.putExtra("type", 2);
	            startActivity(mIntent);
			}
		});
    }

    @Override
    protected void setListeners() {
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
