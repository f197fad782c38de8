/*
 * Wraps a native Speex encoder identified by the slot that init returns; the instance methods are
 * synchronized, so calls on one encoder never overlap across threads.
 */
package link.zhidou.speex;

public class SpeexEncoder {

    static {
        System.loadLibrary("speex");
    }

    /**
     * init and release are public static, so callers may also open and free slots without an
     * instance.
     */
    public static native int init(int mode, int quality);
    private static native int getFrameSize(int slot);
    private static native byte[] encode(int slot, byte[] pcmByte);
    public static native void release(int slot);

    private final int slot;

    public SpeexEncoder(int mode, int quality) {
        slot = init(mode, quality);
    }

    /**
     * encode, getFrameSize and release lock on this instance.
     */
    synchronized public byte[] encode(byte[] encodeBytes) {
        return encode(slot, encodeBytes);
    }

    synchronized public int getFrameSize() {
        return getFrameSize(slot);
    }

    synchronized public void release() {
        release(slot);
    }
}
