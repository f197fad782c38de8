/*
 * Markwon HTML tag handler that turns an <align> tag into an AlignmentSpan over its content,
 * chosen by which attribute name the tag carries.
 */
package link.zhidou.free.talk.utils.markdown;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;

import java.util.Collection;
import java.util.Collections;

/**
 * 文本对齐标签的实现
 */
public class AlignTagHandler extends SimpleTagHandler {

    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration configuration,
                           @NonNull RenderProps renderProps,
                           @NonNull HtmlTag tag) {
        // 获取对齐方式
        final Layout.Alignment alignment;
        // Only the presence of an attribute counts, not its value. <align center> centers, <align
        // end> uses the opposite edge (right in left-to-right text), and anything else keeps
        // normal alignment. center wins if both appear.
        if (tag.attributes().containsKey("center")) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (tag.attributes().containsKey("end")) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        } else {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }

        // 创建并返回 AlignmentSpan
        return new AlignmentSpan.Standard(alignment);
    }

    @NonNull
    @Override
    public Collection<String> supportedTags() {
        return Collections.singleton("align");
    }
}
