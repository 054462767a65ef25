/*
 * Starts GetContentTask on launch, and updateViews, the AsyncUpdate callback, receives every task
 * result. After a successful catalogue fetch, the stored categories and stories are replaced with
 * the fetched ones, and the app entry's version code is compared with the installed one. A failed
 * fetch or an up-to-date app goes straight to HomeActivity. The update dialog either starts
 * UpdateSysTask or goes home, and the download result also comes back through updateViews.
 */
package com.drabedex.android.story;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.json.GuLiResult;
import com.drabedex.android.story.model.AgeEntity;
import com.drabedex.android.story.model.ClientVersion;
import com.drabedex.android.story.task.AsyncUpdate;
import com.drabedex.android.story.task.AsyncUpdateType;
import com.drabedex.android.story.task.GetContentTask;
import com.drabedex.android.story.task.UpdateSysTask;
import com.drabedex.android.story.widget.MyAlbum;

/**
 * The launcher: shows the welcome picture while the catalogue loads into the database, offers a
 * newer version, then opens the home tabs.
 */
public class WelcomeActivity extends BaseActivity implements AsyncUpdate {
	/**
	 * Kept as a field so that updateViews can read the parsed catalogue after the task finishes.
	 */
	GetContentTask contentTask;
	/**
	 * Set only when the user accepts the update; in this class it is the only task given
	 * DOWN_UPDATE_FILE_TASK, so updateViews reads it only in that branch.
	 */
	UpdateSysTask updateTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_welcome);
		((FrameLayout) findViewById(R.id.frame)).addView(new MyAlbum(this));
		contentTask = new GetContentTask(this, this, AsyncUpdateType.CHECK_VERSION_TASK);
		contentTask.execute();
	}

	@Override
	public void updateViews(int asyncUpdateType, int result) {
		if (asyncUpdateType == AsyncUpdateType.DOWN_UPDATE_FILE_TASK) {
			// A finished download leaves the task's install prompt up; a cancelled one has none.
			if (result != AsyncUpdate.SUCCESS || updateTask.isCancelled()) {
				goHome();
			}
		} else if (result == AsyncUpdate.SUCCESS) {
			GuLiResult guLiResult = contentTask.getGuLiResult();
			Dao dao = new Dao(this);
			// Both deletions run before the loop, so each launch stores only this catalogue's
			// categories and stories.
			dao.deleteLocalSongType();
			dao.deleteLocalSong();
			// Each category is saved first, then its own stories; the catalogue's contents must be
			// non-null, or the loop throws.
			for (AgeEntity age : guLiResult.getContents()) {
				dao.saveLocalSongType(age);
				dao.saveLocalSong(age.getContents());
			}
			checkVersion(guLiResult.getApp());
		} else {
			goHome();
		}
	}

	private void checkVersion(final ClientVersion version) {
		// Stays 0 if the package lookup fails, so any catalogue version above 0 then offers an
		// update.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: installed code 5 and catalogue code 5 go home, while catalogue code 6 shows the
		// dialog; a missing app entry also goes home.
		if (version == null || version.getAndroid_version() <= versionCode) {
			goHome();
			return;
		}
		// The dialog is made non-cancellable, so back cannot dismiss it and leave the user on this
		// screen without either button's path.
		new AlertDialog.Builder(this).setTitle("更新")
				.setMessage("发现新版本，是否更新?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateTask = new UpdateSysTask(WelcomeActivity.this, WelcomeActivity.this,
								AsyncUpdateType.DOWN_UPDATE_FILE_TASK);
						updateTask.execute(version);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goHome();
					}
				}).setCancelable(false).show();
	}

	private void goHome() {
		startActivity(new Intent(this, HomeActivity.class));
		// finish removes the welcome screen, so back from the home tabs does not return here.
		finish();
	}
}
