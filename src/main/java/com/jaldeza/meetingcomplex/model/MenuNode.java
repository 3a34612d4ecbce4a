package com.jaldeza.meetingcomplex.model;

import com.jaldeza.meetingcomplex.MeetingSource;

// 菜单条目内容，主要用于侧边菜单
public final class MenuNode {
  /**
   * Level 0 marks a group header in SideMenuAdapter. Higher levels are children, indented eight
   * spaces per level.
   */
  public Integer level; // 菜单项级别
  public MeetingSource favorite; // 菜单项所属的数据来源
  public String title;  // 菜单项标题
  public String note;   // 标题注释

  public MenuNode() {
  }
  
  public MenuNode(String title, String scope, Integer level, MeetingSource googleFavorite, 
                  String googleTitle, String googleNote) {
    this.level = level;
    this.favorite = googleFavorite;
    this.title = googleTitle;
    this.note = googleNote;
  }
}
