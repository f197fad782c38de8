// Stand-in for io.agora.rtc2.Constants (Agora RTC 4.x; its natives and cloud can't run here).
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int USER_OFFLINE_QUIT = 0;
    public static final int AUDIO_FRAME_TYPE_PCM16 = 0;
    public static final int ERR_OK = 0;
    /**
     * The SDK defines error codes as positive numbers and its methods return them negated. Here
     * they are negative, so onError also gets negative codes.
     */
    public static final int ERR_INVALID_ARGUMENT = -2;
    public static final int ERR_NOT_READY = -3;
    public static final int ERR_REFUSED = -5;
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;
}
