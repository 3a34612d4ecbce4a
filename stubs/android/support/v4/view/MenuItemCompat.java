/*
 * Stand-in for the old support library's MenuItemCompat, which can't be had here: only its
 * expand listener, which is the framework's MenuItem.OnActionExpandListener under this name.
 */
package android.support.v4.view;

import android.view.MenuItem;

public final class MenuItemCompat {

    public interface OnActionExpandListener extends MenuItem.OnActionExpandListener {
    }

    private MenuItemCompat() {
    }
}
