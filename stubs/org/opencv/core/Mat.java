// Stand-in for org.opencv.core.Mat (OpenCV Java API; the served builds carry Android-ABI natives only):
// a 2-D matrix of 8-bit unsigned elements held in a Java array, row-major, channels interleaved.
package org.opencv.core;

public class Mat {
    byte[] data = new byte[0];
    int rows;
    int cols;
    int type = CvType.CV_8UC1;

    public Mat() {
    }

    public Mat(int rows, int cols, int type) {
        create(rows, cols, type);
    }

    public void create(int rows, int cols, int type) {
        if (CvType.channels(type) < 1 || CvType.channels(type) > 4 || (type & 7) != CvType.CV_8U) {
            throw new CvException("unsupported type " + type);
        }
        if (this.rows != rows || this.cols != cols || this.type != type) {
            this.rows = rows;
            this.cols = cols;
            this.type = type;
            this.data = new byte[rows * cols * CvType.channels(type)];
        }
    }

    public void copyTo(Mat m) {
        m.create(rows, cols, type);
        System.arraycopy(data, 0, m.data, 0, data.length);
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public int width() {
        return cols;
    }

    public int height() {
        return rows;
    }

    public int type() {
        return type;
    }

    public int channels() {
        return CvType.channels(type);
    }

    public boolean empty() {
        return rows == 0 || cols == 0;
    }

    public Size size() {
        return new Size(cols, rows);
    }

    /** Copies data in from element (row, col) on; returns the number of bytes written. */
    public int put(int row, int col, byte[] src) {
        int start = (row * cols + col) * channels();
        if (row < 0 || col < 0 || start > data.length) {
            throw new UnsupportedOperationException("Provided data element number (" + src.length + ") should be multiple of the Mat channels count (" + channels() + ")");
        }
        int n = Math.min(src.length, data.length - start);
        System.arraycopy(src, 0, data, start, n);
        return n;
    }

    /** Copies data out from element (row, col) on; returns the number of bytes read. */
    public int get(int row, int col, byte[] dst) {
        int start = (row * cols + col) * channels();
        int n = Math.max(0, Math.min(dst.length, data.length - start));
        System.arraycopy(data, start, dst, 0, n);
        return n;
    }

    public void release() {
        data = new byte[0];
        rows = 0;
        cols = 0;
    }

    @Override
    public String toString() {
        return "Mat [ " + rows + "*" + cols + "*CV_8UC" + channels() + " ]";
    }
}
