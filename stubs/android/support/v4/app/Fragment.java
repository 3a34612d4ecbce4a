/*
 * Stand-in for the old support library's Fragment, which can't be had here: a small working
 * replacement over the framework's android.app.Fragment, with the one-letter member names
 * that the app calls. The framework's callbacks lead to these; their base versions do the
 * framework's part.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.MenuItem;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        c(savedInstanceState);
    }

    /** onActivityCreated */
    public void c(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        d(outState);
    }

    /** onSaveInstanceState */
    public void d(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        a();
    }

    /** onDetach */
    public void a() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** onOptionsItemSelected */
    public boolean a(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /** setHasOptionsMenu */
    public final void c(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** getActivity */
    public final FragmentActivity l() {
        return (FragmentActivity) getActivity();
    }

    /** isAdded */
    public final boolean o() {
        return isAdded();
    }
}
