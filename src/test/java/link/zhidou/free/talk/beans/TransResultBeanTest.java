package link.zhidou.free.talk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.app.base.BaseApp;
import link.zhidou.translate.engine.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A translation screen's history as the voice translation fragments keep it: save, load the scene
 * oldest first, trim the oldest, delete one, clear the scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class TransResultBeanTest {

    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        BaseApp.getBaseApp().resetDB(); // the database outlives a test (history of the jobs' tests)
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        BaseApp.getBaseApp().resetDB();
    }

    private static TransResultBean saved(long time, String scene, boolean offline) {
        TransResultBean bean = new TransResultBean(time, Language.zh_CN, Language.en_US, "你好", "hello", true, scene);
        bean.offline = offline;
        bean.save();
        return bean;
    }

    @Test
    public void historyIsKeptPerSceneAndTrimmedFromTheOldest() {
        saved(300, "VIDEO_TRANS", false);
        TransResultBean first = saved(100, "VIDEO_TRANS", true);
        saved(200, "VIDEO_TRANS", false);
        saved(50, "OTHER", false);

        List<TransResultBean> all = TransResultBean.load("VIDEO_TRANS").blockingGet();
        assertEquals(3, all.size());
        assertEquals(100, all.get(0).createTime);
        assertEquals(300, all.get(2).createTime);
        assertEquals(Language.en_US, all.get(0).transLanguage());
        assertTrue(all.get(0).isValid() && all.get(0).offline);

        // saving again updates the row instead of adding one
        first.transText = "hi";
        first.save();
        all = TransResultBean.load("VIDEO_TRANS").blockingGet();
        assertEquals(3, all.size());
        assertEquals("hi", all.get(0).transText);

        List<TransResultBean> offline = TransResultBean.load("VIDEO_TRANS", true).blockingGet();
        assertEquals(1, offline.size());
        assertEquals(2, TransResultBean.load("VIDEO_TRANS", false).blockingGet().size());

        // trimming to the newest keeps the row of the given time and the other scene
        assertEquals(1, (int) TransResultBean.deleteTimeBefore(200, "VIDEO_TRANS").blockingGet());
        all = TransResultBean.load("VIDEO_TRANS").blockingGet();
        assertEquals(200, all.get(0).createTime);

        all.get(0).delete();
        assertEquals(1, TransResultBean.load("VIDEO_TRANS").blockingGet().size());
        assertEquals(1, (int) TransResultBean.clear("VIDEO_TRANS").blockingGet());
        assertTrue(TransResultBean.load("VIDEO_TRANS").blockingGet().isEmpty());
        assertFalse(TransResultBean.load("OTHER").blockingGet().isEmpty());
    }
}
