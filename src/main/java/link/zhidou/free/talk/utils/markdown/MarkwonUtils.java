/*
 * Holds one Markwon renderer set up for this app and a static helper that wraps Markdown in a
 * standalone HTML page. The renderer is built once, in the private constructor reached through
 * getInstance, so every caller shares the same plugins, span factories and text setter.
 * markdownToHtml does not use that renderer. The page it returns converts the Markdown in the
 * browser with the marked library and highlights code blocks with highlight.js.
 */
package link.zhidou.free.talk.utils.markdown;

import android.content.Context;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import io.noties.markwon.PrecomputedTextSetterCompat;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.html.HtmlPlugin;

import java.util.concurrent.Executors;

import link.zhidou.free.talk.R;

import io.noties.markwon.ext.tasklist.TaskListPlugin;

import io.noties.markwon.html.TagHandlerNoOp;

public class MarkwonUtils {
    /**
     * The Context from the first getInstance call. Later calls with a different Context still get
     * the renderer built from this one.
     */
    private final Context context;
    private Markwon markwon;
    private static volatile MarkwonUtils markwonUtils;

    /**
     * Private, so instances come only from getInstance. Markwon is built here, on whichever thread
     * first calls getInstance.
     */
    private MarkwonUtils(Context context) {
        this.context = context;
        initMarkwon();
    }

    public static MarkwonUtils getInstance(Context mContext) {
        // Double-checked locking on a volatile field builds the instance at most once, even when
        // several threads call at the same time. The lock is taken only while the instance is
        // still null.
        if (markwonUtils == null) {
            synchronized (MarkwonUtils.class) {
                if (markwonUtils == null) {
                    markwonUtils = new MarkwonUtils(mContext);
                }
            }
        }
        return markwonUtils;
    }

    /**
     * Never null once an instance exists, because initMarkwon runs in the constructor.
     */
    public Markwon getMarkwon() {
        return markwon;
    }

    /**
     * 初始化MarkWon
     */
    private void initMarkwon() {
        // Task-list boxes use the theme color for the checked fill and black for the outline and
        // check mark. excludeDefaults(true) drops Markwon's built-in HTML tag handlers, so only
        // tags registered here are handled. h4, h5, h6 and img get TagHandlerNoOp and therefore no
        // styling span. align is handled through the handler the custom plugin adds.
        final Markwon m = Markwon.builder(context)
                .usePlugin(TaskListPlugin.create(ContextCompat.getColor(context, R.color.color_theme), ContextCompat.getColor(context, R.color.black), ContextCompat.getColor(context, R.color.black)))
                .usePlugin(HtmlPlugin.create(htmlPlugin -> htmlPlugin.addHandler(TagHandlerNoOp.create("h4", "h5", "h6", "img")).excludeDefaults(true)))
                .usePlugin(io.noties.markwon.ext.strikethrough.StrikethroughPlugin.create())
                .usePlugin(new AbstractMarkwonPlugin() {
                    // registry.require fetches the HtmlPlugin registered above and adds
                    // AlignTagHandler to it, so <align> tags receive AlignmentSpans.
                    @Override
                    public void configure(@NonNull Registry registry) {
                        super.configure(registry);
                        registry.require(HtmlPlugin.class,
                                plugin -> plugin.addHandler(new AlignTagHandler()));
                    }

                    // Registered after StrikethroughPlugin, which makes ~~text~~ parse into
                    // Strikethrough nodes. This factory gives those nodes an UnderlineSpan, so
                    // such text is shown underlined rather than struck through.
                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
                        super.configureSpansFactory(builder);
                        builder.setFactory(org.commonmark.ext.gfm.strikethrough.Strikethrough.class, (configuration, render) -> new UnderlineSpan());
                    }
                })
                .textSetter(PrecomputedTextSetterCompat.create(Executors.newCachedThreadPool()))
                .build();
        // PrecomputedTextSetterCompat computes text layout on the cached thread pool before the
        // text is set on a TextView, so long rendered Markdown is not measured on the main thread.
        markwon = m;
    }

    /**
     * Returns a full HTML page whose script renders the Markdown in the browser. The page needs
     * JavaScript enabled and network access, because the stylesheet and both libraries load from
     * remote hosts.
     */
    public static String markdownToHtml(String markdownContent) {
        // The Markdown goes into the markdown-display div. The script reads that div's innerHTML,
        // renders it with marked.parse, writes the result back, then runs hljs.highlightElement on
        // every pre code block.
        String template = "<!DOCTYPE html>\n" +
                "<html lang=\"zh-CN\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "    <title>Markdown 实时预览器</title>\n" +
                "    <!-- 引入 highlight.js 库用于代码高亮 -->\n" +
                "    <link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/11.7.0/styles/default.min.css\">\n" +
                "    <!-- 引入 marked 库 -->\n" +
                "    <script src=\"https://cdn.jsdelivr.net/npm/marked/marked.min.js\"></script>\n" +
                "    <script src=\"https://cdnjs.cloudflare.com/ajax/libs/highlight.js/11.7.0/highlight.min.js\"></script>\n" +
                "    <style>\n" +
                "        /* 基础样式重置 */\n" +
                "        * {\n" +
                "            margin: 0;\n" +
                "            padding: 0;\n" +
                "            box-sizing: border-box;\n" +
                "        }\n" +
                "\n" +
                "        body {\n" +
                "            font-family: -apple-system, BlinkMacSystemFont, \"Segoe UI\", Roboto, Helvetica, Arial, sans-serif, \"Apple Color Emoji\", \"Segoe UI Emoji\";\n" +
                "            line-height: 1.6;\n" +
                "            color: #333;\n" +
                "            background-color: #f7f9fc;\n" +
                "            padding: 20px;\n" +
                "        }\n" +
                "\n" +
                "        /* 内容容器样式 */\n" +
                "        .markdown-content {\n" +
                "            max-width: 800px;\n" +
                "            margin: 0 auto;\n" +
                "            background-color: #fff;\n" +
                "            padding: 40px 60px;\n" +
                "            border-radius: 8px;\n" +
                "            box-shadow: 0 2px 10px rgba(0, 0, 0, 0.05);\n" +
                "        }\n" +
                "\n" +
                "        /* 标题样式 */\n" +
                "        h1, h2, h3, h4, h5, h6 {\n" +
                "            color: #2d3748;\n" +
                "            margin-top: 1.8em;\n" +
                "            margin-bottom: 0.8em;\n" +
                "            font-weight: 600;\n" +
                "        }\n" +
                "\n" +
                "        h1 {\n" +
                "            font-size: 2em;\n" +
                "            border-bottom: 1px solid #e2e8f0;\n" +
                "            padding-bottom: 0.5em;\n" +
                "        }\n" +
                "\n" +
                "        h2 {\n" +
                "            font-size: 1.5em;\n" +
                "            color: #3182ce;\n" +
                "        }\n" +
                "\n" +
                "        h3 {\n" +
                "            font-size: 1.25em;\n" +
                "        }\n" +
                "\n" +
                "        /* 段落样式 */\n" +
                "        p {\n" +
                "            margin-bottom: 1.2em;\n" +
                "        }\n" +
                "\n" +
                "        /* 列表样式 */\n" +
                "        ul, ol {\n" +
                "            margin-left: 1.5em;\n" +
                "            margin-bottom: 1.2em;\n" +
                "        }\n" +
                "\n" +
                "        li {\n" +
                "            margin-bottom: 0.5em;\n" +
                "        }\n" +
                "\n" +
                "        /* 代码块样式 */\n" +
                "        pre {\n" +
                "            background-color: #f7fafc;\n" +
                "            border: 1px solid #e2e8f0;\n" +
                "            border-radius: 6px;\n" +
                "            padding: 1em;\n" +
                "            margin-bottom: 1.2em;\n" +
                "            overflow-x: auto;\n" +
                "        }\n" +
                "\n" +
                "        code {\n" +
                "            font-family: \"SFMono-Regular\", Consolas, \"Liberation Mono\", Menlo, monospace;\n" +
                "            font-size: 0.9em;\n" +
                "        }\n" +
                "\n" +
                "        /* 图片样式 */\n" +
                "        img {\n" +
                "            max-width: 100%;\n" +
                "            display: block;\n" +
                "            margin: 1.5em auto;\n" +
                "            border-radius: 6px;\n" +
                "            box-shadow: 0 2px 8px rgba(0, 0, 0, 0.1);\n" +
                "        }\n" +
                "\n" +
                "        /* 链接样式 */\n" +
                "        a {\n" +
                "            color: #3182ce;\n" +
                "            text-decoration: none;\n" +
                "        }\n" +
                "\n" +
                "        a:hover {\n" +
                "            color: #2b6cb0;\n" +
                "            text-decoration: underline;\n" +
                "        }\n" +
                "\n" +
                "        /* 强调文本样式 */\n" +
                "        strong {\n" +
                "            font-weight: 600;\n" +
                "            color: #2d3748;\n" +
                "        }\n" +
                "\n" +
                "        em {\n" +
                "            color: #4a5568;\n" +
                "        }\n" +
                "\n" +
                "        /* 响应式调整 */\n" +
                "        @media (max-width: 768px) {\n" +
                "            .markdown-content {\n" +
                "                padding: 20px 15px;\n" +
                "                border-radius: 4px;\n" +
                "            }\n" +
                "\n" +
                "            h1 {\n" +
                "                font-size: 1.75em;\n" +
                "            }\n" +
                "\n" +
                "            h2 {\n" +
                "                font-size: 1.4em;\n" +
                "            }\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "\n" +
                "\n" +
                "<!-- 主要内容区 -->\n" +
                "<div class=\"markdown-content\">\n" +
                "    <div id=\"markdown-display\"><!-- this is md content --></div>\n" +
                "</div>\n" +
                "\n" +
                "\n" +
                "<script>\n" +
                "    const displayElement = document.getElementById('markdown-display');\n" +
                "    if (displayElement) {\n" +
                "\n" +
                "        // 示例 Markdown 内容\n" +
                "        const markdownString = displayElement.innerHTML;\n" +
                "\n" +
                "        // 转换并显示Markdown\n" +
                "        const htmlContent = marked.parse(markdownString);\n" +
                "\n" +
                "        displayElement.innerHTML = htmlContent;\n" +
                "        // 代码高亮\n" +
                "        document.querySelectorAll('pre code').forEach((block) => {\n" +
                "            hljs.highlightElement(block);\n" +
                "        });\n" +
                "    }\n" +
                "</script>\n" +
                "</body>\n" +
                "</html>";
        // The Markdown is inserted without escaping, so the browser parses it as HTML first, and
        // marked receives the serialized innerHTML rather than the exact input. A null
        // markdownContent throws NullPointerException in replace.
        return template.replace("<!-- this is md content -->", markdownContent);
    }
}
