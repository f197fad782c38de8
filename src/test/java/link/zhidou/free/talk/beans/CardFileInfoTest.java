/*
 * Checks that loadCachedFiles lists a recording created at the path getLocaleFile gives. It does
 * not count a folder under the card root that holds no such file.
 */
package link.zhidou.free.talk.beans;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recordings kept on the phone are found in the folders named after their card, as the writer names them. */
@RunWith(RobolectricTestRunner.class)
public class CardFileInfoTest {

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void cachedRecordingsAreFoundInTheCardsFolder() throws Exception {
        // Trampoline schedulers let blockingGet run the load on this thread. tearDown resets them
        // so they don't reach other tests.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        CardFileInfo info = new CardFileInfo("D0:0C:A1:B2:C3:D4", 7, 2, "/RECORD/REC0007.SPX");
        File wav = info.getLocaleFile();
        wav.getParentFile().mkdirs();
        wav.createNewFile();
        new File(CardFileInfo.cardFileRootDir(), "notes").mkdirs();

        List<CardFileInfo> cached = CardFileInfo.loadCachedFiles().blockingGet();
        assertEquals(1, cached.size());
        // The file id given to the constructor, 7, comes back on the loaded entry.
        assertEquals(7, cached.get(0).fileId);
    }
}
