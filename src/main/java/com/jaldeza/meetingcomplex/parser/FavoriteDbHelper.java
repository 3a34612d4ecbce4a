/*
 * Opens the on-device SQLite database meeting.db at schema version 1 and builds the t_Favorite
 * table the first time the database is created. LocalFavoriteStore obtains the database through
 * getWritableDatabase, which calls onCreate on that first open.
 */
package com.jaldeza.meetingcomplex.parser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// 用于本地收藏夹数据库访问的辅助类
public final class FavoriteDbHelper extends SQLiteOpenHelper {
	
	public FavoriteDbHelper(Context context) {
		// A null cursor factory gives the default cursors, and version 1 is the number onUpgrade
		// compares against.
		super(context, "meeting.db", null, 1);
	}
	
	/**
	 * FavId is the primary key, so a second row with the same id is rejected. The address column
	 * is spelled Adrress, and every query must use that spelling.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		
		Log.d("DBTag", "lvLogic onCreate");
		
		// 构建会议收藏本地存储表
    String sql =
			"CREATE TABLE IF NOT EXISTS t_Favorite (" +
			  "FavId TEXT NOT NULL, " +            //收藏id
			  "Title TEXT, " +                     //会议名称
			  "Date TEXT, " +                      //会议日期
			  "Adrress TEXT, " +                   //会议地址
			  "Tag TEXT, " +                       //会议标签（多个标签用|隔开）
			  "OriginalUrl TEXT, " +               //会议原始URL
			  "Source INTEGER, " +                 //收藏来源
			  "DetailContent TEXT, " +             //会议详细内容
			  "CreatedTime TEXT, " +               //创建时间
			  "ModifiedTime TEXT, " +              //最后修改时间
			  "PRIMARY KEY(FavId))";

		// 执行SQL语句
		db.execSQL(sql);
	}
	
	// 数据库版本升级后调用
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, leaving the table as it is when the version number rises.
		Log.d("DBTag", "DatabaseHelper onUpgrade");
	}
}
