// Stand-in for io.agora.rtc2.RtcEngineConfig (Agora RTC 4.x, stand-in engine).
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
}
