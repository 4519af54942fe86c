/*
 * Defines a four-call binder interface together with its marshalling. The client Proxy writes the
 * interface token and arguments into a Parcel and transacts; Stub.onTransact on the serving side
 * checks the token, reads the same values in the same order, calls the implementation and writes
 * the result back. Both sides encode a nullable Parcelable as an int flag followed by its fields.
 * Transaction codes and argument order form the wire contract, so changing either on one side only
 * breaks every cross-process call.
 */
package com.lanvezo.ott.aidl;

/**
 * Interface of the external OTT core service (bound with action "com.lanvezo.ott.aidl.IAidlOttCService").
 * Every call answers an OttResult whose obj carries the payload: a Terminal for getProfile, a
 * ResultParam for auth and order, the play URL string for play.
 */
public interface IAidlOttCService extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements com.lanvezo.ott.aidl.IAidlOttCService {
        private static final java.lang.String DESCRIPTOR = "com.lanvezo.ott.aidl.IAidlOttCService";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION; Proxy and onTransact must agree on each
         * number.
         */
        static final int TRANSACTION_getProfile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_auth = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_order = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * attachInterface lets queryLocalInterface find this object, which is what makes
         * asInterface hand it back directly in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object itself when the binder is local, so no marshalling happens. Otherwise
         * it wraps the binder in a Proxy. A null binder gives null.
         */
        public static com.lanvezo.ott.aidl.IAidlOttCService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvezo.ott.aidl.IAidlOttCService))) {
                return ((com.lanvezo.ott.aidl.IAidlOttCService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Writes the no-exception marker, then 1 and the result fields, or a lone 0 for null;
         * Proxy.call reads them back in that order.
         */
        private static void writeResult(android.os.Parcel reply, com.lanvezo.ott.aidl.OttResult result) {
            reply.writeNoException();
            if ((result != null)) {
                reply.writeInt(1);
                // The return-value flag tells the Parcelable it is being written as a reply.
                result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        /**
         * Reads the flag from Proxy.writeParam; a 0 passes a null SubsParam on to the
         * implementation.
         */
        private static com.lanvezo.ott.aidl.SubsParam readParam(android.os.Parcel data) {
            if ((0 != data.readInt())) {
                return com.lanvezo.ott.aidl.SubsParam.CREATOR.createFromParcel(data);
            }
            return null;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case android.os.IBinder.INTERFACE_TRANSACTION: {
                    // Answers the descriptor query without calling the implementation.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getProfile: {
                    // enforceInterface throws when the parcel's leading token is not this
                    // descriptor, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    writeResult(reply, this.getProfile());
                    return true;
                }
                case TRANSACTION_auth: {
                    data.enforceInterface(DESCRIPTOR);
                    writeResult(reply, this.auth(readParam(data)));
                    return true;
                }
                case TRANSACTION_order: {
                    data.enforceInterface(DESCRIPTOR);
                    writeResult(reply, this.order(readParam(data)));
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    // The three strings and the int are read in exactly the order Proxy.play
                    // writes them.
                    java.lang.String itemCode = data.readString();
                    java.lang.String clipCode = data.readString();
                    java.lang.String categoryCode = data.readString();
                    int bitrate = data.readInt();
                    writeResult(reply, this.play(itemCode, clipCode, categoryCode, bitrate));
                    return true;
                }
            }
            // Unrecognised codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side: each interface call becomes one synchronous transact on the remote binder.
         */
        private static class Proxy implements com.lanvezo.ott.aidl.IAidlOttCService {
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
             * Sends the prepared request and reads the OttResult back; the parcels go back to the
             * pool even if transact throws.
             */
            private com.lanvezo.ott.aidl.OttResult call(int code, android.os.Parcel _data) throws android.os.RemoteException {
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.lanvezo.ott.aidl.OttResult _result;
                try {
                    // Flag 0 makes this a two-way call that blocks until the reply arrives.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows here any exception the serving side recorded in the reply.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.lanvezo.ott.aidl.OttResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels are recycled here, so callers must not use _data after call
                    // returns or throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Mirror of Stub.readParam: 1 followed by the fields, or 0 for null.
             */
            private static void writeParam(android.os.Parcel _data, com.lanvezo.ott.aidl.SubsParam param) {
                if ((param != null)) {
                    _data.writeInt(1);
                    param.writeToParcel(_data, 0);
                } else {
                    _data.writeInt(0);
                }
            }

            @Override
            public com.lanvezo.ott.aidl.OttResult getProfile() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                // Every request starts with the token that onTransact checks with
                // enforceInterface.
                _data.writeInterfaceToken(DESCRIPTOR);
                return call(Stub.TRANSACTION_getProfile, _data);
            }

            @Override
            public com.lanvezo.ott.aidl.OttResult auth(com.lanvezo.ott.aidl.SubsParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                writeParam(_data, param);
                return call(Stub.TRANSACTION_auth, _data);
            }

            @Override
            public com.lanvezo.ott.aidl.OttResult order(com.lanvezo.ott.aidl.SubsParam param) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                writeParam(_data, param);
                return call(Stub.TRANSACTION_order, _data);
            }

            @Override
            public com.lanvezo.ott.aidl.OttResult play(java.lang.String itemCode, java.lang.String clipCode, java.lang.String categoryCode, int bitrate) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                // Any of the three strings may be null; the int bitrate goes last.
                _data.writeString(itemCode);
                _data.writeString(clipCode);
                _data.writeString(categoryCode);
                _data.writeInt(bitrate);
                return call(Stub.TRANSACTION_play, _data);
            }
        }
    }

    /**
     * May return null when the service writes a 0 flag instead of a result.
     */
    public com.lanvezo.ott.aidl.OttResult getProfile() throws android.os.RemoteException;

    public com.lanvezo.ott.aidl.OttResult auth(com.lanvezo.ott.aidl.SubsParam param) throws android.os.RemoteException;

    public com.lanvezo.ott.aidl.OttResult order(com.lanvezo.ott.aidl.SubsParam param) throws android.os.RemoteException;

    public com.lanvezo.ott.aidl.OttResult play(java.lang.String itemCode, java.lang.String clipCode, java.lang.String categoryCode, int bitrate) throws android.os.RemoteException;
}
