/*
 * Drives the app's user jobs under Robolectric, with MainActivity and MeetingDetailActivity
 * reading pages from the local sites that the base class starts. Loads run on a real worker
 * thread, so await polls the progress dialog and idles the main looper until the result has been
 * posted and shown. The other helpers start the list screen, pick drawer nodes by group and child,
 * read list titles, and build detail screens straight from an intent. Each test follows one job
 * from its first tap to the state the user ends up seeing.
 */
package com.jaldeza.meetingcomplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jaldeza.meetingcomplex.model.FavoriteEntry;
import com.jaldeza.meetingcomplex.model.MenuNode;
import com.jaldeza.meetingcomplex.parser.LocalFavoriteStore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** One test a job, through MainActivity and MeetingDetailActivity against the stand-in sites. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends StandInSitesBase {
    /**
     * Detail address of the first CSDN meeting in the test data; tests use it both as the online
     * address and as the favourite's key.
     */
    static final String DETAIL_0 = "http://huiyi.csdn.net/activity/detail?id=0";
    /** Idles the main looper until the worker has reported and the progress dialog is gone. */
    static void await(MainActivity activity) throws InterruptedException {
        // Gives the worker 15 seconds: each pass sleeps 20 ms so the worker thread can finish,
        // then idles the looper so that whatever it posted runs and the dialog can close.
        long end = System.currentTimeMillis() + 15000;
        while (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            assertTrue("worker did not report in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted after the dialog closed, and it also covers the case
        // where no load was ever started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start(ActivityController<MainActivity> controller) throws InterruptedException {
        // setup runs the activity up to resumed, and during that the drawer selects the default
        // node and starts the first load.
        MainActivity activity = controller.setup().get();
        await(activity);
        return activity;
    }

    static MainActivity startLearned() throws InterruptedException {
        // Marking the drawer as learned keeps it closed on start; commit writes the preference
        // synchronously, before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    static void pick(MainActivity activity, int group, int child) throws InterruptedException {
        ExpandableListView drawer = activity.findViewById(R.id.navigation_drawer);
        // A child has a flat list position only while its group is expanded, so the group is
        // opened first and the packed position converted; pick(activity, 2, 1) selects the 互联网
        // node.
        drawer.expandGroup(group);
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        await(activity);
    }

    static List<String> titles(MainActivity activity) {
        ListView list = activity.findViewById(R.id.lvMeetings);
        List<String> titles = new ArrayList<>();
        // getCount includes the footer view, so the footer count is subtracted to read only
        // meeting rows.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.tvMeetingLvItemTitle));
        }
        return titles;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static NavigationDrawerFragment drawer(MainActivity activity) {
        return (NavigationDrawerFragment) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    static void home(MainActivity activity) {
        // Acts like a tap on the action bar's home button, which toggles the drawer.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FavoriteEntry meeting(String title, String url) {
        // A CSDN favourite that carries saved detail content, so the favourites path has a page to
        // write without fetching.
        FavoriteEntry entry = new FavoriteEntry(title, url, "2026-01-01", "北京", null, true);
        entry.type = MeetingSource.CSDN;
        entry.detailContent = "<p>保存的内容</p>";
        return entry;
    }

    static MeetingDetailActivity detail(String path, String url, FavoriteEntry meeting) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class)
                .putExtra("LocalHtmlPath", path).putExtra("OnlineUrl", url).putExtra("Meeting", meeting);
        return Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
    }

    static MenuItem menuItem(android.app.Activity activity, int id) {
        // Reads the options menu that Robolectric keeps for the activity, so menu items can be
        // checked and tapped.
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    static void click(android.app.Activity activity, int id) {
        // Runs the item's handler as a tap would; the idle lets posted work finish.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On a first run the drawer is open, the three source groups are listed in order, and the
     * default node's five meetings show with date, address and tag per row.
     */
    @Test
    public void startOpensDrawerOnFirstRunAndLoadsDefaultNode() throws Exception {
        MainActivity activity = start(Robolectric.buildActivity(MainActivity.class));
        assertTrue(drawer(activity).isDrawerOpen());
        ExpandableListAdapter groups = ((ExpandableListView) activity.findViewById(R.id.navigation_drawer)).getExpandableListAdapter();
        assertEquals(3, groups.getGroupCount());
        assertEquals("我的收藏", ((MenuNode) groups.getGroup(0)).title);
        assertEquals("CSDN", ((MenuNode) groups.getGroup(1)).title);
        assertEquals("知会网", ((MenuNode) groups.getGroup(2)).title);

        assertEquals(Arrays.asList("Java 大会", "云计算大会", "Java 沙龙", "前端论坛", "数据大会"), titles(activity));
        ListView list = activity.findViewById(R.id.lvMeetings);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-01-01|北京|[Java]", text(row, R.id.tvMeetingLvItemDate) + "|"
                + text(row, R.id.tvMeetingLvItemAdress) + "|" + text(row, R.id.tvMeetingLvItemTag));
    }

    /**
     * A node picked from the drawer replaces the list and becomes the action bar title.
     */
    @Test
    public void pickingADrawerNodeShowsItsMeetings() throws Exception {
        MainActivity activity = startLearned();
        home(activity);
        pick(activity, 2, 1);
        assertEquals("互联网", activity.currentNode.title);
        assertEquals(Arrays.asList("互联网年会 1", "互联网年会 2", "互联网年会 3", "互联网年会 4", "互联网年会 5"), titles(activity));
        assertEquals("互联网", activity.getActionBar().getTitle());
    }

    /**
     * The first page has five meetings; tapping the footer appends three more, so the first
     * meeting of page two sits at index 5, and the footer then has no listener.
     */
    @Test
    public void footerLoadsTheNextPageAndAppendsIt() throws Exception {
        MainActivity activity = startLearned();
        assertEquals("点击加载下一页", activity.statusText.getText().toString());
        activity.statusText.performClick();
        await(activity);
        List<String> titles = titles(activity);
        assertEquals(8, titles.size());
        assertEquals("游戏交流会", titles.get(5));
        assertEquals("没有更多会议了", activity.statusText.getText().toString());
        assertFalse(activity.statusText.performClick());
    }

    /**
     * setQuery with submit true calls onQueryTextSubmit, which filters the list to the two Java
     * meetings; collapsing the search view must leave the query with no keyword.
     */
    @Test
    public void searchSubmitFiltersAndCollapseResetsTheQuery() throws Exception {
        MainActivity activity = startLearned();
        MenuItem search = menuItem(activity, R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Java", true);
        await(activity);
        assertEquals(Arrays.asList("Java 大会", "Java 沙龙"), titles(activity));
        search.collapseActionView();
        assertNull(activity.query.keyword);
    }

    @Test
    public void rowOpensDetailWithTheParsedPage() throws Exception {
        MainActivity activity = startLearned();
        ListView list = activity.findViewById(R.id.lvMeetings);
        // The row click starts a worker that fetches and writes the detail page before showDetail
        // sends the intent captured here.
        list.performItemClick(null, 0, 0);
        await(activity);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        String path = intent.getStringExtra("LocalHtmlPath");
        assertEquals(DETAIL_0, intent.getStringExtra("OnlineUrl"));
        // The local path is a file URI; its page is read back from disk to check the parsed
        // content.
        String page = new String(Files.readAllBytes(Paths.get(Uri.parse(path).getPath())), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<h2>Java 大会</h2>") && page.contains("张三") && page.contains("查看原文"));

        // The detail screen is built from the very intent the list screen sent.
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.wvWebView);
        assertEquals(path, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getDisplayZoomControls());
        assertNotNull(menuItem(detail, R.id.action_share));
    }

    /**
     * Calls the bridge as the page's script would: a progress dialog shows, the online address
     * loads only once the main looper idles, and the dialog closes when the page finishes.
     */
    @Test
    public void originalPageButtonLoadsTheOnlineAddress() {
        MeetingDetailActivity detail = detail("file:///detail.html", DETAIL_0, meeting("Java 大会", DETAIL_0));
        WebView web = detail.findViewById(R.id.wvWebView);
        ((NativeBridge) shadowOf(web).getJavascriptInterface("NativeBridge")).openOriginalPage();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DETAIL_0, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, DETAIL_0);
        assertFalse(progress.isShowing());
        // Without a local page the online address is shown.
        assertEquals(DETAIL_0, shadowOf((WebView) detail(null, DETAIL_0, null).findViewById(R.id.wvWebView)).getLastLoadedUrl());
    }

    /**
     * The favourite item's title tracks the saved state in the database, a reopened detail screen
     * reads that state back, and a removal here leaves the screen open because it wasn't opened
     * from 我的收藏.
     */
    @Test
    public void favouriteItemSavesAndRemovesAndShowsTheState() {
        FavoriteEntry entry = meeting("Java 大会", DETAIL_0);
        MeetingDetailActivity detail = detail("file:///detail.html", DETAIL_0, entry);
        assertEquals("未收藏", menuItem(detail, R.id.action_favorite).getTitle());
        click(detail, R.id.action_favorite);
        assertEquals("已收藏", menuItem(detail, R.id.action_favorite).getTitle());
        LocalFavoriteStore store = new LocalFavoriteStore(detail);
        assertNotNull(store.findFavoriteId(entry));

        MeetingDetailActivity reopened = detail("file:///detail.html", DETAIL_0, entry);
        assertEquals("已收藏", menuItem(reopened, R.id.action_favorite).getTitle());
        click(reopened, R.id.action_favorite);
        assertEquals("未收藏", menuItem(reopened, R.id.action_favorite).getTitle());
        assertNull(store.findFavoriteId(entry));
        assertFalse(reopened.isFinishing());
    }

    @Test
    public void myFavouritesListsOpensAndRefreshesAfterRemoval() throws Exception {
        MainActivity activity = startLearned();
        // Saved before the favourites group is picked, so its list has exactly one meeting.
        new LocalFavoriteStore(activity).save(meeting("Java 大会", DETAIL_0));
        pick(activity, 0, 0);
        assertEquals(Arrays.asList("Java 大会"), titles(activity));

        ((ListView) activity.findViewById(R.id.lvMeetings)).performItemClick(null, 0, 0);
        await(activity);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        String page = new String(Files.readAllBytes(Paths.get(Uri.parse(intent.getStringExtra("LocalHtmlPath")).getPath())), StandardCharsets.UTF_8);
        // The page written for a favourite is exactly its saved content, with nothing fetched or
        // wrapped around it.
        assertEquals("<p>保存的内容</p>", page);

        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        // Removing a favourite opened from 我的收藏 finishes the detail screen with result 1001; the
        // result is then handed back to the list screen, which reloads, finds it empty and shows
        // the no-meetings alert.
        click(detail, R.id.action_favorite);
        assertTrue(detail.isFinishing());
        assertEquals(1001, shadowOf(detail).getResultCode());
        shadowOf(activity).receiveResult(intent, 1001, shadowOf(detail).getResultIntent());
        await(activity);
        assertTrue(titles(activity).isEmpty());
        assertEquals("没有找到会议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Share goes through a chooser with subject and text built from the meeting, while
     * open-in-browser views the online address; without an address nothing opens, and without a
     * meeting share shows an alert instead.
     */
    @Test
    public void shareAndOpenInBrowser() {
        MeetingDetailActivity detail = detail("file:///detail.html", DETAIL_0, meeting("Java 大会", DETAIL_0));
        click(detail, R.id.action_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享会议信息", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("分享来自“会议控”的一个活动：Java 大会，详细网址：" + DETAIL_0 + " ", share.getStringExtra(Intent.EXTRA_TEXT));

        click(detail, R.id.action_outerOpen);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DETAIL_0, view.getDataString());
        MeetingDetailActivity noAddress = detail("file:///detail.html", null, meeting("Java 大会", null));
        click(noAddress, R.id.action_outerOpen);
        assertNull(shadowOf(noAddress).getNextStartedActivity());

        MeetingDetailActivity noMeeting = detail("file:///detail.html", DETAIL_0, null);
        click(noMeeting, R.id.action_share);
        assertNull(shadowOf(noMeeting).getNextStartedActivity());
        assertEquals("信息不全不能分享", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * A missing list page and a detail that can't be built each raise an error alert; a favourite
     * with no address still shows as saved, and tapping OK on its alert closes the detail screen.
     */
    @Test
    public void errorsShowAlerts() throws Exception {
        MainActivity activity = startLearned();
        // This node points at a page the sites don't serve, so the parser fails and the alert
        // carries the HTTP status.
        activity.onMeetingReady(new MenuNode("9", null, 1, MeetingSource.ZHIHUI, "无此页", "http://www.doevent.com/missing.html"));
        await(activity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("错误提示", shadowOf(alert).getTitle());
        assertTrue(shadowOf(alert).getMessage().toString().contains("Status=404"));

        // A saved meeting without an address: its detail can't be shown (604).
        new LocalFavoriteStore(activity).save(meeting("无地址", null));
        pick(activity, 0, 0);
        ((ListView) activity.findViewById(R.id.lvMeetings)).performItemClick(null, 0, 0);
        await(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertEquals("错误提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // No detail screen starts when its page can't be built.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A result that arrives after the list screen is gone is dropped.
        new MainHandler(null).handleMessage(android.os.Message.obtain(null, 601));

        // Saved above: the menu shows it even though the detail can't be loaded.
        MeetingDetailActivity detail = detail(null, null, meeting("无地址", null));
        assertEquals("已收藏", menuItem(detail, R.id.action_favorite).getTitle());
        AlertDialog incomplete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("信息不全，无法加载详细信息", shadowOf(incomplete).getMessage());
        // The alert's OK button is what finishes the detail screen.
        incomplete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void drawerHomeToggleLearnedPreferenceAndSavedPosition() throws Exception {
        // The controller is kept so that recreate works on the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = start(controller);
        // With the drawer open the app name is the title and the search item isn't in the menu;
        // once home closes the drawer, the default node's title and the search item appear.
        assertEquals("会议控", activity.getActionBar().getTitle());
        assertNull(menuItem(activity, R.id.action_search));
        home(activity);
        assertFalse(drawer(activity).isDrawerOpen());
        assertEquals("CSDN活动", activity.getActionBar().getTitle());
        assertNotNull(menuItem(activity, R.id.action_search));
        pick(activity, 2, 1);

        // A recreated screen has a saved position: the drawer does not open by itself and the
        // picked node is loaded again.
        activity = controller.recreate().get();
        await(activity);
        assertFalse(drawer(activity).isDrawerOpen());
        assertEquals("互联网", activity.currentNode.title);
        // Neither closing the drawer nor recreating the activity set the learned preference; the
        // asserts below show it is set once the user opens the drawer through home.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("navigation_drawer_learned", false));

        home(activity);
        assertTrue(drawer(activity).isDrawerOpen());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("navigation_drawer_learned", false));
        // A fresh start after that keeps the drawer closed.
        MainActivity again = start(Robolectric.buildActivity(MainActivity.class));
        assertFalse(drawer(again).isDrawerOpen());
    }
}
