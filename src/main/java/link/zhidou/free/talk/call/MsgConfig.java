/*
 * Shared string constants for building invite and chat links and for call signalling values such
 * as normal, end, cancel, refuse and accept. The fields are static but not final, so other code
 * can reassign them.
 */
package link.zhidou.free.talk.call;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.secret.SecretProvider;

public class MsgConfig
{
    public static String ROOM_ID = "Room ID: ";
    /**
     * Computed once, when the class is loaded, from the base URL that SecretProvider returns for
     * the app. It chooses one of two invite prefixes by whether that URL contains a fixed marker,
     * and the chosen prefix begins with a newline so it can be appended to text.
     */
    public static String DOMAIN_NAME = SecretProvider.getBaseUrl(MApp.get()).contains("zhidou") ? "\nhttps://invite.example/invite/index.html?q=" : "\nhttps://invite-test.example/invite/index.html?q=";
    public static String DOMAIN_CHAT = "https://chat.example/chatroom/messages.html?q=";
    public static String CALL_LANGUAGE = "language";
    public static String CALL_CALLBACK = "callback";

    public static String CALL_NORMAL = "normal";
    public static String CALL_END = "end";
    public static String CALL_CANCEL = "cancel";
    public static String CALL_REFUSE = "refuse";
    public static String CALL_ACCEPT = "accept";

    public static String NO_CALL_TIME_REFUSE = "nocalltime";
    public static String CALL_RTM_RECONNECTED = "rtm_reconnected";

}
