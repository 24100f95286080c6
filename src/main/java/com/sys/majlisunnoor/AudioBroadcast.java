package com.sys.majlisunnoor;

/**
 * The audio service's broadcast.
 */
public final class AudioBroadcast {

    public enum EventType {
        /**
         * The event travels as its name() string, as ViewsTest sends it.
         */
        Paused
    }
}
