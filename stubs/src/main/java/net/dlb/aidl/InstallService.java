// Stand-in for the operator install service's AIDL interface InstallService (net.dlb.aidl), written
// by hand in the shape the AIDL compiler generates (interface, Stub, Proxy).
package net.dlb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallService extends IInterface {

    /**
     * Installs the APK at path for the given caller name and app key; the outcome arrives later
     * through callback.
     */
    void install(String path, String caller, String appKey, InstallCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements InstallService {
        private static final String DESCRIPTOR = "net.dlb.aidl.InstallService";
        static final int TRANSACTION_install = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InstallService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof InstallService) {
                return (InstallService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_install: {
                    data.enforceInterface(DESCRIPTOR);
                    String path = data.readString();
                    String caller = data.readString();
                    String appKey = data.readString();
                    InstallCallback callback = InstallCallback.Stub.asInterface(data.readStrongBinder());
                    install(path, caller, appKey, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements InstallService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void install(String path, String caller, String appKey, InstallCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeString(caller);
                    data.writeString(appKey);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_install, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
