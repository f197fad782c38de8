package link.zhidou.zdwidget.textview;

import android.widget.TextView;

/**
 * Text view helpers.
 */
public final class TextViewUtil {

    private TextViewUtil() {
    }

    /**
     * Gives all views the line count of the one with most lines, so tab titles line up. Must run
     * after layout, on the UI thread.
     */
    public static void setToSameLineCount(TextView... views) {
        int max = 0;
        for (TextView v : views) {
            if (v != null) {
                max = Math.max(max, v.getLineCount());
            }
        }
        if (max <= 0) {
            return;
        }
        for (TextView v : views) {
            if (v != null && v.getLineCount() != max) {
                v.setLines(max);
            }
        }
    }
}
