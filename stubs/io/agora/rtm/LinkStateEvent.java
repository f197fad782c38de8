// Stand-in for io.agora.rtm.LinkStateEvent (Agora RTM 2.x, not served): the client's link changed state.
package io.agora.rtm;

public class LinkStateEvent {
    private final RtmConstants.RtmLinkState previousState;
    private final RtmConstants.RtmLinkState currentState;
    private final String operation;

    LinkStateEvent(RtmConstants.RtmLinkState previousState, RtmConstants.RtmLinkState currentState, String operation) {
        this.previousState = previousState;
        this.currentState = currentState;
        this.operation = operation;
    }

    public RtmConstants.RtmLinkState getPreviousState() {
        return previousState;
    }

    public RtmConstants.RtmLinkState getCurrentState() {
        return currentState;
    }

    public String getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "LinkStateEvent{" + previousState + " -> " + currentState + " by " + operation + "}";
    }
}
