/*
 * Shows the meeting list for the drawer node the user picks, loading pages off the main thread and
 * opening a detail screen for a row. onMeetingReady resets the shared query for the new node and
 * calls mainLoadTabContent. That method shows a progress dialog and runs ParseTask on a new
 * thread. showResult takes a parsed page and either replaces the list or appends to it, then
 * updates the footer. A search submit or a favourite removed in the detail screen reloads the
 * current node with the same query object.
 */
package com.jaldeza.meetingcomplex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jaldeza.meetingcomplex.model.FavoriteEntry;
import com.jaldeza.meetingcomplex.model.MeetingQuery;
import com.jaldeza.meetingcomplex.model.MenuNode;
import com.jaldeza.meetingcomplex.parser.CsdnPageParser;
import com.jaldeza.meetingcomplex.parser.LocalFavoriteStore;
import com.jaldeza.meetingcomplex.parser.ParseResult;
import com.jaldeza.meetingcomplex.parser.ZhiHuiPageParser;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements MeetingCallback, SearchView.OnQueryTextListener {

	static final int ARG_TRUE = 1;
	static final int ARG_FALSE = 0;

	String logTag = "MainActivity";
	ProgressDialog progressDialog;
	/**
	 * After a new load this is the same object the adapter reads, so adding to parseResult.items
	 * later also grows the adapter's list.
	 */
	ParseResult parseResult;
	CsdnPageParser csdnParser;
	ZhiHuiPageParser zhihuiParser;
	LocalFavoriteStore localStore;
	// The drawer fragment selects the default node while setContentView runs, so these two must
	// exist before it.
	MainHandler mainHandler = new MainHandler(this);
	/**
	 * One query object serves every load: onMeetingReady resets it, a search sets its keyword, and
	 * the reload after a removed favourite reuses it as it stands.
	 */
	MeetingQuery query = new MeetingQuery();
	/**
	 * Stays null until the drawer delivers its first node; search and the reload after a removed
	 * favourite both load this node again.
	 */
	MenuNode currentNode;
	/**
	 * The list footer, which doubles as the button that loads the next page.
	 */
	TextView statusText;

	private NavigationDrawerFragment drawerFragment;
	private MeetingListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

		ListView listView = (ListView) findViewById(R.id.lvMeetings);
		statusText = new TextView(this);
		statusText.setPadding(0, 30, 0, 30);
		statusText.setGravity(android.view.Gravity.CENTER);
		// Passing false for isSelectable keeps the footer out of item clicks, so only its own
		// click listener reacts to a tap.
		listView.addFooterView(statusText, null, false);
		adapter = new MeetingListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MeetingItemClickListener(this));
	}

	/**
	 * isNew is true here, so the first page of the node replaces whatever list was shown before.
	 */
	@Override
	public void onMeetingReady(MenuNode node) {
		currentNode = node;
		query.reset();
		query.url = node.url;
		mainLoadTabContent(node, true, query);
	}

	/**
	 * Loads one list page of the node on a worker thread; the handler shows it.
	 */
	void mainLoadTabContent(MenuNode node, boolean isNew, MeetingQuery meetingQuery) {
		// Indeterminate and not cancelable, so the back key cannot dismiss it while the worker
		// runs.
		progressDialog = ProgressDialog.show(this, "正在加载", "正在努力加载哦...", true, false);
		new Thread(new ParseTask(this, node, meetingQuery, isNew)).start();
	}

	void showResult(ParseResult result, boolean isNew) {
		if (isNew) {
			parseResult = result;
			// The adapter gets the page's own list, not a copy, which is what lets the append
			// branch below reach the adapter.
			adapter.items = (ArrayList) result.items;
		} else {
			// The list is indexed by position when a row is opened, so the page is appended.
			parseResult.items.addAll(result.items);
			// Paging continues from the latest page, so its nextUrl and lastPage replace the
			// earlier page's values.
			parseResult.nextUrl = result.nextUrl;
			parseResult.lastPage = result.lastPage;
		}
		adapter.notifyDataSetChanged();

		// The footer is tappable only when there is a next address and the page isn't the last: a
		// first page with a nextUrl ending in page=2 and lastPage false gets the load prompt, and
		// the final page gets the other text with its listener removed.
		if (parseResult.nextUrl != null && !parseResult.lastPage) {
			statusText.setText("点击加载下一页");
			statusText.setOnClickListener(new ReloadClickListener(this));
		} else {
			statusText.setText("没有更多会议了");
			statusText.setOnClickListener(null);
		}

		// The alert appears only for an empty first page; an empty appended page just leaves the
		// list as it was.
		if (isNew && result.items.isEmpty()) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("没有找到会议")
					.setIcon(R.drawable.app_icon)
					.setPositiveButton("确定", new DismissClickListener(this)).show();
		}
	}

	/**
	 * The extra keys must match the ones MeetingDetailActivity reads; request code 1 brings the
	 * result back to onActivityResult.
	 */
	void showDetail(String localHtmlPath, String onlineUrl, FavoriteEntry meeting) {
		Intent intent = new Intent(this, MeetingDetailActivity.class);
		intent.putExtra("LocalHtmlPath", localHtmlPath);
		intent.putExtra("OnlineUrl", onlineUrl);
		intent.putExtra("Meeting", meeting);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A favourite removed from 我的收藏 closes the detail; the list is loaded anew.
		if (resultCode == 1001 && data != null && data.getBooleanExtra("IsFromDeleteFav", false)) {
			// The current node and query are reused, so a keyword search that was active stays
			// applied after the reload.
			mainLoadTabContent(currentNode, true, query);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open the fragment shows the global menu and the app's name.
		if (!drawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.main, menu);
			MenuItem searchItem = menu.findItem(R.id.action_search);
			searchItem.setOnActionExpandListener(new SearchMenuListener(this));
			((SearchView) searchItem.getActionView()).setOnQueryTextListener(this);
			// Before the first node arrives there is no title to show, so the action bar keeps
			// whatever title it has.
			if (currentNode != null) {
				getActionBar().setTitle(currentNode.title);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextSubmit(String keyword) {
		// directUrl is cleared because it overrides every other condition; a leftover next-page
		// address would otherwise hide the keyword, while url and categoryId are kept.
		query.keyword = keyword;
		query.directUrl = null;
		mainLoadTabContent(currentNode, true, query);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Returning false leaves SearchView's default handling in place; only a submit starts a
		// load.
		return false;
	}
}
