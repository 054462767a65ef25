/*
 * Binds SongEntity items to list rows showing creation time, title, category name, intro and a
 * picture loaded asynchronously with Universal Image Loader. The image options are built once, in
 * the constructor, and shared by every row. getView inflates a new row on every call and ignores
 * convertView, so each ViewHolder lives for one call only. The category name costs one Dao lookup
 * per row shown. The list is kept by reference, so a caller's changes appear after
 * notifyDataSetChanged.
 */
package com.drabedex.android.story.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.android.story.R;
import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater layoutInflator;
	private List<SongEntity> mList;
	DisplayImageOptions options;
	Dao dao;
	public DynamicAdapter(Context mContext, List<SongEntity> mList) {
		this.mContext = mContext;
		this.mList = mList;
		layoutInflator = LayoutInflater.from(this.mContext);
		// Placeholder on a missing URI or a failed load, cleared before each load, cached on disc
		// and in memory, scaled exactly to the view, decoded as RGB_565 (two bytes per pixel
		// instead of four) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placehold_380x220)
				.showImageOnFail(R.drawable.placehold_380x220)
				 .resetViewBeforeLoading()
					.cacheOnDisc().cacheInMemory()
					.imageScaleType(ImageScaleType.EXACTLY)
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .displayer(new FadeInBitmapDisplayer(300))
		            .build();
		dao = new Dao(mContext);
	}
		class ViewHolder {
		TextView tv_time;
		ImageView imageView;
		TextView tv_title;
		TextView tv_type;
		TextView tv_content;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = layoutInflator.inflate(R.layout.item_dynamic, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.tv_time=(TextView) view.findViewById(R.id.tv_time);
		holder.imageView=(ImageView) view.findViewById(R.id.iv_img);
		holder.tv_title=(TextView) view.findViewById(R.id.tv_title);
		holder.tv_type=(TextView) view.findViewById(R.id.tv_type);
		holder.tv_content=(TextView) view.findViewById(R.id.tv_content);
		SongEntity album = mList.get(position);
		holder.tv_time.setText(Tools.getTime(album.getCreate_time()));
		holder.tv_title.setText(album.getTitle());
		// Looks up the category by the song's catid for every row drawn, on the calling thread.
		holder.tv_type.setText(dao.getLocalSongType(album.getCatid()).getCatname());
		holder.tv_content.setText(album.getIntro().toString());
		 // Each row has its own spinner, shown when the picture starts loading and hidden when it
		 // completes or fails.
		 final ProgressBar spinner = (ProgressBar)view. findViewById(R.id.loading);
		ImageLoader.getInstance().displayImage(album.getPic_b(), holder.imageView,options,new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}
		
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
                spinner.setVisibility(View.GONE);
			}
		
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
		return view;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so callers locate items by position, as the activities' click
		// listeners do through getItemAtPosition.
		return 0;
	}

}
