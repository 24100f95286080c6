// Stand-in for the Android support library's AppCompatActivity (no registry here serves the
// library): only the member the app calls, handing on to the framework's Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * The framework action bar, wrapped; null when the window has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // Returns a new wrapper on each call, unlike the library.
        return bar == null ? null : new ActionBar(bar);
    }
}
