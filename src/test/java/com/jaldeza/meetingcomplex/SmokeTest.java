package com.jaldeza.meetingcomplex;

import static org.junit.Assert.*;

import android.widget.ExpandableListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView v = (ExpandableListView) a.findViewById(R.id.navigation_drawer);
        assertEquals(3, v.getExpandableListAdapter().getGroupCount());
        assertNotNull(a.findViewById(R.id.lvMeetings));
    }
}
