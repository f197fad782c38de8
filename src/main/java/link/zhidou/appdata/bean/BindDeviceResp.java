package link.zhidou.appdata.bean;

/**
 * Answer of binding or unbinding the card: code 0 is success, msg says why not.
 */
public class BindDeviceResp extends BaseResp {

    public int code;

    public String msg;

    public boolean isValid() {
        return code == 0;
    }
}
