// Stand-in for org.opencv.core.Core (OpenCV Java API; the served builds carry Android-ABI natives
// only): rotate by quarter turns, in Java.
package org.opencv.core;

public class Core {
    public static final int ROTATE_90_CLOCKWISE = 0;
    public static final int ROTATE_180 = 1;
    public static final int ROTATE_90_COUNTERCLOCKWISE = 2;

    /** Like OpenCV, any other code leaves dst as it was. */
    public static void rotate(Mat src, Mat dst, int rotateCode) {
        if (rotateCode < ROTATE_90_CLOCKWISE || rotateCode > ROTATE_90_COUNTERCLOCKWISE) {
            return;
        }
        int h = src.rows;
        int w = src.cols;
        int ch = src.channels();
        byte[] in = src.data;
        boolean quarter = rotateCode != ROTATE_180;
        int outRows = quarter ? w : h;
        int outCols = quarter ? h : w;
        byte[] out = new byte[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int ny;
                int nx;
                if (rotateCode == ROTATE_90_CLOCKWISE) {
                    ny = x;
                    nx = h - 1 - y;
                } else if (rotateCode == ROTATE_180) {
                    ny = h - 1 - y;
                    nx = w - 1 - x;
                } else {
                    ny = w - 1 - x;
                    nx = y;
                }
                System.arraycopy(in, (y * w + x) * ch, out, (ny * outCols + nx) * ch, ch);
            }
        }
        dst.create(outRows, outCols, src.type);
        dst.data = out;
    }
}
