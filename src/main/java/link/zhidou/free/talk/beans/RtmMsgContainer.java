package link.zhidou.free.talk.beans;

import link.zhidou.free.talk.call.RtmMsg;

/**
 * A call message that arrives wrapped as {"message": {...}}.
 */
public class RtmMsgContainer {
    private RtmMsg message;

    public RtmMsg getMessage() {
        return message;
    }
}
