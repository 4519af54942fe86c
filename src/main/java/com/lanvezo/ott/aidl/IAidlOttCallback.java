/*
 * Defines a one-method Binder callback in the standard AIDL shape. The side that implements
 * actionPerform extends Stub and receives calls in onTransact. asInterface gives callers either
 * that local object or a Proxy that turns the call into a transaction. Both sides must agree on
 * the descriptor string and the transaction code.
 */
package com.lanvezo.ott.aidl;

public interface IAidlOttCallback extends android.os.IInterface {
    
	public static abstract class Stub extends android.os.Binder implements com.lanvezo.ott.aidl.IAidlOttCallback {
        private static final java.lang.String DESCRIPTOR = "com.lanvezo.ott.aidl.IAidlOttCallback";
        static final int TRANSACTION_actionPerform = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);


        /**
         * Returns null for a null binder. If the binder lives in this process and answers to the
         * descriptor, it returns the local implementation itself; otherwise it returns a new Proxy
         * that wraps the remote binder.
         */
        public static com.lanvezo.ott.aidl.IAidlOttCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvezo.ott.aidl.IAidlOttCallback))) {
                return ((com.lanvezo.ott.aidl.IAidlOttCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_actionPerform: {
                    // Rejects the call if the interface token written by the proxy does not match
                    // the descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    actionPerform();
                    // Marks success in the reply, so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.lanvezo.ott.aidl.IAidlOttCallback{
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void actionPerform() throws android.os.RemoteException {
            	android.os.Parcel _data = android.os.Parcel.obtain();
            	android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: it blocks until the remote onTransact
                    // has returned and filled the reply.
                    mRemote.transact(Stub.TRANSACTION_actionPerform, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply. The finally
                    // block recycles both parcels either way.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void actionPerform() throws android.os.RemoteException;

}
