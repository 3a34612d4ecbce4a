/*
 * Task that hides the web view's on-screen zoom buttons in the detail activity; other zoom
 * settings stay unchanged.
 */
package com.jaldeza.meetingcomplex;

final class HideZoomRunnable implements Runnable {
	private MeetingDetailActivity activity = null;
	HideZoomRunnable(MeetingDetailActivity parent) {
		activity = parent;
	}
	@Override
	public final void run() {
		activity.webView.getSettings().setDisplayZoomControls(false);
	}
}
