// Stand-in for org.opencv.core.CvException (OpenCV Java API, pure-Java stand-in).
package org.opencv.core;

public class CvException extends RuntimeException {
    public CvException(String msg) {
        super(msg);
    }
}
