/*
 * Mixes logging helpers into any implementing class. The default methods forward to LogUtils and
 * prefix each message with the implementor's runtime simple class name, under a tag that
 * implementations can override. The error helpers only delegate, so their results are whatever
 * LogUtils returns.
 */
package link.zhidou.zdlibrary.log;

import android.content.Context;

import java.util.Locale;

import link.zhidou.zdlibrary.bean.ErrBody;

public interface IDefaultLogTool {
    default void log(String msg){
        // For an implementor named MainActivity that keeps the default tag, this writes
        // "MainActivity --> started" under DEVELOP_LOG.
        LogUtils.d(getLogTag(), String.format(Locale.getDefault(), "%s --> %s", getClass().getSimpleName(), msg));
    }

    default void loge(String msg){
        LogUtils.e(getLogTag(), String.format(Locale.getDefault(), "%s --> %s", getClass().getSimpleName(), msg));
    }

    default void loge(Throwable throwable) {
        LogUtils.e(getLogTag(), String.format(Locale.getDefault(),
                "%s --> %s",
                getClass().getSimpleName(),
                getThrowableStr(throwable)));
    }

    default void loge(String msg, Throwable throwable) {
        // The throwable is turned into text by getThrowableStr, so an override of that method
        // changes what is logged here.
        LogUtils.e(getLogTag(), String.format(Locale.getDefault(),
                "%s --> %s : %s",
                getClass().getSimpleName(),
                msg,
                getThrowableStr(throwable)));
    }

    default void writeCrashLogToFile(Context context, Throwable throwable) {
        LogUtils.writeCrashLogToFile(context, throwable);
    }

    default void enableLog(boolean enable) {
        LogUtils.enableLog(enable);
    }

    default void enableLogToFile(Context context, boolean enable) {
        LogUtils.enableLogToFile(context, enable);
    }

    /**
     * Override to change the tag used by every log and loge call in this interface.
     */
    default String getLogTag() {
        return "DEVELOP_LOG";
    }

    default String getCause(Throwable e) {
        return LogUtils.getCause(e);
    }

    /**
     * Gives the same result as getCause, including any override of it.
     */
    default String getErrorStr(Throwable e) {
        return getCause(e);
    }

    default String getErrorMsg(Throwable e) {
        return LogUtils.getErrorMsg(e);
    }

    default ErrBody getErrorBody(Throwable e) {
        return LogUtils.getErrorBody(e);
    }

    default String getThrowableStr(Throwable throwable) {
        return LogUtils.getThrowableStr(throwable);
    }
}
