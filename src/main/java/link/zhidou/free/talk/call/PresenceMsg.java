/*
 * Parcelable record of a single RTM presence event, naming the channel, the publisher id and the
 * event type. CallServer fills it from each presence event and hands it to the registered
 * listener.
 */
package link.zhidou.free.talk.call;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import link.zhidou.zdlibrary.bean.BaseBean;

public class PresenceMsg extends BaseBean implements Parcelable {

    /**
     * Holds the RTM presence event type's enum name as a plain string.
     */
    public String eventType;
    public String publisher;
    public String channel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeString(this.eventType);
        parcel.writeString(this.publisher);
        parcel.writeString(this.channel);
    }

    public PresenceMsg() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: eventType, publisher, then
     * channel.
     */
    public PresenceMsg(Parcel in) {
        this.eventType = in.readString();
        this.publisher = in.readString();
        this.channel = in.readString();
    }

    public static final Parcelable.Creator<PresenceMsg> CREATOR = new Parcelable.Creator<PresenceMsg>() {
        @Override
        public PresenceMsg createFromParcel(Parcel source) {
            return new PresenceMsg(source);
        }

        @Override
        public PresenceMsg[] newArray(int size) {
            return new PresenceMsg[size];
        }
    };
}
