package link.zhidou.free.talk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import link.zhidou.free.talk.ble.DeviceCtrlService;
import link.zhidou.free.talk.service.BsCallService;
import link.zhidou.free.talk.service.KbCallService;
import link.zhidou.free.talk.service.TwsCallService;

import org.robolectric.Robolectric;

/**
 * Does the phone's part for the app's own bound services, which Robolectric does not create: each
 * service is created and its binder handed for its intent, so that the app's bindService calls
 * connect as they do on a phone.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Creates the device service and the three call services and hands their binders. */
    public static void hostServices(Application app) {
        host(app, DeviceCtrlService.class);
        host(app, KbCallService.class);
        host(app, TwsCallService.class);
        host(app, BsCallService.class);
    }

    private static void host(Application app, Class<? extends Service> cls) {
        Intent intent = new Intent(app, cls);
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, cls), service.onBind(intent));
    }
}
