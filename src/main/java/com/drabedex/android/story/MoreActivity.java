/*
 * Settings screen built from two UITableView lists: a notification toggle, and rows for clearing
 * the cache folder, about, sharing and feedback. onCreate binds both tables to their click
 * listeners, and onResume rebuilds both lists each time the screen returns, so the toggle image
 * and cache size are read fresh. Row position drives behaviour: each listener switches on the
 * index of the tapped row, so the order in which createList and createList2 add items must stay in
 * step with those switch cases. Pressing back closes the whole app through Tools instead of
 * finishing only this screen.
 */
package com.drabedex.android.story;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.android.story.task.AsyncUpdate;
import com.drabedex.android.story.util.BasicItem;
import com.drabedex.android.story.util.GetFileSizeUtil;
import com.drabedex.android.story.util.Tools;
import com.drabedex.android.story.widget.UITableView;

import java.io.File;

public class MoreActivity extends BaseActivity implements View.OnClickListener, AsyncUpdate {
	Context mContext;
	/**
	 * Cache folder path, set in createList2 and read by the delete handler, so it is set before
	 * any delete can be confirmed.
	 */
	String path;
	UITableView tableView;
	UITableView tableView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_more);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		findViews();
		setViews();
		setListeners();
		// Tables are bound here, before onResume, which the system always calls after onCreate,
		// fills them.
		tableView = (UITableView) findViewById(R.id.tableView1);
		tableView.setClickListener(new CustomClickListener());
		tableView2 = (UITableView) findViewById(R.id.tableView2);
		tableView2.setClickListener(new CustomClickListener2());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each list is cleared, refilled and committed in that order on every resume.
		tableView.clear();
		createList();
		tableView.commit();

		tableView2.clear();
		createList2();
		tableView2.commit();
	}

	private void createList() {
		BasicItem i1 = new BasicItem("接收产品通知");
		// The right-side image shows the current state: won when Tools.getIS3G is true, woff
		// otherwise.
		if (Tools.getIS3G(mContext))
			i1.setmRightDrawable(R.drawable.won);
		else
			i1.setmRightDrawable(R.drawable.woff);

		i1.setSubtitle("关闭后不能接收产品通知");
		tableView.addBasicItem(i1);

	}

	private void createList2() {
		path = Tools.getSDPath() + "/qinbao/gushihui/";
		// Creates the folder when missing, so the size lookup below runs on an existing directory.
		if (!Tools.isFileExist("/qinbao/gushihui/")) {
			Tools.createFile("/qinbao/gushihui/");

		}
		System.out.println("---" + path);
		File f = new File(path);
		// Stays empty if the size lookup throws; only the exact string ".00B" keeps the plain
		// label, so any other value, including this empty one, is appended in parentheses.
		String size = "";
		try {
			size = GetFileSizeUtil.getInstance().getFileWorkSize(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String txt = "清除缓存";
		if (!size.equals(".00B")) {
			txt = "清除缓存(" + size + ")";
		}
		// Rows are added in the order that CustomClickListener2 indexes them: 0 cache, 1 about, 2
		// share, 3 feedback.
		BasicItem i1 = new BasicItem(txt);
		tableView2.addBasicItem(i1);

		BasicItem i6 = new BasicItem("关于我们");
		tableView2.addBasicItem(i6);

		BasicItem i7 = new BasicItem("产品分享");
		tableView2.addBasicItem(i7);

		BasicItem i5 = new BasicItem("意见反馈");
		tableView2.addBasicItem(i5);

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setViews() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Tools.colseApp(mContext);
			// Returning true consumes the back key, so the default finish does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void updateViews(int asyncUpdateType, int result) {

	}
	/**
	 * Handles the single toggle row: it finds that row's image by the tag "chevron" plus the
	 * index, then flips both the image and the stored state from whatever Tools.getIS3G reports.
	 */
	private class CustomClickListener implements UITableView.ClickListener {
		public void onClick(int index) {
			ImageView iv = (ImageView) tableView.findViewWithTag("chevron"
					+ index);
			switch (index) {

			case 0:
				if (Tools.getIS3G(mContext)) {
					iv.setImageResource(R.drawable.woff);
					Tools.close3G(mContext);
					System.out.println("------------" + Tools.getIS3G(mContext));
				} else {
					iv.setImageResource(R.drawable.won);
					Tools.open3G(mContext);
				}
				break;
			}
		}
	}

	private class CustomClickListener2 implements UITableView.ClickListener {
		public void onClick(int index) {

			switch (index) {
			case 0:
				// Asks before deleting; on confirm the folder at path is removed recursively and
				// the list is rebuilt so the label shows the new size, with the listener set again
				// before refilling.
				new AlertDialog.Builder(mContext)
						.setTitle("温馨提示！").setMessage("您确定清除亲宝故事会!")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 删除文件夹
								System.out.println("--" + path);
								File file = new File(path);
								GetFileSizeUtil.getInstance().RecursionDeleteFile(file);
								tableView2.clear();
								tableView2.setClickListener(new CustomClickListener2());
								createList2();
								tableView2.commit();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;
			case 1:
				Intent intent = new Intent(mContext, AboutActivity.class);
				startActivity(intent);
				break;
			case 2:
				// Shares a plain-text message through the system chooser, titled with this
				// activity's title.
				Intent intent2 = new Intent(Intent.ACTION_SEND);
				intent2.setType("text/plain");
				intent2.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent2.putExtra(Intent.EXTRA_TEXT, "亲宝故事会真好听又好看，更多精彩就在 http://app.example/mobile/");
				startActivity(Intent.createChooser(intent2, getTitle()));
				break;
			case 3:
				agent.startFeedbackActivity();
				break;
			case 4:
				Intent intent3 = new Intent(mContext, RecommendActivity.class);
				startActivity(intent3);
				break;
			}

		}
	}

}
