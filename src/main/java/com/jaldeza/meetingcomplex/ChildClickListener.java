/*
 * Forwards a tap on a child row of the drawer's expandable list to the owning fragment's
 * selectItem, passing the group and child positions, and reports the tap as consumed.
 */
package com.jaldeza.meetingcomplex;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener{
	private NavigationDrawerFragment parent = null;
	ChildClickListener(NavigationDrawerFragment fragment) {
		parent = fragment;
	}
	
	@Override
	public final boolean onChildClick(ExpandableListView parent,
			View v, int groupPosition, int childPosition, long id) {
		this.parent.selectItem(groupPosition, childPosition);
		//注：返回true，表示点击已处理。
		return true;
	}
}
