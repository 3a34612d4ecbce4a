/*
 * Keeps favorited meetings in the local t_Favorite table through one writable database opened by
 * the context constructor. save inserts a row only when findFavoriteId, which matches by favId or
 * by title, finds nothing. loadFavorites reads every row into a ParseResult, loadFavoriteDetail
 * fetches one row's detail HTML, and deleteFavorite removes a row by id. Errors are logged and
 * turned into false or null returns instead of being thrown. With the no-argument constructor,
 * database stays null and every call ends in that logged error path.
 */
package com.jaldeza.meetingcomplex.parser;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldeza.meetingcomplex.MeetingSource;
import com.jaldeza.meetingcomplex.model.FavoriteEntry;
import com.google.android.gms.games.appcontent.g;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

// 本地收藏夹处理逻辑
public final class LocalFavoriteStore {
  private String             logTag = "LocalLogic";
  private FavoriteDbHelper   dbHelper;
  private SQLiteDatabase     database;
  private Context            context;
  
  public LocalFavoriteStore() {    
  }
  
  // 构造函数
  public LocalFavoriteStore(Context context) {
    this.context = context;
    
    // 准备好数据库
    dbHelper = new FavoriteDbHelper(context);
    // The first open creates the table through FavoriteDbHelper.onCreate.
    database = dbHelper.getWritableDatabase();
  }
  
  // 保存到本地收藏夹
  public final Boolean save(FavoriteEntry item) { 
    Log.d(logTag, ">>> LocalLogic, saveFavorite");
    
    // Stays true when the item is already favorited, even though nothing is written.
    Boolean result = true;   
    try {
      // 判断项是否已经被收藏
      String favId = findFavoriteId(item);
      // A non-null id means the item carried one or a row with the same title exists; either way
      // no row is inserted or updated.
      if (favId == null) {
        // 数据库不存在该项目，进行插入操作
        favId = UUID.randomUUID().toString(); // 生成新的收藏ID
        
        // 获取Tags
        String tags = item.joinTags();  
        // Empty tags are stored as NULL rather than as an empty string.
        if (tags == null || tags.length() <= 0) tags = null;
        
        // 数据添加的时间
        java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = new java.util.Date();
        // The same timestamp fills both CreatedTime and ModifiedTime of the new row.
        String currTime = dateFormat.format(date);
        
        String sqlInstMeeting = 
          "INSERT INTO t_Favorite " +
            "(FavId, Title, Date, Adrress, Tag, OriginalUrl, Source, " +
            "DetailContent, CreatedTime, ModifiedTime) " +
            "VALUES" +
            "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        // 执行SQL语句
        database.execSQL(sqlInstMeeting, 
                         new Object[] {favId, item.title, item.date, item.address, tags, 
                                       item.originalUrl, item.type.ordinal(), item.detailContent, 
                                       currTime, currTime});
      }
    } 
    catch (Exception e) {
      result = false;
      String errMsg = e.toString();
      Log.e(this.logTag, errMsg);
    }        
    return result;
  }

  // 判断会议项目是否已被收藏，已收藏则返回其收藏ID 
  public final String findFavoriteId(FavoriteEntry item) {
    Log.d(logTag, ">>> LocalLogic, isFavorite");
    
    // 查询是否有结果
    String favId = null;
    try {
      // 项目自带收藏ID时直接使用
      if (item.favId != null && item.favId.length() > 0) {
        favId = item.favId;
      }
      else if (item.title != null && item.title.length() > 0) {           
        String sql = "SELECT FavId FROM t_Favorite WHERE Title = ? ";
        
        // 执行SQL语句
        Cursor cursor = database.rawQuery(sql, new String[]{item.title});
        // With several rows of the same title the last one read wins; no row leaves null.
        while (cursor.moveToNext()) {          
          favId = cursor.getString(cursor.getColumnIndex("FavId"));
        }       
        cursor.close();
      }
    } 
    catch (Exception ex) {
      String errMsg = ex.toString();
      Log.e(this.logTag, errMsg);
    }    
    return favId;
  }
  
  //获取已收藏的项目列表
  public final ParseResult loadFavorites() {
    Log.d(logTag, ">>> LocalLogic, loadFavorites");
    try {
      ArrayList list = new ArrayList();
      
      // 使用RawQuery执行Sql
      String sql =
        "SELECT FavId, Title, Date, Adrress, Tag, OriginalUrl, Source, CreatedTime, ModifiedTime " +
          "FROM t_Favorite ";
    
      Cursor cursor = database.rawQuery(sql, null);
      while (cursor.moveToNext()) {    
        FavoriteEntry item = new FavoriteEntry();
        item.favId = cursor.getString(cursor.getColumnIndex("FavId"));
        item.title = cursor.getString(cursor.getColumnIndex("Title"));
        item.date = cursor.getString(cursor.getColumnIndex("Date"));
        item.address = cursor.getString(cursor.getColumnIndex("Adrress"));
        item.tag = cursor.getString(cursor.getColumnIndex("Tag"));
        item.originalUrl = cursor.getString(cursor.getColumnIndex("OriginalUrl"));
        item.source = cursor.getInt(cursor.getColumnIndex("Source"));        
        item.createdTime = cursor.getString(cursor.getColumnIndex("CreatedTime"));
        item.modifiedTime = cursor.getString(cursor.getColumnIndex("ModifiedTime"));
        // type is set to MYFAVORITE whatever the stored Source was, and the stored number is kept
        // in source.
        item.type = MeetingSource.MYFAVORITE;
            
        list.add(item);
      }       
      cursor.close();
      
      ParseResult result = new ParseResult(list);      
      return result;
    } 
    catch (Exception ex) {
      String errMsg = ex.toString();
      Log.e(this.logTag, errMsg);
    }    
    // Reached only after an exception; an empty table still gives a ParseResult with an empty
    // list.
    return null;
  }
  
  // 加载根据收藏的具体内容，文件路径
  public final Hashtable loadFavoriteDetail(String favId) {    
    Log.d(logTag, ">>> LocalLogic, loadFavoriteDetail");    
    try {    
      // The lowercase favId matches the FavId column because SQLite column names ignore case.
      String sql = "SELECT DetailContent FROM t_Favorite WHERE favId = ? ";
    
      Cursor cursor = database.rawQuery(sql, new String[]{favId});
      String content = null;
      // FavId is the primary key, so at most one row can match.
      if (cursor.moveToNext()) {              
        content = cursor.getString(cursor.getColumnIndex("DetailContent"));        
      }       
      cursor.close();
      
      // A missing row or a NULL DetailContent returns null.
      if (content != null) {
        String filePath =  context.getFilesDir().getPath();        
        // The file name is fixed, so every call uses the same path under the app's files
        // directory.
        String htmlFile = filePath + "/meeting_detail.html"; 
        g.writeText(content, htmlFile);
        
        Hashtable values = new Hashtable();
        // The map holds a file URL for that path and the raw HTML.
        values.put("LocalHtmlPath", "file://" + htmlFile);
        values.put("ContentHtml", content);
        
        return values;
      }
    } 
    catch (Exception ex) {
      String errMsg = ex.toString();
      Log.e(this.logTag, errMsg);
    }    
    return null;
  }

  // 从本地收藏夹删除会议项目
  public final Boolean deleteFavorite(String favId) {  
    Log.d(logTag, ">>> LocalLogic, saveFavorite");
    Boolean result = true;
        
    try {
      // 执行删除
      int deletedLines = database.delete("t_Favorite", "FavId = ?", new String[]{favId});
      // An unknown id deletes zero rows and also returns false.
      if (deletedLines <= 0) result = false;
    } 
    catch (Exception e) {
      result = false;
      String errMsg = e.toString();
      Log.e(this.logTag, errMsg);
    }    
    return result;
  }
}
