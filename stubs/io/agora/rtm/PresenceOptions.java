// Stand-in for io.agora.rtm.PresenceOptions (Agora RTM 2.x, not served): what whoNow lists.
package io.agora.rtm;

public class PresenceOptions {
    private boolean includeUserId = true;
    private boolean includeState = false;

    public void setIncludeUserId(boolean includeUserId) {
        this.includeUserId = includeUserId;
    }

    public boolean getIncludeUserId() {
        return includeUserId;
    }

    public void setIncludeState(boolean includeState) {
        this.includeState = includeState;
    }

    public boolean getIncludeState() {
        return includeState;
    }
}
