// Stand-in for com.qiniu.android.storage.FileRecorder (Qiniu Android SDK, not served): keeps records
// as files in a folder. The upload stand-in sends every file in one request, so it writes none.
package com.qiniu.android.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileRecorder implements Recorder {
    private final File directory;

    public FileRecorder(String directory) throws IOException {
        this.directory = new File(directory);
        if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
            throw new IOException("mkdir failed: " + directory);
        }
    }

    @Override
    public void set(String key, byte[] data) {
        try {
            Files.write(new File(directory, Integer.toHexString(key.hashCode())).toPath(), data);
        } catch (IOException ignored) {
            // a record is only a hint
        }
    }

    @Override
    public byte[] get(String key) {
        try {
            return Files.readAllBytes(new File(directory, Integer.toHexString(key.hashCode())).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void del(String key) {
        new File(directory, Integer.toHexString(key.hashCode())).delete();
    }
}
