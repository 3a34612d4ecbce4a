package com.jaldeza.meetingcomplex;

import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

/**
 * The object that the detail page reaches as window.NativeBridge; only the second argument is
 * held, weakly.
 */
final class NativeBridge {
	private WeakReference activityRef = null;
	NativeBridge(MeetingDetailActivity parent, MeetingDetailActivity activity) {
		activityRef = new WeakReference(activity);
	}
	@JavascriptInterface
	public final void openOriginalPage() {
		((MeetingDetailActivity)activityRef.get()).loadOnlineUrl();
	}
}
