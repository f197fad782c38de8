package link.zhidou.translate.engine.engines;

/**
 * One answer of a streaming speech translation: what was heard and its translation.
 */
public class TranslateResult {
    private final String transcript;
    private final String translation;
    private final boolean isFinal;

    public TranslateResult(String transcript, String translation, boolean isFinal) {
        this.transcript = transcript;
        this.translation = translation;
        this.isFinal = isFinal;
    }

    public String getTranscript() {
        return transcript;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isFinal() {
        return isFinal;
    }
}
