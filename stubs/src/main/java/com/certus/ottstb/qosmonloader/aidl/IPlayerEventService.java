// Stand-in for the STB QoS monitor's AIDL interface IPlayerEventService
// (com.certus.ottstb.qosmonloader.aidl), written by hand in the shape the AIDL compiler generates:
// the interface, its Stub (service side) and the Proxy that asInterface returns for a remote binder.
package com.certus.ottstb.qosmonloader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPlayerEventService extends IInterface {

    /** Periodic player status. */
    void setPeriodCollectParas(PlayerStatusInfo info) throws RemoteException;

    /** One player event, with its code. */
    void setImmediateEventParas(int eventCode, PlayerEventInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IPlayerEventService {
        private static final String DESCRIPTOR = "com.certus.ottstb.qosmonloader.aidl.IPlayerEventService";
        static final int TRANSACTION_setPeriodCollectParas = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setImmediateEventParas = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local implementation when the binder lives in this process, else a proxy to it. */
        public static IPlayerEventService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayerEventService) {
                return (IPlayerEventService) iin;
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
                case TRANSACTION_setPeriodCollectParas: {
                    data.enforceInterface(DESCRIPTOR);
                    PlayerStatusInfo info = data.readInt() != 0 ? PlayerStatusInfo.CREATOR.createFromParcel(data) : null;
                    setPeriodCollectParas(info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setImmediateEventParas: {
                    data.enforceInterface(DESCRIPTOR);
                    int eventCode = data.readInt();
                    PlayerEventInfo info = data.readInt() != 0 ? PlayerEventInfo.CREATOR.createFromParcel(data) : null;
                    setImmediateEventParas(eventCode, info);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPlayerEventService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setPeriodCollectParas(PlayerStatusInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setPeriodCollectParas, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setImmediateEventParas(int eventCode, PlayerEventInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventCode);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_setImmediateEventParas, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
