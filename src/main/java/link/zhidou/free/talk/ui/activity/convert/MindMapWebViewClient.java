/*
 * After the page loads, passes the activity's mind map JSON to the page's insertMarkMap script
 * function.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class MindMapWebViewClient extends WebViewClient {
    public final MindMapExpandActivity activity;

    public MindMapWebViewClient(MindMapExpandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // JSONObject.quote turns the JSON text into a quoted JavaScript string literal, so quotes
        // and line breaks inside it cannot break the call.
        MindMapExpandActivity.getBinding(activity).webView.evaluateJavascript("javascript:insertMarkMap(" +
                JSONObject.quote(MindMapExpandActivity.getMindMapJson(activity)) + ",true)", null);
    }
}
