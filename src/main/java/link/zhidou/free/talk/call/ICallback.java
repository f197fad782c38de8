package link.zhidou.free.talk.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Result callback of an ICall operation, in the shape the AIDL compiler gives. The call services
 * run in the app's own process, so only local binders are resolved.
 */
public interface ICallback extends IInterface {

    void onCallback(CallResult result) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "link.zhidou.free.talk.call.ICallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ICallback ? (ICallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
