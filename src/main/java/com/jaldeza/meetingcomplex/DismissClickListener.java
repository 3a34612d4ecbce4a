/*
 * Dialog button handler that simply dismisses the dialog it was clicked in, whichever button was
 * pressed.
 */
package com.jaldeza.meetingcomplex;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(MainActivity mainActivity){}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
