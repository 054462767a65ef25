/*
 * Makes one reader page. newInstance stores the picture URI, the page count and the zero-based
 * position as arguments. onCreateView reads them back to fill the page label and to load the
 * picture with a full-size placeholder and a spinner.
 */
package com.drabedex.android.story.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.android.story.R;
import com.drabedex.android.story.adapter.ImageListAdapter;

/**
 * One page of the manual reader: the page's picture (zoomable) and its number out of the count.
 */
public class MyAlbumFragment extends Fragment {

	public static MyAlbumFragment newInstance(String imageUri, int count, int position) {
		MyAlbumFragment fragment = new MyAlbumFragment();
		Bundle args = new Bundle();
		args.putString("imageUri", imageUri);
		args.putInt("count", count);
		args.putInt("position", position);
		// The values are stored as arguments rather than fields, so they come back when the system
		// recreates the fragment.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_my_album, container, false);
		// position is zero-based, so position 0 with count 12 shows "1/12".
		Bundle args = getArguments();
		((TextView) view.findViewById(R.id.tv_page)).setText((args.getInt("position") + 1) + "/"
				+ args.getInt("count"));
		// Options are built for each page, with the 1280x720 placeholder instead of the list one.
		ImageListAdapter.display(args.getString("imageUri"),
				(ImageView) view.findViewById(R.id.item_img),
				ImageListAdapter.options(R.drawable.placehold_1280x720),
				view.findViewById(R.id.loading));
		return view;
	}
}
