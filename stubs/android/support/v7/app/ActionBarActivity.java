/*
 * Stand-in for the old support library's ActionBarActivity, which the served libraries no
 * longer hold: its action bar is the framework's, handed out through the v7 ActionBar stand-in.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
