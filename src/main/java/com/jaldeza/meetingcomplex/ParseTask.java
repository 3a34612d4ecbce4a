/*
 * Runs on a worker thread to load one page of meetings for a menu node and post the result to the
 * activity's MainHandler. It chooses the loader by the node's source and creates the activity's
 * shared local store or page parser on first use. It then sends 601 for a successful result that
 * has items, or 602 otherwise, with the result as the payload.
 */
package com.jaldeza.meetingcomplex;

import android.os.Message;

import com.jaldeza.meetingcomplex.model.MenuNode;
import com.jaldeza.meetingcomplex.model.MeetingQuery;
import com.jaldeza.meetingcomplex.parser.CsdnPageParser;
import com.jaldeza.meetingcomplex.parser.LocalFavoriteStore;
import com.jaldeza.meetingcomplex.parser.ParseResult;
import com.jaldeza.meetingcomplex.parser.ZhiHuiPageParser;

final class ParseTask implements Runnable {
	private final MenuNode node;
	private final MeetingQuery query;
	/**
	 * Sent on as arg1: ARG_TRUE when this is true, ARG_FALSE otherwise.
	 */
	private final Boolean isNew;
	private MainActivity activity = null;
	ParseTask(MainActivity mainActivity, MenuNode currentNode,
			MeetingQuery query, Boolean newOrAdd) {
		this.activity = mainActivity;
		node = currentNode;
		this.query = query;
		isNew = newOrAdd;
	}
	@Override
	public final void run() {
		ParseResult p = null;
		switch (node.source) {
		case MYFAVORITE:
			if (activity.localStore == null) {
				activity.localStore = new LocalFavoriteStore(activity);
			}
			p = activity.localStore.loadFavorites();
			break;
		case CSDN:
			if (activity.csdnParser == null) {
				activity.csdnParser = new CsdnPageParser(activity);
			}
			p = activity.csdnParser.parseMeetings(query);
			break;
		case ZHIHUI:
			if (activity.zhihuiParser == null) {
				activity.zhihuiParser = new ZhiHuiPageParser(activity);
			}
			p = activity.zhihuiParser.parseMeetings(query);
			break;
		default:
			break;

		}
		Message msg = new Message();
		// A success flag alone is not enough: a result with a null items list is also sent as a
		// failure.
		if (p.success && p.items != null) {
			msg.what = 601;
		} else {
			msg.what = 602;
		}
		msg.obj = p;
		msg.arg1 = isNew.booleanValue() ? MainActivity.ARG_TRUE : MainActivity.ARG_FALSE;
		activity.mainHandler.sendMessage(msg);
	}
}
