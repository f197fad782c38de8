package link.zhidou.zdlibrary.bean;

/**
 * An error as code and message: the server's error body, or one made from a local exception
 * (see LogUtils.getErrorBody).
 */
public class ErrBody extends BaseBean {
    public String errCode;
    public String errMsg;

    public ErrBody(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
