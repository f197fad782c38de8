// Stand-in for io.agora.rtm.SubscribeOptions (Agora RTM 2.x, not served): which events a subscription gets.
package io.agora.rtm;

public class SubscribeOptions {
    private boolean withMessage = true;
    private boolean withPresence = true;

    public void setWithMessage(boolean withMessage) {
        this.withMessage = withMessage;
    }

    public boolean getWithMessage() {
        return withMessage;
    }

    public void setWithPresence(boolean withPresence) {
        this.withPresence = withPresence;
    }

    public boolean getWithPresence() {
        return withPresence;
    }
}
