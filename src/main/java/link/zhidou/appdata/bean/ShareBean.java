package link.zhidou.appdata.bean;

/**
 * A shared call room: its number and the query string of the invitation link.
 */
public class ShareBean extends BaseResp {

    private String roomNo;

    private String q;

    public String getRoomNo() {
        return roomNo;
    }

    public String getQ() {
        return q;
    }
}
