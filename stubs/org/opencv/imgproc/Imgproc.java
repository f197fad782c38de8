// Stand-in for org.opencv.imgproc.Imgproc (OpenCV Java API; the served builds carry Android-ABI
// natives only): the colour conversion the app calls (camera NV21 to RGBA), in Java with BT.601
// coefficients as OpenCV uses.
package org.opencv.imgproc;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Imgproc {
    public static final int COLOR_YUV2RGB_NV21 = 92;
    public static final int COLOR_YUV2RGBA_NV21 = 96;

    public static void cvtColor(Mat src, Mat dst, int code, int dstCn) {
        // Only these two NV21 codes are converted here, and any other code throws CvException,
        // whereas OpenCV's cvtColor also handles its many other conversion codes.
        if (code != COLOR_YUV2RGBA_NV21 && code != COLOR_YUV2RGB_NV21) {
            throw new CvException("conversion code " + code + " is not supported");
        }
        if (src.type() != CvType.CV_8UC1 || src.rows() % 3 != 0 || src.cols() % 2 != 0) {
            throw new CvException("NV21 input must be CV_8UC1 with rows = height * 3 / 2");
        }
        int w = src.cols();
        int h = src.rows() * 2 / 3;
        int ch = code == COLOR_YUV2RGBA_NV21 ? 4 : 3;
        if (dstCn > 0) {
            ch = dstCn;
        }
        byte[] yuv = new byte[w * src.rows()];
        src.get(0, 0, yuv);
        byte[] out = new byte[w * h * ch];
        int uvStart = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yy = Math.max(0, (yuv[y * w + x] & 0xff) - 16);
                int uv = uvStart + (y / 2) * w + (x & ~1);
                int v = (yuv[uv] & 0xff) - 128;
                int u = (yuv[uv + 1] & 0xff) - 128;
                int c = 1192 * yy;
                int r = (c + 1634 * v) >> 10;
                int g = (c - 833 * v - 400 * u) >> 10;
                int b = (c + 2066 * u) >> 10;
                int o = (y * w + x) * ch;
                out[o] = (byte) clamp(r);
                out[o + 1] = (byte) clamp(g);
                out[o + 2] = (byte) clamp(b);
                if (ch == 4) {
                    out[o + 3] = (byte) 0xff;
                }
            }
        }
        dst.create(h, w, CvType.CV_8UC(ch));
        dst.put(0, 0, out);
    }

    public static void cvtColor(Mat src, Mat dst, int code) {
        cvtColor(src, dst, code, 0);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}
