/*
 * Checks, under Robolectric, that the square image view takes its measured height from its width,
 * and that the app-name string reads the same through two generated resource classes.
 */
package link.zhidou.free.talk.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import link.zhidou.free.talk.R;

@RunWith(RobolectricTestRunner.class)
public class SquareImageViewTest {

    @Test
    public void heightFollowsWidthInTheAppsResources() {
        SquareImageView view = new SquareImageView(RuntimeEnvironment.getApplication());
        // Both specs are exact, 300 wide and 80 high, yet the assertion expects a height of 300,
        // so the width wins over the exact height.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredHeight());
        // the id that link/zhidou/secret/R.java and link/zhidou/speex/R.java name reaches the app's string
        assertEquals(view.getContext().getString(R.string.app_name),
                view.getContext().getString(link.zhidou.speex.R.string.app_name));
    }
}
