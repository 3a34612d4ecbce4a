/*
 * Runs on a worker thread to fetch the detail of the meeting at one list position and post the
 * outcome to the activity's MainHandler. It takes the entry from the last parse result, chooses a
 * fetcher by the entry's source, and sends 603 with a bundle, or 604 when either the local path or
 * the online URL is missing.
 */
package com.jaldeza.meetingcomplex;

import android.os.Message;
import android.util.Log;

import com.jaldeza.meetingcomplex.model.FavoriteEntry;

import java.util.Hashtable;

final class MeetingLoadTask implements Runnable {
	private MeetingItemClickListener listener = null;
	private final int position;
	MeetingLoadTask(MeetingItemClickListener meetingItemClickListener, int position) {
		listener = meetingItemClickListener;
		this.position = position;
	}

	@Override
	public final void run() {
		// Without a successful, non-empty parse result there is nothing to load and no message is
		// posted.
		if (listener.activity.parseResult == null ||
				!listener.activity.parseResult.success ||
				listener.activity.parseResult.items == null ||
				listener.activity.parseResult.items.size() <= 0) {
			return;
		}
		FavoriteEntry entry = (FavoriteEntry)(listener.activity.parseResult.items.get(position));

		if (entry == null) {
			return;
		}
		Hashtable result = null;
		switch (entry.type) {
		case CSDN:
			result = listener.activity.csdnParser.fetchMeetingDetail(entry.originalUrl);
			break;
		case ZHIHUI:
			result = listener.activity.zhihuiParser.fetchMeetingDetail(entry.originalUrl);
			break;
		//TODO: 增加其他数据源的处理
		case MYFAVORITE:
			// A favorite with a null or empty id leaves result null, so no message is sent.
			if (entry.favId != null && entry.favId.length() > 0)
				result = listener.activity.localStore.loadFavoriteDetail(entry.favId);
			break;
		default:
			break;
		}
		String localHtmlPath = null;
		if (result != null) {
			if (result.containsKey("LocalHtmlPath")) {
				localHtmlPath = (result.get("LocalHtmlPath").toString());
			}
			Log.d(listener.activity.logTag , ">>> localHtmlPath="+localHtmlPath);
			Message msg = new Message();
			if (localHtmlPath == null || entry.originalUrl == null) {
				msg.what = 604;
			} else {
				msg.what = 603;
				Hashtable bundle = new Hashtable();
				bundle.put("LocalHtmlPath", localHtmlPath);
				bundle.put("OnlineUrl", entry.originalUrl);
				// The fetched content HTML, if there is any, is stored on the entry itself, so the
				// detail screen receives it with the Meeting object.
				if (result.containsKey("ContentHtml"))
					entry.detailContent = result.get("ContentHtml").toString();
				else
					entry.detailContent = null;
				bundle.put("Meeting", entry);
				msg.obj = bundle;
			}
			listener.activity.mainHandler.sendMessage(msg);
		}
		if (listener.activity.progressDialog != null) {
			listener.activity.progressDialog.dismiss();
		}
	}

}
