/*
 * Plain holder for one category. Serializable lets a category travel in an Intent extra. contents
 * stays null until it is set, and WelcomeActivity iterates it without a check.
 */
package com.drabedex.android.story.model;

import java.io.Serializable;
import java.util.List;

/**
 * A story category; contents holds its stories in the catalogue.
 */
public class AgeEntity implements Serializable {
	/**
	 * A fixed ID, so Java serialization does not derive one from the class's shape.
	 */
	private static final long serialVersionUID = 1L;
	int catid;
	String catname;
	String catpic;
	String introduction;
	List<SongEntity> contents;

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getCatpic() {
		return catpic;
	}

	public void setCatpic(String catpic) {
		this.catpic = catpic;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public List<SongEntity> getContents() {
		return contents;
	}

	public void setContents(List<SongEntity> contents) {
		this.contents = contents;
	}
}
