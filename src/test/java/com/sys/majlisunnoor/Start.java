package com.sys.majlisunnoor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does a phone launcher's part under Robolectric and prints what the screen shows. Left
 * out of the normal test run; see the README. -Dpage=/index.html adds the NAVIGATION_PAGE extra.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Read from system properties, so -Dpage must reach the test JVM; without it the launch
        // intent is left unchanged.
        String page = System.getProperty("page");
        if (page != null) {
            intent.putExtra("com.sys.majlisunnoor.NAVIGATION_PAGE", page);
        }
        Html22686 activity = Robolectric.buildActivity(Html22686.class, intent).setup().visible().get();
        // Runs posted work so the title and the options menu are in place before printing.
        shadowOf(activity.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.webView1);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The menu is null if none was created; the loop then prints no items.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
    }
}
