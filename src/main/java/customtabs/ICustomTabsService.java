/*
 * Defines a Binder interface with warmup and newSession calls, plus the Stub helper that turns an
 * IBinder into that interface. asInterface hands back the local object when the binder lives in
 * this process. Otherwise it wraps the binder in Proxy, which writes the interface token and
 * arguments into a Parcel, sends them by transaction code, and reads back either an exception or a
 * boolean.
 */
package customtabs;

import android.os.Binder;
import android.support.customtabs.ICustomTabsCallback;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface{

    boolean warmup(long flags) throws RemoteException;
    boolean newSession(ICustomTabsCallback cb) throws RemoteException;

    public static abstract class Stub extends Binder implements ICustomTabsService {

        public static ICustomTabsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Proxy writes this same descriptor string as its interface token; a local object is
            // found only if it was attached under exactly this name.
            IInterface iInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (iInterface != null && iInterface instanceof ICustomTabsService) {
                return (ICustomTabsService) iInterface;
            }
            return new Proxy(binder);
        }


        // Forwards calls to the remote service through transact().
        private static class Proxy implements ICustomTabsService {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean newSession(ICustomTabsCallback cb) throws RemoteException {
                boolean ret;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Code 3 with flag 0 makes a blocking call that waits for the reply; the code
                    // must be the one the service maps to newSession.
                    remote.transact(3, data, reply, 0);
                    // Rethrows any exception the remote side reported before the result is read; a
                    // nonzero int means true.
                    reply.readException();
                    ret = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                boolean ret;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);

                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    ret = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return ret;
            }
        }
    }

}
