/*
 * Holds one favorited meeting on its way between the screens and LocalFavoriteStore, with fields
 * that match the columns of the favorites table. Tags are kept as a map, and joinTags flattens the
 * map's keys into the single pipe-separated string that is stored. Rows read back fill tag as a
 * plain string instead.
 */
package com.jaldeza.meetingcomplex.model;

import com.jaldeza.meetingcomplex.MeetingSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 本地收藏夹信息项
public final class FavoriteEntry implements Serializable {
  public String    favId; // 本地收藏的唯一标识
  public String    title; // 标题
  public String    originalUrl; // 原始URL
  public String    date; // 会议某天具体会议时间
  public String    address; // 会议地点
  public HashMap   tags; // 标签集合
  public String    tag;  //标签字符串
  public MeetingSource  type; // 数据来源
  /**
   * Numeric source read back from the Source column, while type holds the enum; save writes type's
   * ordinal.
   */
  public int       source;
  public String    detailContent; //详细信息
  
  public String    createdTime;  //创建时间
  public String    modifiedTime; //最后修改时间

  public FavoriteEntry() {   
  }
  
  /**
   * favId stays null here, so the store finds an entry built this way by its title.
   */
  public FavoriteEntry(String title, String url, String date, String addr, HashMap tags, 
                       Boolean picked) {
    this.title = title;
    originalUrl = url;
    this.date = date;
    address = addr;
    this.tags = tags;
  }
  
  // 将Tags集合转换为用分割符分割的字符串,格式:tag1|tag2|tag3 
  public final String joinTags() { 
    // Returns null rather than an empty string for a null or empty map.
    if (this.tags == null || this.tags.size() <= 0)   return null;
    
    StringBuilder sb = new StringBuilder();
    // Only the keys are joined, in HashMap iteration order: keys "ai" and "cloud" can give
    // "ai|cloud" or "cloud|ai".
    for (Iterator iter = this.tags.entrySet().iterator(); iter.hasNext();) {
      Map.Entry element = (Map.Entry)iter.next();  
      Object tag = element.getKey();  
      if (sb.length() > 0) sb.append("|");           
      sb.append(tag);  
    }    
    return sb.toString();  
  }
}
