/*
 * Runs DataManager's account, login-device, subscription and order calls end to end against a
 * local HTTP backend, which TestBackend.start launches before each test and tearDown stops. Every
 * call returns a Single that the test blocks on with blockingGet. For this, setUp sends
 * RxAndroid's main-thread scheduler to the trampoline so that answers run in place on the test
 * thread, and tearDown undoes that. Each test uses its own phone number, and the register helper
 * chains the verification-code request with registration, reading the code the server issued.
 */
package link.zhidou.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.GetPackageResp;
import link.zhidou.appdata.bean.LoginDeviceResp;
import link.zhidou.appdata.bean.PlaceAnOrderResp;
import link.zhidou.appdata.bean.RechargeRecordsResp;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.stub.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account, subscription and order jobs through DataManager as the screens call it, against
 * the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;
    private DataManager dm;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        // Answers posted to the main thread would wait for the blocked test thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        dm = DataManager.from(context);
    }

    @After
    public void tearDown() {
        // Restores the real main-thread scheduler so that other test classes in the same run do
        // not inherit the trampoline.
        RxAndroidPlugins.reset();
        server.stop();
    }

    /**
     * Creates the account without logging in. The code request must come first, since
     * server.lastCode returns the code sent for that number.
     */
    private void register(String mobile, String password) {
        dm.getPhoneVerify(mobile, 1).blockingGet();
        dm.registerPhone(mobile, server.lastCode(mobile), "alice", password).blockingGet();
    }

    @Test
    public void registerLogInAndSignOutTheOtherDevice() {
        register("13900000001", "secret1");
        // Besides the registration, this login is the second session the device list is expected
        // to hold.
        dm.loginByPassword("13900000001", "secret1").blockingGet();
        assertTrue(dm.isLoggedIn());

        List<LoginDeviceResp> devices = dm.loginDevices().blockingGet();
        assertEquals(2, devices.size());
        // The list's order is not relied on: whichever entry is not the current device is the one
        // signed out.
        LoginDeviceResp other = devices.get(0).isCurrent ? devices.get(1) : devices.get(0);
        assertFalse(other.isCurrent);

        // Signing out the other session leaves exactly one entry, the current device.
        dm.logoutDevices(other.id).blockingGet();
        devices = dm.loginDevices().blockingGet();
        assertEquals(1, devices.size());
        assertTrue(devices.get(0).isCurrent);
    }

    @Test
    public void freshAccountHasNoVip() {
        // Only registration precedes these calls; no explicit login is made.
        register("13900000002", "secret2");
        SubscriptionsResp2 subs = dm.subscriptions2().blockingGet();
        assertEquals(0, subs.getLevel());
        assertFalse(subs.isUsable(DataManager.SubscriptionType.ONLINE.category));
        // The fetch above must leave a cached copy, since isUsable is called on it directly; the
        // check here is on the CALL category.
        assertFalse(dm.cachedSubscriptions2().isUsable(DataManager.SubscriptionType.CALL.category));
    }

    @Test
    public void placedOrderStaysUnpaidUntilATestPaysIt() {
        // Device-scoped calls below take this login rather than the account login.
        DeviceLoginResp login = dm.deviceLogin("kb", "A1B2C3D4E5F6").blockingGet();
        int call = DataManager.SubscriptionType.CALL.category;
        // Takes the first CALL package from page 0 of the package list.
        GetPackageResp pkg = dm.subscriptions(login, call, 0).blockingGet().get(0);

        PlaceAnOrderResp order = dm.placeAnOrder(login, pkg.id, 1, pkg.description).blockingGet();
        // Asks for page 1 with up to 10 records in the CALL category; the single new order must be
        // the only record.
        RechargeRecordsResp records = dm.rechargeRecords(login, 1, 10, call).blockingGet();
        assertEquals(1, records.getRecords().size());
        RechargeRecordsResp.RecordsDTO record = records.getRecords().get(0);
        assertEquals(order.getOrderNumber(), record.getOrderNumber());
        assertEquals("UNPAID", record.getStatus());
        // An unpaid order must not make the CALL subscription usable.
        assertFalse(dm.subscriptions(login, call).blockingGet().isUsable());

        // markOrderPaid answers true for a known order number. That server-side change alone turns
        // the subscription usable and the record's status to PAID.
        assertTrue(server.markOrderPaid(order.getOrderNumber()));
        assertTrue(dm.subscriptions(login, call).blockingGet().isUsable());
        assertEquals("PAID", dm.rechargeRecords(login, 1, 10, call).blockingGet().getRecords().get(0).getStatus());
    }
}
