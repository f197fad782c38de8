/*
 * String codes for speech-to-text, OCR, translation and text-to-speech engines; the first letter
 * gives the kind (A, D, B, C), which the is* checks test by prefix, while isOffline matches a
 * fixed list of codes.
 */
package link.zhidou.translate.engine;

public class EngCode {

    // 讯飞离线语音识别
    public static final String IFLYTEK_OFFLINE_STT = "AIF";
    // 讯飞语音识别
    public static final String IFLYTEK_STT = "A1";
    public static final String DOG_STT = "A9";
    // Google语音识别
    public static final String GOOGLE_OFFLINE_STT = "A6";
    // Sherpa语音识别
    public static final String SHERPA_OFFLINE_STT = "ASH";
    /**
     * Prefix letter shared by every speech-to-text code above.
     */
    public static final String TYPE_STT = "A";

    public static final String DOG_OCR = "D6";
    // Google OCR
    public static final String GOOGLE_OFFLINE_OCR = "D8";
    public static final String TYPE_OCR = "D";

    // 讯飞离线机器翻译
    public static final String IFLYTEK_OFFLINE_TRANS = "BIF";
    // Google机器翻译
    public static final String GOOGLE_OFFLINE_TRANS = "BG";
    public static final String DOG_TRANS = "BE";
    public static final String TYPE_TRANS = "B";

    // 讯飞离线文字转语音
    public static final String IFLYTEK_OFFLINE_TTS = "CIF";
    // Sherpa离线文字转语音
    public static final String SHERPA_OFFLINE_TTS = "C9";
    public static final String DOG_TTS = "CH";
    // Google离线文字转语音
    public static final String GOOGLE_OFFLINE_TTS = "C8";
    public static final String TYPE_TTS = "C";

    public static boolean isStt(String code) {
        // Prefix test: "AIF" and "A9" both give true; a null code throws NullPointerException.
        return code.startsWith(TYPE_STT);
    }

    public static boolean isOcr(String code) {
        return code.startsWith(TYPE_OCR);
    }

    public static boolean isTrans(String code) {
        return code.startsWith(TYPE_TRANS);
    }

    public static boolean isTts(String code) {
        return code.startsWith(TYPE_TTS);
    }

    /**
     * Only the nine listed codes return true; any other code, such as "A1", "BE" or "D6", returns
     * false, and a null code throws NullPointerException from the string switch.
     */
    public static boolean isOffline(String code) {
        switch (code) {
            case IFLYTEK_OFFLINE_STT:
            case IFLYTEK_OFFLINE_TTS:
            case IFLYTEK_OFFLINE_TRANS:

            case GOOGLE_OFFLINE_TTS:
            case GOOGLE_OFFLINE_STT:
            case GOOGLE_OFFLINE_OCR:
            case GOOGLE_OFFLINE_TRANS:

            case SHERPA_OFFLINE_STT:
            case SHERPA_OFFLINE_TTS:
                return true;
            default:
                return false;
        }
    }
}
