package link.zhidou.free.talk.base;

/**
 * What the upload of a recording for conversion needs to know about its file.
 */
public class SttFileInfo {
    public String fileName;
    public String fileMd5;
    /** MIME type guessed from the name */
    public String type;
    public long fileSize;
    /** milliseconds */
    public long duration;

    /** Whether the file was read completely (its hash and size are known). */
    public boolean fileInfoEfficient() {
        return fileMd5 != null && !fileMd5.isEmpty() && fileSize > 0;
    }
}
