// Stand-in for the Android support library's NestedScrollingChildHelper: the members that
// NestedScrollWebView calls, dispatching through the framework's ViewParent nested-scroll
// callbacks. It never calls the view's own nested-scroll methods, which hand on to it.
package android.support.v4.view;

import android.view.View;
import android.view.ViewParent;

public class NestedScrollingChildHelper {

    private final View view;
    private ViewParent nestedScrollingParent;
    private boolean nestedScrollingEnabled;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    /**
     * Only stores the flag; the support library's helper first stops a nested scroll in progress
     * when scrolling was enabled, which this stub never does.
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    public boolean hasNestedScrollingParent() {
        return nestedScrollingParent != null;
    }

    /**
     * Finds the first parent that accepts a nested scroll on these axes and tells it so.
     */
    public boolean startNestedScroll(int axes) {
        if (hasNestedScrollingParent()) {
            return true;
        }
        if (nestedScrollingEnabled) {
            View child = view;
            for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                if (parent.onStartNestedScroll(child, view, axes)) {
                    nestedScrollingParent = parent;
                    parent.onNestedScrollAccepted(child, view, axes);
                    return true;
                }
                if (parent instanceof View) {
                    child = (View) parent;
                }
            }
        }
        return false;
    }

    public void stopNestedScroll() {
        if (nestedScrollingParent != null) {
            nestedScrollingParent.onStopNestedScroll(view);
            nestedScrollingParent = null;
        }
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow) {
        if (nestedScrollingEnabled && nestedScrollingParent != null
                && (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0)) {
            int[] before = windowLocation();
            nestedScrollingParent.onNestedScroll(view, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            storeOffset(before, offsetInWindow);
            return true;
        }
        storeOffset(null, offsetInWindow);
        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (nestedScrollingEnabled && nestedScrollingParent != null && (dx != 0 || dy != 0)) {
            int[] before = windowLocation();
            int[] parentConsumed = consumed != null ? consumed : new int[2];
            parentConsumed[0] = 0;
            parentConsumed[1] = 0;
            nestedScrollingParent.onNestedPreScroll(view, dx, dy, parentConsumed);
            storeOffset(before, offsetInWindow);
            return parentConsumed[0] != 0 || parentConsumed[1] != 0;
        }
        storeOffset(null, offsetInWindow);
        return false;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingEnabled && nestedScrollingParent != null
                && nestedScrollingParent.onNestedFling(view, velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingEnabled && nestedScrollingParent != null
                && nestedScrollingParent.onNestedPreFling(view, velocityX, velocityY);
    }

    private int[] windowLocation() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Stores how far the view moved in its window since before, or nothing moved when before is
     * null.
     */
    private void storeOffset(int[] before, int[] offsetInWindow) {
        if (offsetInWindow != null) {
            if (before == null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            } else {
                int[] after = windowLocation();
                offsetInWindow[0] = after[0] - before[0];
                offsetInWindow[1] = after[1] - before[1];
            }
        }
    }
}
