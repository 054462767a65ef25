/*
 * Feeds StoryAdFunctions.getAlbums JSON arrays of ad objects, written in org.json's lenient syntax
 * with unquoted keys and single quotes. It checks that every field reaches its entity in array
 * order and that an empty array gives an empty list. It also checks that one object lacking title
 * makes the whole call throw JSONException.
 */
package com.drabedex.android.story;

import static org.junit.Assert.*;

import com.drabedex.android.story.json.StoryAdFunctions;
import com.drabedex.android.story.model.StoryAdEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

public class StoryAdFunctionsTest extends StoryTest {
	@Test
	public void parsesEachAdAndRejectsMissingField() throws Exception {
		String ad = "{id:7,createdate:'2014-03-05',clickurl:'http://a.test/c',imgurl:'http://a.test/i.png',title:'熊'}";
		List<StoryAdEntity> ads = new StoryAdFunctions().getAlbums(new JSONArray("[" + ad + ",{id:8,createdate:'',clickurl:'',imgurl:'',title:'b'}]"));
		assertEquals(2, ads.size());
		StoryAdEntity a = ads.get(0);
		assertEquals(7, a.getId());
		assertEquals("2014-03-05", a.getCreatedate());
		assertEquals("http://a.test/c", a.getClickurl());
		assertEquals("http://a.test/i.png", a.getImgurl());
		assertEquals("熊", a.getTitle());
		assertEquals(8, ads.get(1).getId());
		assertEquals(0, new StoryAdFunctions().getAlbums(new JSONArray("[]")).size());
		assertThrows(JSONException.class, () -> new StoryAdFunctions().getAlbums(new JSONArray("[" + ad.replace(",title:'熊'", "") + "]")));
	}
}
