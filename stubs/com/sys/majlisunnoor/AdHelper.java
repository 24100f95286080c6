// Stand-in for the ad service, which is not rebuilt here: setup() shows no ad.
package com.sys.majlisunnoor;

public final class AdHelper {

    private AdHelper() {
    }

    public static void setup() {
    }
}
