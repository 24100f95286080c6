package com.sys.majlisunnoor;

/**
 * The styleables that the app's custom views read.
 */
public final class ViewAttrs {

    public static final class Styleable {
        public static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
    }
}
