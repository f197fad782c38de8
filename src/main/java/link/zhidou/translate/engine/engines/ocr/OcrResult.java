package link.zhidou.translate.engine.engines.ocr;

import android.graphics.Point;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.BaseResult;

/**
 * Text recognized in origFile: result is the whole text, lines its lines with linePositions the
 * corners of each line in the image. Translator fills langTrans, lineTransResults (one per line)
 * and transResult (the translated lines joined).
 */
public class OcrResult extends BaseResult {
    public File origFile;
    public Language langTrans;
    public String result;
    public List<String> lines = new ArrayList<>();
    public List<List<Point>> linePositions = new ArrayList<>();
    public List<String> lineTransResults;
    public String transResult;

    public static OcrResult obtain(int step, File origFile, Language langOrig, Language langTrans, String engineCode) {
        OcrResult r = new OcrResult();
        r.step = step;
        r.origFile = origFile;
        r.langOrig = langOrig;
        r.langTrans = langTrans;
        r.engineCode = engineCode;
        return r;
    }

    /**
     * An error at step 40040.
     */
    public static OcrResult obtain(EngError error, File origFile, Language langOrig, Language langTrans, String engineCode) {
        OcrResult r = obtain(40040, origFile, langOrig, langTrans, engineCode);
        r.error = error;
        return r;
    }

    @Override
    public void recycle() {
        // Not pooled: screens keep the lists of an OCR result for the history.
    }

    @Override
    public String toString() {
        return "OcrResult{step=" + step + ", error=" + error + ", lines=" + lines + ", transResult=" + transResult
                + ", " + langOrig + "->" + langTrans + ", engineCode=" + engineCode + "}";
    }
}
