// Stand-in for com.qiniu.android.storage.Recorder (Qiniu Android SDK, not served): where resumable
// uploads keep their progress records.
package com.qiniu.android.storage;

public interface Recorder {
    void set(String key, byte[] data);

    byte[] get(String key);

    void del(String key);
}
