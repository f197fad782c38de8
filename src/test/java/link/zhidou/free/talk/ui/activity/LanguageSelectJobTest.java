/*
 * Checks LanguageSelectActivity's search and swap. A host activity starts it for result with
 * source en_US, target zh_CN and a three-language list; the search box filters the list to
 * English, and clicking that row must finish the screen with RESULT_OK. Because English is already
 * the source, the result intent carries the pair swapped, zh_CN as from and en_US as to.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import app.dialog.LanguageSelectDialog;
import link.zhidou.free.talk.R;
import link.zhidou.translate.engine.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J70: choosing the target language by search; picking the source's language swaps the pair. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectJobTest {

    @Test
    public void searchAndPickSourceLanguageAsTargetSwapsThePair() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Language> list = new ArrayList<>(Arrays.asList(Language.en_US, Language.ja_JP, Language.zh_CN));
        // The same three-language list is passed for both the source and the target choices.
        LanguageSelectActivity.startForResult(host, 7, 1, Language.en_US, Language.zh_CN, list, list);
        Intent intent = shadowOf(host).getNextStartedActivity();
        LanguageSelectActivity activity = Robolectric.buildActivity(LanguageSelectActivity.class, intent).setup().get();

        ListView rows = activity.findViewById(R.id.lvLangSelect);
        assertEquals(3, rows.getAdapter().getCount());
        ((android.widget.EditText) activity.findViewById(R.id.edtSearch)).setText("english");
        assertEquals(1, rows.getAdapter().getCount());
        // performItemClick with a null view picks row 0 through the list's item click listener.
        rows.performItemClick(null, 0, 0);

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(Language.zh_CN, result.getSerializableExtra(LanguageSelectDialog.FROM_LANGUAGE_EXTRA));
        assertEquals(Language.en_US, result.getSerializableExtra(LanguageSelectDialog.TO_LANGUAGE_EXTRA));
    }
}
