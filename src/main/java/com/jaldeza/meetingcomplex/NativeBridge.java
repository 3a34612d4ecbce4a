/*
 * Lets script in the detail page call openOriginalPage, which asks the held MeetingDetailActivity
 * to load the meeting's online address.
 */
package com.jaldeza.meetingcomplex;

import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

/**
 * The object that the detail page reaches as window.NativeBridge; only the second argument is
 * held, weakly.
 */
final class NativeBridge {
	private WeakReference<MeetingDetailActivity> activityRef = null;
	NativeBridge(MeetingDetailActivity parent, MeetingDetailActivity activity) {
		activityRef = new WeakReference<MeetingDetailActivity>(activity);
	}
	@JavascriptInterface
	public final void openOriginalPage() {
		activityRef.get().loadOnlineUrl();
	}
}
