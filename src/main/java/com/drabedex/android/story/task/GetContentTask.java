/*
 * Background task that fetches one JSON document with a GET, URL-decodes it and maps it into a
 * GuLiResult. The caller reads that result through getGuLiResult after the task ends.
 */
package com.drabedex.android.story.task;

import android.content.Context;

import com.drabedex.android.story.json.GsonUtil;
import com.drabedex.android.story.json.GuLiResult;
import com.drabedex.android.story.util.Tools;

import java.net.URLDecoder;

public class GetContentTask extends AbsCommonTask {
	String http = "http://www.storyapi.example/app/api/17/api.json";
	GuLiResult guLiResult;

	public GetContentTask(AsyncUpdate asyncUpdate, Context mContext,
			int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Integer i;
		// Without a connection no request is made and guLiResult stays null.
		if (!Tools.checkConnection(mContext)) {
			return AsyncUpdate.NO_NETWORK;
		}
		try {
			String paramsStr = "";
			// 执行请求

			String json = client.httpGet(http, paramsStr);
			json = URLDecoder.decode(json);
			System.out.println("--GetContentTask--" + json);
			guLiResult = GsonUtil.getInstance().fromJson(json, GuLiResult.class);
			// A response that parses but lacks contents counts as FAIL; any exception, including a
			// parse error, gives ERROR.
			if (guLiResult.getContents() != null) {
				i = AsyncUpdate.SUCCESS;
			} else {
				i = AsyncUpdate.FAIL;
			}
		} catch (Exception e) {
			i = AsyncUpdate.ERROR;
			e.printStackTrace();
		}
		return i;
	}

	public GuLiResult getGuLiResult() {
		return guLiResult;
	}

	public void setGuLiResult(GuLiResult guLiResult) {
		this.guLiResult = guLiResult;
	}

}
