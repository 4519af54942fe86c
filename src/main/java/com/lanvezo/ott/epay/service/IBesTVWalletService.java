/*
 * Binder contract with two halves. On the client side, Proxy packs pay and registerCallback
 * arguments into Parcels and sends them with a transaction code. On the service side,
 * Stub.onTransact unpacks them in the same order and calls the implementation. The order must
 * match exactly: interface token, package name, then either the marked request or the callback
 * binder. asInterface chooses between a direct local call and the Proxy.
 */
package com.lanvezo.ott.epay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the outside wallet service (bound by the action
 * com.lanvezo.ott.action.epay.service.IBesTVWalletService): a client registers its ICallBack under
 * its package name, then asks for a payment; the result comes back through that callback.
 */
public abstract interface IBesTVWalletService extends IInterface {
	public abstract void pay(String pkgName, BesTVpayRequest req)
			throws RemoteException;

	public abstract void registerCallback(String pkgName, ICallBack callback)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IBesTVWalletService {
		/**
		 * Written as the interface token, checked by enforceInterface, and used as the key for
		 * queryLocalInterface.
		 */
		private static final String DESCRIPTOR = "com.lanvezo.ott.epay.service.IBesTVWalletService";
		/**
		 * Transaction codes shared by Proxy and onTransact; both sides must agree on them.
		 */
		static final int TRANSACTION_pay = 1;
		static final int TRANSACTION_registerCallback = 2;

		public Stub() {
			// Registers this object under the descriptor, so asInterface in the same process
			// returns it directly instead of a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		private static class Proxy implements IBesTVWalletService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public void pay(String pkgName, BesTVpayRequest req) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token comes first so that enforceInterface on the service side accepts
					// the call.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pkgName);
					// A leading 1 or 0 marks whether a request follows.
					if (req != null) {
						_data.writeInt(1);
						req.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flag 0 makes this a two-way call that blocks until the service's onTransact
					// returns.
					this.mRemote.transact(TRANSACTION_pay, _data, _reply, 0);
					// Rethrows an exception the service side recorded in the reply;
					// writeNoException there lets this return normally.
					_reply.readException();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void registerCallback(String pkgName, ICallBack callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pkgName);
					// A null callback is sent as a null binder, and the service side's asInterface
					// turns it back into null.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Returns the local object when caller and implementation share a process, otherwise wraps
		 * the binder in a Proxy; a null binder gives null.
		 */
		public static IBesTVWalletService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IBesTVWalletService))) {
				return (IBesTVWalletService) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the standard descriptor query without calling the implementation.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_pay: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				BesTVpayRequest _arg1;
				// Reads the 1 or 0 marker written by Proxy.pay to decide whether a request
				// follows.
				if (0 != data.readInt()) {
					_arg1 = BesTVpayRequest.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.pay(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				// Wraps the callback binder, so the implementation gets either the local object or
				// a proxy back to the client.
				ICallBack _arg1 = ICallBack.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled here go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
