// Stand-in for the Android support library's ViewCompat: only the members the app uses, handing
// on to the framework.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static final int SCROLL_AXIS_VERTICAL = View.SCROLL_AXIS_VERTICAL;

    /** Asks the view to redraw on the next animation frame. */
    public static void postInvalidateOnAnimation(View view) {
        // No fallback below API 16, unlike the library.
        view.postInvalidateOnAnimation();
    }
}
