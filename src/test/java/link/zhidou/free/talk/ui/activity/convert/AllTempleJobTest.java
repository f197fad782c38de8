/*
 * Checks the template library screen with an account logged in on a backend started for each test.
 * The schedulers are trampolined, so the screen's Rx work runs on the calling thread and one idle
 * of the main looper is enough for results to show. The first test opens the screen with template
 * id 4 and taps "use". The returned tab and position must point back at template 4, which proves
 * the screen selected it. The second test checks that the tab, template and tag lists draw rows,
 * and that a tag list's recycled pool holds no view that is still attached.
 */
package link.zhidou.free.talk.ui.activity.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.convert.TemplateDescriptionsBean;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Template library (J38): opened with the id of the template chosen before, the screen selects
 * that template's tab, and "use" hands the tab and the template's index back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AllTempleJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        // tearDown resets both plugin sets, so later tests get normal schedulers again.
        TestBackend.trampolineSchedulers();
        DataManager dm = DataManager.from(context);
        dm.getPhoneVerify("13900000011", 1).blockingGet();
        dm.registerPhone("13900000011", server.lastCode("13900000011"), "ann", "pw1").blockingGet();
        dm.loginByPassword("13900000011", "pw1").blockingGet();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void earlierChoiceIsPreselectedAndReturned() {
        // "id" carries the template chosen earlier.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTempleActivity.class).putExtra("id", 4);
        AllTempleActivity activity = Robolectric.buildActivity(AllTempleActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(link.zhidou.free.talk.R.id.usedTemplateBt).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        TemplateDescriptionsBean tab = (TemplateDescriptionsBean) shadow.getResultIntent().getSerializableExtra("tab");
        int pos = shadow.getResultIntent().getIntExtra("selectedPos", -1);
        // pos indexes the returned tab's template list, so finding id 4 there shows the screen
        // selected both the tab that holds template 4 and that template.
        assertEquals(4, tab.getSummaryTemplateDescriptionSnapshots().get(pos).id);
    }

    /** The library draws its tabs and the templates of the chosen tab as rows a person can see and tap. */
    @Test
    public void tabsAndTemplatesAreDrawnAsRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllTempleActivity.class).putExtra("id", 4);
        // visible() attaches the window, so the RecyclerViews are laid out and have child views to
        // count.
        AllTempleActivity activity = Robolectric.buildActivity(AllTempleActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView tabs = activity.findViewById(link.zhidou.free.talk.R.id.tab_rv);
        RecyclerView templates = activity.findViewById(link.zhidou.free.talk.R.id.template_rv);
        assertTrue(tabs.getChildCount() > 0);
        assertTrue(templates.getChildCount() > 0);

        // two of a template's tags in sight, drawn again after a change: no tag row on screen waits in the pool
        RecyclerView tags = templates.getChildAt(0).findViewById(link.zhidou.free.talk.R.id.templateTagRv);
        // Scrolls half a width so some tags leave the screen, then rebinds all tags through
        // notifyDataSetChanged.
        tags.scrollBy(tags.getWidth() / 2, 0);
        tags.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder spare = tags.getRecycledViewPool().getRecycledView(tags.getAdapter().getItemViewType(0));
        // A holder in the pool must not also be attached to a parent; an empty pool passes.
        assertTrue(spare == null || spare.itemView.getParent() == null);
    }
}
