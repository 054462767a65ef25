/*
 * Reads and writes the song and category tables through a DBHelper made for each Dao. Every method
 * opens the database, does its work and closes the handle before returning, so callers hold
 * nothing open between calls. Favourite and downloaded songs are saved one at a time, local songs
 * as a batch in one transaction, and categories one row per catid. Readers map each row back to an
 * entity by column position, and ids are bound as strings in where clauses.
 */
package com.drabedex.android.story.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabedex.android.story.model.AgeEntity;
import com.drabedex.android.story.model.SongEntity;

import java.util.ArrayList;
import java.util.List;

public class Dao {
	/**
	 * Every Dao opens the same storydb.db file. Each method takes its own handle from this helper
	 * and closes it.
	 */
	private DBHelper dbHelper;

	public Dao(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 保存收藏
	 */
	public void saveFavSong(SongEntity song) {
		// No row with the same conid is removed first, so saving one song twice leaves two rows.
		// isHasSong still reports true for it, and deleteFav removes both rows. A null song opens
		// and closes the database without writing.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 导入数据
		if (song != null) {
			// Bound values follow the column list of the insert statement, which here matches the
			// table order.
			db.execSQL(
					"insert into FAV_SONG(conid,title,intro,catid,"//
							+ "playurl,playurl_h,pic_b,pic_bh,pic_s,pic_sh,star,create_time) values "//
							+ "(?,?,?,?,?,?,?,?,?,?,?,?)",//
					new Object[] {//
							song.getConid(),//
							song.getTitle(), //
							song.getIntro(), //
							song.getCatid(), //
							song.getPlayurl(),//
							song.getPlayurl_h(),//
							song.getPic_b(),//
							song.getPic_bh(),//
							song.getPic_s(),//
							song.getPic_sh(),//
							song.getStar(),//
							song.getCreate_time()//
					});//
		}
		if (db != null) {
			db.close();
		}
	}

	
	/**
	 * 
	* @Title: saveAlreadDownSong 
	* @Description: 保存已下载的
	* @param song
	* @return void    返回类型 
	 */
	public void saveAlreadDownSong(SongEntity song) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 导入数据
		if (song != null) {
			// Deleting any row with this conid before inserting keeps at most one downloaded row
			// per song. A repeated download therefore replaces the older entry.
			db.delete(DBHelper.ALREAD_DOWN_SONG, "conid=?",new String[] {song.getConid()+""});
			db.execSQL(
					"insert into ALREAD_DOWN_SONG(conid,title,intro,catid,"//
							+ "playurl,playurl_h,pic_b,pic_bh,pic_s,pic_sh,star,create_time) values "//
							+ "(?,?,?,?,?,?,?,?,?,?,?,?)",//
					new Object[] {//
							song.getConid(),//
							song.getTitle(), //
							song.getIntro(), //
							song.getCatid(), //
							song.getPlayurl(),//
							song.getPlayurl_h(),//
							song.getPic_b(),//
							song.getPic_bh(),//
							song.getPic_s(),//
							song.getPic_sh(),//
							song.getStar(),//
							song.getCreate_time()//
					});//
		}
		if (db != null) {
			db.close();
		}
	}
	/**
	 * 获取收藏
	 * 
	 * @return
	 */
	public List<SongEntity> getFavSong() {
		List<SongEntity> dataList = new ArrayList<SongEntity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A null column list returns every column in table order, which the index-based getters
		// below rely on.
		Cursor cursor = db.query(DBHelper.FAV_SONG, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			SongEntity song = new SongEntity();
			song.setConid(cursor.getInt(0));
			song.setTitle(cursor.getString(1));
			song.setIntro(cursor.getString(2));
			song.setCatid(cursor.getInt(3));
			song.setPlayurl(cursor.getString(4));
			song.setPlayurl_h(cursor.getString(5));
			song.setPic_b(cursor.getString(6));
			song.setPic_bh(cursor.getString(7));
			song.setPic_s(cursor.getString(8));
			song.setPic_sh(cursor.getString(9));
			song.setStar(cursor.getString(10));
			song.setCreate_time(cursor.getString(11));
			dataList.add(song);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		// When the table has no rows, an empty list is returned rather than null.
		return dataList;
	}
	
	/**
	 * 
	* @Title: getAlreadDownSong 
	* @Description: 获取已下载
	* @return List<SongEntity>    返回类型 
	 */
	public List<SongEntity> getAlreadDownSong() {
		List<SongEntity> dataList = new ArrayList<SongEntity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Uses the same mapping as getFavSong. No order is given, so rows come back in whatever
		// order SQLite returns them.
		Cursor cursor = db.query(DBHelper.ALREAD_DOWN_SONG, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			SongEntity song = new SongEntity();
			song.setConid(cursor.getInt(0));
			song.setTitle(cursor.getString(1));
			song.setIntro(cursor.getString(2));
			song.setCatid(cursor.getInt(3));
			song.setPlayurl(cursor.getString(4));
			song.setPlayurl_h(cursor.getString(5));
			song.setPic_b(cursor.getString(6));
			song.setPic_bh(cursor.getString(7));
			song.setPic_s(cursor.getString(8));
			song.setPic_sh(cursor.getString(9));
			song.setStar(cursor.getString(10));
			song.setCreate_time(cursor.getString(11));
			dataList.add(song);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return dataList;
	}
	
	/**
	 * 
	* @Title: deleteFav 
	* @Description: 删除收藏
	* @return void    返回类型 
	 */
	public void deleteFav(String id) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// Every row with this conid is removed. An id with no row deletes nothing and raises
			// no error.
			db.delete(DBHelper.FAV_SONG, "conid=?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	
	/**
	 * 是否有记录
	 * 
	 * @return
	 */
	public boolean isHasSong(String conid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		// count(*) always yields exactly one row, so moveToFirst succeeds even when nothing
		// matches and count reads 0.
		String sql = "select count(*)  from FAV_SONG where conid=?";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { conid });
			cursor.moveToFirst();
			// If the query throws, count stays 0 and the method returns false instead of
			// propagating the error.
			count = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// For example, a song saved twice as a favourite gives count 2, which is still true.
		return count > 0;
	}
	
	
	/**
	 * 获取分类标签
	 */
	public List<AgeEntity> getLocalSongType() {
		List<AgeEntity> ageList = new ArrayList<AgeEntity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Returns every category row, with catid, catname, catpic and introduction read from
		// positions 0 to 3 as created.
		Cursor cursor = db.query(DBHelper.LOCAL_SONG_TYPE, null, null, null, null, null,null);
		while (cursor.moveToNext()) {
			 AgeEntity age =new  AgeEntity();
			 age.setCatid(cursor.getInt(0)); 
			 age.setCatname(cursor.getString(1));
			 age.setCatpic(cursor.getString(2));
			 age.setIntroduction(cursor.getString(3));
			 ageList.add(age);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return ageList;
	}
	
	
	/**
	 * 获取分类标签
	 * @param catid
	 */
	public AgeEntity getLocalSongType(int catid) {
		List<AgeEntity> ageList = new ArrayList<AgeEntity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// catid is bound as text; for example, 12 becomes "12".
		Cursor cursor = db.query(DBHelper.LOCAL_SONG_TYPE, null, "catid=?",new String[] { catid+"" }, null, null,null);
		while (cursor.moveToNext()) {
			 AgeEntity age =new  AgeEntity();
			 age.setCatid(cursor.getInt(0)); 
			 age.setCatname(cursor.getString(1));
			 age.setCatpic(cursor.getString(2));
			 age.setIntroduction(cursor.getString(3));
			 ageList.add(age);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		// With no matching row the list is empty and get(0) throws IndexOutOfBoundsException. With
		// several matching rows, only the first is returned.
		return ageList.get(0);
	}
	
	
	
	/**
	 * 保存总分类
	 */
	public void saveLocalSongType(AgeEntity ageType) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 导入数据
		if (ageType != null) {
			// Deleting by catid first turns the save into a replace. Saving category 3 twice
			// leaves one row holding the later values.
			db.delete(DBHelper.LOCAL_SONG_TYPE, "catid=?",new String[] { ageType.getCatid() + "" });
			db.execSQL("insert into LOCAL_SONG_TYPE(catid,catname, catpic,introduction) values (?,?,?,?)",//
					new Object[] {//
							ageType.getCatid(),//
							ageType.getCatname(), //
							ageType.getCatpic(), //
							ageType.getIntroduction()
					});//
		}
		if (db != null) {
			db.close();
		}
	}

	
	/**
	 * 保存本地歌曲
	 */
	public void saveLocalSong(List<SongEntity> songList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 导入数据
		if (songList == null || songList.isEmpty()) {
			db.close();
			return;
		} else {
			
			// One transaction wraps every delete and insert, so the whole batch is committed
			// together at setTransactionSuccessful and endTransaction.
			db.beginTransaction();
			System.out.println("----------------start---------------");
			for (int i = 0; i < songList.size(); i++) {
				SongEntity song = songList.get(i);
				// The delete removes an earlier copy of this song, including one inserted earlier
				// in the same batch. A conid listed twice keeps only its last entry.
				db.delete(DBHelper.LOCAL_SONG, "conid=?", new String[] { song.getConid() + "" });
				ContentValues values = new ContentValues();
				values.put("conid", song.getConid());
				values.put("title", song.getTitle());
				values.put("intro", song.getIntro());
				values.put("catid", song.getCatid());
				values.put("playurl", song.getPlayurl());
				values.put("playurl_h", song.getPlayurl_h());
				values.put("pic_b", song.getPic_b());
				values.put("pic_bh", song.getPic_bh());
				values.put("pic_s", song.getPic_s());
				values.put("pic_sh", song.getPic_sh());
				values.put("star", song.getStar());
				values.put("create_time", song.getCreate_time());
				// insert with ContentValues matches values to columns by name, so unlike the
				// execSQL saves it does not depend on argument order.
				db.insert(DBHelper.LOCAL_SONG, null, values);
			}
			System.out.println("----------------end---------------");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		if (db != null) {
			db.close();
		}

	}
	
	
	
	// -----------删除所有本地歌曲
		public void deleteLocalSong() {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				// A null where clause deletes every row of LOCAL_SONG. Categories are left alone
				// and are cleared by deleteLocalSongType.
				db.delete(DBHelper.LOCAL_SONG, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	
	//-----------删除所有本地分类
	public void deleteLocalSongType() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// Clears every category row but leaves the songs in LOCAL_SONG that still carry those
			// catids.
			db.delete(DBHelper.LOCAL_SONG_TYPE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	
	/**
	 * 获取LocalTrack
	 * 
	 * @return
	 */
	public List<SongEntity> getLocalSong() {
		List<SongEntity> tl = new ArrayList<SongEntity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
	 
		// Rows are sorted by conid descending; for example, stored conids 3, 7, 5 come back as 7,
		// 5, 3.
		Cursor cursor = db.query(DBHelper.LOCAL_SONG, null, null, null, null, null," conid desc ");
		while (cursor.moveToNext()) {
			SongEntity song =new  SongEntity();
			song.setConid(cursor.getInt(0));
			song.setTitle(cursor.getString(1));
			song.setIntro(cursor.getString(2));
			song.setCatid(cursor.getInt(3));
			song.setPlayurl(cursor.getString(4));
			song.setPlayurl_h(cursor.getString(5));
			song.setPic_b(cursor.getString(6));
			song.setPic_bh(cursor.getString(7));
			song.setPic_s(cursor.getString(8));
			song.setPic_sh(cursor.getString(9));
			song.setStar(cursor.getString(10));
			song.setCreate_time(cursor.getString(11));
			tl.add(song);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}

		return tl;
	}

	/**
	 * 获取LocalTrack
	 * 
	 * @param catid
	 * @return
	 */
	public List<SongEntity> getLocalSong(int catid) {
		
		List<SongEntity> tl = new ArrayList<SongEntity>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Only songs of one category are returned, in the same descending conid order. A catid
		// with no songs yields an empty list.
		Cursor cursor = db.query(DBHelper.LOCAL_SONG, null, "catid=?", new String[] { catid+"" }, null, null," conid desc ");
		while (cursor.moveToNext()) {
			SongEntity song =new  SongEntity();
			song.setConid(cursor.getInt(0));
			song.setTitle(cursor.getString(1));
			song.setIntro(cursor.getString(2));
			song.setCatid(cursor.getInt(3));
			song.setPlayurl(cursor.getString(4));
			song.setPlayurl_h(cursor.getString(5));
			song.setPic_b(cursor.getString(6));
			song.setPic_bh(cursor.getString(7));
			song.setPic_s(cursor.getString(8));
			song.setPic_sh(cursor.getString(9));
			song.setStar(cursor.getString(10));
			song.setCreate_time(cursor.getString(11));
			tl.add(song);
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return tl;
	}
}
