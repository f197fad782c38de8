package link.zhidou.free.talk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import link.zhidou.free.talk.call.CallServer;
import link.zhidou.zdlibrary.log.LogUtils;

/**
 * Bound service holding the RTM client of one device line. Every bind gets the same CallServer;
 * it is released when the service is destroyed.
 */
public abstract class BaseCallService extends Service {

    private final String mDeviceType;
    private CallServer mCallServer;

    protected BaseCallService(String deviceType) {
        mDeviceType = deviceType;
    }

    @Override
    public IBinder onBind(Intent intent) {
        synchronized (this) {
            if (mCallServer == null) {
                mCallServer = new CallServer(mDeviceType);
            }
            return mCallServer;
        }
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            if (mCallServer != null) {
                try {
                    mCallServer.release();
                } catch (RemoteException e) {
                    LogUtils.w("CallService" + mDeviceType, e);
                }
                mCallServer = null;
            }
        }
        super.onDestroy();
    }
}
