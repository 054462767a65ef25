/*
 * Converts a JSON array of ad objects into a StoryAdEntity list in array order, reusing one
 * StoryAdBuilder whose root stays empty.
 */
package com.drabedex.android.story.json;

import com.drabedex.android.story.model.StoryAdEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StoryAdFunctions {

	public List<StoryAdEntity> getAlbums(JSONArray jsonArrayAlbums)
			throws JSONException {
		int n = jsonArrayAlbums.length();
		List<StoryAdEntity> albums = new ArrayList<StoryAdEntity>();
		StoryAdBuilder storyTypeBuilder = new StoryAdBuilder();
		for (int i = 0; i < n; i++) {
			// getJSONObject throws if an element is not an object, and the partial list is
			// discarded.
			albums.add(storyTypeBuilder.build(jsonArrayAlbums.getJSONObject(i)));
		}
		return albums;
	}
}
