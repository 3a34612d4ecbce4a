/*
 * Dialog button handler that finishes the stored detail activity when clicked, whichever button
 * was pressed, closing the detail screen.
 */
package com.jaldeza.meetingcomplex;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	private MeetingDetailActivity activity = null;
	FinishClickListener(MeetingDetailActivity parent) {
		activity = parent;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
