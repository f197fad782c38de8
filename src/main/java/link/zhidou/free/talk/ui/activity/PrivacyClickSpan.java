/*
 * Clickable span that opens the user privacy policy in WebViewActivity. The title comes from a
 * string resource and the URL from AboutActivity.getPrivacyUrl(). The span is drawn in the theme
 * color.
 */
package link.zhidou.free.talk.ui.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import link.zhidou.free.talk.R;

public class PrivacyClickSpan extends ClickableSpan {
    private final LoginActivity activity;

    public PrivacyClickSpan(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        WebViewActivity.startSelf(activity,
                activity.getString(R.string.common_agreement_user_privicy_policy),
                AboutActivity.getPrivacyUrl());
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Super is not called, so ClickableSpan's default link color and underline are not
        // applied; only the theme color is set.
        int color = activity.getResources().getColor(R.color.color_theme, null);
        ds.setColor(color);
    }
}
