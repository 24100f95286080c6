package com.sys.majlisunnoor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Hands URLs that the WebView should not show to other apps.
 */
public final class UrlHandler {

    private UrlHandler() {
    }

    public static boolean isSpecialUrl(String url) {
        // Case-sensitive prefix check: only the intent: scheme counts, and a null url throws
        // NullPointerException.
        return url.startsWith("intent:");
    }

    /**
     * Starts the intent that an intent: URL describes. False when it can't be parsed or no app
     * takes it.
     */
    public static boolean handleSpecialUrl(Activity activity, String url) {
        try {
            // URI_INTENT_SCHEME reads the intent:...#Intent;...;end form into the intent's action,
            // data and extras.
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
            return true;
        } catch (URISyntaxException e) {
            return false;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Views the URL in another app. ActivityNotFoundException reaches the caller.
     */
    public static void openExternal(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity, which cannot otherwise start an activity outside
        // a task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
