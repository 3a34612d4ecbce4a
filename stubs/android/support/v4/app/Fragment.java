/*
 * Stand-in for the old support library's Fragment, which can't be had here: the framework's
 * android.app.Fragment under the support library's name.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
