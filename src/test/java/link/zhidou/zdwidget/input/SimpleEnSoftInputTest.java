/*
 * Clicks the keys of a SimpleEnSoftInput attached to an EditText and checks the text it produces.
 * It then taps backspace with raw touch events, with and without a selection.
 */
package link.zhidou.zdwidget.input;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import link.zhidou.zdwidget.R;

@RunWith(RobolectricTestRunner.class)
public class SimpleEnSoftInputTest {

    @Test
    public void typedKeysProduceTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        SimpleEnSoftInput input = new SimpleEnSoftInput(activity);
        input.setEditTextView(edit);

        // The case key is toggled on for H and then off again, so i and x come out in lower case.
        input.findViewById(R.id.flytEnCase).performClick();
        input.findViewById(R.id.tvEnH).performClick();
        input.findViewById(R.id.flytEnCase).performClick();
        input.findViewById(R.id.tvEnI).performClick();
        input.findViewById(R.id.tvEnX).performClick();
        input.findViewById(R.id.flytEnSpace).performClick();
        // Switches to the number keys for 4 and 2.
        input.findViewById(R.id.tvEnNum).performClick();
        input.findViewById(R.id.tvNum4).performClick();
        input.findViewById(R.id.tvNum2).performClick();
        // A long press on the Q key types 1, as the expected text shows.
        input.findViewById(R.id.tvEnQ).performLongClick();
        assertEquals("Hix 421", edit.getText().toString());

        // a tap on backspace deletes the character before the cursor
        View backspace = input.findViewById(R.id.flytNumBackspace);
        long now = SystemClock.uptimeMillis();
        // Backspace reacts to touch, so a down and an up are sent instead of performClick.
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("Hix 42", edit.getText().toString());

        // with a selection, backspace deletes just the selection, also one that starts at 0
        edit.setSelection(1, 3);
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("H 42", edit.getText().toString());
        // Selection 0 to 2 of "H 42" is "H ", which leaves "42".
        edit.setSelection(0, 2);
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("42", edit.getText().toString());
    }
}
