/*
 * Linear layout that draws once to record the hardware canvas's maximum bitmap width and height
 * into TextureLimits, then stops drawing.
 */
package com.sys.majlisunnoor;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default; clearing the flag makes the first draw happen.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
            	TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            	TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }
        // Set after the first draw, whether or not a value was recorded, so later draws skip
        // onDraw.
        setWillNotDraw(true);
    }
}
