/*
 * Describes one recognized phrase: its channel, speaker, offset and duration in milliseconds, and
 * a list of NBestBean alternatives. Each alternative holds a confidence, display text and per-word
 * timings in two forms, WordsBean by word and DisplayWordsBean by display text. The outer class
 * stores primitive ints but exposes boxed Integer getters and setters, while the nested classes
 * store boxed values that stay null until set.
 */
package link.zhidou.free.talk.beans.convert;

import java.util.List;

public class RecognizedPhrasesBean {

    /**
     * Primitive fields default to 0 when never set, so the Integer getters of this class never
     * return null.
     */
    private int channel;
    private int durationInMs;
    private List<NBestBean> nBest;
    private int offsetInMs;
    private int speaker;

    public Integer getChannel() {
        return channel;
    }

    public Integer getDurationInMs() {
        return durationInMs;
    }

    public List<NBestBean> getNBest() {
        return nBest;
    }

    public Integer getOffsetInMs() {
        return offsetInMs;
    }

    public Integer getSpeaker() {
        return speaker;
    }

    /**
     * These setters take Integer and unbox on assignment, so passing null throws
     * NullPointerException instead of clearing the field.
     */
    public void setChannel(Integer value) {
        this.channel = value;
    }

    public void setDurationInMs(Integer value) {
        this.durationInMs = value;
    }

    public void setNBest(List<NBestBean> nBest) {
        this.nBest = nBest;
    }

    public void setOffsetInMs(Integer value) {
        this.offsetInMs = value;
    }

    public void setSpeaker(Integer value) {
        this.speaker = value;
    }

    /**
     * One candidate reading of the phrase; unlike the outer class, its fields are boxed or lists
     * and stay null until set.
     */
    public static class NBestBean {
        private Integer confidence;
        private String display;
        private List<DisplayWordsBean> displayWords;
        private List<WordsBean> words;

        public Integer getConfidence() {
            return confidence;
        }

        public String getDisplay() {
            return display;
        }

        public List<DisplayWordsBean> getDisplayWords() {
            return displayWords;
        }

        public List<WordsBean> getWords() {
            return words;
        }

        public void setConfidence(Integer confidence) {
            this.confidence = confidence;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public void setDisplayWords(List<DisplayWordsBean> displayWords) {
            this.displayWords = displayWords;
        }

        public void setWords(List<WordsBean> words) {
            this.words = words;
        }

        /**
         * Timing of a single word as an offset and a duration in milliseconds; both may be null.
         */
        public static class WordsBean {

            private Integer durationInMs;
            private Integer offsetInMs;
            private String word;

            public Integer getDurationInMs() {
                return durationInMs;
            }

            public Integer getOffsetInMs() {
                return offsetInMs;
            }

            public String getWord() {
                return word;
            }

            public void setDurationInMs(Integer durationInMs) {
                this.durationInMs = durationInMs;
            }

            public void setOffsetInMs(Integer offsetInMs) {
                this.offsetInMs = offsetInMs;
            }

            public void setWord(String word) {
                this.word = word;
            }
        }

        /**
         * Same timing shape as WordsBean, but attached to displayText instead of a raw word.
         */
        public static class DisplayWordsBean {

            private String displayText;
            private Integer durationInMs;
            private Integer offsetInMs;

            public String getDisplayText() {
                return displayText;
            }

            public Integer getDurationInMs() {
                return durationInMs;
            }

            public Integer getOffsetInMs() {
                return offsetInMs;
            }

            public void setDisplayText(String displayText) {
                this.displayText = displayText;
            }

            public void setDurationInMs(Integer durationInMs) {
                this.durationInMs = durationInMs;
            }

            public void setOffsetInMs(Integer offsetInMs) {
                this.offsetInMs = offsetInMs;
            }
        }
    }

}
