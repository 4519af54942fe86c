/*
 * Written in the form the aidl tool generates from INotifyP2PCallBack.aidl:
 * interface INotifyP2PCallBack {
 *     void onError(String hashId, String what, String extra);
 * }
 */
package com.obrilor.p2p.service;

/** Callback of the P2P media proxy service: errors the P2P kernel reports during play. */
public interface INotifyP2PCallBack extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.obrilor.p2p.service.INotifyP2PCallBack
  {
    /**
     * Token checked by enforceInterface on every onError call; proxy and stub must share it.
     */
    private static final java.lang.String DESCRIPTOR = "com.obrilor.p2p.service.INotifyP2PCallBack";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.obrilor.p2p.service.INotifyP2PCallBack interface,
     * generating a proxy if needed.
     */
    public static com.obrilor.p2p.service.INotifyP2PCallBack asInterface(android.os.IBinder obj)
    {
      // A null binder gives null, so a missing notify callback passes through unchanged.
      if ((obj==null)) {
        return null;
      }
      // The local stub is returned directly when it lives in this process; otherwise calls go
      // through a new Proxy over the binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.obrilor.p2p.service.INotifyP2PCallBack))) {
        return ((com.obrilor.p2p.service.INotifyP2PCallBack)iin);
      }
      return new com.obrilor.p2p.service.INotifyP2PCallBack.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Dispatches onError calls that arrive from the other process on a binder thread.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        // The three strings are read in the order the proxy writes them: hashId, what, extra.
        case TRANSACTION_onError:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          String _arg2 = data.readString();
          this.onError(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here fall back to the Binder base handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.obrilor.p2p.service.INotifyP2PCallBack
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onError(String hashId, String what, String extra) throws android.os.RemoteException
      {
        // Both parcels are taken from the pool and returned in finally, even when the call throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(hashId);
          _data.writeString(what);
          _data.writeString(extra);
          // Flags 0 blocks the sending thread until onError returns on the receiving side.
          mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * The only code in this interface; both sides must use the same value.
     */
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void onError(String hashId, String what, String extra) throws android.os.RemoteException;
}
