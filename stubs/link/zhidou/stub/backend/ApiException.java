/*
 * Stand-in for the app's own backend: an error answer of the BackendServer, sent as a non-2xx
 * status with the JSON body {"errCode", "errMsg"} that the app's ExceptionConvert reads into
 * ErrBody. errCode is one of the app's ApiError names where one fits.
 */
package link.zhidou.stub.backend;

final class ApiException extends RuntimeException {
    final int status;
    final String errCode;

    ApiException(int status, String errCode, String errMsg) {
        super(errMsg);
        this.status = status;
        this.errCode = errCode;
    }

    static ApiException badRequest(String msg) {
        return new ApiException(400, "ILLEGAL_CLIENT_PARAMETERS", msg);
    }

    static ApiException notLoggedIn() {
        return new ApiException(401, "NOT_LOGGED_IN", "Not logged in");
    }

    static ApiException invalidSign() {
        return new ApiException(403, "INVALID_SIGN", "invalid sign");
    }

    static ApiException invalidDevice() {
        return new ApiException(403, "INVALID_DEVICE", "invalid device");
    }

    static ApiException notFound(String msg) {
        return new ApiException(404, "ILLEGAL_CLIENT_PARAMETERS", msg);
    }
}
