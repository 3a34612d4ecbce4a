package com.jaldeza.meetingcomplex;

/**
 * Holds the fragment and calls syncState() on its drawerToggle when run.
 */
final class OpenDrawerRunnable implements Runnable {
	private NavigationDrawerFragment parent = null;
	OpenDrawerRunnable(NavigationDrawerFragment fragment) {
		parent =  fragment;
	}
    @Override
    public final void run() {
    	parent.drawerToggle.syncState();
    }
};
