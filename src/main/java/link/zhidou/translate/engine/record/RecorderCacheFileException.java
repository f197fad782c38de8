package link.zhidou.translate.engine.record;

/**
 * The file the recording goes to could not be made.
 */
public class RecorderCacheFileException extends Exception {
    public RecorderCacheFileException() {
        super("recorder cache file failed");
    }
}
