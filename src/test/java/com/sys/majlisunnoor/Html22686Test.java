package com.sys.majlisunnoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Html22686Test {

    private static final String START_PAGE = "file:///android_asset/Html22686/index.html";

    static Intent launcherIntent() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private static WebView webView(Html22686 activity) {
        return activity.findViewById(R.id.webView1);
    }

    @Test
    public void launchShowsTheStartPage() {
        Html22686 activity = Robolectric.buildActivity(Html22686.class, launcherIntent()).setup().get();

        assertNotNull(activity.getActionBar());
        assertTrue(activity.getActionBar().isShowing());
        WebView webView = webView(activity);
        assertTrue(webView instanceof NestedScrollWebView);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getBuiltInZoomControls());
        assertFalse(settings.getDisplayZoomControls());
        assertEquals(START_PAGE, activity.getString(R.string.Html22686_webview_content));
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, activity.activityIndex);
    }
}
