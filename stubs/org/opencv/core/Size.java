// Stand-in for org.opencv.core.Size (OpenCV Java API, pure-Java stand-in).
package org.opencv.core;

/**
 * Unlike OpenCV's Size, lacks Point and array constructors, clone, empty.
 */
public class Size {
    public double width;
    public double height;

    public Size() {
    }

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double area() {
        return width * height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(width) * 31 + Double.hashCode(height);
    }

    @Override
    public String toString() {
        return (int) width + "x" + (int) height;
    }
}
