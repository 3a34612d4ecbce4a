/*
 * Takes the results that worker tasks post to the main thread and shows them on the main activity.
 * Codes 601 and 602 carry a ParseResult from a meeting list parse, 603 carries a Hashtable
 * describing one meeting's detail, and 604 means the detail could not be loaded. Each case closes
 * the activity's progress dialog if one is set, and the failure cases show an alert.
 */
package com.jaldeza.meetingcomplex;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaldeza.meetingcomplex.model.FavoriteEntry;
import com.jaldeza.meetingcomplex.parser.ParseResult;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

final class MainHandler extends Handler {

	private String tag = "MainHandler";
	/**
	 * Held weakly so a queued message does not keep a closed activity alive; every case reads it
	 * again.
	 */
	private WeakReference<MainActivity> activityRef = null;
	MainHandler (MainActivity activity) {
		activityRef = new WeakReference<MainActivity>(activity);
		
	}
	@Override
	public final void handleMessage(Message msg) {
		// The activity is gone (destroyed and collected) before the worker reported: nothing to show.
		if (activityRef.get() == null) {
			return;
		}
		switch (msg.what) {
		case 601://解析成功
			Log.d(tag, ">>> get Message MESSAGE_PARSE_OK");
            // arg1 equals ARG_TRUE when the sending ParseTask was created with a true flag; the
            // result is shown before the dialog is closed.
            activityRef.get().showResult((ParseResult)msg.obj, msg.arg1 == MainActivity.ARG_TRUE);
            if (activityRef.get().progressDialog != null) {
            	activityRef.get().progressDialog.dismiss();
            }
            break;
		case 602://解析失败
			if (activityRef.get().progressDialog != null) {
            	activityRef.get().progressDialog.dismiss();
            }
			ParseResult p = (ParseResult) msg.obj;
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
			builder.setTitle("错误提示").setMessage(p.errorMessage).setIcon(R.drawable.app_icon).create().show();
			break;
		case 603://会议详细加载成功
			if (msg.obj != null) {
				// Keys match those MeetingLoadTask puts in its bundle.
				Hashtable bundle = (Hashtable)(msg.obj);
				activityRef.get().showDetail((String)(bundle.get("LocalHtmlPath")), (String)(bundle.get("OnlineUrl")), (FavoriteEntry)(bundle.get("Meeting")));
			}
			if (activityRef.get().progressDialog != null) {
            	activityRef.get().progressDialog.dismiss();
            }
			break;
		case 604://会议详细加载失败
			if (activityRef.get().progressDialog != null) {
            	activityRef.get().progressDialog.dismiss();
            }
			ParseResult pr = (ParseResult) msg.obj;
			android.app.AlertDialog.Builder b = new AlertDialog.Builder(activityRef.get());
			// Unlike 602, a null payload is accepted here and the alert simply has no message.
			b.setTitle("错误提示").setMessage(pr == null ? null : pr.errorMessage).setIcon(R.drawable.app_icon).create().show();
			break;
		default:
			break;
		}
	}
}
