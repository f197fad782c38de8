// Stand-in for com.qiniu.android.storage.NetReadyHandler (Qiniu Android SDK, not served).
package com.qiniu.android.storage;

public interface NetReadyHandler {
    void waitReady();
}
