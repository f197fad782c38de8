// Stand-in for com.qiniu.android.storage.Configuration (Qiniu Android SDK, not served): upload settings.
package com.qiniu.android.storage;

public final class Configuration {
    public static final int RESUME_UPLOAD_VERSION_V1 = 0;
    public static final int RESUME_UPLOAD_VERSION_V2 = 1;

    public final int putThreshold;
    public final boolean useConcurrentResumeUpload;
    public final Recorder recorder;
    public final int resumeUploadVersion;
    public final int connectTimeout;
    public final int responseTimeout;

    private Configuration(Builder b) {
        putThreshold = b.putThreshold;
        useConcurrentResumeUpload = b.useConcurrentResumeUpload;
        recorder = b.recorder;
        resumeUploadVersion = b.resumeUploadVersion;
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
    }

    public static class Builder {
        private int putThreshold = 4 * 1024 * 1024;
        private boolean useConcurrentResumeUpload;
        private Recorder recorder;
        private int resumeUploadVersion = RESUME_UPLOAD_VERSION_V1;
        /**
         * This Builder has no connectTimeout or responseTimeout setters, unlike the SDK's, so the
         * timeouts here always stay 10 and 60.
         */
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder putThreshold(int size) {
            putThreshold = size;
            return this;
        }

        public Builder useConcurrentResumeUpload(boolean use) {
            useConcurrentResumeUpload = use;
            return this;
        }

        public Builder recorder(Recorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder resumeUploadVersion(int version) {
            resumeUploadVersion = version;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
