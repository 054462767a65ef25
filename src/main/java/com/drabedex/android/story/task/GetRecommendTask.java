/*
 * Background task that POSTs a page number and page size, parses the reply as a JSON array of
 * recommendations and keeps the list for getList after the task ends.
 */
package com.drabedex.android.story.task;

import android.content.Context;

import com.drabedex.android.story.json.RecommendFunctions;
import com.drabedex.android.story.model.RecommendEntity;
import com.drabedex.android.story.util.Helper;

import java.util.List;

import org.json.JSONArray;

public class GetRecommendTask extends AbsCommonTask {
	List<RecommendEntity> list;

	public GetRecommendTask(AsyncUpdate asyncUpdate, Context mContext,
			int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Integer i;
		if (!Helper.checkConnection(mContext)) {
			return AsyncUpdate.NO_NETWORK;
		}
		// These casts run outside the try, so a missing or non-Integer argument throws instead of
		// returning FAIL.
		int pageNo = (Integer) params[0];
		int pageSize = (Integer) params[1];
		try {
			String urlStr = "http://recommend.example/recommendlist.php";
			String paramsStr = "pageNo=" + pageNo + "&pageSize=" + pageSize;
			// 执行请求
			String json = client.httpPost(urlStr, paramsStr);
			System.out.println("------" + json);
			// A null reply or the literal "0" means no items (NO_MESSAGE); malformed JSON ends in
			// FAIL, and list then keeps its earlier value.
			if (json == null || json.equals("0")) {
				i = AsyncUpdate.NO_MESSAGE;
			} else {
				JSONArray jsonArrayTracks = new JSONArray(json);
				list = new RecommendFunctions().getAlbums(jsonArrayTracks);
				i = AsyncUpdate.SUCCESS;
			}
		} catch (Exception e) {
			e.printStackTrace();
			i = AsyncUpdate.FAIL;
		}
		return i;
	}

	public List<RecommendEntity> getList() {
		return list;
	}

	public void setList(List<RecommendEntity> list) {
		this.list = list;
	}

}
