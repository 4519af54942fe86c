/*
 * Written in the form the aidl tool generates from ILoadP2PCallBack.aidl:
 * interface ILoadP2PCallBack {
 *     void loadP2PDataSuccess(String privateFspUrl, String hashId, String localPlayUrl);
 *     void loadP2PDataFail(String failReason, String hashId, String originPlayUrl);
 * }
 */
package com.obrilor.p2p.service;

/** Callback of the P2P media proxy service: result of preparing a P2P play. */
public interface ILoadP2PCallBack extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.obrilor.p2p.service.ILoadP2PCallBack
  {
    /**
     * Interface token that every proxy call writes first and that onTransact checks with
     * enforceInterface, which throws when the tokens differ, so both processes must use the same
     * string.
     */
    private static final java.lang.String DESCRIPTOR = "com.obrilor.p2p.service.ILoadP2PCallBack";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.obrilor.p2p.service.ILoadP2PCallBack interface,
     * generating a proxy if needed.
     */
    public static com.obrilor.p2p.service.ILoadP2PCallBack asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null callback, so an absent callback passes straight through.
      if ((obj==null)) {
        return null;
      }
      // When the binder lives in this process, queryLocalInterface returns the stub itself and
      // calls run directly without parcels; otherwise a new Proxy wraps the remote binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.obrilor.p2p.service.ILoadP2PCallBack))) {
        return ((com.obrilor.p2p.service.ILoadP2PCallBack)iin);
      }
      return new com.obrilor.p2p.service.ILoadP2PCallBack.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Runs on a binder thread for calls from another process. It reads the three strings in the
     * order the Proxy wrote them, calls the local method, then writes the no-exception marker that
     * the proxy's readException expects.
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
        case TRANSACTION_loadP2PDataSuccess:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          String _arg2 = data.readString();
          this.loadP2PDataSuccess(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_loadP2PDataFail:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          String _arg2 = data.readString();
          this.loadP2PDataFail(_arg0, _arg1, _arg2);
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
    private static class Proxy implements com.obrilor.p2p.service.ILoadP2PCallBack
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
      @Override public void loadP2PDataSuccess(String privateFspUrl, String hashId, String localPlayUrl) throws android.os.RemoteException
      {
        // Both parcels come from a pool and go back in finally, so they are recycled even when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(privateFspUrl);
          _data.writeString(hashId);
          _data.writeString(localPlayUrl);
          // With flags 0 the call waits for the reply, and readException then rethrows an
          // exception that the other side wrote.
          mRemote.transact(Stub.TRANSACTION_loadP2PDataSuccess, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void loadP2PDataFail(String failReason, String hashId, String originPlayUrl) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(failReason);
          _data.writeString(hashId);
          _data.writeString(originPlayUrl);
          mRemote.transact(Stub.TRANSACTION_loadP2PDataFail, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes follow declaration order from FIRST_CALL_TRANSACTION, and both processes must agree on
     * them, so reordering the methods changes the wire protocol.
     */
    static final int TRANSACTION_loadP2PDataSuccess = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_loadP2PDataFail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public void loadP2PDataSuccess(String privateFspUrl, String hashId, String localPlayUrl) throws android.os.RemoteException;
  public void loadP2PDataFail(String failReason, String hashId, String originPlayUrl) throws android.os.RemoteException;
}
