/*
 * Runs a bound Android service that exposes the multi-screen module to other processes through an
 * AIDL binder and sends the module's asynchronous results to every registered client callback.
 * Clients first register an IMultiScreenCallback and then call request methods on the binder. Each
 * request goes to the MultiScreenModule singleton, and when the module answers through its inner
 * callback, the service broadcasts that answer to every callback in mRemoteCallbackList. The
 * module is set up in onCreate and released in onDestroy, so binder calls are only meaningful
 * between those two points.
 */
package com.alvolio.ott.tv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

public class MultiScreenService extends Service {

    private static final String TAG = "MultiScreenService";

    /**
     * One list shared by every binder that onBind returns, so a callback registered through one
     * client's binder also receives results triggered by another client's request.
     * RemoteCallbackList drops a callback whose process has died, so a crashed client needs no
     * explicit unregister.
     */
    private RemoteCallbackList<IMultiScreenCallback> mRemoteCallbackList = new RemoteCallbackList<IMultiScreenCallback>();

    /**
     * Stub methods only delegate to the service's do* methods; no result is returned to the
     * caller, and answers arrive later through the registered callbacks instead.
     */
    private class LocalBinder extends IMultiScreenInterface.Stub{
        public LocalBinder(){

        }

        /**
         * RemoteCallbackList ignores a second registration of the same callback binder, so
         * registering twice does not cause double delivery.
         */
        @Override
        public void registerListener(IMultiScreenCallback callBack) throws RemoteException {
            LogUtil.getInstance().debug("== MultiScreenService:" + callBack);
            LogUtil.getInstance().debug("== MultiScreenService mRemoteCallbackList:" + mRemoteCallbackList);
            if (mRemoteCallbackList == null)
                LogUtil.getInstance().debug("== MultiScreenService mRemoteCallbackList is null");
            else
                mRemoteCallbackList.register(callBack);
        }

        /**
         * Unregistering a callback that was never registered leaves the list unchanged.
         */
        @Override
        public void unRegisterListener(IMultiScreenCallback callBack) throws RemoteException {
            if (mRemoteCallbackList == null)
                LogUtil.getInstance().debug("== MultiScreenService mRemoteCallbackList is null");
            else
                mRemoteCallbackList.unregister(callBack);
        }

        /**
         * The caller's AuthContent goes to the module unchanged; the processed content comes back
         * to all clients through getAuthData, not as a return value.
         */
        @Override
        public void getAuth(AuthContent originalContent) throws RemoteException {
            doAuth(originalContent);
        }

        @Override
        public void pull() throws RemoteException {
            doPull();
        }

        @Override
        public void getUserInfo() throws RemoteException {
            doGetUserInfo();
        }

        @Override
        public void getStatisticsInfo() throws RemoteException {
            doGetStatisticsInfo();
        }

        @Override
        public void setBindListEmptyFlag(String flag, String groupType) throws RemoteException {
            doSetBindListEmptyFlag(flag, groupType);
        }

        @Override
        public void gotDevicesBindedNotify() throws RemoteException {
            doGotDevicesBindedNotify();
        }

        @Override
        public void endVideoPlayNotify() throws RemoteException {
            doEndVideoPlayNotify();
        }
    }

    /**
     * A fresh LocalBinder is made on each bind, but every one of them works on this service
     * instance and its single callback list.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.getInstance().debug("== MultiScreenService onBind");
        LogUtil.getInstance().debug("== MultiScreenService onBind complete!!");
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.getInstance().debug("== MultiScreenService onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Pairs with the init in onCreate, releasing the module before the framework tears the service
     * down.
     */
    @Override
    public void onDestroy() {
        LogUtil.getInstance().debug("== MultiScreenService onDestroy");
        MultiScreenModule.getInstance().deInit();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        LogUtil.getInstance().debug("== MultiScreenService onCreate");
        // super.onCreate runs first and the module is set up next; since the framework calls
        // onCreate before onBind, the module is ready before any binder is handed out.
        super.onCreate();
        MultiScreenModule.getInstance().init();
        LogUtil.getInstance().debug("== MultiScreenService onCreate complete!!");
    }

    /**
     * Sends the content to the module, and once the module answers, delivers its output to every
     * registered client via getAuthData.
     */
    public void doAuth(AuthContent originalContent){
        LogUtil.getInstance().debug("== MultiScreenService doAuth");
        MultiScreenModule.getInstance().doAuth(originalContent, new MultiScreenModule.DoAuthInnerCallBack() {
            @Override
            public void responseAuthData(AuthContent outputAuthContent) {
                // beginBroadcast snapshots the current callbacks. When the snapshot is non-empty,
                // finishBroadcast in the finally block closes it, which RemoteCallbackList
                // requires before another broadcast can begin.
                final int N = mRemoteCallbackList.beginBroadcast();
                if(0 != N){
                    try{
                        for (int i = 0; i < N; i++) {
                            mRemoteCallbackList.getBroadcastItem(i).getAuthData(outputAuthContent);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }finally {
                        mRemoteCallbackList.finishBroadcast();
                    }
                }
            }
        });
        

    }

    public void doGetUserInfo(){
        LogUtil.getInstance().debug("== MultiScreenService doGetUserInfo");
        // Uses the same broadcast pattern as doAuth, but flattens UserInfo into three plain
        // arguments for the callback.
        MultiScreenModule.getInstance().doGetUserInfo(new MultiScreenModule.DoGetUserInfoInnerCallBack() {
            @Override
            public void responseUserInfo(UserInfo userInfo) {
                final int N = mRemoteCallbackList.beginBroadcast();
                if(0 != N){
                    try{
                        for (int i = 0; i < N; i++) {
                            // When the module gives no UserInfo, clients still get a reply, with
                            // code 1, message "失败" (failure) and user id "-1", so they can tell it
                            // apart from a real result.
                            if(null != userInfo)
                                mRemoteCallbackList.getBroadcastItem(i).getUserInfo(userInfo.getCode(), userInfo.getMessage(), userInfo.getUserId());
                            else
                                mRemoteCallbackList.getBroadcastItem(i).getUserInfo(1, "失败", "-1");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }finally {
                        mRemoteCallbackList.finishBroadcast();
                    }
                }
            }
        });

    }

    public void doGetStatisticsInfo(){
        LogUtil.getInstance().debug("== MultiScreenService doGetStatisticsInfo");
        MultiScreenModule.getInstance().doGetStatisticsInfo(new MultiScreenModule.DoGetStatisticsInfoInnerCallBack() {
            @Override
            public void responseInfo(WscStatisticsInfo info) {
                final int N = mRemoteCallbackList.beginBroadcast();
                if(0 != N){
                    try{
                        for (int i = 0; i < N; i++) {
                            // Clients receive the module's object as it is, so a null info reaches
                            // them as null rather than as an empty WscStatisticsInfo.
                            if(null != info)
                                mRemoteCallbackList.getBroadcastItem(i).getStatisticsInfo(info);
                            else
                                mRemoteCallbackList.getBroadcastItem(i).getStatisticsInfo(null);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }finally {
                        mRemoteCallbackList.finishBroadcast();
                    }
                }
            }
        });

    }

    /**
     * Asks the module to pull and broadcasts the resulting AuthContent via getPullData; unlike
     * doGetUserInfo, a null result is passed through without a substitute.
     */
    public void doPull(){
        LogUtil.getInstance().debug("== MultiScreenService doPull");
        MultiScreenModule.getInstance().doPull(new MultiScreenModule.DoPullInnerCallBack() {
            @Override
            public void responsePullData(AuthContent outputPullContent) {
                final int N = mRemoteCallbackList.beginBroadcast();
                if(0 != N){
                    try{
                        for (int i = 0; i < N; i++) {
                            mRemoteCallbackList.getBroadcastItem(i).getPullData(outputPullContent);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }finally {
                        mRemoteCallbackList.finishBroadcast();
                    }
                }
            }
        });


    }

    /**
     * One-way: the flag and group type are handed to the module and nothing is broadcast back to
     * clients.
     */
    public void doSetBindListEmptyFlag(String flag,String groupType){
        LogUtil.getInstance().debug("== MultiScreenService doSetBindListEmptyFlag");
        MultiScreenModule.getInstance().setBindListEmptyFlag(flag, groupType);
    }

    /**
     * One-way notification to the module with no reply to clients.
     */
    public void doGotDevicesBindedNotify(){
        LogUtil.getInstance().debug("== MultiScreenService doGotDevicesBindedNotify");
        MultiScreenModule.getInstance().doGotDevicesBindedNotify();
    }

    public void doEndVideoPlayNotify(){
        LogUtil.getInstance().debug("== MultiScreenService doEndVideoPlayNotify");
        MultiScreenModule.getInstance().doEndVideoPlayNotify();
    }

    /**
     * Only logs and keeps the base class's start mode; all real work arrives through the binder.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.getInstance().debug("== MultiScreenService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
