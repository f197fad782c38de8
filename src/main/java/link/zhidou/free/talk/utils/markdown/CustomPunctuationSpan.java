/*
 * Foreground color span whose color is fixed and cannot be passed in.
 */
package link.zhidou.free.talk.utils.markdown;

import android.text.style.ForegroundColorSpan;

/**
 * 标点符号
 */
public class CustomPunctuationSpan extends ForegroundColorSpan {
    public CustomPunctuationSpan() {
        super(0xFF3B77FF);
    }
}
