/*
 * Subclasses do their work in doInBackground and return a status Integer. Before the work, this
 * base can show a non-cancellable progress dialog. Afterwards, on the UI thread, it dismisses the
 * dialog and hands the status to the AsyncUpdate, together with the type given at construction.
 * setShowProgressDialog must be called before execute to take effect.
 */
package com.drabedex.android.story.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.drabedex.android.story.http.SyncHttp;

/**
 * Base of the app's background tasks: the result goes back to asyncUpdate as
 * updateViews(asyncUpdateType, result).
 */
public abstract class AbsCommonTask extends AsyncTask<Object, Integer, Integer> {
	protected AsyncUpdate asyncUpdate;
	protected Context mContext;
	protected int asyncUpdateType;
	/**
	 * Each task has its own SyncHttp for its blocking calls.
	 */
	protected SyncHttp client = new SyncHttp();
	private boolean showProgressDialog;
	private ProgressDialog dialog;

	public AbsCommonTask(AsyncUpdate asyncUpdate, Context mContext,
			int asyncUpdateType) {
		this.asyncUpdate = asyncUpdate;
		this.mContext = mContext;
		this.asyncUpdateType = asyncUpdateType;
	}

	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	@Override
	protected void onPreExecute() {
		if (showProgressDialog) {
			dialog = ProgressDialog.show(mContext, null, "加载中...", true, false);
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// dialog is null when no dialog was requested, and may already be closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		asyncUpdate.updateViews(asyncUpdateType, result);
	}
}
