/*
 * Group-row click handler for the drawer's expandable list that never consumes the tap, so the
 * list keeps its own behavior for group rows.
 */
package com.jaldeza.meetingcomplex;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener{
	GroupClickListener(NavigationDrawerFragment fragment){
		
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		//注：false表示点击后将执行系统的操作，即如果该项之下有子项，就将该项展开或收起。
		return false;
	}
}
