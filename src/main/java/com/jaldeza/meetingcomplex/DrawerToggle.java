package com.jaldeza.meetingcomplex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggle extends ActionBarDrawerToggle {
	private NavigationDrawerFragment parent = null;
	DrawerToggle(NavigationDrawerFragment fragment, Activity activity,
			DrawerLayout mDrawerLayout, int drawableId,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		// Fixed resource ids are passed here; the drawableId and description arguments are
		// ignored.
		super(
                activity, // host Activity
                mDrawerLayout, // DrawerLayout object
                R.drawable.ic_drawer, // nav drawer image to replace 'Up' caret
                R.string.navigation_drawer_open, // "open drawer" description for accessibility
                R.string.navigation_drawer_close /* "close drawer" description for accessibility */
        );
		parent = fragment;
	}

	@Override
    public final void onDrawerClosed(View drawerView) {

        super.onDrawerClosed(drawerView);

        // Both callbacks act only when parent.isAdded() returns true.
        if(parent.isAdded()){
        	parent.getActivity().invalidateOptionsMenu();
        }

    }

    @Override
    public final void onDrawerOpened(View drawerView) {

        super.onDrawerOpened(drawerView);

        if (parent.isAdded()) {
            // Saved once under navigation_drawer_learned; commit writes synchronously on this
            // thread.
            if (!parent.userLearnedDrawer) {
                // The user manually opened the drawer; store this flag to prevent auto-showing
                // the navigation drawer automatically in the future.
            	parent.userLearnedDrawer = true;
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(parent.getActivity());
                sp.edit().putBoolean(NavigationDrawerFragment.PREF_USER_LEARNED_DRAWER, true).commit();
            }
            parent.getActivity().invalidateOptionsMenu();
        }

    }
}
