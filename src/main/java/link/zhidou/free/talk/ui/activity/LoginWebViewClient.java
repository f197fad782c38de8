/*
 * WebView client for a web-based OAuth sign-in inside LoginActivity. Every intercepted request and
 * every navigation is logged. A navigation whose URL contains the provider address is handled as a
 * login when it carries a code and a state, and the state equals LoginActivity's stored OAuth
 * state. In that case the code is Base64-encoded, then URL-encoded, and passed to loginByType with
 * type "50", and the navigation is consumed. Every other navigation falls through to the default
 * handling.
 */
package link.zhidou.free.talk.ui.activity;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import link.zhidou.free.talk.databinding.ActivityLoginBinding;
import link.zhidou.zdlibrary.string.StringUtil;

public class LoginWebViewClient extends WebViewClient {
    private final LoginActivity activity;

    public LoginWebViewClient(LoginActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        activity.log("shouldInterceptRequest Method: " + request.getMethod()
                + ", Headers: " + StringUtil.map2String(request.getRequestHeaders(), ", ")
                + " Url: " + request.getUrl());
        // Only logs; returning the default response lets the WebView load the request itself.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        activity.log("shouldOverrideUrlLoading Method: " + request.getMethod()
                + ", Headers: " + StringUtil.map2String(request.getRequestHeaders(), ", ")
                + " Url: " + request.getUrl());
        String url = request.getUrl().toString();
        String codePrefix = "https://apis.vendor.example";
        if (url.contains(codePrefix)) {
            String code = request.getUrl().getQueryParameter("code");
            String state = request.getUrl().getQueryParameter("state");

            // A missing code or state, or a state that does not match, is left to the default
            // handling rather than treated as a login.
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(state)) {
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                if (!state.equals(LoginActivity.getOauthState(activity))) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                try {
                    // NO_WRAP keeps the Base64 output on one line; URL-encoding then escapes the
                    // +, / and = characters that Base64 can produce.
                    String base64Str = Base64.encodeToString(code.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    base64Str = URLEncoder.encode(base64Str, "UTF-8");
                    activity.log("\nstate: " + state);
                    LoginActivity.loginByType(activity, "50", base64Str);
                } catch (UnsupportedEncodingException e) {
                    activity.loge("WebViewClient err: ", e);
                    // On an encoding failure the WebView is hidden, with the change posted to the
                    // UI thread.
                    activity.runOnUiThread(() -> ((ActivityLoginBinding) LoginActivity.getBindingForWebView(activity)).webView.setVisibility(View.GONE));
                }
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(view, request);
    }
}
