package link.zhidou.translate.engine.engines;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;

/**
 * What every engine result carries: the step it reports, its error (ERR_NONE on success), the
 * engine code and the source language. Results are pooled: obtain takes one, recycle gives it
 * back once the subscriber is done with it.
 */
public abstract class BaseResult {
    public int step;
    public EngError error = EngError.ERR_NONE;
    public String engineCode;
    public Language langOrig;

    public abstract void recycle();

    protected void clear() {
        step = 0;
        error = EngError.ERR_NONE;
        engineCode = null;
        langOrig = null;
    }

    public boolean isSuccessful() {
        return error == EngError.ERR_NONE;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{step=" + BaseEngine.stepToString(step) + ", error=" + error
                + ", engineCode=" + engineCode + ", langOrig=" + langOrig + "}";
    }
}
