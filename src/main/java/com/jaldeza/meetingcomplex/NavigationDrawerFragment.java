/*
 * Builds a fixed tree of meeting-list menu nodes, shows it in an expandable list inside a
 * navigation drawer, and hands the node the user picks to the hosting activity. onAttach casts the
 * activity to MeetingCallback. onCreate builds the flat node list, reads the learned-drawer
 * preference and any saved group and child pair, then calls selectItem. selectItem turns a group
 * index and a child index back into a MenuNode and passes it to onMeetingReady. onCreateView
 * builds the list view and its adapter from the same list. The activity must then call setUp,
 * which binds the DrawerLayout and the action-bar toggle that isDrawerOpen, the options-menu
 * methods and onConfigurationChanged rely on.
 */
package com.jaldeza.meetingcomplex;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.jaldeza.meetingcomplex.model.MenuNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Shared preference key tracking whether the user has already opened the drawer.
     */
    static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private MeetingCallback callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle drawerToggle;

    /**
     * Null until setUp runs, so isDrawerOpen and selectItem check it before touching the drawer.
     */
    private DrawerLayout drawerLayout;
    /**
     * Created in onCreateView and returned there as the fragment's whole view.
     */
    private ExpandableListView drawerListView;
    /**
     * The drawer panel that is opened, closed and queried. setUp looks it up in the activity by
     * R.id.navigation_drawer, not through the fragment's own view.
     */
    private View drawerView;
    /**
     * Flat list of MenuNode in which level-0 nodes start groups. Both the adapter and selectItem
     * count positions in list order, so reordering or inserting entries changes which node a given
     * index pair selects.
     */
    private ArrayList drawerItems;

    /**
     * Child index as counted by the second pass in selectItem: all non-zero-level nodes of the
     * group's source, in list order.
     */
    private int currentPosition = 0;

    /**
     * Group index among level-0 nodes. The default of 1 makes a fresh start select from the second
     * group, the same group onCreateView expands.
     */
    private int currentGroup = 1;

    /**
     * This is true only when onCreate(Bundle) received a non-null bundle.
     */
    private boolean hasSavedPosition;

    /**
     * Whether the user has already opened the drawer; read from the preferences in {@link #onCreate(Bundle)}.
     */
    boolean userLearnedDrawer;

    /**
     * Fragments are re-instantiated by the framework through a public no-argument constructor, so
     * state is restored from the Bundle rather than passed in here.
     */
    public NavigationDrawerFragment() {
    }

    /**
     * onAttach runs before this, so callbacks is already set and the selectItem call at the end
     * can report a node to the activity.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Order carries meaning: each level-0 node is followed by the nodes that share its
        // MeetingSource, and a level-2 node comes right after the level-1 node it sits under.
        ArrayList<MenuNode> menuItems = new ArrayList<MenuNode>();
        // Group 0 holds a single child, so only child position 0 resolves to a node for it.
        menuItems.add( new MenuNode("00", null, 0, MeetingSource.MYFAVORITE, "我的收藏", "") );
        menuItems.add( new MenuNode("0001", "00", 1, MeetingSource.MYFAVORITE, "我的收藏", "") );

        // For level-0 nodes the title and address are taken from the MeetingSource constant itself
        // rather than written out.
        menuItems.add( new MenuNode("10", null, 0, MeetingSource.CSDN, MeetingSource.CSDN.getTitle(), MeetingSource.CSDN.getUrl()) );
        menuItems.add( new MenuNode("10100", "10", 1, MeetingSource.CSDN, "CSDN活动", "http://huiyi.csdn.net") );

        // Group 2 mixes level-1 and level-2 nodes. selectItem counts both depths as children of
        // this group, so child positions here run across every one of the entries that follow.
        menuItems.add( new MenuNode("11", null, 0, MeetingSource.ZHIHUI, MeetingSource.ZHIHUI.getTitle(), MeetingSource.ZHIHUI.getUrl()) );
        menuItems.add( new MenuNode("11100", "11", 1, MeetingSource.ZHIHUI, "高新科技", "http://www.doevent.com/group/list-gaoxinkeji.html") );
        menuItems.add( new MenuNode("11100100", "11100", 2, MeetingSource.ZHIHUI, "互联网", "http://www.doevent.com/group/list-hulianwang.html") );
        menuItems.add( new MenuNode("11100101", "11100", 2, MeetingSource.ZHIHUI, "电子商务", "http://www.doevent.com/group/list-dianzishangwu.html") );
        menuItems.add( new MenuNode("11100102", "11100", 2, MeetingSource.ZHIHUI, "电子游戏", "http://www.doevent.com/group/list-dianziyouxi.html") );
        menuItems.add( new MenuNode("11100103", "11100", 2, MeetingSource.ZHIHUI, "计算机软件", "http://www.doevent.com/group/list-jsuanjiruanjian.html") );
        menuItems.add( new MenuNode("11100104", "11100", 2, MeetingSource.ZHIHUI, "计算机硬件", "http://www.doevent.com/group/list-jsuanjiyingjian.html") );
        menuItems.add( new MenuNode("11101", "11", 1, MeetingSource.ZHIHUI, "信息传媒", "http://www.doevent.com/group/list-xinxichuanmei.html") );
        menuItems.add( new MenuNode("11101100", "11101", 2, MeetingSource.ZHIHUI, "出版业", "http://www.doevent.com/group/list-chubanye.html") );
        menuItems.add( new MenuNode("11101101", "11101", 2, MeetingSource.ZHIHUI, "电影录音", "http://www.doevent.com/group/list-dianyingluyin.html") );
        menuItems.add( new MenuNode("11101102", "11101", 2, MeetingSource.ZHIHUI, "广播电视", "http://www.doevent.com/group/list-guangbodianshi.html") );
        menuItems.add( new MenuNode("11101103", "11101", 2, MeetingSource.ZHIHUI, "通信", "http://www.doevent.com/group/list-tongxin.html") );
        menuItems.add( new MenuNode("11102", "11", 1, MeetingSource.ZHIHUI, "金融", "http://www.doevent.com/group/list-jinrong.html") );
        menuItems.add( new MenuNode("11102100", "11102", 2, MeetingSource.ZHIHUI, "银行", "http://www.doevent.com/group/list-yinxing.html") );
        menuItems.add( new MenuNode("11102101", "11102", 2, MeetingSource.ZHIHUI, "资本投资", "http://www.doevent.com/group/list-zibentouzi.html") );
        menuItems.add( new MenuNode("11102102", "11102", 2, MeetingSource.ZHIHUI, "证劵投资", "http://www.doevent.com/group/list-zhengquantouzi.html") );
        menuItems.add( new MenuNode("11102103", "11102", 2, MeetingSource.ZHIHUI, "保险", "http://www.doevent.com/group/list-baoxian.html") );
        menuItems.add( new MenuNode("11102104", "11102", 2, MeetingSource.ZHIHUI, "信贷", "http://www.doevent.com/group/list-xindai.html") );
        menuItems.add( new MenuNode("11102105", "11102", 2, MeetingSource.ZHIHUI, "审计", "http://www.doevent.com/group/list-shenji.html") );
        menuItems.add( new MenuNode("11102106", "11102", 2, MeetingSource.ZHIHUI, "财务", "http://www.doevent.com/group/list-caiwu.html") );
        menuItems.add( new MenuNode("11103", "11", 1, MeetingSource.ZHIHUI, "教育", "http://www.doevent.com/group/list-jiaoyu.html") );
        menuItems.add( new MenuNode("11103100", "11103", 2, MeetingSource.ZHIHUI, "幼儿教育", "http://www.doevent.com/group/list-youerjiaoyu.html") );
        menuItems.add( new MenuNode("11103101", "11103", 2, MeetingSource.ZHIHUI, "基础教育", "http://www.doevent.com/group/list-jichujiaoyu.html") );
        menuItems.add( new MenuNode("11103102", "11103", 2, MeetingSource.ZHIHUI, "职业教育", "http://www.doevent.com/group/list-zhiyejiaoyu.html") );
        menuItems.add( new MenuNode("11103103", "11103", 2, MeetingSource.ZHIHUI, "高等教育", "http://www.doevent.com/group/list-gaodengjiaoyu.html") );
        menuItems.add( new MenuNode("11103104", "11103", 2, MeetingSource.ZHIHUI, "特殊教育", "http://www.doevent.com/group/list-teshujiaoyu.html") );
        menuItems.add( new MenuNode("11103105", "11103", 2, MeetingSource.ZHIHUI, "培训", "http://www.doevent.com/group/list-peixun.html") );
        menuItems.add( new MenuNode("11104", "11", 1, MeetingSource.ZHIHUI, "医疗服务", "http://www.doevent.com/group/list-yiliaofuwu.html") );
        menuItems.add( new MenuNode("11104100", "11104", 2, MeetingSource.ZHIHUI, "临床医疗", "http://www.doevent.com/group/list-linchuangyiliao.html") );
        menuItems.add( new MenuNode("11104101", "11104", 2, MeetingSource.ZHIHUI, "制药", "http://www.doevent.com/group/list-zhiyao.html") );
        menuItems.add( new MenuNode("11104102", "11104", 2, MeetingSource.ZHIHUI, "生物工程", "http://www.doevent.com/group/list-shenwugongcheng.html") );
        menuItems.add( new MenuNode("11104103", "11104", 2, MeetingSource.ZHIHUI, "美容", "http://www.doevent.com/group/list-meirong.html") );
        menuItems.add( new MenuNode("11104104", "11104", 2, MeetingSource.ZHIHUI, "医疗器材", "http://www.doevent.com/group/list-yiliaoqicai.html") );
        menuItems.add( new MenuNode("11104105", "11104", 2, MeetingSource.ZHIHUI, "保健", "http://www.doevent.com/group/list-baojian.html") );
        menuItems.add( new MenuNode("11104105", "11104", 2, MeetingSource.ZHIHUI, "疗养服务", "http://www.doevent.com/group/list-liaoyangfuwu.html") );
        menuItems.add( new MenuNode("11104105", "11104", 2, MeetingSource.ZHIHUI, "护理服务", "http://www.doevent.com/group/list-hulifuwu.html") );
        menuItems.add( new MenuNode("11105", "11", 1, MeetingSource.ZHIHUI, "制造加工", "http://www.doevent.com/group/list-zhizaojiagong.html") );
        menuItems.add( new MenuNode("11105100", "11105", 2, MeetingSource.ZHIHUI, "食品饮料业", "http://www.doevent.com/group/list-shipinyinliaoye.html") );
        menuItems.add( new MenuNode("11105101", "11105", 2, MeetingSource.ZHIHUI, "纺织皮革业", "http://www.doevent.com/group/list-fangzhipigeye.html") );
        menuItems.add( new MenuNode("11105102", "11105", 2, MeetingSource.ZHIHUI, "汽车", "http://www.doevent.com/group/list-qiche.html") );
        menuItems.add( new MenuNode("11105103", "11105", 2, MeetingSource.ZHIHUI, "印刷", "http://www.doevent.com/group/list-yinshuaye.html") );
        menuItems.add( new MenuNode("11105104", "11105", 2, MeetingSource.ZHIHUI, "材料制作", "http://www.doevent.com/group/list-cailiaozhizuo.html") );
        menuItems.add( new MenuNode("11105105", "11105", 2, MeetingSource.ZHIHUI, "造纸业", "http://www.doevent.com/group/list-zaozhiye.html") );
        menuItems.add( new MenuNode("11105106", "11105", 2, MeetingSource.ZHIHUI, "化工业", "http://www.doevent.com/group/list-huagongye.html") );
        menuItems.add( new MenuNode("11105107", "11105", 2, MeetingSource.ZHIHUI, "服装业", "http://www.doevent.com/group/list-fuzhuangye.html") );
        menuItems.add( new MenuNode("11105108", "11105", 2, MeetingSource.ZHIHUI, "家具", "http://www.doevent.com/group/list-jiaju.html") );
        menuItems.add( new MenuNode("11105109", "11105", 2, MeetingSource.ZHIHUI, "电子电器", "http://www.doevent.com/group/list-dianzidianqi.html") );
        menuItems.add( new MenuNode("11105110", "11105", 2, MeetingSource.ZHIHUI, "机械设备", "http://www.doevent.com/group/list-jixieshebei.html") );
        menuItems.add( new MenuNode("11105111", "11105", 2, MeetingSource.ZHIHUI, "塑料工业", "http://www.doevent.com/group/list-suliaogongye.html") );
        menuItems.add( new MenuNode("11105112", "11105", 2, MeetingSource.ZHIHUI, "金属加工", "http://www.doevent.com/group/list-jinshujiagong.html") );
        menuItems.add( new MenuNode("11105113", "11105", 2, MeetingSource.ZHIHUI, "烟草业", "http://www.doevent.com/group/list-yancaoye.html") );
        menuItems.add( new MenuNode("11106", "11", 1, MeetingSource.ZHIHUI, "地产建筑", "http://www.doevent.com/group/list-dichanjianzhu.html") );
        menuItems.add( new MenuNode("11106100", "11106", 2, MeetingSource.ZHIHUI, "房地产", "http://www.doevent.com/group/list-fangdichan.html") );
        menuItems.add( new MenuNode("11106101", "11106", 2, MeetingSource.ZHIHUI, "装饰装潢", "http://www.doevent.com/group/list-zhuangshizhuanghuang.html") );
        menuItems.add( new MenuNode("11106102", "11106", 2, MeetingSource.ZHIHUI, "物业服务", "http://www.doevent.com/group/list-wuyefuwu.html") );
        menuItems.add( new MenuNode("11106103", "11106", 2, MeetingSource.ZHIHUI, "特殊建造", "http://www.doevent.com/group/list-teshujianzao.html") );
        menuItems.add( new MenuNode("11106104", "11106", 2, MeetingSource.ZHIHUI, "建筑设备", "http://www.doevent.com/group/list-jianzhushebei.html") );
        menuItems.add( new MenuNode("11107", "11", 1, MeetingSource.ZHIHUI, "能源矿物", "http://www.doevent.com/group/list-kaicaiyejin.html") );
        menuItems.add( new MenuNode("11107100", "11107", 2, MeetingSource.ZHIHUI, "煤炭工业", "http://www.doevent.com/group/list-meitangongye.html") );
        menuItems.add( new MenuNode("11107101", "11107", 2, MeetingSource.ZHIHUI, "石油工业", "http://www.doevent.com/group/list-shiyougongye.html") );
        menuItems.add( new MenuNode("11107102", "11107", 2, MeetingSource.ZHIHUI, "能源", "http://www.doevent.com/group/list-nengyuan.html") );
        menuItems.add( new MenuNode("11107103", "11107", 2, MeetingSource.ZHIHUI, "有色金属", "http://www.doevent.com/group/list-yousejinshu.html") );
        menuItems.add( new MenuNode("11107104", "11107", 2, MeetingSource.ZHIHUI, "土砂石开采", "http://www.doevent.com/group/list-tushashikaicai.html") );
        menuItems.add( new MenuNode("11107105", "11107", 2, MeetingSource.ZHIHUI, "地热开采", "http://www.doevent.com/group/list-direkaicai.html") );
        menuItems.add( new MenuNode("11107106", "11107", 2, MeetingSource.ZHIHUI, "黑色金属", "http://www.doevent.com/group/list-heisejinshu.html") );
        menuItems.add( new MenuNode("11108", "11", 1, MeetingSource.ZHIHUI, "交通仓储", "http://www.doevent.com/group/list-jiaotongcangchu.html") );
        menuItems.add( new MenuNode("11108100", "11107", 2, MeetingSource.ZHIHUI, "邮政", "http://www.doevent.com/group/list-youzheng.html") );
        menuItems.add( new MenuNode("11108101", "11107", 2, MeetingSource.ZHIHUI, "物流递送", "http://www.doevent.com/group/list-wuliudisong.html") );
        menuItems.add( new MenuNode("11108102", "11107", 2, MeetingSource.ZHIHUI, "地面运输", "http://www.doevent.com/group/list-dimianyunshu.html") );
        menuItems.add( new MenuNode("11108103", "11107", 2, MeetingSource.ZHIHUI, "铁路运输", "http://www.doevent.com/group/list-tieluyunshu.html") );
        menuItems.add( new MenuNode("11108104", "11107", 2, MeetingSource.ZHIHUI, "管线运输", "http://www.doevent.com/group/list-guanxianyunshu.html") );
        menuItems.add( new MenuNode("11108105", "11107", 2, MeetingSource.ZHIHUI, "航运业", "http://www.doevent.com/group/list-hangyunye.html") );
        menuItems.add( new MenuNode("11108106", "11107", 2, MeetingSource.ZHIHUI, "民用航空业", "http://www.doevent.com/group/list-minyonghangkongye.html") );

        // Kept in a field so that onCreateView and every later selectItem call read this same
        // list; each onCreate replaces it with a freshly built one.
        drawerItems = menuItems;

        // Read in the flag indicating whether or not the user has demonstrated awareness of the drawer.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // The bundle is null on a first creation, so the field defaults (group 1, child 0) stay in
        // place.
        if(bundle != null) {
            // These keys must match the ones written in onSaveInstanceState(Bundle).
            currentPosition = bundle.getInt("selected_navigation_drawer_position");
            // Falls back to 1, matching the field default, when a bundle lacks the group key.
            currentGroup = bundle.getInt("selected_navigation_drawer_group", 1);
            // Stops setUp from opening the drawer on its own after a recreation, even if the user
            // has never learned the drawer.
            hasSavedPosition = true;
        }

        // Select the restored node, or the first child of the second group on a first creation.
        this.selectItem(currentGroup, currentPosition);
    }

    /**
     * Calling setHasOptionsMenu(true) makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected on this fragment; without it neither the global menu nor the toggle's
     * handling of the home button would run.
     */
    @Override
    public final void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);

        setHasOptionsMenu(true);
    }

    /**
     * Runs after onCreate, so drawerItems is already filled when the adapter is built from it.
     */
    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater,
                                   ViewGroup paramViewGroup, Bundle paramBundle) {
        // attachToRoot is false because the inflated list is returned as the fragment's root and
        // the framework attaches it itself.
        drawerListView = (ExpandableListView)paramLayoutInflater.inflate(
                R.layout.fragment_navigation_drawer, paramViewGroup, false);

        // setup click listener
        drawerListView.setOnGroupClickListener( new GroupClickListener(this) );
        // Both listeners get this fragment as their only constructor argument.
        drawerListView.setOnChildClickListener( new ChildClickListener(this) );

        // setup elements and adapter
        SideMenuAdapter adapter = new SideMenuAdapter(paramLayoutInflater, drawerItems) ;
        // The adapter is built from drawerItems, which onCreate(Bundle) filled. A null list here would
        // reach the adapter unchecked.
        this.drawerListView.setAdapter(adapter);

        // this code removes the default group indicator (little image)
        drawerListView.setGroupIndicator(null);

        // Read from the adapter after setAdapter, so it reflects the groups the adapter built from
        // drawerItems.
        final int totalParentGroups = adapter.getGroupCount();

        // With the list built in onCreate there are three level-0 nodes, so group 1 is expanded. A
        // list with fewer than two groups expands nothing instead of passing an out-of-range
        // index.
        if( totalParentGroups >= 2 ) { // expand parent position=1 by default
            drawerListView.expandGroup(1);
        }

        // This list is the view onCreateView returns, so it is also what the framework places in
        // the fragment's container.
        return drawerListView;
    }

    /**
     * Returns true if the navigation drawer is open.
     */
    public final boolean isDrawerOpen() {
        // Returns false, rather than failing, when setUp has not yet run.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public final void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // getActivity() must be non-null here, so setUp is only usable once the fragment is
        // attached and the activity's layout with this id has been set.
        drawerView = getActivity().findViewById(R.id.navigation_drawer);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // getActionBar casts the activity to ActionBarActivity, so a host of any other activity
        // type fails here.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // drawerToggle is assigned only here. onConfigurationChanged and onOptionsItemSelected
        // dereference it without a check, so setUp has to run before either is called.
        drawerToggle = new DrawerToggle(
                this,
                getActivity(),
                this.drawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // If the user hasn't 'learned' about the drawer and no position was restored, open it.
        if (!userLearnedDrawer && !hasSavedPosition) {
            // Opens the drawer only on a first creation for a user whose preference flag is still
            // false.
            this.drawerLayout.openDrawer(drawerView);
        }

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new OpenDrawerRunnable(this));

        // Registering the toggle as the drawer listener lets it follow the drawer's open and close
        // events.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Worked example for a fresh start, selectItem(1, 0): the first pass reaches level-0 node
     * "10", and the second pass finds "10100" as the first non-zero-level node with the same
     * source. That node is then passed to callbacks.onMeetingReady.
     */
    void selectItem(final int groupPosition, final int childPosition) {
        // Both indexes are kept and saved in onSaveInstanceState(Bundle), so a recreated fragment selects them again.
        currentGroup = groupPosition;
        // The indexes are stored before any lookup, so a pair that matches no node is still saved
        // and asked for again after recreation.
        currentPosition = childPosition;

        if (drawerLayout != null) {
            // The drawer closes on every selection once setUp has run, even when no node is found
            // for the pair.
            drawerLayout.closeDrawer(drawerView);
        }

        // callbacks is null before onAttach and after onDetach() clears it. In that window a selection
        // only closes the drawer and reports nothing.
        if (callbacks != null) {

            // to find object position by groupPosition
            int pos = 0;
            MenuNode target = null;
            // The first pass counts only level-0 nodes and stops at the one whose count equals
            // groupPosition. With the list built in onCreate(Bundle), group 0 is "00", group 1 is "10"
            // and group 2 is "11". Any other groupPosition leaves target null, and nothing is
            // reported.
            for (Iterator iterator = this.drawerItems.iterator(); iterator.hasNext(); ) {
                MenuNode menuNode = (MenuNode) iterator.next();
                if( menuNode.level == 0 ) {
                    if( pos == groupPosition ) {
                        target = menuNode;
                        break;
                    }
                    pos += 1;
                }
            }

            // A null target means groupPosition was at or beyond the number of level-0 nodes, and
            // the selection ends silently.
            if( target != null ) {
                // find the child at childPosition among the nodes matching the group
                MenuNode entry = null;
                pos = 0;
                // This second pass matches on source, not on parent. Nodes of every
                // depth above 0 are counted together in list order. For group 2 ("11"), child 0 is
                // "11100" and child 1 is "11100100", not "11101".
                for(Iterator iterator = this.drawerItems.iterator(); iterator.hasNext();) {
                    MenuNode menuNode = (MenuNode)iterator.next();
                    if( menuNode.level > 0 && menuNode.source.equals(target.source) ) {
                        if( pos == childPosition ) {
                            entry = menuNode;
                        }
                        // pos advances on every matching node, so entry is only set at the single
                        // node whose count equals childPosition. If childPosition is at or beyond
                        // the number of matches, entry stays null.
                        pos += 1;
                    }
                }
                if( entry != null ) {
                    // This call is the only way a selection leaves the fragment. The activity
                    // receives the MenuNode itself, not the indexes.
                    callbacks.onMeetingReady(entry);
                }
            }

        }
    }

    /**
     * onAttach runs before onCreate. A host that does not implement MeetingCallback fails right
     * here with a ClassCastException instead of failing later when a selection is made.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (MeetingCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so that a selection made after detach closes the drawer but never calls into an
        // activity that is gone.
        callbacks = null;
    }

    @Override
    public final void onSaveInstanceState(Bundle paramBundle) {
        // The superclass call comes first so the base Fragment state is saved along with the two
        // selection indexes.
        super.onSaveInstanceState(paramBundle);
        // These are the same keys that onCreate(Bundle) reads back. Renaming one on one side only drops
        // the saved selection.
        paramBundle.putInt("selected_navigation_drawer_position", currentPosition);
        paramBundle.putInt("selected_navigation_drawer_group", currentGroup);
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        // Requires setUp to have run, because drawerToggle is created only there.
        super.onConfigurationChanged(paramConfiguration);

        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(paramConfiguration);
    }

    @Override
    public final void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {

        // The global menu and the app-name title appear only while the drawer is open. When it is
        // closed this fragment adds no items, and the activity keeps control of the action bar.
        if ( drawerLayout != null && this.isDrawerOpen() ) {

            // show global menu
            paramMenuInflater.inflate(R.menu.global, paramMenu);

            ActionBar actionBar = getActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            // Standard navigation mode removes any list or tab navigation the activity may have
            // set while the drawer was closed.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(R.string.app_name);

        }

        // The superclass call still runs whether or not items were added above.
        super.onCreateOptionsMenu(paramMenu, paramMenuInflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem paramMenuItem) {

        // Logs the item's title on every options-item selection.
        Log.d("NavigationDrawerFragment", ">>> into onOptionsItemSelected, item id=" + paramMenuItem.getTitle());



        // The toggle gets the item first. If drawerToggle.onOptionsItemSelected returns true, super.onOptionsItemSelected is not called.
        return ( drawerToggle.onOptionsItemSelected(paramMenuItem) ? true :
                super.onOptionsItemSelected(paramMenuItem) );

    }

    /**
     * Uses the support-library action bar, which needs the host to be an ActionBarActivity. Any
     * other host fails the cast.
     */
    private ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }
}
