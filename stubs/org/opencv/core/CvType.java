// Stand-in for org.opencv.core.CvType (OpenCV Java API; the served OpenCV builds carry Android-ABI
// natives only, which can't run on this JVM). Only 8-bit unsigned types are handled.
package org.opencv.core;

public final class CvType {
    public static final int CV_8U = 0;
    public static final int CV_8UC1 = CV_8UC(1);
    public static final int CV_8UC3 = CV_8UC(3);
    public static final int CV_8UC4 = CV_8UC(4);

    private CvType() {
    }

    public static int CV_8UC(int channels) {
        return CV_8U + ((channels - 1) << 3);
    }

    public static int channels(int type) {
        return (type >> 3) + 1;
    }
}
