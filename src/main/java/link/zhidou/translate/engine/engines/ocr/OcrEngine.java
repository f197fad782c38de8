package link.zhidou.translate.engine.engines.ocr;

import android.content.Context;

import java.io.File;

import io.reactivex.Flowable;

import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.CredentialProvider;

/**
 * Base of the text recognition engines: the flow reports 40010 start, then 40020 with the lines
 * found or 40040 error.
 */
public abstract class OcrEngine extends BaseEngine {

    public OcrEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * Recognizes the text of image in orig (none_none: any language). keepLineBreaks joins the
     * lines of result with line breaks, else with spaces.
     */
    public abstract Flowable<OcrResult> startOcr(CredentialProvider provider, Language orig, Language trans, File image, boolean keepLineBreaks);
}
