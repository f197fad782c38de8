// Stand-in for io.agora.rtm.RtmConstants (Agora RTM 2.x, not served by Maven Central): the enums the
// app names, used by the in-process RTM stand-in.
package io.agora.rtm;

public class RtmConstants {

    public enum RtmConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING, FAILED
    }

    public enum RtmConnectionChangeReason {
        CONNECTING, LOGIN_SUCCESS, LOGOUT, INTERRUPTED, CLIENT_RELEASED
    }

    public enum RtmLinkState {
        IDLE, CONNECTING, CONNECTED, DISCONNECTED, SUSPENDED, FAILED
    }

    public enum RtmPresenceEventType {
        NONE, SNAPSHOT, INTERVAL, REMOTE_JOIN, REMOTE_LEAVE, REMOTE_TIMEOUT, REMOTE_STATE_CHANGED, ERROR_OUT_OF_SERVICE
    }

    public enum RtmChannelType {
        NONE, MESSAGE, STREAM, USER
    }

    public enum RtmMessageType {
        BINARY, STRING
    }

    /**
     * Holds nine of the SDK's many RtmErrorCode values.
     */
    public enum RtmErrorCode {
        OK(0),
        NOT_INITIALIZED(-10001),
        NOT_LOGIN(-10002),
        INVALID_APP_ID(-10003),
        INVALID_TOKEN(-10005),
        INVALID_USER_ID(-10006),
        INVALID_CHANNEL_NAME(-10010),
        CHANNEL_NOT_SUBSCRIBED(-11006),
        INVALID_MESSAGE(-11010);

        private final int value;

        RtmErrorCode(int value) {
            this.value = value;
        }

        public static int getValue(RtmErrorCode code) {
            return code == null ? OK.value : code.value;
        }
    }
}
