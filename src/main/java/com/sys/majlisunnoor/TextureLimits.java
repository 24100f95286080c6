package com.sys.majlisunnoor;

/**
 * The maximum bitmap size read from a hardware canvas by the texture-size probes; 0 until then.
 */
public final class TextureLimits {
    /**
     * Static, so one probe's reading is shared by the whole process.
     */
    public static int maxWidth;
    public static int maxHeight;
}
