/*
 * Error kinds for the engines, each with a numeric code, a message string resource and an optional
 * extra message. fromException maps a thrown exception to a kind. gRPC statuses are matched by the
 * code parsed from their description. Certificate time failures become ERR_INVALID_TIME, and
 * network and database exceptions get their own kinds. Anything else gets the caller's default.
 * getExtraMsg falls back to the constant's name.
 */
package link.zhidou.translate.engine;

import android.text.TextUtils;

import io.grpc.StatusException;
import io.grpc.StatusRuntimeException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.SSLHandshakeException;

import link.zhidou.translate.engine.engines.ErrMessage;

import org.xutils.ex.DbException;

import retrofit2.HttpException;

import io.grpc.Status;

/**
 * 资源：引擎用的错误码在这个类
 *
 */
public enum EngError {

    //未知错误
    ERR_UNKNOWN(-1, R.string.tranenE_ERR_UNKNOWN),
    //没有错误
    ERR_NONE(0, R.string.tranenE_ERR_NONE),

    //鉴权错误------------------------------------------------------------------------
    //鉴权过期
    ERR_AUTH_EXPIRED(2, R.string.tranenE_ERR_AUTH_EXPIRED),
    //其他鉴权错误
    ERR_AUTH_OTHER(7, R.string.tranenE_ERR_AUTH_OTHER),
    //资源耗尽
    ERR_RESOURCE_EXHAUSTED(8, R.string.tranenE_ERR_RESOURCE_EXHAUSTED),
    //身份非法
    ERR_DEVICE_ILLEGAL(9, R.string.tranenE_ERR_DEVICE_ILLEGAL),
    //身份未认证
    ERR_UNAUTHENTICATED(6011, R.string.tranenE_ERR_DEVICE_ILLEGAL),
    //-------------------------------------------------------------------------------

    //初始化错误
    ERR_INITIALIZE(10000, R.string.tranenE_ERR_INITIALIZE),
    //服务端数据错误
    ERR_INVALID_SERVER_DATA(10010, R.string.tranenE_ERR_INVALID_SERVER_DATA),
    //本地时间错误
    ERR_INVALID_TIME(10020, R.string.tranenE_ERR_INVALID_TIME),
    //网络错误
    ERR_NETWORK_ACCESS(10030, R.string.tranenE_ERR_NETWORK_ACCESS),
    //无效的服务器
    ERR_NETWORK_UNKNOWN_HOST(10040, R.string.tranenE_ERR_NETWORK_UNKNOWN_HOST),
    //网络超时
    ERR_NETWORK_TIMEOUT(10050, R.string.tranenE_ERR_NETWORK_TIMEOUT),
    //数据库错误
    ERR_DATABASE(10060, R.string.tranenE_ERR_DATABASE),
    //录音没有启动
    ERR_RECORD_OPEN(20010, R.string.tranenE_ERR_RECORD_OPEN),
    //录音生成缓存文件出错
    ERR_RECORD_CACHE_FILE(20020, R.string.tranenE_ERR_RECORD_CACHE_FILE),
    //其他录音错误
    ERR_RECORD_OTHER(20030, R.string.tranenE_ERR_RECORD_OTHER),

    //未知语音转换文字错误
    ERR_STT_UNKNOWN(30010, R.string.tranenE_ERR_STT_UNKNOWN),
    //没有语音进入
    ERR_STT_NOT_SPEAKING(30020, R.string.tranenE_ERR_STT_NOT_SPEAKING),

    //未知翻译错误
    ERR_TRANS_UNKNOWN(40010, R.string.tranenE_ERR_TRANS_UNKNOWN),
    //翻译获取API接口出错
    ERR_TRANS_GET_API_FAILED(40020, R.string.tranenE_ERR_TRANS_GET_API_FAILED),

    //未知文字转换语音错误
    ERR_TTS_UNKNOWN(50010, R.string.tranenE_ERR_TTS_UNKNOWN),
    //语音合成不支持该语言
    ERR_TTS_NOT_SUPPORT(50020, R.string.tranenE_ERR_TTS_NOT_SUPPORT),
    //语音合成生成缓存文件出错
    ERR_TTS_CACHE_FILE(50030, R.string.tranenE_ERR_TTS_CACHE_FILE),

    //未知的OCR错误
    ERR_OCR_UNKNOWN(50040, R.string.tranenE_ERR_OCR_UNKNOWN),

    //离线引擎认证失败
    ERR_ENGINE_OFFLINE_AUTH_ERROR(60010, R.string.tranenE_ERR_ENGINE_OFFLINE_AUTH_ERROR),
    /**
     * Shares code 60010 with ERR_ENGINE_OFFLINE_AUTH_ERROR, so errorCode alone cannot tell these
     * two apart.
     */
    ERR_ENGINE_OFFLINE_LOAD_ERROR(60010, R.string.tranenE_ERR_ENGINE_OFFLINE_LOAD_ERROR),

    //自定义的停止所有任务错误
    ERR_STOP_ALL(1000000, R.string.tranenE_ERR_STOP_ALL),
    ;
    public final int errorCode;
    public final int errorMsgRes;
    /**
     * Enum constants are single shared instances, so a value set through extraMsg stays on that
     * constant for every later user until it is set again.
     */
    private String extraMsg;

    EngError(int errorCode, int errorMsgRes) {
        this.errorCode = errorCode;
        this.errorMsgRes = errorMsgRes;
    }

    /**
     * Parses the status description with ErrMessage.from and compares its code: 2 to 7 gives
     * ERR_AUTH_EXPIRED (so code 5 does, and code 7 never yields ERR_AUTH_OTHER); 9, 8 and 6011
     * give their matching kinds; a null status or any other code, such as 10, returns the default.
     */
    private static EngError fromDogApiStatus(Status status, EngError defaultEngError) {
        if (status != null) {
            ErrMessage errMessageFrom = ErrMessage.from(status.getDescription());
            // 认证失败
            if (errMessageFrom.getCode() >= ERR_AUTH_EXPIRED.errorCode &&
                    errMessageFrom.getCode() <= ERR_AUTH_OTHER.errorCode) {
                return ERR_AUTH_EXPIRED;
            }
            if (errMessageFrom.getCode() == ERR_DEVICE_ILLEGAL.errorCode) {
                return ERR_DEVICE_ILLEGAL;
            }
            //资源耗尽
            if (errMessageFrom.getCode() == ERR_RESOURCE_EXHAUSTED.errorCode) {
                return ERR_RESOURCE_EXHAUSTED;
            }

            if (errMessageFrom.getCode() == ERR_UNAUTHENTICATED.errorCode) {
                return ERR_UNAUTHENTICATED;
            }
        }

        return defaultEngError;
    }

    /**
     * The order of checks matters: gRPC status types come first, then a certificate time error,
     * then the network and database types. e must not be null.
     */
    public static EngError fromException(Throwable e, EngError defaultEngError) {
        if (e instanceof StatusRuntimeException) {
            StatusRuntimeException statusRuntimeException = (StatusRuntimeException) e;
            Status status = statusRuntimeException.getStatus();
            // Both gRPC exception types hand their Status to the same parser, so an unmatched code
            // falls back to the caller's default rather than reaching the checks below.
            return fromDogApiStatus(status, defaultEngError);
        } else if (e instanceof StatusException) {
            StatusException statusException = (StatusException) e;
            Status status = statusException.getStatus();
            return fromDogApiStatus(status, defaultEngError);
        } else if (isSystemTimeInvalid(e) || isSystemTimeInvalid(e.getCause())) {
            return ERR_INVALID_TIME;
        } else if (e instanceof UnknownHostException) {
            return ERR_NETWORK_UNKNOWN_HOST;
        } else if (e instanceof HttpException){
            return ERR_NETWORK_ACCESS;
        } else if (e instanceof SocketTimeoutException){
            return ERR_NETWORK_TIMEOUT;
        } else if (e instanceof DbException) {
            return ERR_DATABASE;
        }
        // Any other exception, including one that merely wraps a network or database error as its
        // cause, returns the caller's default.
        return defaultEngError;
    }
    
    /**
     * Follows getCause recursively until a throwable has no cause and returns that last one; a
     * throwable without a cause is its own root.
     */
    private static Throwable getRootCause(Throwable ex){
        Throwable cause = ex.getCause();
        if (cause == null) {
            return ex;
        }
        return getRootCause(cause);
    }

    /**
     * For example, an SSLHandshakeException whose deepest cause is a CertificateExpiredException
     * gives true, as does a bare certificate-time exception; null and all other throwables give
     * false.
     */
    private static boolean isSystemTimeInvalid(Throwable ex) {
        if (ex instanceof SSLHandshakeException) {
            // SSL抛CertificateNotYetValidException 和CertificateExpiredException可能性较大
            Throwable rootCause = getRootCause(ex);
            if (rootCause instanceof CertificateNotYetValidException || rootCause instanceof CertificateExpiredException) {
                return true;
            }
        } else if (ex instanceof CertificateNotYetValidException || ex instanceof CertificateExpiredException) {
            return true;
        }
        return false;
    }

    /**
     * Sets the message on the shared constant and returns that constant for chaining, e.g.
     * ERR_DATABASE.extraMsg(text).
     */
    public EngError extraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
        return this;
    }

    public String getExtraMsg() {
        // A null or empty extra message falls back to the constant name, e.g.
        // "ERR_NETWORK_TIMEOUT".
        if (TextUtils.isEmpty(extraMsg)) {
            return name();
        }
        return extraMsg;
    }
}
