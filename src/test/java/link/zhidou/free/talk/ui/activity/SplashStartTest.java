/*
 * Covers app start under Robolectric: the splash screen asks for privacy consent, counts down and
 * opens the main screen chosen by the flavour system property. agreeAndWait sets the flavour,
 * agrees, advances the looper four seconds and returns the started intent. open checks the
 * intent's class name and builds that activity from it, and assertTabs checks that each tab is
 * shown with its title. Three tests cover the three flavours. A fourth checks that disagreeing
 * leaves without opening anything and that stored consent skips the prompt. tearDown clears the
 * flavour property so it does not carry into later tests.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start job: launcher, privacy consent, count-down, then the main screen of the flavour with
 * its tab titles shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Before
    public void setUp() {
        // Robolectric answers a bind to a service it was not given with a null binder; the device
        // service is left unbound here, as on a phone where it cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), "link.zhidou.free.talk.ble.DeviceCtrlService"));
    }

    @After
    public void tearDown() {
        System.clearProperty(MApp.PROPERTY_FLAVOUR);
    }

    /** Agrees on the start screen and returns the screen it opens once the count-down ends. */
    private static Intent agreeAndWait(String flavour) {
        // The flavour is read from a system property, so it must be set before the splash activity
        // is built.
        System.setProperty(MApp.PROPERTY_FLAVOUR, flavour);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.tvPermissionAgree).isShown());
        splash.findViewById(R.id.tvPermissionAgree).performClick();
        assertTrue(MApp.get().isPrivacyAgreed());
        // Advancing the main looper clock four seconds lets the count-down run out and start the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Activity open(Intent intent, String expectedClass) throws Exception {
        // The full class name is compared before reflection loads it, so a wrong target screen
        // fails with a readable message.
        assertEquals("link.zhidou.free.talk.ui.activity." + expectedClass, intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The loop runs over viewIds and reads titles at the same index, so titles needs at least as
     * many entries.
     */
    private static void assertTabs(Activity main, int[] viewIds, int[] titles) {
        for (int i = 0; i < viewIds.length; i++) {
            TextView tab = main.findViewById(viewIds[i]);
            assertTrue(tab.isShown());
            assertEquals(main.getString(titles[i]), tab.getText().toString());
        }
    }

    @Test
    public void deviceFlavourOpensMainWithFiveTabs() throws Exception {
        Activity main = open(agreeAndWait(MApp.FLAVOUR_FREE_TALK), "MainActivity");
        assertTabs(main, new int[]{R.id.tvHome, R.id.tvVoiceTrans, R.id.tvCamera, R.id.tvVideoCall, R.id.tvMe},
                new int[]{R.string.main_tab_home, R.string.activity_main_voice_trans, R.string.main_tab_camera,
                        R.string.main_tab_call, R.string.main_tab_me});
    }

    @Test
    public void lcgFlavourOpensCardMain() throws Exception {
        Activity main = open(agreeAndWait(MApp.FLAVOUR_LCG), "CardMainActivity");
        assertTabs(main, new int[]{R.id.tvCardHome, R.id.tvCardRealtimeTrans, R.id.tvCardVoiceTrans, R.id.tvMe},
                new int[]{R.string.card_main_tab_files, R.string.card_main_tab_realtime,
                        R.string.card_main_tab_functions, R.string.main_tab_me});
    }

    @Test
    public void voiceFlavourOpensDouVoiceMain() throws Exception {
        Activity main = open(agreeAndWait(MApp.FLAVOUR_VOICE), "CardMainDouVoiceActivity");
        // This flavour's third tab uses tvTranslate, where the lcg flavour uses tvCardVoiceTrans,
        // but both show the same title.
        assertTabs(main, new int[]{R.id.tvCardHome, R.id.tvCardRealtimeTrans, R.id.tvTranslate, R.id.tvMe},
                new int[]{R.string.card_main_tab_files, R.string.card_main_tab_realtime,
                        R.string.card_main_tab_functions, R.string.main_tab_me});
    }

    @Test
    public void disagreeLeavesAndAgreedConsentIsNotAskedAgain() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        first.findViewById(R.id.tvPermissionDisagree).performClick();
        assertTrue(first.isFinishing());
        // Disagreeing finishes the splash without starting any screen and leaves consent unset.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(MApp.get().isPrivacyAgreed());

        // Consent is stored directly, so the second splash opens with the agree button gone and
        // still finishes after the count-down.
        MApp.get().agreePrivacy();
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.tvPermissionAgree).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertTrue(second.isFinishing());
    }
}
