/*
 * Stand-in for the old support library's FragmentActivity, which can't be had here: the
 * framework's Activity, with the one-letter member name that the app calls.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /** invalidateOptionsMenu */
    public final void b() {
        invalidateOptionsMenu();
    }
}
