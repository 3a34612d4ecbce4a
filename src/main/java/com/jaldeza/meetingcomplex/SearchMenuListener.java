/*
 * Reacts to the search action view being expanded or collapsed: collapsing resets the activity's
 * shared query, and both callbacks return true so the menu item is allowed to change state.
 */
package com.jaldeza.meetingcomplex;

import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.MenuItem;

final class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {
	private MainActivity activity = null;
	SearchMenuListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
	@Override
	public final boolean onMenuItemActionCollapse(MenuItem item) {
		Log.d("MainActivity", "on collapse");
    	activity.query.reset();//收起搜索框时重置查询条件
		return true;
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem item) {
		Log.d("MainActivity", "on expand");
		return true;
	}
}
