package com.sys.majlisunnoor;

import android.app.Activity;

public final class MarketHelper {

    private MarketHelper() {
    }

    /**
     * The package name of the store that installed this app, or null when none did.
     */
    public static String getMarketKey(Activity activity) {
        // Asked afresh on every call, always about this app's own package.
        return activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
    }
}
