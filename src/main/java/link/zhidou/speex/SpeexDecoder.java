/*
 * Loads the native speex library, gets a slot handle from native init in the constructor, and
 * passes that slot to each native decode and release call.
 */
package link.zhidou.speex;

public class SpeexDecoder {

    static {
        System.loadLibrary("speex");
    }

    private static native int init(int mode);

    private static native byte[] decode(int slot, byte[] encodeBytes);

    private static native void release(int slot);

    private final int slot;

    public SpeexDecoder(int mode) {
        slot = init(mode);
    }

    public byte[] decode(byte[] encodeBytes) {
        return decode(slot, encodeBytes);
    }

    public void release() {
        release(slot);
    }
}
