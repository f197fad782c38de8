package link.zhidou.free.talk.beans;

/**
 * A free-translation recording's results: its languages, time, and the text pairs as a JSON list
 * of TextBean.
 */
public class FreeTransResultRecordBean {
    public long createTime;
    public String origLanguage;
    public String transLanguage;
    private String textBeanString;

    public String getTextBeanString() {
        return textBeanString;
    }

    public static class TextBean {
        public String origText;
        public String transText;
    }
}
