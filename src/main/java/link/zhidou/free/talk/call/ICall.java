package link.zhidou.free.talk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * One RTM client behind a bound call service (CallServer implements it), in the shape the AIDL
 * compiler gives. The call services run in the app's own process, so only local binders are
 * resolved.
 */
public interface ICall extends IInterface {

    boolean init(String roomNo, String rtmToken, String appId, String userId) throws RemoteException;

    boolean isLoggedIn() throws RemoteException;

    void login(ICallback callback) throws RemoteException;

    void logout(ICallback callback) throws RemoteException;

    void setRtmMsgListener(IRtmMsgListener listener) throws RemoteException;

    void subscribe(String channelName, ICallback callback) throws RemoteException;

    void subscribeSelf(ICallback callback) throws RemoteException;

    void unSubscribe(String channelName, ICallback callback) throws RemoteException;

    void getPresenceCount(String channelName, ICallback callback) throws RemoteException;

    void sendMsg(String roomNo, String msg, ICallback callback) throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements ICall {
        private static final String DESCRIPTOR = "link.zhidou.free.talk.call.ICall";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICall asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ICall ? (ICall) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
