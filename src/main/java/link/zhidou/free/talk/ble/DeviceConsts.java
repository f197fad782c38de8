/*
 * Holds device-side settings and constants. BltTransConsts reads and writes SharedPreferences
 * values through SPUtils, and each getter supplies its own default when the key is unset. Some
 * setters then broadcast an action so that listeners can re-read the values. KeyConsts maps the
 * integer key codes sent by the device to simple checks. fromatDeviceOutputString uses the stored
 * trans-only flag to choose the text sent to the device, and the channel strings at the end are
 * plain identifiers.
 */
package link.zhidou.free.talk.ble;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.zdlibrary.locale.SysLocale;
import link.zhidou.zdlibrary.pref.SPUtils;

public class DeviceConsts {

    /**
     * Holds no state of its own: every value lives in SharedPreferences under the key strings
     * below. Changing a key string orphans any value already saved under the old string.
     */
    public static class BltTransConsts {

        /**
         * Sent with no extras by the float, pip, trans-only, TTS and trans setters. A receiver
         * can't tell which flag changed, so it must re-read all of them.
         */
        public static final String ACTION_BLT_TRANS_SETTINGS = "ACTION_BLT_TRANS_SETTINGS";
        /**
         * Only setEnableEndPickup sends this action, so receivers of ACTION_BLT_TRANS_SETTINGS
         * never hear about end-pickup changes.
         */
        public static final String ACTION_END_PICKUP_SETTINGS = "ACTION_END_PICKUP_SETTINGS";
        /**
         * This key and the next are public and have no accessor here, so other code reads and
         * writes them directly.
         */
        public static final String PREF_BLT_ORIG_LANG = "PREF_BLT_ORIG_LANG";
        public static final String PREF_BLT_TRANS_LANG = "PREF_BLT_TRANS_LANG";

        /**
         * The remaining keys are private and are reached only through the accessors below.
         */
        private static final String PREF_PAID = "PREF_PAID";
        private static final String PREF_ENABLE_SHOW_FLOAT = "PREF_ENABLE_SHOW_FLOAT";
        private static final String PREF_ENABLE_SHOW_PIP = "PREF_ENABLE_SHOW_PIP";
        private static final String PREF_ENABLE_SHOW_TRANS_ONLY = "PREF_ENABLE_SHOW_TRANS_ONLY";
        private static final String PREF_ENABLE_AUTO_TRANS = "PREF_ENABLE_AUTO_TRANS";
        /**
         * The stored key is PREF_ENABLE_SHOW_FLOAT_ORIG, not the constant's name, yet it holds an
         * int. Keep the string as it is so that saved modes still load.
         */
        private static final String PREF_FLOAT_CONTENT_TEXT_MODE = "PREF_ENABLE_SHOW_FLOAT_ORIG";
        private static final String PREF_ENABLE_TTS = "PREF_ENABLE_TTS";
        private static final String PREF_ENABLE_TRANS = "PREF_ENABLE_TRANS";
        /**
         * Stored under PREF_TTS_PRONOUNCE; the constant's name differs from the key it writes.
         */
        private static final String PREF_TTS_GENDER = "PREF_TTS_PRONOUNCE";
        private static final String PREF_STT_CONVERT_ENABLE_ROLE = "PREF_STT_CONVERT_ENABLE_ROLE";
        private static final String PREF_REALTIME_TRANSCRIBE_DISPLAY_TRANS = "PREF_REALTIME_TRANSCRIBE_DISPLAY_TRANS";
        private static final String PREF_SWITCH_DISPLAY_LOCALE = "PREF_SWITCH_DISPLAY_LOCALE";
        public static final String HT_SCREEN_ROTATION = "HT_SCREEN_ROTATION";
        /**
         * Unlike the others, this key has no PREF_ prefix, and values are saved under this exact
         * literal.
         */
        private static final String END_PICKUP = "END_PICKUP";
        private static final String PREF_DEVICE_SLEEP_TIME = "PREF_DEVICE_SLEEP_TIME";

        public static boolean isPaid(Context context) {
            return SPUtils.getBoolean(context, PREF_PAID, false);
        }

        public static void setPaid(Context context, boolean paid) {
            SPUtils.putBoolean(context, PREF_PAID, paid);
        }

        public static boolean isEnableShowFloat(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_SHOW_FLOAT, false);
        }

        public static void setEnableShowFloat(Context context, boolean enabled) {
            SPUtils.putBoolean(context, PREF_ENABLE_SHOW_FLOAT, enabled);
            // The value is written before the broadcast goes out, so receivers that react to it
            // re-read after the write has been issued.
            context.sendBroadcast(new Intent(ACTION_BLT_TRANS_SETTINGS));
        }

        public static boolean isEnableShowPip(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_SHOW_PIP, false);
        }

        public static void setEnableShowPip(Context context, boolean enabled) {
            SPUtils.putBoolean(context, PREF_ENABLE_SHOW_PIP, enabled);
            context.sendBroadcast(new Intent(ACTION_BLT_TRANS_SETTINGS));
        }

        public static boolean isEnableShowTransOnly(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_SHOW_TRANS_ONLY, false);
        }

        public static void setEnableShowTransOnly(Context context, boolean enabled) {
            SPUtils.putBoolean(context, PREF_ENABLE_SHOW_TRANS_ONLY, enabled);
            context.sendBroadcast(new Intent(ACTION_BLT_TRANS_SETTINGS));
        }


        public static boolean isEnableAutoTrans(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_AUTO_TRANS, false);
        }

        public static void setEnableAutoTrans(Context context, boolean enabled) {
            // No broadcast is sent here, so changes to auto-translate reach other components only
            // when they next read the preference.
            SPUtils.putBoolean(context, PREF_ENABLE_AUTO_TRANS, enabled);
        }

        public static int getFloatContentTextMode(Context context) {
            // Returns 0 when nothing has been saved. The meaning of each mode number is set by the
            // callers, not here.
            return SPUtils.getInt(context, PREF_FLOAT_CONTENT_TEXT_MODE, 0);
        }

        public static void setFloatContentTextMode(Context context, int textMode) {
            SPUtils.putInt(context, PREF_FLOAT_CONTENT_TEXT_MODE, textMode);
        }

        public static boolean isEnableTts(Context context) {
            // Defaults to true, unlike most flags here, which default to false; translation below
            // behaves the same way.
            return SPUtils.getBoolean(context, PREF_ENABLE_TTS, true);
        }

        public static void setEnableTts(Context context, boolean enableTts) {
            SPUtils.putBoolean(context, PREF_ENABLE_TTS, enableTts);
            context.sendBroadcast(new Intent(ACTION_BLT_TRANS_SETTINGS));
        }

        public static boolean isEnableTrans(Context context) {
            return SPUtils.getBoolean(context, PREF_ENABLE_TRANS, true);
        }

        public static void setEnableTrans(Context context, boolean enableTrans) {
            SPUtils.putBoolean(context, PREF_ENABLE_TRANS, enableTrans);
            context.sendBroadcast(new Intent(ACTION_BLT_TRANS_SETTINGS));
        }

        public static String getTtsGender(Context context) {
            // The gender is stored as an enum constant name and returned as a raw String, with
            // FEMALE's name as the default. Callers must convert it back themselves.
            String gender = SPUtils.getString(context, PREF_TTS_GENDER, TtsEngine.Gender.FEMALE.name());
            return gender;
        }

        public static void setTtsGender(Context context, TtsEngine.Gender gender) {
            // name() throws NullPointerException if gender is null, and nothing is saved in that
            // case.
            String g = gender.name();
            SPUtils.putString(context, PREF_TTS_GENDER, g);
        }

        public static boolean isSttConvertEnableRole(Context context) {
            return SPUtils.getBoolean(context, PREF_STT_CONVERT_ENABLE_ROLE, false);
        }

        public static void setSttConvertEnableRole(Context context, boolean enableRole) {
            SPUtils.putBoolean(context, PREF_STT_CONVERT_ENABLE_ROLE, enableRole);
        }

        public static boolean isShowRealtimeTranscribeTrans(Context context) {
            return SPUtils.getBoolean(context, PREF_REALTIME_TRANSCRIBE_DISPLAY_TRANS, false);
        }

        public static void setShowRealtimeTranscribeTrans(Context context, boolean showRealtimeTranscribeTrans) {
            SPUtils.putBoolean(context, PREF_REALTIME_TRANSCRIBE_DISPLAY_TRANS, showRealtimeTranscribeTrans);
        }

        public static SysLocale getSwitchDisplayLocale(Context context) {
            // SysLocale.valueOf throws IllegalArgumentException if the stored string matches no
            // constant, for example after a constant is renamed. When the key is unset, the
            // default is en.
            return SysLocale.valueOf(SPUtils.getString(context, PREF_SWITCH_DISPLAY_LOCALE, SysLocale.en.name()));
        }

        public static void setSwitchDisplayLocale(Context context, SysLocale sysLocale) {
            SPUtils.putString(context, PREF_SWITCH_DISPLAY_LOCALE, sysLocale.name());
        }

        public static boolean isEnableEndPickup(Context context) {
            // Defaults to true, so end pickup counts as enabled until it is explicitly turned off.
            return SPUtils.getBoolean(context, END_PICKUP, true);
        }

        public static void setEnableEndPickup(Context context, boolean enabled) {
            // saved the setting into shared preference
            SPUtils.putBoolean(context, END_PICKUP, enabled);
            // broadcast the update
            context.sendBroadcast(new Intent(ACTION_END_PICKUP_SETTINGS));
        }


        public static int getDeviceSleepTime(Context context) {
            // The default is 10 * 60 * 1000 = 600000, which is ten minutes if the value is read as
            // milliseconds.
            return SPUtils.getInt(context, PREF_DEVICE_SLEEP_TIME, 10 * 60 * 1000);
        }

        public static void setDeviceSleepTime(Context context, int deviceSleepTime) {
            SPUtils.putInt(context, PREF_DEVICE_SLEEP_TIME, deviceSleepTime);
        }


    }

    /**
     * The key codes are plain ints that are not contiguous: AI is 12 and RECORD is 13, while the
     * volume and A/B keys are 1 to 4. KEYCODE_UNKNOWN has no matching check.
     */
    public static class KeyConsts {
        public static final int KEYCODE_UNKNOWN = -1;
        public static final int KEYCODE_VOLUME_UP = 1;
        public static final int KEYCODE_VOLUME_DOWN = 2;
        public static final int KEYCODE_A = 3;
        public static final int KEYCODE_B = 4;
        public static final int KEYCODE_RECORD = 13;
        public static final int KEYCODE_AI = 12;
        /**
         * These string constants are keys rather than key codes, and no method in this class uses
         * them.
         */
        public final static String ELECTRICITY = "ELECTRICITY";
        public final static String SET_TIME = "SET_TIME";
        public static final String FONT_SCALE = "FONT_SCALE";
        public static final String FONT_SIZE = "FONT_SIZE";

        public static boolean isKeyCodeVolumeUp(int keyCode) {
            return keyCode == KEYCODE_VOLUME_UP;
        }

        public static boolean isKeyCodeVolumeDown(int keyCode) {
            return keyCode == KEYCODE_VOLUME_DOWN;
        }

        public static boolean isKeyCodeA(int keyCode) {
            return keyCode == KEYCODE_A;
        }

        public static boolean isKeyCodeB(int keyCode) {
            return keyCode == KEYCODE_B;
        }

        /**
         * Returns the same value as the KEYCODE_A field, giving callers a method-based way to get
         * it.
         */
        public static int keyCodeA() {
            return KEYCODE_A;
        }

        public static int keyCodeB() {
            return KEYCODE_B;
        }

        public static boolean isKeyCodeRecord(int keyCode) {
            return keyCode == KEYCODE_RECORD;
        }

        public static boolean isKeyCodeAI(int keyCode) {
            return keyCode == KEYCODE_AI;
        }

        public static int keyCodeRecord() {
            return KEYCODE_RECORD;
        }

        public static int keyCodeAI() {
            return KEYCODE_AI;
        }
    }

    /**
     * @param context      上下文
     * @param originText   从设备收到的原始数据
     * @param translatText 处理后的翻译文本数据
     */
    public static String fromatDeviceOutputString(Context context, String originText, String translatText) {
        // 仅展示翻译文本
        if (BltTransConsts.isEnableShowTransOnly(context) && !TextUtils.isEmpty(translatText)) {
            // The trans-only path is taken only when a translation exists. With trans-only on and
            // translatText "", control falls through and returns "\n(hello)" for originText
            // "hello". With trans-only off, "Hola" and "hello" give "Hola\n(hello)".
            return translatText;
        }
        // 展示原文
        return translatText + "\n" + "(" + originText + ")";
    }

    /**
     * 支持的channel 类型
     */

    public static String CHANNEL_RECORD = "RECORD";

    /**
     * The value is what gets compared, and it doesn't match the field's name: CHANNEL_UG holds
     * "ZDKJ".
     */
    public static String CHANNEL_UG = "ZDKJ";

    public static String CHANNEL_WONDER_TALKIE = "WONDER_TALKIE";

    public static String CHANNEL_AUTO_LANG_RECO = "AUTO_LANG_RECO";

    public static String CHANNEL_TT_TALK = "TT_TALK";

    /**
     * These three channels share the LYXF_ prefix in both their names and their values.
     */
    public static String CHANNEL_LYXF_COMMON = "LYXF_COMMON";
    public static String CHANNEL_LYXF_IMAGE_TRANS = "LYXF_IMAGE_TRANS";
    public static String CHANNEL_LYXF_VIDEO_TRANS = "LYXF_VIDEO_TRANS";

}
