/*
 * One side-menu entry: level 0 makes it a group header in SideMenuAdapter, and deeper levels make
 * it a child of the header with the same source.
 */
package com.jaldeza.meetingcomplex.model;

import com.jaldeza.meetingcomplex.MeetingSource;

// 菜单条目内容，主要用于侧边菜单
public final class MenuNode {
  public Integer level; // 菜单项级别
  public MeetingSource source; // 菜单项所属的数据来源
  public String title;  // 菜单项标题
  public String url;    // 菜单项对应的会议列表URL

  public MenuNode() {
  }
  
  /**
   * id and parentId are not stored; grouping rests on level and source alone.
   */
  public MenuNode(String id, String parentId, Integer level, MeetingSource source, 
                  String title, String url) {
    this.level = level;
    this.source = source;
    this.title = title;
    this.url = url;
  }
}
