/*
 * Stand-in for the old support library's v7 ActionBar, which can't be had here: it hands each
 * call on to the framework's action bar, under the one-letter names that the app calls.
 */
package android.support.v7.app;

public class ActionBar {
    public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;

    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayShowHomeEnabled */
    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** setDisplayHomeAsUpEnabled */
    public void b(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayShowTitleEnabled */
    public void c(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    /** setHomeButtonEnabled */
    public void d(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** setTitle */
    public void a(int resId) {
        bar.setTitle(resId);
    }

    /** setNavigationMode */
    public void b(int mode) {
        bar.setNavigationMode(mode);
    }

    /** setHomeAsUpIndicator */
    public void c(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }
}
