/*
 * Carries the outcome of a call operation as an error code, a reason and an operation name, with
 * code 0 meaning success. It can be made from local codes, from a messaging SDK ErrorInfo, or as a
 * plain success value. It can be sent between Android components as a Parcelable.
 */
package link.zhidou.free.talk.call;

import android.os.Parcel;
import android.os.Parcelable;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RtmConstants;

import androidx.annotation.NonNull;

public class CallResult implements Parcelable {

    /**
     * These two local codes are for failures found before the SDK is reached, and they go through
     * from(int, String) with an empty operation.
     */
    public final static int ERR_NOT_INITIALIZED = 1;
    public final static int ERR_NOT_LOGGED_IN = 2;

    private int errorCode;
    private String reason;
    private String operation;

    public final static CallResult from(int errorCode, String reason) {
        return new CallResult(errorCode, reason, "");
    }

    /**
     * Turns the SDK's error-code enum into its numeric value, so isSuccessful and getErrorCode
     * work the same for SDK results and local ones.
     */
    public final static CallResult from(ErrorInfo info) {
        return new CallResult(RtmConstants.RtmErrorCode.getValue(info.getErrorCode()),
                info.getErrorReason(), info.getOperation());
    }

    public final static CallResult ok() {
        return new CallResult(0, "success", "");
    }

    public CallResult(int errorCode, String reason, String operation) {
        this.errorCode = errorCode;
        this.reason = reason;
        this.operation = operation;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: int, reason, then operation.
     * Changing one order without the other mixes up the fields.
     */
    public CallResult(Parcel in) {
        errorCode = in.readInt();
        reason = in.readString();
        operation = in.readString();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getOperation() {
        return operation;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Success depends only on the code. The reason text, such as "success" from ok(), plays no
     * part.
     */
    public boolean isSuccessful() {
        return errorCode == 0;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "CallResult{" +
                "errorCode=" + errorCode +
                ", reason='" + reason + '\'' +
                ", operation='" + operation + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(reason);
        dest.writeString(operation);
    }

    /**
     * The platform uses this to rebuild instances, such as Intent or Bundle extras, through the
     * Parcel constructor.
     */
    public static final Creator<CallResult> CREATOR = new Creator<CallResult>() {
        @Override
        public CallResult createFromParcel(Parcel in) {
            return new CallResult(in);
        }

        @Override
        public CallResult[] newArray(int size) {
            return new CallResult[size];
        }
    };
}
