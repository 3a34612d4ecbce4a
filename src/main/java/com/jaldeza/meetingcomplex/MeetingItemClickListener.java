/*
 * Handles a tap on a meeting row by showing a progress dialog that cannot be cancelled, recording
 * a usage event, and loading that meeting's detail through MeetingLoadTask on a new thread.
 */
package com.jaldeza.meetingcomplex;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

final class MeetingItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Package-visible so MeetingLoadTask can reach the activity through this listener.
	 */
	MainActivity activity = null;
	MeetingItemClickListener (MainActivity context) {
		activity = context;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.progressDialog = ProgressDialog.show(activity, "正在加载", "正在努力加载哦...", true, false);

		//为友盟API指定的事件参数，用于在友盟的应用网站上区分应用内部的不同事件。
        MobclickAgent.onEvent(activity, "E_ViewMeetingDetail");//友盟统计：事件=查看会议详细。注：表示计算“查看会议详细”这件事发生的次数。
        MeetingLoadTask task = new MeetingLoadTask(this, position);
	    new Thread(task).start();
	}
}
