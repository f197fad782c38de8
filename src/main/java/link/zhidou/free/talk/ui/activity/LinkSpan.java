/*
 * Clickable text span in which a tap calls the activity's onLinkClick and the text is drawn
 * underlined in the theme color.
 */
package link.zhidou.free.talk.ui.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import link.zhidou.free.talk.R;

public class LinkSpan extends ClickableSpan {
        public final CardSubscriptionRechargeDouVoiceActivity activity;

        public LinkSpan(CardSubscriptionRechargeDouVoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(@NonNull View widget) {
            CardSubscriptionRechargeDouVoiceActivity.onLinkClick(activity);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Replaces the default link color with color_theme, read from the activity's resources
            // on each draw.
            ds.setColor(activity.getResources().getColor(R.color.color_theme, null));
            ds.setUnderlineText(true);
        }
    }
