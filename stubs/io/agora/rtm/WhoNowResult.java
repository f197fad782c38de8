// Stand-in for io.agora.rtm.WhoNowResult (Agora RTM 2.x, not served): who is in a channel now.
package io.agora.rtm;

import java.util.List;

public class WhoNowResult {
    private final int totalOccupancy;
    private final List<String> userIds;

    WhoNowResult(int totalOccupancy, List<String> userIds) {
        this.totalOccupancy = totalOccupancy;
        this.userIds = userIds;
    }

    public int getTotalOccupancy() {
        return totalOccupancy;
    }

    /** Empty unless the query asked for user ids. */
    public List<String> getUserIds() {
        return userIds;
    }

    @Override
    public String toString() {
        return "WhoNowResult{total=" + totalOccupancy + ", users=" + userIds + "}";
    }
}
