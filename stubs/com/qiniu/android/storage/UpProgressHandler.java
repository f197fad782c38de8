// Stand-in for com.qiniu.android.storage.UpProgressHandler (Qiniu Android SDK, not served).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    /** percent is a fraction from 0 to 1. */
    void progress(String key, double percent);
}
