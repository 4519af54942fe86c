/*
 * Written in the form the aidl tool generates from IMediaProxyService.aidl:
 * interface IMediaProxyService {
 *     void executeP2pPlay(String playUrl, String nextUrl, boolean isLiveTask, in Bundle data, boolean isadState);
 *     void startP2P(boolean isHaveStorage);
 *     void deleteTask(String hashId);
 *     void registerCallback(ILoadP2PCallBack cb);
 *     void unregisterCallback(ILoadP2PCallBack cb);
 *     String getHashId(String bestUrl);
 *     void reportNetRequestToKernel(String content);
 *     String getTaskInfo(String hashId, String infoType);
 *     void seekToPostion(long position);
 *     void testDump();
 *     void registerNotifyCallback(INotifyP2PCallBack cb);
 *     void unregisterNotifyCallback(INotifyP2PCallBack cb);
 * }
 */
package com.obrilor.p2p.service;

/** Binder interface of the P2P media proxy service (com.obrilor.p2p.service.MediaProxyService). */
public interface IMediaProxyService extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.obrilor.p2p.service.IMediaProxyService
  {
    /**
     * Token written by every proxy call and checked by enforceInterface in onTransact; a mismatch
     * throws instead of dispatching.
     */
    private static final java.lang.String DESCRIPTOR = "com.obrilor.p2p.service.IMediaProxyService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.obrilor.p2p.service.IMediaProxyService interface,
     * generating a proxy if needed.
     */
    public static com.obrilor.p2p.service.IMediaProxyService asInterface(android.os.IBinder obj)
    {
      // A null binder yields null, so callers can pass an unconnected service through.
      if ((obj==null)) {
        return null;
      }
      // In the service's own process this returns the stub itself and calls skip parceling; across
      // processes a new Proxy wraps the binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.obrilor.p2p.service.IMediaProxyService))) {
        return ((com.obrilor.p2p.service.IMediaProxyService)iin);
      }
      return new com.obrilor.p2p.service.IMediaProxyService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Binder-thread dispatcher. Each case reads its arguments in exactly the order the matching
     * Proxy method wrote them, calls the implementation, writes the no-exception marker, and then
     * writes any result, because the proxy reads in that order.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the framework's descriptor query, which carries no interface token to check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        // Five values arrive in a fixed order: two strings, the live flag as an int, a presence
        // int followed by the Bundle, then the ad flag as an int.
        case TRANSACTION_executeP2pPlay:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          // Booleans travel as ints, so any nonzero value reads as true.
          boolean _arg2 = (0!=data.readInt());
          android.os.Bundle _arg3;
          // A 0 marker means the caller passed null and no Bundle bytes follow; a 1 marker means
          // Bundle.CREATOR reads the bundle from the same parcel.
          if ((0!=data.readInt())) {
            _arg3 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg3 = null;
          }
          // Read after the bundle because the proxy writes the ad flag last; reading it earlier
          // would misread the bundle bytes.
          boolean _arg4 = (0!=data.readInt());
          this.executeP2pPlay(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_startP2P:
        {
          data.enforceInterface(descriptor);
          boolean _arg0 = (0!=data.readInt());
          this.startP2P(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_deleteTask:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          this.deleteTask(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(descriptor);
          // The callback arrives as a binder. asInterface gives null when the caller sent null,
          // and otherwise a Proxy that calls back into the caller's process.
          ILoadP2PCallBack _arg0 = ILoadP2PCallBack.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback:
        {
          data.enforceInterface(descriptor);
          // Each call builds a new Proxy for a remote callback, so a register and a later
          // unregister hand over different objects; only their asBinder() values are comparable.
          ILoadP2PCallBack _arg0 = ILoadP2PCallBack.Stub.asInterface(data.readStrongBinder());
          this.unregisterCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getHashId:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          // The result string is written after the no-exception marker to match the proxy, which
          // calls readException before readString.
          String _result = this.getHashId(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_reportNetRequestToKernel:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          this.reportNetRequestToKernel(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getTaskInfo:
        {
          data.enforceInterface(descriptor);
          String _arg0 = data.readString();
          String _arg1 = data.readString();
          String _result = this.getTaskInfo(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_seekToPostion:
        {
          data.enforceInterface(descriptor);
          // The position travels as a 64-bit long, so no range is lost across the call.
          long _arg0 = data.readLong();
          this.seekToPostion(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_testDump:
        {
          data.enforceInterface(descriptor);
          this.testDump();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerNotifyCallback:
        {
          data.enforceInterface(descriptor);
          // Same binder-to-callback conversion as registerCallback: null stays null, and a remote
          // caller gets a fresh Proxy.
          INotifyP2PCallBack _arg0 = INotifyP2PCallBack.Stub.asInterface(data.readStrongBinder());
          this.registerNotifyCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterNotifyCallback:
        {
          data.enforceInterface(descriptor);
          INotifyP2PCallBack _arg0 = INotifyP2PCallBack.Stub.asInterface(data.readStrongBinder());
          this.unregisterNotifyCallback(_arg0);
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
    /**
     * Client-side implementation that holds the service's binder. Every method writes the token
     * and its arguments, blocks in transact, and then rethrows any exception the service wrote.
     */
    private static class Proxy implements com.obrilor.p2p.service.IMediaProxyService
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
      /**
       * Writes arguments in the order onTransact reads them. Changing the order on one side only
       * would misread every later value.
       */
      @Override public void executeP2pPlay(String playUrl, String nextUrl, boolean isLiveTask, android.os.Bundle data, boolean isadState) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(playUrl);
          _data.writeString(nextUrl);
          _data.writeInt(((isLiveTask)?(1):(0)));
          // The presence marker is 1 followed by the bundle contents, or 0 for null, which the
          // stub turns back into a null Bundle.
          if ((data!=null)) {
            _data.writeInt(1);
            data.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeInt(((isadState)?(1):(0)));
          // With flags 0 the call blocks until the service's method returns.
          mRemote.transact(Stub.TRANSACTION_executeP2pPlay, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Recycled in finally, so both parcels return to the pool even when transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void startP2P(boolean isHaveStorage) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(((isHaveStorage)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_startP2P, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void deleteTask(String hashId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(hashId);
          mRemote.transact(Stub.TRANSACTION_deleteTask, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerCallback(ILoadP2PCallBack cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder, which the stub's asInterface turns back into
          // null.
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterCallback(ILoadP2PCallBack cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public String getHashId(String bestUrl) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(bestUrl);
          // The returned string is read only after readException, so a remote exception is thrown
          // before any result is taken.
          mRemote.transact(Stub.TRANSACTION_getHashId, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        // _result is assigned only when the try block completes, because any exception leaves the
        // method before this return.
        return _result;
      }
      @Override public void reportNetRequestToKernel(String content) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(content);
          mRemote.transact(Stub.TRANSACTION_reportNetRequestToKernel, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public String getTaskInfo(String hashId, String infoType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(hashId);
          _data.writeString(infoType);
          mRemote.transact(Stub.TRANSACTION_getTaskInfo, _data, _reply, 0);
          _reply.readException();
          // Same order as getHashId: the exception marker first, then the result string.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void seekToPostion(long position) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(position);
          mRemote.transact(Stub.TRANSACTION_seekToPostion, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void testDump() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_testDump, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void registerNotifyCallback(INotifyP2PCallBack cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_registerNotifyCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterNotifyCallback(INotifyP2PCallBack cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_unregisterNotifyCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes follow the declaration order from FIRST_CALL_TRANSACTION, and both processes must use
     * the same numbering; inserting or reordering a method shifts every later code.
     */
    static final int TRANSACTION_executeP2pPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_startP2P = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_deleteTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getHashId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_reportNetRequestToKernel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getTaskInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_seekToPostion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_testDump = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_registerNotifyCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_unregisterNotifyCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
  }
  /**
   * Every method may throw RemoteException when the transaction fails or the service process is
   * gone.
   */
  public void executeP2pPlay(String playUrl, String nextUrl, boolean isLiveTask, android.os.Bundle data, boolean isadState) throws android.os.RemoteException;
  public void startP2P(boolean isHaveStorage) throws android.os.RemoteException;
  public void deleteTask(String hashId) throws android.os.RemoteException;
  public void registerCallback(ILoadP2PCallBack cb) throws android.os.RemoteException;
  public void unregisterCallback(ILoadP2PCallBack cb) throws android.os.RemoteException;
  public String getHashId(String bestUrl) throws android.os.RemoteException;
  public void reportNetRequestToKernel(String content) throws android.os.RemoteException;
  public String getTaskInfo(String hashId, String infoType) throws android.os.RemoteException;
  public void seekToPostion(long position) throws android.os.RemoteException;
  public void testDump() throws android.os.RemoteException;
  public void registerNotifyCallback(INotifyP2PCallBack cb) throws android.os.RemoteException;
  public void unregisterNotifyCallback(INotifyP2PCallBack cb) throws android.os.RemoteException;
}
