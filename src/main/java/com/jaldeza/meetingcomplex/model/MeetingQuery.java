/*
 * Holds the conditions for one list load; reset clears all but url, which callers set right after.
 */
package com.jaldeza.meetingcomplex.model;

// 会议列表查询条件
public final class MeetingQuery {
  public String directUrl; // 指定访问的URL，优先于其它查询条件
  public String url;       // 没有查询条件时使用的URL
  public String keyword;   // 会议标题关键字
  public int categoryId = -1; // 类目编号，-1 表示不限

  // 清空查询条件
  public final void reset() {
    keyword = null;
    directUrl = null;
    categoryId = -1;
  }
}
