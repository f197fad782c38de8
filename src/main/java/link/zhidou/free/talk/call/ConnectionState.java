/*
 * Parcelable mirror of the RTM connection states, so CallServer can pass them across the binder to
 * its listener. A value is parcelled by its name, not by its int code, and read back with valueOf.
 */
package link.zhidou.free.talk.call;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public enum ConnectionState implements Parcelable {
    DISCONNECTED(1),
    CONNECTING(2),
    CONNECTED(3),
    RECONNECTING(4),
    FAILED(5);
    private int value;

    ConnectionState(int value)
    {
        this.value = value;
    }
    /**
     * Returns the int code, treating null as DISCONNECTED: null gives 1 and CONNECTED gives 3.
     */
    public static int getValue(ConnectionState state)
    {
        if (state != null) return state.value;
        return ConnectionState.DISCONNECTED.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        // Writes only the constant's name, which createFromParcel turns back into the same
        // constant.
        parcel.writeString(name());
    }
    public static final Creator<ConnectionState> CREATOR = new Creator<ConnectionState>() {
        @Override
        public ConnectionState createFromParcel(Parcel source) {
            return ConnectionState.valueOf(source.readString());
        }

        @Override
        public ConnectionState[] newArray(int size) {
            return new ConnectionState[size];
        }
    };

}
