/*
 * Downloads an update file named by a ClientVersion into the storage root while showing a
 * cancelable progress dialog, then offers to install it. The constructor shows the dialog at once,
 * so the task is built on the UI thread before execute. doInBackground stores the file name that
 * onPostExecute later hands to the installer. Cancelling the dialog cancels the task, and
 * onCancelled then closes the dialog and reports the update step to the listener.
 */
package com.drabedex.android.story.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabedex.android.story.http.HttpConnectionWraper;
import com.drabedex.android.story.model.ClientVersion;
import com.drabedex.android.story.util.Tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class UpdateSysTask extends AbsCommonTask {
	private ProgressDialog progressDialog;
	private String downLoadFileName = "";
	private String path = "";

	public UpdateSysTask(AsyncUpdate asyncUpdate, Context mContext,
			int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("升级文件下载");
		progressDialog.setMessage("文件下载中，请稍候...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
					}
				});
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Object... params) {
		if (params[0] == null) {
			return AsyncUpdate.FAIL;
		}
		ClientVersion versionResponse = (ClientVersion) params[0];
		path = versionResponse.getApp_url() + "/"
				+ versionResponse.getAndroid_downurl();
		try {
			File saveDir = new File(Tools.getSDPath() + "/");
			File saveFile = new File(Tools.getSDPath() + "/"
					+ versionResponse.getAndroid_downurl());
			// Canonical paths stop a download name such as "../x.apk" from writing outside the
			// storage root; such a name fails before any connection is opened.
			if (!isInsideDir(saveDir, saveFile)) {
				return AsyncUpdate.FAIL;
			}
			HttpConnectionWraper httpConnectionHelper = new HttpConnectionWraper(
					mContext, path);
			URLConnection conexion = httpConnectionHelper.getConnection();
			conexion.connect();
			// 文件总长度，用于计算进度
			int lenghtOfFile = conexion.getContentLength();

			downLoadFileName = versionResponse.getAndroid_downurl();
			System.out.println("--downLoadFileName--" + downLoadFileName);
			// 存储升级的文件
			// Both streams are closed even when the download breaks off.
			try (InputStream input = new BufferedInputStream(conexion.getInputStream());
					OutputStream output = new FileOutputStream(saveFile)) {
				byte data[] = new byte[20 * 1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// getContentLength may return -1 when the length is unknown; total is a long,
					// so total*100 does not overflow. For example, 1048576 bytes read of 5242880
					// gives 104857600/5242880 = 20 percent.
					total += count;
					// 计算文件下载的进度
					publishProgress((int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
				output.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return AsyncUpdate.FAIL;
		}
		return AsyncUpdate.SUCCESS;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /sdcardX from matching the prefix
		// /sdcard.
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}

	@Override
	protected void onCancelled() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cancellation reports DOWN_UPDATE_FILE_TASK with SUCCESS to the listener.
		asyncUpdate.updateViews(AsyncUpdateType.DOWN_UPDATE_FILE_TASK, AsyncUpdate.SUCCESS);
		super.onCancelled();
	}

	// 实现下载更新进度
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread with each percentage published from the download loop.
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// result is an Integer unboxed for the comparison; only SUCCESS leads to the install
		// prompt, and every other code leads to an error notice.
		if (result == AsyncUpdate.SUCCESS) {
			new AlertDialog.Builder(mContext)
					.setTitle("更新")
					.setMessage("升级文件下载完成，点击确定安装?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Uses the file name stored by doInBackground, and the process
									// exits right after the install is started.
									Tools.installUpdateApkFile(mContext,
											downLoadFileName);
									// 杀掉以前进程
									System.exit(0);
								}
							}).show();
		} else {
			new AlertDialog.Builder(mContext).setTitle("提示")
					.setMessage("文件下载出错，请稍后重试！")
					.setPositiveButton("确定", null).show();
		}
		super.onPostExecute(result);
	}
}
