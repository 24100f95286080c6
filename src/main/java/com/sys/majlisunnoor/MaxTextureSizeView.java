/*
 * View that, on its first draw, records the hardware canvas's maximum bitmap width and height into
 * TextureLimits and then removes itself from its parent.
 */
package com.sys.majlisunnoor;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {
    public MaxTextureSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Only a hardware-accelerated canvas is read; a software draw leaves TextureLimits
            // unchanged.
            if (canvas.isHardwareAccelerated()) {
            	TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            	TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }
        // The parent must be a ViewGroup. The view takes itself out after one draw, whether or not
        // it recorded anything.
        ViewGroup vgParent = (ViewGroup) this.getParent();
        vgParent.removeView(this);
        setWillNotDraw(true);
    }
}
