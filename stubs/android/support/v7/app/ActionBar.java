// Stand-in for the Android support library's ActionBar: only the members the app calls, under
// the short names it calls them by, on the framework's action bar.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows the title. */
    public void a() {
        bar.setDisplayShowTitleEnabled(true);
    }

    /** Shows the bar. */
    public void c() {
        bar.show();
    }
}
