/*
 * Stand-in for the old support library's DrawerLayout, which can't be had here: a FrameLayout
 * whose child with a layout_gravity (the start edge) is the drawer, hidden until opened, with a
 * shadow drawn beside it while it is open. The one-letter names are those that the app calls.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    /** Told when the drawer opens (a) and closes (b). */
    public interface DrawerListener {
        void a(View drawerView);

        void b(View drawerView);
    }

    private DrawerListener listener;
    private Drawable shadow;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    private static boolean isDrawer(View child) {
        return ((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY;
    }

    /** The child that is the drawer, or null. */
    public View getDrawerView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** openDrawer */
    public void e(View drawerView) {
        if (!g(drawerView)) {
            drawerView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.a(drawerView);
            }
        }
    }

    /** closeDrawer */
    public void f(View drawerView) {
        if (g(drawerView)) {
            drawerView.setVisibility(GONE);
            if (listener != null) {
                listener.b(drawerView);
            }
        }
    }

    /** isDrawerOpen */
    public boolean g(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }

    /** setDrawerListener */
    public void a(DrawerListener drawerListener) {
        listener = drawerListener;
    }

    /** setDrawerShadow */
    public void a(int shadowResId, int gravity) {
        shadow = getContext().getDrawable(shadowResId);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View drawer = getDrawerView();
        if (shadow != null && drawer != null && g(drawer)) {
            shadow.setBounds(drawer.getRight(), 0, drawer.getRight() + shadow.getIntrinsicWidth(), getHeight());
            shadow.draw(canvas);
        }
    }
}
