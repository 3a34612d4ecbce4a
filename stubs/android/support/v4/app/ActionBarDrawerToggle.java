/*
 * Stand-in for the old support library's v4 ActionBarDrawerToggle, which the served libraries
 * no longer hold: it ties the framework's action bar home button to the DrawerLayout stand-in,
 * under the one-letter names that the app calls.
 */
package android.support.v4.app;

import android.app.Activity;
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

    /** onDrawerOpened: the home button now closes the drawer. */
    @Override
    public void a(View drawerView) {
        activity.getActionBar().setHomeActionContentDescription(closeDrawerContentDescRes);
    }

    /** onDrawerClosed: the home button now opens the drawer. */
    @Override
    public void b(View drawerView) {
        activity.getActionBar().setHomeActionContentDescription(openDrawerContentDescRes);
    }

    /** syncState */
    public void a() {
        View drawer = drawerLayout.getDrawerView();
        activity.getActionBar().setHomeAsUpIndicator(drawerImageRes);
        activity.getActionBar().setHomeActionContentDescription(drawer != null && drawerLayout.g(drawer)
                ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }

    /** onConfigurationChanged */
    public void b() {
        a();
    }

    /** onOptionsItemSelected: the home item opens or closes the drawer. */
    public boolean a(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        View drawer = drawerLayout.getDrawerView();
        if (drawerLayout.g(drawer)) {
            drawerLayout.f(drawer);
        } else {
            drawerLayout.e(drawer);
        }
        return true;
    }
}
