/*
 * Stand-in for the old support library's v4 ActionBarDrawerToggle, which the served libraries
 * no longer hold: it ties the framework's action bar home button to the DrawerLayout stand-in.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int drawerImageRes;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.drawerImageRes = drawerImageRes;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /** The home button now closes the drawer. */
    @Override
    public void onDrawerOpened(View drawerView) {
        activity.getActionBar().setHomeActionContentDescription(closeDrawerContentDescRes);
    }

    /** The home button now opens the drawer. */
    @Override
    public void onDrawerClosed(View drawerView) {
        activity.getActionBar().setHomeActionContentDescription(openDrawerContentDescRes);
    }

    public void syncState() {
        View drawer = drawerLayout.getDrawerView();
        activity.getActionBar().setHomeAsUpIndicator(drawerImageRes);
        activity.getActionBar().setHomeActionContentDescription(drawer != null && drawerLayout.isDrawerOpen(drawer)
                ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /** The home item opens or closes the drawer. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        View drawer = drawerLayout.getDrawerView();
        if (drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawer(drawer);
        } else {
            drawerLayout.openDrawer(drawer);
        }
        return true;
    }
}
