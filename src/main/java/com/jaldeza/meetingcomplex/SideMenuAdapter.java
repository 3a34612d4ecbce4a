/*
 * Feeds an Android expandable list from one flat list of MenuNode items. Level-0 nodes are the
 * groups, and any deeper node whose source equals a group's source is one of that group's
 * children. Every lookup rescans the whole list: a group position counts level-0 nodes in list
 * order, and a child position counts matching deeper nodes in list order. getChildrenCount,
 * getChild and getChildView therefore agree only while the list is unchanged between calls. The
 * adapter keeps the list passed to the constructor rather than a copy of it.
 */
package com.jaldeza.meetingcomplex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldeza.meetingcomplex.model.MenuNode;

import java.util.ArrayList;
import java.util.Iterator;

// 用于侧边菜单的EXPANDABLE LIST
public final class SideMenuAdapter extends BaseExpandableListAdapter {
  /**
   * Flat menu in display order. Level-0 nodes are groups, and a child belongs to a group by
   * sharing its source, not by where it sits in the list.
   */
  private ArrayList items;
  /**
   * Inflates the header and item layouts when the list view has no recycled view to hand back.
   */
  private LayoutInflater inflater; 

  public SideMenuAdapter(LayoutInflater inflater, ArrayList items) {
    this.inflater = inflater;
    this.items = items;
  }
  
  @Override
  public final int getGroupCount() {
    // GROUP的数量即LEVEL为0的元素个数
    int count = 0;   
    // For the list [A(0), a1(1), B(0)] this counts A and B, giving 2 groups.
    for (Iterator  it = this.items.iterator();  it.hasNext();) {
      MenuNode node = (MenuNode)it.next();
      if (node.level == 0) count++; 
    }
    return count;
  }
  
  @Override
  public final int getChildrenCount(int groupPosition) {
    // 定位与GROUP菜单项对应的根节点
    int group = 0;
    MenuNode headNode = null;
    // Counts level-0 nodes until the one at groupPosition is reached, so deeper nodes never shift
    // group numbering.
    for (Iterator  it = this.items.iterator();  it.hasNext();) {
      MenuNode node = (MenuNode)it.next();
      if (node.level != 0) continue;
      if (group == groupPosition) {
        headNode = node;
        break;
      }
      group++;
    }
    
    // 统计与根节点同来源的子节点总数
    int count = 0;   
    for (Iterator  it = this.items.iterator();  it.hasNext();) {
      MenuNode node = (MenuNode)it.next();
      // Children match on source alone, so a level-1 node anywhere in the list counts for the
      // group with the same source. Two groups with the same source would show the same
      // children.
      if (node.level > 0 && node.source.equals(headNode.source))  count++; 
    }
    return count;
  }
  
  @Override
  public final Object getGroup(int groupPosition) {
    // 返回根目录LEVEL为0下所指定位置的节点
    int group = 0;
    MenuNode headNode = null;
    // Returns null when groupPosition is negative or not below the number of level-0 nodes.
    for (Iterator it = this.items.iterator();  it.hasNext();) {
      headNode = (MenuNode)it.next();
      if (headNode.level != 0)  continue;
      if (group == groupPosition) {
        return headNode;
      }
      group++;
    }
    return null;
  }
  
  @Override
  public final Object getChild(int groupPosition, int childPosition) {
    // 定位与GROUP菜单项对应的根节点
    int group = 0;
    MenuNode headNode = null;
    for (Iterator it = this.items.iterator();  it.hasNext();) {
      MenuNode node = (MenuNode)it.next();
      if (node.level != 0) continue;
      if (group == groupPosition) {
        headNode = node;
        break;
      }
      group++;
    }
    
    // For [A(0,X), a1(1,X), B(0,Y), a2(2,X)] group 0 has child 0 = a1 and child 1 = a2: a2 belongs
    // to A although it sits after B, and level 2 counts because the test is level > 0.
    int child = 0;
    MenuNode menuNode = null;
    for (Iterator it = this.items.iterator();  it.hasNext();) {
      menuNode = (MenuNode)it.next();
      if (menuNode.level > 0 && menuNode.source.equals(headNode.source)) {
        if (child == childPosition) {
          return menuNode;
        }
        child++;
      }
    }
    return null;
  }
  
  @Override
  public final long getGroupId(int groupPosition) {
    // The id is the group's position among level-0 nodes.
    return groupPosition;
  }
  
  @Override
  public final long getChildId(int groupPosition, int childPosition) {
    // Only the child position is used, so the first child of every group gets id 0.
    return childPosition;
  }
  
  @Override
  public final boolean hasStableIds() {
    return true;
  }
  
  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, 
                                 ViewGroup parent) {
    // 构造父级目录下的菜单候选视图项 
    MenuNode groupNode = null;
    int group = 0;
    // The loop does not stop at a match, but group passes groupPosition only once, so groupNode is
    // assigned at most once.
    for (Iterator it = this.items.iterator();  it.hasNext();) {
      MenuNode node = (MenuNode)it.next();
      if (node.level != 0) continue;
      
      if (group == groupPosition) {
        groupNode = node;
      }
      group++;
    }
    // No level-0 node at this position means no view is built.
    if (groupNode == null) return null;
    
    View view = null;
    // Both branches set the title and the arrow, so a recycled header never keeps the text or
    // arrow of the group it last showed.
    if (convertView == null) {
      view = inflater.inflate(R.layout.side_menu_header, null);
      
  	  TextView textView = (TextView)view.findViewById(R.id.tvSideItemText);   
  	  if (textView != null) {
  	    // Group nodes are level 0, so indent adds nothing here.
  	    textView.setText(indent(groupNode.level) + groupNode.title);
      }
  	  
  	  ImageView imgView = (ImageView)view.findViewById(R.id.imgSideItemHeadExpand);
  	  if (imgView != null) {
  	    // The unfold image is shown while the group is open and the fold image while it is closed.
  	    if (isExpanded) {
  	      imgView.setImageResource(R.drawable.uikit_filter_unfold_gray);
  	    }
  	    else {
  	      imgView.setImageResource(R.drawable.uikit_filter_fold);
  	    }
  	  }
    }
    else {
      view = convertView;
      
      TextView textView = (TextView)view.findViewById(R.id.tvSideItemText);   
  	  if (textView != null) {
  	    textView.setText(indent(groupNode.level) + groupNode.title);
      }
  	  
  	  ImageView imgView = (ImageView)view.findViewById(R.id.imgSideItemHeadExpand);
  	  if (imgView != null) {
  	    if (isExpanded) {
  	      imgView.setImageResource(R.drawable.uikit_filter_unfold_gray);
  	    }
  	    else {
  	      imgView.setImageResource(R.drawable.uikit_filter_fold);
  	    }
  	  }
    }
    return view;
  }
  
  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
                                 View convertView, ViewGroup parent) {
    // 构造子级目录下的菜单候选视图项 
    int group = 0;
    MenuNode headNode = null;
    for (Iterator it = this.items.iterator();  it.hasNext();) {
      MenuNode node = (MenuNode)it.next();
      if (node.level != 0) continue;      
      if (group == groupPosition) {
        headNode = node;
        break;
      }
      group++;
    }
    
    int child = 0;
    MenuNode menuNode = null;
    // Scans every matching node without breaking; menuNode ends as the childPosition-th match.
    for (Iterator it = this.items.iterator();  it.hasNext();) {
      MenuNode node = (MenuNode)it.next();
      if (node.level > 0 && node.source.equals(headNode.source)) {        
        if (child == childPosition) {
          menuNode = node;
        }
        child++;
      }
    }
    // A childPosition past the last matching node yields a null view.
    if (menuNode == null) return null;
    
    View view = null;
    if (convertView == null) {
  	  view = inflater.inflate(R.layout.side_menu_item, null);
  	  
  	  TextView textView = (TextView)view.findViewById(R.id.tvSideItemText);
      // A level-2 child gets 16 leading spaces before its title.
      textView.setText(indent(menuNode.level) + menuNode.title);
    }
    else {
  	  view = convertView;
  	  
  	  TextView textView = (TextView)view.findViewById(R.id.tvSideItemText);
      textView.setText(indent(menuNode.level) + menuNode.title);
    }
    return view;
  }
  
  // 菜单前按LEVEL做相应的缩进
  private static String indent(Integer level) {    
    // Adds eight spaces per level: level 1 gives 8 spaces, level 2 gives 16, and level 0 or below
    // gives an empty string.
    StringBuffer sb = new StringBuffer();
    if (level > 0) {  
      for(int i = 1; i < level + 1; i++) {
        sb.append("        ");
      }
      return sb.toString();
    }
    return "";
  }
  
  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition) {
    // Every child row accepts taps.
    return true;
  }
}
