/*
 * Stores values of four types through SPUtils and clears the process's SharedPreferences cache by
 * reflection. It then reads the values back, so they must come from the stored file, not from
 * memory. It also checks that get returns the given default for a key this test never stored.
 */
package link.zhidou.zdlibrary.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void valuesSurviveANewPreferencesInstance() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils.putString(context, "name", "card");
        SPUtils.putInt(context, "count", 3);
        SPUtils.putLong(context, "time", 1234567890123L);
        SPUtils.putBoolean(context, "on", true);

        // drop the process's cached SharedPreferences objects, so the next read loads the file anew
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        assertEquals("card", SPUtils.getString(context, "name", null));
        assertEquals(3, SPUtils.getInt(context, "count", 0));
        assertEquals(1234567890123L, SPUtils.getLong(context, "time", 0));
        assertTrue(SPUtils.getBoolean(context, "on", false));
        // This test wrote no FONT_SCALE, so the 1.5f default comes back; get returns an Object,
        // hence the cast.
        assertEquals(1.5f, (float) SPUtils.get(context, "FONT_SCALE", 1.5f), 0f);
    }
}
