/*
 * Plain holder for one story. Being Serializable lets DynamicActivity put a story in an Intent
 * extra. The adapters read title, intro, pic_b and create_time, and FollowAdapter looks up catid
 * among the stored categories. create_time is a string of Unix seconds, which Tools.getTime
 * parses.
 */
package com.drabedex.android.story.model;

import java.io.Serializable;

/**
 * A story as the catalogue sends it and the database stores it; pic_sh is its page count.
 */
public class SongEntity implements Serializable {
	/**
	 * A fixed ID, so the serialized form passed between screens does not depend on a computed one.
	 */
	private static final long serialVersionUID = 1L;
	int conid;
	/**
	 * FollowAdapter matches this against a stored category's catid to show the category's name.
	 */
	int catid;
	String title;
	String intro;
	String playurl;
	String playurl_h;
	String pic_b;
	String pic_bh;
	String pic_s;
	String pic_sh;
	String star;
	/**
	 * Kept as text; getTime multiplies the parsed seconds by 1000, so "1400000000" becomes
	 * 1400000000000 ms.
	 */
	String create_time;

	public int getConid() {
		return conid;
	}

	public void setConid(int conid) {
		this.conid = conid;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getPlayurl_h() {
		return playurl_h;
	}

	public void setPlayurl_h(String playurl_h) {
		this.playurl_h = playurl_h;
	}

	public String getPic_b() {
		return pic_b;
	}

	public void setPic_b(String pic_b) {
		this.pic_b = pic_b;
	}

	public String getPic_bh() {
		return pic_bh;
	}

	public void setPic_bh(String pic_bh) {
		this.pic_bh = pic_bh;
	}

	public String getPic_s() {
		return pic_s;
	}

	public void setPic_s(String pic_s) {
		this.pic_s = pic_s;
	}

	public String getPic_sh() {
		return pic_sh;
	}

	public void setPic_sh(String pic_sh) {
		this.pic_sh = pic_sh;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
