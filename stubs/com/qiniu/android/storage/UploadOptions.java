// Stand-in for com.qiniu.android.storage.UploadOptions (Qiniu Android SDK, not served): per-upload
// parameters, metadata, progress and cancellation.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final Map<String, String> metaDataParam;
    final String mimeType;
    /**
     * Never read by this stub's upload, so no crc32 field is sent, unlike the SDK, which adds one
     * when this is true.
     */
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;
    final NetReadyHandler netReadyHandler;

    public UploadOptions(Map<String, String> params, Map<String, String> metaDataParam, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal,
                         NetReadyHandler netReadyHandler) {
        this.params = params == null ? new HashMap<>() : params;
        this.metaDataParam = metaDataParam == null ? new HashMap<>() : metaDataParam;
        this.mimeType = mimeType == null || mimeType.isEmpty() ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
        this.netReadyHandler = netReadyHandler;
    }

    public static UploadOptions defaultOptions() {
        return new UploadOptions(null, null, null, false, null, null, null);
    }
}
