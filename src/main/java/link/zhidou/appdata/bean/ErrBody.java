/*
 * Holds an error code and message, filled either by JSON deserialization through the no-argument
 * constructor or by the two from factories, which copy them out of an ErrorBodyException or an
 * ApiError.
 */
package link.zhidou.appdata.bean;

import link.zhidou.appdata.exception.ErrorBodyException;

/**
 * Error body of the backend: {"errCode": "...", "errMsg": "..."}.
 */
public class ErrBody extends BaseResp {

    private String errCode;
    private String errMsg;

    public ErrBody() {
    }

    public ErrBody(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public static ErrBody from(ErrorBodyException e) {
        return new ErrBody(e.getErrCode(), e.getErrMsg());
    }

    /**
     * The code becomes the error's name() string and the message its description.
     */
    public static ErrBody from(ApiError error) {
        return new ErrBody(error.name(), error.getDescription());
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
