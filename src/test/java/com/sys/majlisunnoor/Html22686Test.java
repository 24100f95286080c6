/*
 * Robolectric tests that launch the Html22686 activity and drive it through WebView client and
 * chrome callbacks, key events, menu selections and lifecycle steps, then check what it loads,
 * starts, shows or answers. The helpers build every activity from the package's launcher intent,
 * find the WebView by R.id.webView1 and read its clients, history and loads through Robolectric's
 * shadow. Intent resolution is controlled through the shadow application and package manager.
 * Private and static members of the activity are reached by reflection where no API exposes them.
 */
package com.sys.majlisunnoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Html22686Test {

    /**
     * The bundled start page: the launch test checks that the content string resource names it and
     * that it is the first URL loaded.
     */
    private static final String START_PAGE = "file:///android_asset/Html22686/index.html";
    private static final String PAGE_EXTRA = "com.sys.majlisunnoor.NAVIGATION_PAGE";

    /**
     * The intent a phone launcher would send, so the activity starts with the same action and
     * category as on a device; getLaunchIntentForPackage gives null if the manifest declares no
     * launcher activity.
     */
    private static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Runs a fresh activity through its start-up lifecycle and returns it.
     */
    private static Html22686 launch() {
        return Robolectric.buildActivity(Html22686.class, launcherIntent()).setup().get();
    }

    /**
     * Builds a separate activity with the page extra and returns the URL its WebView was last
     * asked to load, which is the page chosen at creation.
     */
    private static String loadedWith(String page) {
        Intent intent = launcherIntent().putExtra(PAGE_EXTRA, page);
        return shadowOf(webView(Robolectric.buildActivity(Html22686.class, intent).setup().get())).getLastLoadedUrl();
    }

    private static WebView webView(Html22686 activity) {
        return activity.findViewById(R.id.webView1);
    }

    /**
     * The WebViewClient the activity installed, read from the shadow, so tests can call its
     * callbacks directly.
     */
    private static WebViewClient client(Html22686 activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    /** With checking on, an intent that no registered app resolves throws ActivityNotFoundException. */
    private static void noAppsInstalled() {
        // checkActivities is off by default, and then startActivity records every intent,
        // resolvable or not; that is why the tests that only inspect started intents need no
        // installed apps.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Installs an app that views http URLs given with no MIME type. */
    private static void installBrowser() {
        // The filter names a scheme but no MIME type, so an intent carrying a type does not match
        // it; the download test relies on this to force the untyped fallback.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, filter);
    }

    /**
     * A down then an up event, as a real key press sends, because back handling may act on either.
     */
    private static void pressBack(Html22686 activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launchShowsTheStartPage() {
        Html22686 activity = launch();

        assertNotNull(activity.getActionBar());
        assertTrue(activity.getActionBar().isShowing());
        WebView webView = webView(activity);
        assertTrue(webView instanceof NestedScrollWebView);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getBuiltInZoomControls());
        // Built-in zoom on with display controls off gives pinch zoom without the on-screen
        // buttons.
        assertFalse(settings.getDisplayZoomControls());
        assertEquals(START_PAGE, activity.getString(R.string.Html22686_webview_content));
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, activity.activityIndex);
    }

    @Test
    public void pageExtraLoadsABundledPageUnlessEmptyOrLeavingTheFolder() {
        // "" and paths that climb out of the folder fall back to START_PAGE, in both the
        // forward-slash and the backslash form ("/a\..\b").
        assertEquals("file:///android_asset/Html22686/docs/a.html", loadedWith("/docs/a.html"));
        assertEquals(START_PAGE, loadedWith(""));
        assertEquals(START_PAGE, loadedWith("/../x.html"));
        assertEquals(START_PAGE, loadedWith("/a\\..\\b"));
    }

    @Test
    public void recreationRestoresTheWebViewInsteadOfLoadingTheStartPage() {
        Html22686 first = launch();
        WebView firstView = webView(first);
        shadowOf(firstView).pushEntryToHistory("http://example.com/read");
        Bundle saved = new Bundle();
        first.onSaveInstanceState(saved);
        Bundle webViewState = new Bundle();
        firstView.saveState(webViewState);
        // The activity's saved bundle holds exactly the keys WebView.saveState writes, so all it
        // saves is the WebView's state.
        assertEquals(webViewState.keySet(), saved.keySet());

        // setup(saved) hands the bundle to onCreate, which is where the restored state must
        // replace the start-page load.
        Html22686 second = Robolectric.buildActivity(Html22686.class, launcherIntent()).setup(saved).get();
        assertEquals("http://example.com/read", webView(second).getUrl());
        assertEquals("http://example.com/read", shadowOf(webView(second)).getLastLoadedUrl());
    }

    @Test
    public void linksGoToOtherAppsOrLoadInTheWebView() {
        Html22686 activity = launch();
        WebView webView = webView(activity);
        WebViewClient client = client(activity);

        // An intent: URL is parsed and started with the action and data it encodes, here a VIEW of
        // the scheme the URL names.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;action=android.intent.action.VIEW;end"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("zxing://scan/"), started.getData());

        // tel: links open the dialer (ACTION_DIAL) rather than placing a call.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(Uri.parse("tel:123"), started.getData());

        // mailto: goes to another app while the WebView stays on the start page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@example.com"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());

        // http links return true yet are loaded by the activity itself into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/a"));
        assertEquals("http://example.com/a", shadowOf(webView).getLastLoadedUrl());
        webView.loadUrl(START_PAGE);
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("http://example.com/a", shadowOf(webView).getLastLoadedUrl());

        // Bundled asset URLs return false, so the WebView loads them itself and nothing is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/webkit/"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksWithNoAppForThemLoadInTheWebViewOrToastForTheDialer() {
        Html22686 activity = launch();
        WebView webView = webView(activity);
        WebViewClient client = client(activity);
        // From here, no app resolves any intent, so each fallback path runs.
        noAppsInstalled();

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        // Only the dialer case shows a toast; the WebView keeps the start page.
        assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@example.com"));
        // mailto and intent: URLs with no app to take them are loaded in the WebView instead,
        // still returning true.
        assertEquals("mailto:a@example.com", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan/#Intent;scheme=zxing;end"));
        assertEquals("intent://scan/#Intent;scheme=zxing;end", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadsGoToAViewerOrOpenTheUrlAlone() {
        Html22686 activity = launch();
        String url = "http://example.com/file.pdf";
        // Arguments are url, user agent, content disposition, MIME type and length; the first
        // attempt is an ACTION_VIEW carrying both URL and type.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(url), started.getData());
        assertEquals("application/pdf", started.getType());

        noAppsInstalled();
        installBrowser();
        // With only the untyped http filter installed, the typed intent resolves to nothing, so
        // the second intent carries the URL alone, which that filter matches.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(url), started.getData());
        assertNull(started.getType());
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileAPageLoads() {
        // The activity is made visible and the main looper idled so the options menu exists before
        // refresh is looked up.
        ActivityController<Html22686> controller = Robolectric.buildActivity(Html22686.class, launcherIntent()).setup().visible();
        Html22686 activity = controller.get();
        shadowOf(activity.getMainLooper()).idle();
        WebView webView = webView(activity);
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);

        // Choosing refresh is handled (true) and reloads the WebView exactly once.
        assertTrue(activity.onOptionsItemSelected(refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Page start swaps the refresh item's action view for a ProgressBar.
        client(activity).onPageStarted(webView, START_PAGE, null);
        assertTrue(refresh.getActionView() instanceof ProgressBar);
        // The progress view must survive a rebuilt menu, so the loading state is reapplied when
        // the menu is created again.
        activity.invalidateOptionsMenu();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh).getActionView() instanceof ProgressBar);
        client(activity).onPageFinished(webView, START_PAGE);
        // Page finish clears the action view, restoring the plain refresh item.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.refresh).getActionView());
    }

    @Test
    public void backWalksTheHistoryThenLeaves() {
        Html22686 activity = launch();
        // Two pushed entries give the WebView a page to go back to.
        shadowOf(webView(activity)).pushEntryToHistory("http://example.com/a");
        shadowOf(webView(activity)).pushEntryToHistory("http://example.com/b");

        // The first press goes back in the WebView and keeps the activity open.
        pressBack(activity);
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The second press makes no further goBack call and finishes the activity instead, so back
        // only leaves once the WebView history path is not taken.
        pressBack(activity);
        assertEquals(1, shadowOf(webView(activity)).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationIsRefusedAndAPendingPromptIsAnsweredOnce() throws Exception {
        Html22686 activity = launch();
        List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);

        // With location off, the prompt is answered false at once and nothing is requested.
        shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", callback);
        assertEquals(List.of(false), answers);

        // A pending prompt exists only where location is on, so the test turns it on.
        Field enabled = Html22686.class.getDeclaredField("geolocationEnabled");
        enabled.setAccessible(true);
        enabled.set(activity, true);
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
        shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", callback);
        // Turning location on makes the prompt ask for the permission with request code 1 and hold
        // the callback until the result.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Two results for one prompt add only one answer, so the pending callback is dropped after
        // it is answered.
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(false, true), answers);

        shadowOf(webView(activity)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.com", callback);
        // An empty grant array, which Android sends when the request is cancelled, is answered as
        // a refusal.
        activity.onRequestPermissionsResult(1, permissions, new int[0]);
        assertEquals(List.of(false, true, false), answers);
    }

    @Test
    public void exceededDatabaseQuotaIsRaisedToTwiceTheEstimate() {
        long[] quota = new long[1];
        shadowOf(webView(launch())).getWebChromeClient()
                .onExceededDatabaseQuota("http://example.com", "db", 1000, 5_000_000, 6_000, q -> quota[0] = q);
        assertEquals(10_000_000, quota[0]);
    }

    @Test
    public void pauseAndResumeReachTheWebView() {
        ActivityController<Html22686> controller = Robolectric.buildActivity(Html22686.class, launcherIntent()).setup();
        WebView webView = webView(controller.get());
        // setup() already resumed the activity, so pause then resume checks both forwards to the
        // WebView.
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
    }

    @Test
    public void flagComesFromTheInstallingStoreOncePerProcess() throws Exception {
        // sharedState is static and outlives one activity, so the test clears its resolved mark
        // first rather than depend on whichever test ran before.
        Field shared = Html22686.class.getDeclaredField("sharedState");
        shared.setAccessible(true);
        AndromoActivity.CachedFlag flag = (AndromoActivity.CachedFlag) shared.get(null);
        flag.resolved = false;

        Html22686 activity = launch();
        // No installing store: the flag is false and is now cached.
        assertFalse(activity.isFlagSet());
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.example.store");
        // A store is set, but the second launch still reads the cached false.
        assertFalse(launch().isFlagSet());
        // Clearing the mark makes the next launch read the installer again, now giving true.
        flag.resolved = false;
        assertTrue(launch().isFlagSet());

        assertArrayEquals(new String[] {"Html22686"}, activity.getActivityClasses());
    }
}
