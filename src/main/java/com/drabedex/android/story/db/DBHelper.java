/*
 * Defines the SQLite file storydb.db with four tables. Three tables share the same twelve song
 * columns, and one table holds categories. The framework calls onCreate when the file is new and
 * onUpgrade when the stored version is older than DATABASE_VERSION. Both methods leave the same
 * four empty tables, so an upgrade discards every saved row.
 */
package com.drabedex.android.story.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Table names are public so Dao can pass them to query and delete. They must match the names
	 * used in the create statements below.
	 */
	public final static String FAV_SONG="FAV_SONG";
	public final static String ALREAD_DOWN_SONG="ALREAD_DOWN_SONG";
	public final static String LOCAL_SONG_TYPE="LOCAL_SONG_TYPE";
	public final static String LOCAL_SONG="LOCAL_SONG";
	/**
	 * Raising this value makes onUpgrade run on existing installs, which drops every table
	 * together with its data.
	 */
	private static final int DATABASE_VERSION = 4; // 记得数据库版本升级

	public DBHelper(Context context) {
		super(context, "storydb.db", null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first lets creation succeed even if a table already exists in the file. The
		// drop order does not matter, since no table refers to another.
		db.execSQL("DROP TABLE IF EXISTS LOCAL_SONG;");
		db.execSQL("DROP TABLE IF EXISTS LOCAL_SONG_TYPE;");
		db.execSQL("DROP TABLE IF EXISTS FAV_SONG;");
		db.execSQL("DROP TABLE IF EXISTS ALREAD_DOWN_SONG;");
      	// Column order matters: Dao reads rows by position, 0 for conid through 11 for
      	// create_time. A column inserted in the middle would shift every index Dao uses.
      	db.execSQL("create table FAV_SONG (conid integer,title char,intro char,catid integer,"//
				+ "playurl char,playurl_h char,pic_b char,pic_bh char,pic_s char,pic_sh char,star char,create_time char)");
      	db.execSQL("create table LOCAL_SONG (conid integer,title char,intro char,catid integer,"//
				+ "playurl char,playurl_h char,pic_b char,pic_bh char,pic_s char,pic_sh char,star char,create_time char)");
	  	db.execSQL("create table LOCAL_SONG_TYPE (catid integer,catname char,catpic char,introduction char)");
      	db.execSQL("create table ALREAD_DOWN_SONG (conid integer,title char,intro char,catid integer,"//
				+ "playurl char,playurl_h char,pic_b char,pic_bh char,pic_s char,pic_sh char,star char,create_time char)");
	}

	// 升级时删除所有表并重建
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The create statements below repeat onCreate in a different table order, so a schema
		// change has to be made in both methods.
		db.execSQL("DROP TABLE IF EXISTS LOCAL_SONG;");
		db.execSQL("DROP TABLE IF EXISTS LOCAL_SONG_TYPE;");
		db.execSQL("DROP TABLE IF EXISTS FAV_SONG;");
		db.execSQL("DROP TABLE IF EXISTS ALREAD_DOWN_SONG;");
      	db.execSQL("create table FAV_SONG (conid integer,title char,intro char,catid integer,"//
				+ "playurl char,playurl_h char,pic_b char,pic_bh char,pic_s char,pic_sh char,star char,create_time char)");
      	db.execSQL("create table ALREAD_DOWN_SONG (conid integer,title char,intro char,catid integer,"//
				+ "playurl char,playurl_h char,pic_b char,pic_bh char,pic_s char,pic_sh char,star char,create_time char)");
      	db.execSQL("create table LOCAL_SONG (conid integer,title char,intro char,catid integer,"//
				+ "playurl char,playurl_h char,pic_b char,pic_bh char,pic_s char,pic_sh char,star char,create_time char)");
	  	db.execSQL("create table LOCAL_SONG_TYPE (catid integer,catname char,catpic char,introduction char)");
	}

}
