/*
 * Checks under Robolectric that the main screen's middle button opens the function choice dialog.
 * Choosing free translation closes the dialog and starts FreeTransActivity. Opening the dialog
 * again and choosing meeting summary starts SttConvertActivity. Activities are compared by simple
 * class name only.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J04: the middle button of the main screen offers free translation and meeting summary. */
@RunWith(RobolectricTestRunner.class)
public class FuncChoiceDialogJobTest {

    @Test
    public void middleButtonOpensChosenFunction() {
        // Makes binding to this service return false, so setting up MainActivity does not connect
        // to the device service.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), "link.zhidou.free.talk.ble.DeviceCtrlService"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivMiddle).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof FuncChoiceDialog && choice.isShowing());
        choice.findViewById(R.id.tvFreeTrans).performClick();
        // Runs pending main-looper work so the dismissal has taken effect before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(choice.isShowing());
        // Strips everything up to the last dot, leaving only the simple class name.
        assertEquals("FreeTransActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));

        main.findViewById(R.id.ivMiddle).performClick();
        // The second click shows a new dialog, so the latest dialog is fetched again instead of
        // reusing the first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivMeetingSummery).performClick();
        assertEquals("SttConvertActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName()
                .replaceAll(".*\\.", ""));
    }
}
