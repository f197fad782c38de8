/*
 * Checks that a custom language is stored per key in PolicyManager's shared preferences under its
 * enum name. It also checks that a translation-side lookup given a paired language avoids that
 * language, and that resetting a key falls back to the custom default set for it.
 */
package link.zhidou.translate.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest {

    @Test
    public void keepsCustomLanguagePerKeyAndKeepsPairApart() {
        PolicyManager policy = PolicyManager.from(RuntimeEnvironment.getApplication());
        // Both keys get ja_JP, so the paired lookup below has a clash to resolve.
        policy.setCustomLanguage("PREF_BLT_ORIG_LANG", Language.ja_JP);
        policy.setCustomLanguage("PREF_BLT_TRANS_LANG", Language.ja_JP);

        assertEquals(Language.ja_JP, policy.getCustomLanguage("PREF_BLT_ORIG_LANG"));
        // The preference value is the enum's name as a string.
        assertEquals("ja_JP", policy.mCxt.getSharedPreferences(PolicyManager.PREF_NAME, Context.MODE_PRIVATE)
                .getString("PREF_BLT_ORIG_LANG", null));
        // The translation side never equals the side it is paired with.
        assertNotEquals(Language.ja_JP, policy.getCustomLanguage("PREF_BLT_TRANS_LANG", Language.ja_JP));

        policy.setCustomDefaultLanguage("PREF_BLT_ORIG_LANG", Language.none_none);
        // Reset brings back the default set on the previous line, none_none.
        policy.resetCustomLanguage("PREF_BLT_ORIG_LANG");
        assertEquals(Language.none_none, policy.getCustomLanguage("PREF_BLT_ORIG_LANG"));
    }
}
