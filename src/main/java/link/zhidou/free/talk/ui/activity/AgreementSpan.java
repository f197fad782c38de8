/*
 * Styles a clickable span in the theme colour with an underline, and forwards each click to the
 * static link handler of the recharge activity it was built with.
 */
package link.zhidou.free.talk.ui.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import link.zhidou.free.talk.R;

public class AgreementSpan extends ClickableSpan {

    private final CardSubscriptionRechargeActivity activity;

    public AgreementSpan(final CardSubscriptionRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull View widget) {
        CardSubscriptionRechargeActivity.onLinkClick(activity);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // With a null theme, getColor reads the colour resource as declared.
        ds.setColor(activity.getResources().getColor(R.color.color_theme, null));
        ds.setUnderlineText(true);
    }
}
