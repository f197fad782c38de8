/*
 * One timed line of text with its language, speaker and play state; fromJson builds an instance
 * with the parser returned by the inherited getGson().
 */
package link.zhidou.free.talk.beans.convert;

import androidx.annotation.NonNull;

import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.bean.BaseBean;

public class LineInfo extends BaseBean {
    public long timeStamp;
    public String stt;
    public Language sttL;
    public int playStatus;
    public int speakerId;

    /**
     * Values for playStatus; both constructors start every line at UN_PLAY.
     */
    public static final int PLAYING = 0;
    public static final int PLAYED = 1;
    public static final int UN_PLAY = 2;

    public LineInfo(long timeStamp, String stt, Language sttL) {
        // Lines built without a speaker get speakerId 0.
        this(timeStamp, stt, sttL, 0);
    }

    public LineInfo(long timeStamp, String stt, Language sttL, int speakerId) {
        this.timeStamp = timeStamp;
        this.stt = stt;
        this.sttL = sttL;
        this.playStatus = UN_PLAY;
        this.speakerId = speakerId;
    }


    public static LineInfo fromJson(String json){
        return getGson().fromJson(json, LineInfo.class);
    }


    @NonNull
    @Override
    public String toString() {
        // speakerId is not part of this string, so two lines that differ only by speaker print the
        // same.
        return "LineInfo{" +
                "timeStamp=" + timeStamp +
                ", stt='" + stt + '\'' +
                ", sttL=" + sttL +
                ", playStatus=" + playStatus +
                '}';
    }
}
