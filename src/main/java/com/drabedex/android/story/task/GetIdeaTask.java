/*
 * Background task that sends a feedback title, email and content as a GET query, and reports
 * SUCCESS only when the server answers exactly "1".
 */
package com.drabedex.android.story.task;

import android.content.Context;

import com.drabedex.android.story.util.Helper;
import com.drabedex.android.story.util.Tools;

public class GetIdeaTask extends AbsCommonTask {

	public GetIdeaTask(AsyncUpdate asyncUpdate, Context mContext,
			int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Integer i;
		if (!Helper.checkConnection(mContext)) {
			return AsyncUpdate.NO_NETWORK;
		}
		// Arguments are expected in the order title, email, content; String.valueOf turns a null
		// argument into the text "null".
		String title = String.valueOf(params[0]);
		String email = String.valueOf(params[1]);
		String content = String.valueOf(params[2]);
		try {
			String urlStr = "http://feedback.example/idea.php";
			title = Tools.getUtf(title);
			email = Tools.getUtf(email);
			content = Tools.getUtf(content);
			String paramsStr = "title=gushihui-" + title + "&email=" + email
					+ "&content=" + content;
			System.out.println("--paramsStr--" + paramsStr);
			String json = client.httpGet(urlStr, paramsStr);
			System.out.println("--IdeaTask--" + json);
			if (json.equals("1")) {
				i = AsyncUpdate.SUCCESS;
			} else {
				i = AsyncUpdate.NO_MESSAGE;
			}

		} catch (Exception e) {
			// Any exception reports FAIL, while any reply other than "1" gives NO_MESSAGE.
			i = AsyncUpdate.FAIL;
			e.printStackTrace();
		}
		return i;
	}
}
