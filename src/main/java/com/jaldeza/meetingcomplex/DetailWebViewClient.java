/*
 * Web view client for the meeting detail page that closes the activity's progress dialog once a
 * page has finished loading; URL overrides and load errors are left to the base class behavior.
 */
package com.jaldeza.meetingcomplex;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

final class DetailWebViewClient extends WebViewClient {
	private WeakReference<MeetingDetailActivity> activityRef = null;
	/**
	 * Only the second argument is kept, and only weakly, so this client does not keep the activity
	 * in memory.
	 */
	DetailWebViewClient(MeetingDetailActivity parent, MeetingDetailActivity activity) {
		activityRef = new WeakReference<MeetingDetailActivity>(activity);
	}
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);  
    }
    @Override
    public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activityRef.get().dismissProgressDialog();
    }
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
