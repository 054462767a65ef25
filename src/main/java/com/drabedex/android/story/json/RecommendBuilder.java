/*
 * Reads id, clickurl, imgurl and title from one JSONObject into a new RecommendEntity;
 * RecommendFunctions calls it once per array element.
 */
package com.drabedex.android.story.json;

import com.drabedex.android.story.model.RecommendEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBuilder extends JSONBuilder<RecommendEntity>
{
	@Override
	public RecommendEntity build(JSONObject jsonObject) throws JSONException
	{
		RecommendEntity type = new RecommendEntity();
		// Keys are read as root plus name, and a missing or mistyped value throws JSONException
		// instead of leaving a field unset.
		type.setId(jsonObject.getInt(root + "id"));
		type.setClickurl(jsonObject.getString(root + "clickurl"));
		type.setImgurl(jsonObject.getString(root + "imgurl"));
		type.setTitle(jsonObject.getString(root + "title"));
		return type;
	}
}
