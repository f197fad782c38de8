/*
 * Callbacks for payment outcomes; every method has an empty default, so implementers override only
 * the events they handle.
 */
package link.zhidou.zdpay;

public interface OnPayListener {

    /**
     * Returns false unless overridden.
     */
    default boolean onPaySuccess(BasePayMethod payMethod, String appOrderNo, String businessOrderNo, Object... objects) {
        return false;
    }

    default void onPayError(BasePayMethod payMethod, String appOrderNo, String businessOrderNo, int errorCode, String msg) {
    }

    default void onPayCancel(BasePayMethod payMethod, String appOrderNo, String businessOrderNo) {
    }
}
