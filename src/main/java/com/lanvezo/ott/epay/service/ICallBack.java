/*
 * Binder interface with one call, getResult, which delivers a payment result. A holder of an
 * IBinder calls asInterface. In the same process it gets the local Stub directly; across processes
 * it gets a Proxy. The Proxy marshals the result into a Parcel and sends transaction 1, and
 * onTransact on the Stub side unmarshals it and calls the implementation's getResult.
 */
package com.lanvezo.ott.epay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ICallBack extends IInterface {
	public abstract void getResult(BesTVpayResult result)
			throws RemoteException;

	public static abstract class Stub extends Binder implements ICallBack {
		private static final String DESCRIPTOR = "com.lanvezo.ott.epay.service.ICallBack";
		static final int TRANSACTION_getResult = 1;

		private static class Proxy implements ICallBack {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public void getResult(BesTVpayResult result) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.lanvezo.ott.epay.service.ICallBack");

					// A leading int tells whether a result follows: 1 is followed by the fields,
					// and 0 means null. onTransact reads the same flag before calling CREATOR.
					if (result != null) {
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.mRemote.transact(1, _data, _reply, 0);
					// Rethrows an exception the remote side recorded in the reply; a reply written
					// with writeNoException passes through.
					_reply.readException();
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		public static ICallBack asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.lanvezo.ott.epay.service.ICallBack");
			if ((iin != null) && ((iin instanceof ICallBack))) {
				return (ICallBack) iin;
			}
			return new Proxy(obj);
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {

            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_getResult: {
                // Rejects a parcel whose interface token differs from DESCRIPTOR, the same token
                // the Proxy writes first.
                data.enforceInterface(DESCRIPTOR);
                BesTVpayResult _arg0;
                if (0!=data.readInt()) {
                    _arg0 = BesTVpayResult.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.getResult(_arg0);
                reply.writeNoException();
                return true;
            }
        }
			return super.onTransact(code, data, reply, flags);
		}
	}
}
