/*
 * WebView that takes part in nested scrolling as a child, so an enclosing scrolling parent can
 * react to its vertical drags. onTouchEvent offers each move to the parent before and after the
 * WebView's own scroll, and NestedScrollingChildHelper carries out every dispatch. Between events
 * the view keeps the last finger position and the total distance the parent has shifted it, and
 * uses that distance to correct later event coordinates.
 */
package com.sys.majlisunnoor;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {
    public static final String TAG = NestedScrollWebView.class.getSimpleName();

    /**
     * Sum of the window offsets the parent reported during the current gesture; reset on
     * ACTION_DOWN.
     */
    private int nestedOffsetY;
    /**
     * Out-parameters reused on each move; index 1 holds the vertical value.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private int lastMotionY;

    private NestedScrollingChildHelper childHelper;

    public NestedScrollWebView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScrolling();
    }

    /**
     * Creates the helper before enabling nested scrolling, because every NestedScrollingChild
     * method here delegates to it.
     */
    private void initNestedScrolling() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean returnValue = false;

        // Copy of the event whose location is shifted by the parent's offsets and passed to the
        // WebView on moves; it is recycled at the end of every call.
        MotionEvent trackedEvent = MotionEvent.obtain(event);

        int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }

        int y = (int) event.getY();
        // Shifts the event by the offset gathered so far so its coordinates stay steady while the
        // parent moves the view.
        event.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;

                // start NestedScroll
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);

                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves up. For example, deltaY 30 with the
                // parent consuming 10 in pre-scroll leaves 20 for the WebView.
                int deltaY = lastMotionY - y;

                // Start with nested pre scrolling
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                int oldY = getScrollY();
                lastMotionY = y - scrollOffset[1];
                // The scroll is clamped only at 0. With oldY 5 and deltaY -20, newScrollY is 0 and
                // dyConsumed is -5, so dyUnconsumed -15 is offered to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;

                // Dispatch up to parent
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastMotionY -= scrollOffset[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                returnValue = super.onTouchEvent(trackedEvent);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            // Pointer changes, cancel and lift end the nested scroll before the WebView handles
            // the event.
            case MotionEvent.ACTION_UP:

                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
        }

        trackedEvent.recycle();
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}
