package com.sys.majlisunnoor;

/**
 * Ad settings.
 */
public final class AdConfig {

    public static final class Layout {
        /** The ad layout type; 0 when no ad is set up. */
        public static int type = 0;
    }
}
