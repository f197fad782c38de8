/*
 * Plain getter/setter holder for a conversion result. It carries a creation time, a duration in
 * milliseconds, combined display text per channel, and a list of RecognizedPhrasesBean entries.
 * Every field is boxed or a list and stays null until set, so callers must null-check before
 * unboxing or iterating.
 */
package link.zhidou.free.talk.beans.convert;

import java.util.List;

public class ConvertFileContentBean {
    private List<CombinedRecognizedPhrasesBean> combinedRecognizedPhrases;
    /**
     * Boxed, so null until set; this class fixes no unit for it.
     */
    private Long createTime;
    private Integer durationInMs;
    private List<RecognizedPhrasesBean> recognizedPhrases;

    public List<CombinedRecognizedPhrasesBean> getCombinedRecognizedPhrases() {
        return combinedRecognizedPhrases;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getDurationInMs() {
        return durationInMs;
    }

    public List<RecognizedPhrasesBean> getRecognizedPhrases() {
        return recognizedPhrases;
    }

    public void setCombinedRecognizedPhrases(List<CombinedRecognizedPhrasesBean> combinedRecognizedPhrases) {
        this.combinedRecognizedPhrases = combinedRecognizedPhrases;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDurationInMs(Integer durationInMs) {
        this.durationInMs = durationInMs;
    }

    public void setRecognizedPhrases(List<RecognizedPhrasesBean> recognizedPhrases) {
        this.recognizedPhrases = recognizedPhrases;
    }

    /**
     * One display string tagged with a channel number; both fields are boxed and may be null.
     */
    public static class CombinedRecognizedPhrasesBean {

        private Integer channel;
        private String display;

        public Integer getChannel() {
            return channel;
        }

        public String getDisplay() {
            return display;
        }

        public void setChannel(Integer channel) {
            this.channel = channel;
        }

        public void setDisplay(String display) {
            this.display = display;
        }
    }

}
