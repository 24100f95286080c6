// Stand-in for the Android support library's view helper that the app calls by its short name z:
// only c(View), handing on to the framework.
package android.support.v4.view;

import android.view.View;

public class z {

    /** Asks the view to redraw on the next animation frame. */
    public static void c(View view) {
        view.postInvalidateOnAnimation();
    }
}
