/*
 * Shows one meeting's detail page in a WebView. It loads the local HTML path from the launching
 * intent when there is one, otherwise the online URL, and offers to close the screen when both are
 * missing. The options menu shares the meeting text, opens the online URL in an outside browser,
 * and adds or removes the meeting in LocalFavoriteStore; the favorite icon is read from the store
 * when the menu is built. onCreate must run first, since it fills the URL fields, the meeting and
 * the store that the menu and loadOnlineUrl read. loadOnlineUrl and dismissProgressDialog share
 * one progress dialog field, which the back key also dismisses.
 */
package com.jaldeza.meetingcomplex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.jaldeza.meetingcomplex.model.FavoriteEntry;
import com.jaldeza.meetingcomplex.parser.LocalFavoriteStore;
import com.umeng.analytics.MobclickAgent;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "JavascriptInterface" })
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MeetingDetailActivity extends ActionBarActivity {

	String onlineUrl;
	
	// Counts handled back presses. No code in this class resets it, so after the first press every
	// later back press finishes the activity.
	private int backPressCount = 0;

	WebView webView;

	// Set only by loadOnlineUrl and null until then, which is the case dismissProgressDialog
	// checks for.
	private ProgressDialog progressDialog;

	private String localHtmlPath;


	private String logTag = "MeetingDetailActivity";

	private LocalFavoriteStore favoriteStore;

	private FavoriteEntry meeting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_detail);
		this.setTitle("详细信息");
		Intent intent = getIntent();
		localHtmlPath = intent.getStringExtra("LocalHtmlPath");
		onlineUrl = intent.getStringExtra("OnlineUrl");
		meeting = (FavoriteEntry) intent.getSerializableExtra("Meeting");
		// Made before the early return below: the menu reads it either way.
		favoriteStore = new LocalFavoriteStore(this);
		
		Log.d(logTag, "localHtmlPath=" + localHtmlPath );
		Log.d(logTag, "onlineUrl=" + onlineUrl );
		// With neither source there is nothing to load, so the dialog's button is left to
		// FinishClickListener and setup stops here. webView then stays null, which makes
		// loadOnlineUrl do nothing.
		if (localHtmlPath == null && onlineUrl == null ) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MeetingDetailActivity.this)
			.setTitle("提示").setMessage("信息不全，无法加载详细信息")
			.setPositiveButton("确定", new FinishClickListener(this));
			builder.show();
			return;
		}

		//返回按钮
		ActionBar actionBar = getSupportActionBar(); 
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setHomeButtonEnabled(true); 
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.left_arrow_nomral);


		webView = (WebView) this.findViewById(R.id.wvWebView);
		if (webView != null) {
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);//支持缩放
			// From Honeycomb on, hiding the on-screen zoom buttons is left to HideZoomRunnable,
			// run at once on this thread. Older versions fetch the controller by reflection, and
			// any failure there only leaves the buttons visible.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new HideZoomRunnable(this).run();
			} else {
				ZoomButtonsController zoom_controll;
				try {
					zoom_controll = (ZoomButtonsController) webView.getClass().getMethod("getZoomButtonsController")
							.invoke(webView, (Object[]) null);
				} catch (Exception e) {  
					e.printStackTrace();  
					zoom_controll = null;
				}  
				if (zoom_controll != null) {
					zoom_controll.getContainer().setVisibility(View.GONE);  
				}
			}

			webView.getSettings().setJavaScriptEnabled(true);

			// Before Jelly Bean MR1 every public method of the bridge, getClass() too, is open to any
			// page the view loads, the online one included, so the bridge is added from MR1 on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.addJavascriptInterface(new NativeBridge(MeetingDetailActivity.this, this), "NativeBridge");
			}

			webView.setWebViewClient(new DetailWebViewClient(MeetingDetailActivity.this, this));
			// A local path wins when both are given; the online URL is still kept for
			// loadOnlineUrl and the outside-browser menu item.
			webView.loadUrl(localHtmlPath != null ? localHtmlPath : onlineUrl);
		}


	}

	/**
	 * 创建选项菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_meeting_detail, menu);

		// 设置收藏按钮的状态
		if (meeting != null) {
			MenuItem itemFavorite = menu.findItem(R.id.action_favorite);
			String favoriteId = favoriteStore.findFavoriteId(meeting); 
			if (favoriteId != null) {
				itemFavorite.setIcon(R.drawable.fav_full);
				itemFavorite.setTitle("已收藏");
			} else {
				itemFavorite.setIcon(R.drawable.fav_null);
				itemFavorite.setTitle("未收藏");
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("MeetingDetailActivity", ">>> into onOptionsItemSelected, item id=" + item.getTitle());


		if (item.isCheckable()) {
			item.setChecked(true);
		}
		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			break;
		case R.id.action_share: {
			if (meeting == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MeetingDetailActivity.this)
				.setTitle("提示").setMessage("信息不全不能分享")
				.setIcon(R.drawable.app_icon);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			} else {
				MobclickAgent.onEvent(this, "E_Share");
				String title = "分享来自“会议控”的一个活动：" + meeting.title;
				String subject = "分享会议信息";
				String body = title + "，详细网址：" + meeting.originalUrl + " ";
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/*");

				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, body);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The chooser title is this activity's title, set in onCreate; the chooser is
				// started only when createChooser returns non-null, and any failure to start it
				// becomes a toast.
				Intent chooserIntent = Intent.createChooser(intent, this.getTitle());

				if (chooserIntent != null) {
					try {
						this.startActivity(chooserIntent);
					} catch (Exception e) {
						Toast.makeText(this, "找不到分享组件", Toast.LENGTH_SHORT).show();
					}
				}

			}
			break;
		}
		case R.id.action_outerOpen: {
			MobclickAgent.onEvent(this, "E_OpenByOtherBrowner");
			// Uses onlineUrl from the intent, not the meeting's originalUrl that sharing uses, so
			// a meeting opened only from a local path just gets a toast here.
			if (onlineUrl == null) {
				Toast.makeText(this, "没有原文网址", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(onlineUrl);
			
			intent.setData(content_url);
			try {
				this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "找不到浏览器", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.action_favorite: {
			MobclickAgent.onEvent(this, "E_FavoriteMeeting");
			
			if (favoriteStore == null) {
				favoriteStore = new LocalFavoriteStore(this);
			}
			// The stored id decides the direction: a found id means delete and none means save, so
			// each tap flips the state. A failed delete or save leaves the icon and title
			// unchanged.
			String favId = favoriteStore.findFavoriteId(meeting);
			if (favId != null) {
				if (favoriteStore.deleteFavorite(favId)) {
					item.setIcon(R.drawable.fav_null);
					item.setTitle("未收藏");
					Toast.makeText(this, "已经取消了收藏", Toast.LENGTH_LONG).show();

					//如果是从我收藏的列表进入，则删除了后就退出该页面
					if (meeting.type == MeetingSource.MYFAVORITE) { 
						Intent intent = new Intent();
						intent.putExtra("IsFromDeleteFav", true);
						this.setResult(1001, intent);
						finish();
					}
					
				} else { 
					Toast.makeText(this, "取消收藏失败了", Toast.LENGTH_LONG).show();
				}

			} else {
				if (favoriteStore.save(meeting)) {
					item.setIcon(R.drawable.fav_full);
					item.setTitle("已收藏");
					Toast.makeText(this, "收藏成功", Toast.LENGTH_LONG).show();

				} else { 
					Toast.makeText(this, "收藏失败", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
		}
		// Handled items still pass to the superclass, so the menu gets its return value rather
		// than a fixed true.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps a held key from counting as several presses. The first press
		// only dismisses any progress dialog and raises the counter; the second press finishes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {   
			if (backPressCount <= 0) {
				backPressCount++;
				dismissProgressDialog();
			} else {
				dismissProgressDialog();
				finish();
			}

			return true;   
		} else {
			return super.onKeyDown(keyCode, event);
		}


	}


	public final void loadOnlineUrl() {
		Log.d(logTag, ">>> loadOnlineUrl, mOnlineUrl=" + onlineUrl);
		if (webView != null && onlineUrl != null) {
			// The dialog is indeterminate and not cancelable, so it stays until
			// dismissProgressDialog is called, for example by the back key. The runnable is posted
			// to the view, so it runs after the current work on the main thread.
			progressDialog = ProgressDialog.show(MeetingDetailActivity.this, "正在加载", "正在努力加载哦...", true, false);

			webView.post(new LoadUrlRunnable(this));
		} 
	}


	public final void dismissProgressDialog() {
		// Dismissing does not clear the field, so later calls reach the same dialog again.
		if (progressDialog != null) {
			progressDialog.dismiss();
		} 
	}
}
