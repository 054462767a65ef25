/*
 * Shared constants: a base web address and the storage folder path, with and without a trailing
 * slash.
 */
package com.drabedex.android.story.util;

public class Contast {

	public static final String HTTP_URL = "http://story-api.example/";
	 public static final String FOLDER_NAME = "/appdata/gushihui/";
	  //文件保存目录
	  public static final String FOLDER_NAME_NEW="/appdata/gushihui" ;
}
