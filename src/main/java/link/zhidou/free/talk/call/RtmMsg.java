/*
 * Parcelable chat message that Gson fills from RTM JSON through BaseResp, then passed to the call
 * listener. isNumberType and resetIsFinal patch isFinal when the payload carries it as a digit
 * instead of a boolean. Parcelling writes the fields in a fixed order, with isVideo as a
 * three-state byte.
 */
package link.zhidou.free.talk.call;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import link.zhidou.appdata.bean.BaseResp;

public class RtmMsg extends BaseResp implements Parcelable {
    private String type; //消息类型
    private String languageCode;
    private String language;
    private String alias; //发送用户
    private Boolean isVideo;
    private String text;
    private String translate;
    private boolean isFinal;

    // true if the text after "isFinal" carries a 0 or 1
    public boolean isNumberType(String msg)
    {
        if (msg.contains("isFinal"))
        {
            // Splitting on "isFinal" leaves everything after the first occurrence in splits[1].
            // The check then looks for any '0' or '1' in that whole tail, not just in the value
            // next to the key. Example: {"isFinal":1} leaves ":1}", which returns true.
            String[] splits = msg.split("isFinal");
            if (splits.length > 1)
            {
                String str = splits[1];
                if (!TextUtils.isEmpty(str))
                {
                    if (str.contains("1") || str.contains("0"))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // reads isFinal from a 0/1 value in the raw message
    public void resetIsFinal(String message)
    {
        if (message.contains("isFinal"))
        {
            String[] splits = message.split("isFinal");
            if (splits.length > 1)
            {
                String str = splits[1];
                if (!TextUtils.isEmpty(str))
                {
                    // Whichever digit appears first in the tail decides. Example: ":0,"n":1" sets
                    // false, because '0' comes before '1'. When neither digit appears, the value
                    // Gson parsed is left unchanged.
                    if (str.contains("1") && (!str.contains("0") || str.indexOf("1") < str.indexOf("0")))
                    {
                        isFinal = true;
                    }
                    else if (str.contains("0"))
                    {
                        isFinal = false;
                    }
                }
            }
        }
    }

    public RtmMsg()
    {

    }

    public String getAlias() {
        return alias;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getText() {
        return text;
    }

    public String getTranslate() {
        return translate;
    }

    public String getType() {
        return type;
    }

    public Boolean getVideo() {
        return isVideo;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setFinal(boolean Final) {
        isFinal = Final;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideo(Boolean video) {
        isVideo = video;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeString(this.type);
        parcel.writeString(this.languageCode);
        parcel.writeString(this.language);
        parcel.writeString(this.alias);
        // isVideo is written as three states: null as 0, true as 1, false as 2. The Parcel
        // constructor reads 0 back as null, 1 as true and any other byte as false.
        parcel.writeByte((byte) (this.isVideo == null ? 0 : this.isVideo ? 1 : 2));
        parcel.writeString(this.text);
        parcel.writeString(this.translate);
        parcel.writeByte((byte) (this.isFinal ? 1 : 0));
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A change to either
     * method needs the same change in the other.
     */
    public RtmMsg(Parcel in) {
        this.type = in.readString();
        this.languageCode = in.readString();
        this.language = in.readString();
        this.alias = in.readString();
        byte tmpIsVideo = in.readByte();
        this.isVideo = tmpIsVideo == 0 ? null : tmpIsVideo == 1;
        this.text = in.readString();
        this.translate = in.readString();
        // Any non-zero byte reads back as true, and writeToParcel writes only 0 or 1.
        this.isFinal = in.readByte() != 0;
    }

    public static final Creator<RtmMsg> CREATOR = new Creator<RtmMsg>() {
        @Override
        public RtmMsg createFromParcel(Parcel source) {
            return new RtmMsg(source);
        }

        @Override
        public RtmMsg[] newArray(int size) {
            return new RtmMsg[size];
        }
    };
}
