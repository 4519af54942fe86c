/*
 * Callback side of the multi-screen Binder link. The service holds a proxy and calls the four
 * result methods on it. Each proxy call packs an interface token plus the arguments into a Parcel
 * and transacts with a fixed code. The receiving Stub's onTransact checks the token, unpacks the
 * arguments in the same order and calls the matching abstract method. Codes, argument order and
 * the 1/0 null marker for parcelables must stay identical on both ends, or calls reach the wrong
 * method or read garbage.
 */
package com.alvolio.ott.tv;

/**
 * Callback interface of the multi-screen service (AIDL form, written out by hand). The service
 * broadcasts the results of getAuth, pull, getUserInfo and getStatisticsInfo through it.
 */
public interface IMultiScreenCallback extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements com.alvolio.ott.tv.IMultiScreenCallback {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface, so
         * both processes must use the exact same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.alvolio.ott.tv.IMultiScreenCallback";
        /**
         * Transaction codes are part of the wire protocol; renumbering them on one side only would
         * route calls to the wrong method.
         */
        static final int TRANSACTION_getAuthData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPullData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getStatisticsInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it when caller
            // and callback are in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object itself when the binder lives in this process (no parceling),
         * otherwise a new Proxy that marshals every call. A null binder yields null.
         */
        public static com.alvolio.ott.tv.IMultiScreenCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.alvolio.ott.tv.IMultiScreenCallback))) {
                return ((com.alvolio.ott.tv.IMultiScreenCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without needing an interface token.
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getAuthData: {
                    data.enforceInterface(DESCRIPTOR);
                    com.alvolio.ott.tv.AuthContent _arg0 = null;
                    // A leading int of 0 means the sender passed null; any other value means an
                    // AuthContent follows in the parcel.
                    if ((0 != data.readInt())) {
                        _arg0 = com.alvolio.ott.tv.AuthContent.CREATOR.createFromParcel(data);
                    }
                    this.getAuthData(_arg0);
                    // Pairs with readException on the proxy side; an empty exception header tells
                    // the caller the call succeeded.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPullData: {
                    data.enforceInterface(DESCRIPTOR);
                    com.alvolio.ott.tv.AuthContent _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = com.alvolio.ott.tv.AuthContent.CREATOR.createFromParcel(data);
                    }
                    this.getPullData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order int, string, string must match the write order in
                    // Proxy.getUserInfo.
                    int _arg0 = data.readInt();
                    java.lang.String _arg1 = data.readString();
                    java.lang.String _arg2 = data.readString();
                    this.getUserInfo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStatisticsInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    com.alvolio.ott.tv.WscStatisticsInfo _arg0 = null;
                    if ((0 != data.readInt())) {
                        _arg0 = com.alvolio.ott.tv.WscStatisticsInfo.CREATOR.createFromParcel(data);
                    }
                    this.getStatisticsInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which reports the
            // transaction as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the callback object lives in another process; it
         * holds only the remote binder.
         */
        private static class Proxy implements com.alvolio.ott.tv.IMultiScreenCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getAuthData(com.alvolio.ott.tv.AuthContent content) throws android.os.RemoteException {
                // Both AuthContent callbacks share the same encoding and differ only in
                // transaction code.
                writeParcelable(TRANSACTION_getAuthData, content);
            }

            @Override
            public void getPullData(com.alvolio.ott.tv.AuthContent content) throws android.os.RemoteException {
                writeParcelable(TRANSACTION_getPullData, content);
            }

            @Override
            public void getUserInfo(int code, java.lang.String message, java.lang.String userId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    _data.writeString(userId);
                    // Flags 0 make this a blocking two-way call: the caller waits until the remote
                    // method returns.
                    mRemote.transact(Stub.TRANSACTION_getUserInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so both pooled parcels go back even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getStatisticsInfo(com.alvolio.ott.tv.WscStatisticsInfo info) throws android.os.RemoteException {
                writeParcelable(TRANSACTION_getStatisticsInfo, info);
            }

            /**
             * Sends one nullable Parcelable: for example a null value writes only the int 0 after
             * the token, and the stub side reads 0 and passes null to the target method.
             */
            private void writeParcelable(int transaction, android.os.Parcelable value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((value != null)) {
                        _data.writeInt(1);
                        value.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(transaction, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void getAuthData(com.alvolio.ott.tv.AuthContent content) throws android.os.RemoteException;

    public void getPullData(com.alvolio.ott.tv.AuthContent content) throws android.os.RemoteException;

    public void getUserInfo(int code, java.lang.String message, java.lang.String userId) throws android.os.RemoteException;

    public void getStatisticsInfo(com.alvolio.ott.tv.WscStatisticsInfo info) throws android.os.RemoteException;
}
