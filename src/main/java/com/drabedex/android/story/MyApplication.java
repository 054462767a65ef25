/*
 * Holds process-wide state. The one MediaPlayer and the three story lists live in static fields,
 * and the screens registered with addActivity are kept so that exit can finish them all at once.
 * onCreate sets instance and initialises the image loader with default settings, so getInstance
 * and ImageLoader work only after it has run.
 */
package com.drabedex.android.story;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;

import com.drabedex.android.story.model.SongEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, the story lists of the three list tabs and the one player that both
 * readers share.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	public static List<SongEntity> oneList = new ArrayList<SongEntity>();
	public static List<SongEntity> twoList = new ArrayList<SongEntity>();
	public static List<SongEntity> threeList = new ArrayList<SongEntity>();
	public static MediaPlayer mp;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mp = new MediaPlayer();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every screen that addActivity kept.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is cleared after finishing, so a later exit does not finish the same screens
		// again.
		activityList.clear();
	}
}
