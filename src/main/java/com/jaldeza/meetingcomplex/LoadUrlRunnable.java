/*
 * Task that loads the detail activity's onlineUrl into its web view, reading both fields when run.
 */
package com.jaldeza.meetingcomplex;

final class LoadUrlRunnable implements Runnable {

	private MeetingDetailActivity activity;
	LoadUrlRunnable(MeetingDetailActivity parent) {
		activity = parent;
	}
	@Override
	public final void run() {
		activity.webView.loadUrl(activity.onlineUrl);
	}
}
