// Stand-in for org.opencv.android.Utils (OpenCV Android helpers; the served builds carry Android-ABI
// natives only): copies an 8-bit RGBA, RGB or grey Mat into an ARGB_8888 Bitmap of the same size.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvException;
import org.opencv.core.Mat;

public class Utils {

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat == null || bmp == null) {
            throw new IllegalArgumentException("mat == null or bmp == null");
        }
        if (mat.rows() != bmp.getHeight() || mat.cols() != bmp.getWidth()) {
            throw new CvException("Mat " + mat.cols() + "x" + mat.rows() + " does not match bitmap "
                    + bmp.getWidth() + "x" + bmp.getHeight());
        }
        int ch = mat.channels();
        if (ch != 1 && ch != 3 && ch != 4) {
            throw new CvException("unsupported Mat channels " + ch);
        }
        int w = mat.cols();
        int h = mat.rows();
        byte[] data = new byte[w * h * ch];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * ch;
            int r = data[o] & 0xff;
            int g = ch == 1 ? r : data[o + 1] & 0xff;
            int b = ch == 1 ? r : data[o + 2] & 0xff;
            int a = ch == 4 ? data[o + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
