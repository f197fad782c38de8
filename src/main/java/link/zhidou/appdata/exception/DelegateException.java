package link.zhidou.appdata.exception;

/**
 * Carries a throwable that no other rule of ExceptionConvert could turn into an error body.
 */
public class DelegateException extends Exception {

    public DelegateException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public static DelegateException from(Throwable throwable) {
        return new DelegateException(throwable);
    }
}
