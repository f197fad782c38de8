/*
 * Checks with Robolectric that each of SimpleMsgDialog's two buttons calls the listener set for it
 * with the matching DialogInterface button code and then closes the dialog. showDialog builds an
 * activity and a dialog with a title, a message and both buttons, whose listeners add their
 * `which` value to clicks, then shows the dialog and checks that it is showing. Each test clicks
 * one button view, found by its id, and checks that clicks holds exactly that button's code and
 * that the dialog is gone.
 */
package link.zhidou.zdwidget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.zdwidget.R;

@RunWith(RobolectricTestRunner.class)
public class SimpleMsgDialogTest {

    /**
     * JUnit makes a new instance of the class for each test method, so this list starts empty in
     * every test and holds only that test's clicks.
     */
    private final List<Integer> clicks = new ArrayList<>();

    /** Built as the screens' rationale dialogs are: title, message, positive and negative. */
    private SimpleMsgDialog showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleMsgDialog dialog = new SimpleMsgDialog(activity)
                .setTitleStr("Permission")
                .setMessage("Needed to record")
                .setPositiveButton(android.R.string.ok, (d, which) -> clicks.add(which))
                .setNegativeButton(android.R.string.cancel, (d, which) -> clicks.add(which));
        dialog.show();
        // Checking this first means the isShowing() false asserted after a click can only come
        // from the button dismissing the dialog.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void positiveButtonCallsItsListenerAndDismisses() {
        SimpleMsgDialog dialog = showDialog();
        View positive = dialog.findViewById(R.id.tvPositive);
        positive.performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void negativeButtonCallsItsListenerAndDismisses() {
        SimpleMsgDialog dialog = showDialog();
        dialog.findViewById(R.id.tvNegative).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);
        assertFalse(dialog.isShowing());
    }
}
