/*
 * Plain mutable holder for one recommended app; RecommendAdapter shows its title and loads imgurl.
 */
package com.drabedex.android.story.model;

/**
 * A recommended app.
 */
public class RecommendEntity {
	int id;
	String clickurl;
	String imgurl;
	String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
