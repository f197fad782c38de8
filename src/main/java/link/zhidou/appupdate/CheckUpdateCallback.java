/*
 * Callback for update checks: onCheckUpdateFinished reports the outcome and may stop later
 * callbacks and the dialog, and onCheckUpdateError receives one of the error codes below.
 */
package link.zhidou.appupdate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CheckUpdateCallback {
	int ERROR_UNKNOWN = 1;
	int ERROR_NETWORK = 10;
	int ERROR_FETCH_VERSION_INFO = 20;
	int ERROR_PARSE_VERSION_INFO = 30;

	@Retention(RetentionPolicy.SOURCE)
	@interface ErrorCode {
	}

	/**
	 * @param hasNewVer      是否有新版本
	 * @param verName        服务器上的版本名称
	 * @return true : 拦截后续回调及更新提示框,
	 * false : 不拦截后续回调
	 */
	boolean onCheckUpdateFinished(boolean hasNewVer, boolean closeCheckInst, String verName, String description);

	/**
	 * Optional by default; implementers that ignore errors need not override it.
	 */
	default void onCheckUpdateError(@ErrorCode final int errCode, String errMsg) {

	}
}
