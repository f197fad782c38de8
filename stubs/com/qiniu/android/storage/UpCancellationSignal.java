// Stand-in for com.qiniu.android.storage.UpCancellationSignal (Qiniu Android SDK, not served).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
