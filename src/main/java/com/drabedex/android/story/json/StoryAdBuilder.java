/*
 * Reads id, createdate, clickurl, imgurl and title from one JSONObject into a new StoryAdEntity;
 * StoryAdFunctions calls it once per array element.
 */
package com.drabedex.android.story.json;

import com.drabedex.android.story.model.StoryAdEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryAdBuilder extends JSONBuilder<StoryAdEntity>
{
	@Override
	public StoryAdEntity build(JSONObject jsonObject) throws JSONException
	{
		StoryAdEntity type = new StoryAdEntity();
		// Any missing or mistyped key throws JSONException, so a half-filled entity is never
		// returned.
		type.setId(jsonObject.getInt(root + "id"));
		type.setCreatedate(jsonObject.getString(root + "createdate"));
		type.setClickurl(jsonObject.getString(root + "clickurl"));
		type.setImgurl(jsonObject.getString(root + "imgurl"));
		type.setTitle(jsonObject.getString(root + "title"));
		return type;
	}
}
