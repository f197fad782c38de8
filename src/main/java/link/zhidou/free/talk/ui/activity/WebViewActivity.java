/*
 * Shows one web page, whose title and URL come from the start intent, under a title bar with a
 * back button. The WebViewClient tracks a main-frame load failure in mError. onPageStarted clears
 * it, onReceivedError sets it and fills in the error text, and onPageFinished then shows either
 * the page or the retry panel. Retry reloads the same WebView, and back walks the page history
 * before it closes the screen.
 */
package link.zhidou.free.talk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityWebviewBinding;

/**
 * A web page (agreement, privacy, VIP policy, usage help) under a title bar; a load error shows
 * a retry panel.
 */
public class WebViewActivity extends BaseActivity<ActivityWebviewBinding> {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private boolean mError;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the caller is not an Activity, such as an
     * application context, because starting an activity from such a context needs a new task.
     */
    public static void startSelf(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.tvTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        mBinding.llytBack.setOnClickListener(v -> onBackPressed());
        mBinding.tvRetry.setOnClickListener(v -> {
            // onPageStarted clears the flag again for the reload, so this only matters until the
            // new load begins.
            mError = false;
            mBinding.wvContent.reload();
        });
        mBinding.wvContent.getSettings().setJavaScriptEnabled(true);
        mBinding.wvContent.getSettings().setDomStorageEnabled(true);
        mBinding.wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mError = false;
                mBinding.clytError.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself counts. A failed image or script inside a page
                // that did load leaves the page shown.
                if (request.isForMainFrame()) {
                    mError = true;
                    mBinding.tvError.setText(String.valueOf(error.getDescription()));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both visibilities are set only when loading ends, so an error reported mid-load
                // shows once the load finishes. INVISIBLE keeps the WebView's space in the layout.
                mBinding.clytError.setVisibility(mError ? View.VISIBLE : View.GONE);
                mBinding.wvContent.setVisibility(mError ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mBinding.wvContent.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (mBinding.wvContent.canGoBack()) {
            mBinding.wvContent.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base class tears down the activity.
        mBinding.wvContent.destroy();
        super.onDestroy();
    }
}
