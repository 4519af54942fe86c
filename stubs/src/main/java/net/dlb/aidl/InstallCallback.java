// Stand-in for the operator install service's AIDL callback InstallCallback (net.dlb.aidl), written
// by hand in the shape the AIDL compiler generates (interface, Stub, Proxy).
package net.dlb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InstallCallback extends IInterface {

    /** Outcome of one install: result 0 is success; msg describes a failure. */
    void onInstallResult(int result, String msg) throws RemoteException;

    abstract class Stub extends Binder implements InstallCallback {
        private static final String DESCRIPTOR = "net.dlb.aidl.InstallCallback";
        static final int TRANSACTION_onInstallResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InstallCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof InstallCallback) {
                return (InstallCallback) iin;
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
                case TRANSACTION_onInstallResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = data.readInt();
                    String msg = data.readString();
                    onInstallResult(result, msg);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The Proxy classes the AIDL compiler generates also have a getInterfaceDescriptor method
         * that returns DESCRIPTOR; this Proxy has no such method, so code that calls it on the
         * proxy will not compile against this stub.
         */
        private static class Proxy implements InstallCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onInstallResult(int result, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    data.writeString(msg);
                    mRemote.transact(TRANSACTION_onInstallResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
