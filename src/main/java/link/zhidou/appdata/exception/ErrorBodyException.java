package link.zhidou.appdata.exception;

/**
 * A successful HTTP answer that carries an error code and message in its body.
 */
public class ErrorBodyException extends Exception {

    private final String errCode;
    private final String errMsg;

    public ErrorBodyException(String errCode, String errMsg) {
        super(errCode + ": " + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
