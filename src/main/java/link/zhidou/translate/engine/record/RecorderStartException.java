package link.zhidou.translate.engine.record;

/**
 * The microphone could not be opened or started.
 */
public class RecorderStartException extends Exception {
    public RecorderStartException() {
        super("recorder failed to start");
    }
}
