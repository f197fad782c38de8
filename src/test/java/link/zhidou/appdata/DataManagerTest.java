/*
 * Tests DataManager's login state, its subscription cache and how error answers become ErrBody
 * values, against a local HTTP backend started per test. setUp registers the account "bob" and
 * then clears the login with updateLoginResp(null), so each test starts logged out with an
 * existing account. The helper errBodyOf blocks on a Single that must fail and converts the error
 * with ExceptionConvert. The main-thread scheduler is the trampoline while a test runs and is
 * reset afterwards.
 */
package link.zhidou.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.bean.ErrBody;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.appdata.utils.ExceptionConvert;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;

import retrofit2.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login state, the subscription cache and error answers of DataManager, against the backend
 * stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private BackendServer server;
    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        dm = DataManager.from(context);
        dm.getPhoneVerify("13900000009", 1).blockingGet();
        dm.registerPhone("13900000009", server.lastCode("13900000009"), "bob", "pw9").blockingGet();
        // Without this, registration's state would carry over, and loginIsKeptUntilLogout's first
        // assertion expects nobody to be logged in.
        dm.updateLoginResp(null);
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        server.stop();
    }

    /**
     * Fails the test if the Single succeeds; the return after fail is never reached, because fail
     * throws.
     */
    private static ErrBody errBodyOf(io.reactivex.Single<?> single) throws Exception {
        try {
            single.blockingGet();
        } catch (RuntimeException e) {
            // blockingGet rethrows a runtime error as it is but wraps a checked one in a
            // RuntimeException. An HttpException is therefore passed on directly, any other error
            // with a cause is unwrapped to that cause, and one with no cause is used as it is.
            return ExceptionConvert.fromThrowable(e instanceof HttpException || e.getCause() == null ? e : e.getCause());
        }
        fail("no error");
        return null;
    }

    @Test
    public void loginIsKeptUntilLogout() {
        assertFalse(dm.isLoggedIn());
        LoginConfig login = dm.loginByPassword("13900000009", "pw9").blockingGet();

        assertTrue(dm.isLoggedIn());
        assertEquals(login.userId, dm.loginCache().userId);
        assertEquals("bob", dm.loginCache().getDisplayName().toString());
        // loginInfo emits true while a login is held and false after logout.
        assertTrue(dm.loginInfo().blockingGet());

        // Logout must clear both the flag and the cached login, which becomes null.
        dm.logout().blockingGet();
        assertFalse(dm.isLoggedIn());
        assertNull(dm.loginCache());
        assertFalse(dm.loginInfo().blockingGet());
    }

    @Test
    public void subscriptionsFallBackToTheCacheOnlyWhenNetworkPrior() {
        dm.loginByPassword("13900000009", "pw9").blockingGet();
        SubscriptionsResp2 fetched = dm.subscriptions2().blockingGet();
        // nothing listens there
        RuntimeEnvironment.getApplication().getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, "http://127.0.0.1:1/").commit();

        // The base URL now points at port 1, so the request fails. NETWORK_PRIOR then answers from
        // the copy cached by the fetch above, with the same level and the same number of entries.
        SubscriptionsResp2 cached = dm.subscriptions2(CacheStrategy.NETWORK_PRIOR).blockingGet();
        assertEquals(fetched.getLevel(), cached.getLevel());
        assertEquals(fetched.getInfoList().size(), cached.getInfoList().size());
        // The default strategy must report the failure rather than fall back to the cache.
        try {
            dm.subscriptions2().blockingGet();
            fail("answered without a backend");
        } catch (RuntimeException expected) {
        }

        // Clearing the login also drops the cached subscriptions.
        dm.updateLoginResp(null);
        assertNull(dm.cachedSubscriptions2());
    }

    @Test
    public void errorAnswersBecomeTheMessagesTheScreensShow() throws Exception {
        // A wrong password must yield the backend's message text and must leave nobody logged in.
        ErrBody wrongPassword = errBodyOf(dm.loginByPassword("13900000009", "nope"));
        assertEquals("wrong account or password", wrongPassword.getErrMsg());
        assertFalse(dm.isLoggedIn());

        // an account request with nobody logged in fails before it is sent
        ErrBody notLoggedIn = errBodyOf(dm.getSttConvertUse("", "", 1));
        // The code comes from the local check, not from the backend.
        assertEquals("NOT_LOGGED_IN", notLoggedIn.getErrCode());
    }
}
