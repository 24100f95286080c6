/*
 * Frame layout that stores the system window insets it is given and paints its insetForeground
 * drawable over the four inset bands after its children are drawn. fitSystemWindows records the
 * insets and schedules a redraw, and draw paints the bands. Attach and detach link the drawable to
 * the view and unlink it. The insets callback is only stored, and its interface declares no
 * methods.
 */
package com.sys.majlisunnoor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout {

    private Rect insetsRect;

    private Drawable scrimDrawable;
    private OnInsetsCallback insetsCallback;
    private Rect lastInsets;


    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        insetsRect = new Rect();
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        insetsRect = new Rect();
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Reads insetForeground from the layout's styled attributes; drawing stays off until
        // fitSystemWindows finds a drawable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (a != null) {
            scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
            a.recycle();
            setWillNotDraw(true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (lastInsets != null && scrimDrawable != null) {
            int sc = canvas.save();
            // Translating by the scroll offset keeps the bands fixed to the view's edges while
            // content scrolls.
            canvas.translate(getScrollX(), getScrollY());
            // Top
            insetsRect.set(0, 0, width, lastInsets.top);
            scrimDrawable.setBounds(insetsRect);
            scrimDrawable.draw(canvas);

            // Bottom
            insetsRect.set(0, height - lastInsets.bottom, width, height);
            scrimDrawable.setBounds(insetsRect);
            scrimDrawable.draw(canvas);

            // Left
            insetsRect.set(0, lastInsets.top, lastInsets.left, height - lastInsets.bottom);
            scrimDrawable.setBounds(insetsRect);
            scrimDrawable.draw(canvas);

            // Right
            insetsRect.set(width - lastInsets.right, lastInsets.top, width, height - lastInsets.bottom);
            scrimDrawable.setBounds(insetsRect);
            scrimDrawable.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Stores a copy so later changes to the passed Rect don't alter the bands, and returns
        // true to consume the insets.
        lastInsets = new Rect(insets);
        setWillNotDraw(scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrimDrawable != null) {
            // Lets the drawable invalidate this view; the link is cleared on detach so the
            // drawable no longer refers to a detached view.
            scrimDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrimDrawable != null) {
            scrimDrawable.setCallback(null);
        }
    }

    public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    public interface OnInsetsCallback {

    }
}
