/*
 * Carries one translation step and reuses instances through a shared pool that holds at most 16 of
 * them. Every obtain variant goes through take, which polls the pool or allocates, and then sets
 * every field, so no pooled value leaks into a new result. recycle clears the fields and returns
 * the instance to the pool, and a second recycle of the same instance does nothing. A caller that
 * keeps a result after handing it to recycle should keep a copy made by obtain(TransResult).
 */
package link.zhidou.translate.engine.engines.trans;

import java.util.ArrayDeque;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.BaseResult;

/**
 * A translation step: orig is the text asked for, result the translation (empty at 20010 and on
 * error). An error result has step 20030.
 */
public class TransResult extends BaseResult {
    /**
     * take and recycle both lock on this deque, so threads can share the pool.
     */
    private static final ArrayDeque<TransResult> POOL = new ArrayDeque<>();
    private static final int POOL_SIZE = 16;

    public String orig;
    public String result;
    public Language langTrans;
    public boolean isFinal = true;
    /**
     * recycle sets this and take clears it, so recycling the same object twice cannot push it into
     * the pool twice.
     */
    private boolean recycled;

    private static TransResult take() {
        synchronized (POOL) {
            TransResult r = POOL.poll();
            if (r == null) r = new TransResult();
            r.recycled = false;
            return r;
        }
    }

    public static TransResult obtain(int step, String orig, String result, Language langOrig, Language langTrans, String engineCode) {
        return obtain(step, orig, result, langOrig, langTrans, engineCode, true);
    }

    public static TransResult obtain(int step, String orig, String result, Language langOrig, Language langTrans, String engineCode, boolean isFinal) {
        TransResult r = take();
        r.step = step;
        r.error = EngError.ERR_NONE;
        r.orig = orig;
        r.result = result;
        r.langOrig = langOrig;
        r.langTrans = langTrans;
        r.engineCode = engineCode;
        r.isFinal = isFinal;
        return r;
    }

    public static TransResult obtain(EngError error, String orig, Language langOrig, Language langTrans, String engineCode) {
        // Error results always have step 20030, an empty result and isFinal true; the error is set
        // after obtain because obtain resets it to ERR_NONE.
        TransResult r = obtain(20030, orig, "", langOrig, langTrans, engineCode, true);
        r.error = error;
        return r;
    }

    /**
     * A copy that stays valid after the original is recycled.
     */
    public static TransResult obtain(TransResult other) {
        TransResult r = obtain(other.step, other.orig, other.result, other.langOrig, other.langTrans, other.engineCode, other.isFinal);
        // Copied separately because the full obtain resets the error to ERR_NONE.
        r.error = other.error;
        return r;
    }

    @Override
    public void recycle() {
        synchronized (POOL) {
            if (recycled) return;
            recycled = true;
            clear();
            orig = null;
            result = null;
            langTrans = null;
            isFinal = true;
            // When 16 results are already pooled, this one is not kept and is left to the garbage
            // collector.
            if (POOL.size() < POOL_SIZE) POOL.push(this);
        }
    }

    @Override
    public String toString() {
        return "TransResult{step=" + step + ", error=" + error + ", orig=" + orig + ", result=" + result
                + ", " + langOrig + "->" + langTrans + ", engineCode=" + engineCode + ", isFinal=" + isFinal + "}";
    }
}
