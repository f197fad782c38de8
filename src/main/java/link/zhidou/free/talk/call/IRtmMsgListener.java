package link.zhidou.free.talk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events of a CallServer (connection state, messages, presence), in the shape the AIDL compiler
 * gives. The call services run in the app's own process, so only local binders are resolved.
 */
public interface IRtmMsgListener extends IInterface {

    void onConnectionStateChanged(String deviceType, ConnectionState state) throws RemoteException;

    void onPresenceMsg(PresenceMsg msg) throws RemoteException;

    void onRtmMsgReceived(String deviceType, String roomNo, RtmMsg rtmMsg) throws RemoteException;

    abstract class Stub extends Binder implements IRtmMsgListener {
        private static final String DESCRIPTOR = "link.zhidou.free.talk.call.IRtmMsgListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRtmMsgListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IRtmMsgListener ? (IRtmMsgListener) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
