/*
 * Drives the usage-help screen under Robolectric: a bare host activity launches it through
 * startSelf, and the captured intent builds the help activity. Clicks on its two entries are
 * checked by reading each next started intent. The document entry's intent then builds
 * WebViewActivity, whose title and last loaded URL are compared with the help string and
 * AboutActivity.getUseHelpUrl().
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import link.zhidou.free.talk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J68 + J67: the help page opens the video list, and the usage document in the in-app web page. */
@RunWith(RobolectricTestRunner.class)
public class CardUsageHelpJobTest {

    @Test
    public void helpOpensVideosAndDocumentPage() {
        // A plain Activity serves only as the caller, so startSelf has a context whose started
        // intents the shadow records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CardUsageHelpActivity.startSelf(host);
        CardUsageHelpActivity help = Robolectric.buildActivity(CardUsageHelpActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        help.findViewById(R.id.vUsageHelpVideo).performClick();
        assertEquals(CardUsageHelpVideoListActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each recorded intent, so the video entry's intent is
        // already taken and the next one read is the document's.
        help.findViewById(R.id.vUsageHelpDoc).performClick();
        Intent doc = shadowOf(help).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, doc).setup().get();

        assertEquals(help.getString(R.string.activity_card_usage_description),
                ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        WebView web = page.findViewById(R.id.wvContent);
        // The shadow WebView records the URL passed to it, so the check compares addresses without
        // any page being fetched.
        assertEquals(AboutActivity.getUseHelpUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
