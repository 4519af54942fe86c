/*
 * Service side of the multi-screen Binder link, through which a client registers callbacks and
 * requests data or sends notifications. A call made on a Proxy is marshalled into a Parcel that
 * starts with the interface token, sent as a blocking transaction and dispatched by
 * Stub.onTransact to the matching abstract method of the service implementation. Results are not
 * returned here; every method is void and the service answers through the IMultiScreenCallback
 * binders it was given. Transaction codes and argument order are shared with the remote side and
 * must not drift.
 */
package com.alvolio.ott.tv;

/**
 * Binder interface of the multi-screen service (AIDL form, written out by hand). Every call is
 * answered asynchronously through the registered IMultiScreenCallback listeners.
 */
public interface IMultiScreenInterface extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements com.alvolio.ott.tv.IMultiScreenInterface {
        /**
         * Token written first by start() and checked by enforceInterface on each transaction; both
         * processes must agree on it exactly.
         */
        private static final java.lang.String DESCRIPTOR = "com.alvolio.ott.tv.IMultiScreenInterface";
        /**
         * Codes count from FIRST_CALL_TRANSACTION in declaration order; inserting a method
         * anywhere but the end shifts every later code.
         */
        static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unRegisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getAuth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_pull = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getStatisticsInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setBindListEmptyFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_gotDevicesBindedNotify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_endVideoPlayNotify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);

        public Stub() {
            // Lets queryLocalInterface return this object for in-process callers so they bypass
            // parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the service object directly; remote callers get a fresh Proxy;
         * a null binder gives null.
         */
        public static com.alvolio.ott.tv.IMultiScreenInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.alvolio.ott.tv.IMultiScreenInterface))) {
                return ((com.alvolio.ott.tv.IMultiScreenInterface) iin);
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
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The incoming binder is wrapped by IMultiScreenCallback.Stub.asInterface, so
                    // a null binder arrives as a null listener and a remote one as a new Proxy
                    // object.
                    this.registerListener(com.alvolio.ott.tv.IMultiScreenCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each call wraps the binder in a new Proxy, so for a remote client the
                    // listener passed here is not the same instance that registerListener
                    // received; matching must use asBinder().
                    this.unRegisterListener(com.alvolio.ott.tv.IMultiScreenCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAuth: {
                    data.enforceInterface(DESCRIPTOR);
                    com.alvolio.ott.tv.AuthContent _arg0 = null;
                    // Int marker 0 means originalContent was null; otherwise an AuthContent
                    // follows.
                    if ((0 != data.readInt())) {
                        _arg0 = com.alvolio.ott.tv.AuthContent.CREATOR.createFromParcel(data);
                    }
                    this.getAuth(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pull: {
                    data.enforceInterface(DESCRIPTOR);
                    // Carries only the interface token, so there is nothing to read after
                    // enforceInterface.
                    this.pull();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUserInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.getUserInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStatisticsInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.getStatisticsInfo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBindListEmptyFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order (flag, then groupType) must match Proxy.setBindListEmptyFlag.
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    this.setBindListEmptyFlag(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_gotDevicesBindedNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    this.gotDevicesBindedNotify();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_endVideoPlayNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    this.endVideoPlayNotify();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Remote-side implementation of the service interface; every method builds a parcel with
         * start() and sends it through call().
         */
        private static class Proxy implements com.alvolio.ott.tv.IMultiScreenInterface {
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

            /**
             * Takes ownership of _data and recycles it with the reply, so callers must not touch
             * the parcel after passing it in. Flags 0 make the call block until the service method
             * returns; readException rethrows any exception the service reported.
             */
            private void call(int transaction, android.os.Parcel _data) throws android.os.RemoteException {
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    mRemote.transact(transaction, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The token has to be the first thing written, because the stub's enforceInterface
             * reads it before any argument.
             */
            private android.os.Parcel start() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            @Override
            public void registerListener(com.alvolio.ott.tv.IMultiScreenCallback callBack) throws android.os.RemoteException {
                android.os.Parcel _data = start();
                // A null listener is sent as a null binder, which the stub turns back into a null
                // listener.
                _data.writeStrongBinder((((callBack != null)) ? (callBack.asBinder()) : (null)));
                call(Stub.TRANSACTION_registerListener, _data);
            }

            @Override
            public void unRegisterListener(com.alvolio.ott.tv.IMultiScreenCallback callBack) throws android.os.RemoteException {
                android.os.Parcel _data = start();
                _data.writeStrongBinder((((callBack != null)) ? (callBack.asBinder()) : (null)));
                call(Stub.TRANSACTION_unRegisterListener, _data);
            }

            @Override
            public void getAuth(com.alvolio.ott.tv.AuthContent originalContent) throws android.os.RemoteException {
                android.os.Parcel _data = start();
                // Same 1/0 null marker the stub reads before creating the AuthContent.
                if ((originalContent != null)) {
                    _data.writeInt(1);
                    originalContent.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
                call(Stub.TRANSACTION_getAuth, _data);
            }

            @Override
            public void pull() throws android.os.RemoteException {
                // Argument-free calls send only the token and are told apart purely by transaction
                // code.
                call(Stub.TRANSACTION_pull, start());
            }

            @Override
            public void getUserInfo() throws android.os.RemoteException {
                call(Stub.TRANSACTION_getUserInfo, start());
            }

            @Override
            public void getStatisticsInfo() throws android.os.RemoteException {
                call(Stub.TRANSACTION_getStatisticsInfo, start());
            }

            @Override
            public void setBindListEmptyFlag(java.lang.String flag, java.lang.String groupType) throws android.os.RemoteException {
                android.os.Parcel _data = start();
                // Written as flag then groupType; the stub reads in that order.
                _data.writeString(flag);
                _data.writeString(groupType);
                call(Stub.TRANSACTION_setBindListEmptyFlag, _data);
            }

            @Override
            public void gotDevicesBindedNotify() throws android.os.RemoteException {
                // Notification with no payload; like every call here it still blocks until the
                // service returns.
                call(Stub.TRANSACTION_gotDevicesBindedNotify, start());
            }

            @Override
            public void endVideoPlayNotify() throws android.os.RemoteException {
                call(Stub.TRANSACTION_endVideoPlayNotify, start());
            }
        }
    }

    public void registerListener(com.alvolio.ott.tv.IMultiScreenCallback callBack) throws android.os.RemoteException;

    public void unRegisterListener(com.alvolio.ott.tv.IMultiScreenCallback callBack) throws android.os.RemoteException;

    public void getAuth(com.alvolio.ott.tv.AuthContent originalContent) throws android.os.RemoteException;

    public void pull() throws android.os.RemoteException;

    public void getUserInfo() throws android.os.RemoteException;

    public void getStatisticsInfo() throws android.os.RemoteException;

    public void setBindListEmptyFlag(java.lang.String flag, java.lang.String groupType) throws android.os.RemoteException;

    public void gotDevicesBindedNotify() throws android.os.RemoteException;

    public void endVideoPlayNotify() throws android.os.RemoteException;
}
