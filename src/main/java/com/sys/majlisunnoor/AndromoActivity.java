package com.sys.majlisunnoor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: a screen lays itself out in initLayout(), which onCreate calls right
 * after the framework's onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * A flag worked out once and kept, with whether it has been worked out yet.
     */
    public static class CachedFlag {
        boolean resolved;
        boolean value;
    }

    public abstract String[] getActivityClasses();

    protected abstract boolean isFlagSet();

    protected abstract void initLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass lays out its views only once the framework
        // activity, its theme and its window exist.
        initLayout();
    }
}
