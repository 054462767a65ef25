/*
 * Turns a JSON array of recommendation objects into a RecommendEntity list in array order, using
 * one RecommendBuilder whose root stays empty.
 */
package com.drabedex.android.story.json;

import com.drabedex.android.story.model.RecommendEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendFunctions {

	public List<RecommendEntity> getAlbums(JSONArray jsonArrayAlbums)
			throws JSONException {
		int n = jsonArrayAlbums.length();
		List<RecommendEntity> albums = new ArrayList<RecommendEntity>();
		RecommendBuilder storyTypeBuilder = new RecommendBuilder();
		for (int i = 0; i < n; i++) {
			// One bad element aborts the whole list with JSONException; an empty array gives an
			// empty list.
			albums.add(storyTypeBuilder.build(jsonArrayAlbums.getJSONObject(i)));
		}
		return albums;
	}
}
