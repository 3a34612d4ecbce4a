/*
 * Checks the drawer adapter's menu tree and the meeting list's row binding with no network behind
 * them. The drawer has one group per source, each holding its nodes as a flat child list whose
 * text is indented by depth, with a fold icon that follows the expanded state. selectItem maps a
 * group and child index to a node and ignores indices out of range. MeetingListAdapter rows are
 * checked for tag text and alternating background tints, including when a row view is reused.
 */
package com.jaldeza.meetingcomplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.jaldeza.meetingcomplex.model.FavoriteEntry;
import com.jaldeza.meetingcomplex.model.MenuNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's menu tree and selection, and the meetings list's rows. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndListTest extends StandInSitesBase {
    @Test
    public void sideMenuGroupsChildrenBySourceAndIndentsByLevel() throws Exception {
        MainActivity activity = AppJobsTest.startLearned();
        ExpandableListView drawer = activity.findViewById(R.id.navigation_drawer);
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        // The favourites and CSDN groups each hold a single child.
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        // Every 知会网 node below the group counts, whatever its depth.
        assertEquals(72, adapter.getChildrenCount(2));
        assertEquals("高新科技", ((MenuNode) adapter.getChild(2, 0)).title);
        assertEquals("互联网", ((MenuNode) adapter.getChild(2, 1)).title);

        assertEquals("知会网", AppJobsTest.text(adapter.getGroupView(2, false, null, drawer), R.id.tvSideItemText));
        // Indentation grows by eight spaces per level: 高新科技 has eight and the deeper 互联网 has
        // sixteen.
        assertEquals("        高新科技", AppJobsTest.text(adapter.getChildView(2, 0, false, null, drawer), R.id.tvSideItemText));
        assertEquals("                互联网", AppJobsTest.text(adapter.getChildView(2, 1, false, null, drawer), R.id.tvSideItemText));

        ImageView folded = adapter.getGroupView(2, false, null, drawer).findViewById(R.id.imgSideItemHeadExpand);
        assertEquals(R.drawable.uikit_filter_fold, shadowOf(folded.getDrawable()).getCreatedFromResId());
        // A group view made for a folded group is passed back in as the recycled view for an
        // expanded one, and both its text and its icon are bound anew.
        View recycled = adapter.getGroupView(1, true, adapter.getGroupView(2, false, null, drawer), drawer);
        assertEquals("CSDN", AppJobsTest.text(recycled, R.id.tvSideItemText));
        ImageView unfolded = recycled.findViewById(R.id.imgSideItemHeadExpand);
        assertEquals(R.drawable.uikit_filter_unfold_gray, shadowOf(unfolded.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void selectionMapsGroupAndChildToANode() throws Exception {
        MainActivity activity = AppJobsTest.startLearned();
        NavigationDrawerFragment fragment = AppJobsTest.drawer(activity);
        MenuNode before = activity.currentNode;
        // Group 3 doesn't exist and the CSDN group has no second child, so both calls are ignored,
        // the node stays the same and no new load starts.
        fragment.selectItem(3, 0);
        fragment.selectItem(1, 1);
        assertSame(before, activity.currentNode);
        assertFalse(activity.progressDialog.isShowing());

        fragment.selectItem(0, 0);
        AppJobsTest.await(activity);
        assertEquals(MeetingSource.MYFAVORITE, activity.currentNode.source);
        // Child index 7 of the 知会网 group maps through the flattened list to a deeper node, whose
        // URL is checked.
        fragment.selectItem(2, 7);
        AppJobsTest.await(activity);
        assertEquals("http://www.doevent.com/group/list-chubanye.html", activity.currentNode.url);
    }

    @Test
    public void rowsShowTagsAndAlternateTints() {
        // The adapter needs only a context, so a plain Activity is enough here.
        MeetingListAdapter adapter = new MeetingListAdapter(Robolectric.buildActivity(Activity.class).get());
        HashMap tags = new HashMap();
        tags.put("Java", "");
        adapter.items = new ArrayList(Arrays.asList(new FavoriteEntry("有标签", null, "d", "a", tags, true),
                new FavoriteEntry("无标签", null, "d", "a", null, true)));

        View first = adapter.getView(0, null, null);
        assertEquals("[Java]", AppJobsTest.text(first, R.id.tvMeetingLvItemTag));
        // Row 0 gets the tinted background and row 1 plain white, so the tint alternates by
        // position.
        assertEquals(0xFFFAFFF0, ((ColorDrawable) first.getBackground()).getColor());
        // A recycled row is bound anew: its tags cleared and its tint changed.
        View second = adapter.getView(1, first, null);
        assertSame(first, second);
        assertEquals("无标签|", AppJobsTest.text(second, R.id.tvMeetingLvItemTitle) + "|" + AppJobsTest.text(second, R.id.tvMeetingLvItemTag));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) second.getBackground()).getColor());
    }
}
