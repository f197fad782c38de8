/*
 * Band mode codes for Speex: 0 narrow, 1 wide and 2 ultra-wide band.
 */
package link.zhidou.speex;

public class SpeexConst {
    /**
     * 采样率
     */
    public static final int CODE_NARROW_BAND = 0;
    public static final int CODE_WIDE_BAND = 1;
    public static final int CODE_ULTRA_WIDE_BAND = 2;
}
