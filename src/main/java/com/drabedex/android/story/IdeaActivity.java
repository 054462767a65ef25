/*
 * Collects a feedback form of title, contact and content, checks each field in turn, and sends the
 * three strings through a GetIdeaTask. This activity is passed to the task as its AsyncUpdate, and
 * the result code comes back through updateViews, which shows a toast for it.
 */
package com.drabedex.android.story;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drabedex.android.story.task.AsyncUpdate;
import com.drabedex.android.story.task.GetIdeaTask;

public class IdeaActivity extends BaseActivity implements AsyncUpdate {
	EditText et_title;
	EditText et_email;
	EditText et_content;
	Button btn_ok;
	Button back_img;
	GetIdeaTask ideaTask;
	/**
	 * Hold the text read on the last submit click; ideaTask passes them to the task in this order.
	 */
	String title = "";
	String email = "";
	String content = "";

	private InputMethodManager imm;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_idea);
		// Kept so the anonymous listeners below can hand this activity to Toast as its context.
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		findViews();
		setViews();
		setListeners();
	}

	@Override
	protected void findViews() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_email = (EditText) findViewById(R.id.et_email);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		back_img = (Button) findViewById(R.id.back_img);
	}

	@Override
	protected void setViews() {
		// imm is only set here, so setViews has to run before the submit button can be clicked.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void setListeners() {
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				title = et_title.getText().toString();
				email = et_email.getText().toString();
				content = et_content.getText().toString();
				// Fields are checked in a fixed order and only the first empty one is reported and
				// focused; with title "a" and email empty, the email toast shows and content is
				// not checked. The task starts only when all three are non-empty.
				if (title.length() == 0) {
					Toast.makeText(mContext, "标题不能为空", Toast.LENGTH_SHORT)
							.show();
					et_title.setFocusable(true);
					et_title.requestFocus();
				} else if (email.length() == 0) {
					Toast.makeText(mContext, "邮箱或电话不能为空",
							Toast.LENGTH_SHORT).show();
					et_email.setFocusable(true);
					et_email.requestFocus();
				} else if (content.length() == 0) {
					Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT)
							.show();
					et_content.setFocusable(true);
					et_content.requestFocus();
				} else {
					ideaTask();
				}
			}
		});
	}

	private void ideaTask() {
		// A new task is built on each valid submit, with this activity as the receiver of
		// updateViews.
		ideaTask = new GetIdeaTask(this, mContext, 6);
		ideaTask.setShowProgressDialog(true);
		ideaTask.execute(title, email, content);
	}

	/**
	 * Only result is read; asyncUpdateType is ignored.
	 */
	@Override
	public void updateViews(int asyncUpdateType, int result) {
		// The fields are cleared only on SUCCESS, so the text survives a failure for a retry.
		// FAIL and ERROR show the same message, and any other code shows nothing.
		if (result == AsyncUpdate.SUCCESS) {
			Toast.makeText(mContext, "反馈成功,谢谢参与", Toast.LENGTH_SHORT).show();
			et_title.setText("");
			et_email.setText("");
			et_content.setText("");

		} else if (result == AsyncUpdate.NO_MESSAGE) {
			Toast.makeText(mContext, "没有相关信息", Toast.LENGTH_SHORT).show();
		} else if (result == AsyncUpdate.ERROR) {
			Toast.makeText(mContext, "连接错误...", Toast.LENGTH_SHORT).show();

		} else if (result == AsyncUpdate.NO_NETWORK) {
			Toast.makeText(mContext, "没有网络...", Toast.LENGTH_SHORT).show();

		} else if (result == AsyncUpdate.FAIL) {
			Toast.makeText(mContext, "连接错误...", Toast.LENGTH_SHORT).show();

		}

	}
}
