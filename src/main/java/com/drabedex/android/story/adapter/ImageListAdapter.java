/*
 * Gives its subclasses the row count, item lookup and an inflater over the list passed in, plus
 * two picture helpers built on Universal Image Loader. The four-argument display ties a spinner's
 * visibility to the load: the spinner is shown when loading starts and hidden on failure or
 * completion. The two-argument form applies this to rows that hold iv_img and loading views, using
 * the shared list options. Pages with other placeholders pass their own options, built by options.
 */
package com.drabedex.android.story.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drabedex.android.story.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Base of the list adapters with pictures: keeps the caller's list (changes show after
 * notifyDataSetChanged) and loads pictures as DynamicAdapter does.
 */
public abstract class ImageListAdapter<T> extends BaseAdapter {

	/** The list pictures' options. */
	static final DisplayImageOptions OPTIONS = options(R.drawable.placehold_380x220);

	LayoutInflater layoutInflator;
	List<T> mList;

	/**
	 * The constructor is package-private, so only adapters in this package can extend the class.
	 */
	ImageListAdapter(Context mContext, List<T> mList) {
		this.mList = mList;
		layoutInflator = LayoutInflater.from(mContext);
	}

	/** Placeholder for empty URIs and failures; cached in memory and on disc; fades in. */
	public static DisplayImageOptions options(int placeholder) {
		// resetViewBeforeLoading blanks a reused ImageView until the new picture arrives; RGB_565
		// uses half the memory per pixel of ARGB_8888 but has no transparency; the fade-in lasts
		// 300 ms.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	/** Loads uri into imageView, showing spinner until it has loaded or failed. */
	public static void display(String uri, ImageView imageView, DisplayImageOptions options,
			final View spinner) {
		// spinner must not be null, since each overridden callback calls setVisibility on it.
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
	}

	/** Shows uri in the row's iv_img with the row's loading spinner. */
	static void display(String uri, View row) {
		// The row must contain both views; a row without a loading view gives a null spinner, and
		// the first callback throws.
		display(uri, (ImageView) row.findViewById(R.id.iv_img), OPTIONS,
				row.findViewById(R.id.loading));
	}

	@Override
	public int getCount() {
		// The count follows the caller's list as it changes, so adding items and calling
		// notifyDataSetChanged adds rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, as DynamicAdapter's do.
		return 0;
	}
}
