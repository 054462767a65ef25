/*
 * Plain holder for the app entry; WelcomeActivity offers an update only when android_version is
 * greater than the installed versionCode.
 */
package com.drabedex.android.story.model;

/**
 * The catalogue's app entry: where the newest version is and its version code.
 */
public class ClientVersion {
	String app_url;
	String android_downurl;
	/**
	 * There is no setter, so code can only read this field; at 0 it never exceeds an installed
	 * versionCode of 0 or more.
	 */
	int android_version;

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getAndroid_downurl() {
		return android_downurl;
	}

	public void setAndroid_downurl(String android_downurl) {
		this.android_downurl = android_downurl;
	}

	public int getAndroid_version() {
		return android_version;
	}

}
