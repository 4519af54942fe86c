/*
 * Exposes a native video player to React Native as the component "CustomVideoView", driven by
 * props and by numbered commands from JavaScript. A "source" map, whether sent as a prop or as a
 * setSource or setM3UList command, goes through initVideo. initVideo tries three modes in order:
 * an ad-stitched M3U list, a list of urls, then a single url. Each mode copies playback-log info,
 * headers, the live flag and the window size into the view before handing over the stream. The
 * view subclass registers for host lifecycle callbacks when it is built, forwards player events to
 * JavaScript as direct events, and is unregistered and released when React drops it.
 */
package com.valvonia.module;

import android.net.Uri;

import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class CustomVideoViewManager extends SimpleViewManager<CustomVideoView> {
    /**
     * Command ids, paired with the names below by getCommandsMap; JavaScript sends a name and
     * receiveCommand switches on the resolved id, so every id must stay unique.
     */
    private static final int COMMAND_PAUSE_ID = 1;
    private static final int COMMAND_START_ID = 2;
    private static final int COMMAND_SEEK_TO_ID = 3;
    private static final int COMMAND_SET_SOURCE_ID = 4;
    private static final int COMMAND_SET_WINDOW_SIZE_ID = 5;
    private static final int COMMAND_STOP_ID = 6;
    private static final int COMMAND_RESUME_ID = 7;
    private static final int COMMAND_SET_M3U_LIST_ID = 8;

    private static final String COMMAND_PAUSE_NAME = "pause";
    private static final String COMMAND_START_NAME = "start";
    private static final String COMMAND_SEEK_TO_NAME = "seekTo";
    private static final String COMMAND_SET_SOURCE_NAME = "setSource";
    private static final String COMMAND_SET_WINDOW_SIZE_NAME = "setWindowSize";
    private static final String COMMAND_STOP_NAME = "stop";
    private static final String COMMAND_RESUME_NAME = "resume";
    private static final String COMMAND_SET_M3U_LIST_NAME = "setM3UList";
    private final String KEY_CREATIVE_CODES = "creativecodes";

    @Override
    public String getName() {
        // JavaScript must use exactly this string to obtain the native component.
        return "CustomVideoView";
    }

    @Override
    protected CustomVideoView createViewInstance(ThemedReactContext reactContext) {
        LogUtils.error(CustomVideoViewManager.class.getName(), "createViewInstance");
        // Every view is built as the listener subclass, which onDropViewInstance later relies on
        // when it casts the dropped view back to RCTCustomVideoView.
        return new RCTCustomVideoView(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // The first seven name/id pairs go into one builder call, and the eighth command is added
        // below with put, so a new command also needs an entry here.
        Map<String , Integer>  maps = MapBuilder.of(COMMAND_PAUSE_NAME, COMMAND_PAUSE_ID,
                COMMAND_START_NAME, COMMAND_START_ID,
                COMMAND_SEEK_TO_NAME, COMMAND_SEEK_TO_ID,
                COMMAND_SET_SOURCE_NAME, COMMAND_SET_SOURCE_ID,
                COMMAND_SET_WINDOW_SIZE_NAME, COMMAND_SET_WINDOW_SIZE_ID,
                COMMAND_STOP_NAME, COMMAND_STOP_ID,
                COMMAND_RESUME_NAME, COMMAND_RESUME_ID);

        if(maps!=null) {
            maps.put(COMMAND_SET_M3U_LIST_NAME, COMMAND_SET_M3U_LIST_ID);
        }

        return maps;
    }

    @Override
    public void receiveCommand(CustomVideoView root, int commandId,@Nullable  ReadableArray args) {
        // A null view or an id not in the switch is ignored without any error.
        if(root != null) {
            LogUtils.debug(CustomVideoViewManager.class.getName(),"receiveCommand id = " + commandId);
            switch (commandId) {
                case COMMAND_PAUSE_ID:
                    root.pause();
                    break;

                case COMMAND_RESUME_ID:
                    root.resume();
                    break;

                case COMMAND_START_ID:
                    LogUtils.debug(CustomVideoViewManager.class.getName(),"COMMAND_START_ID ");
                    root.openVideo();
                    break;

                case COMMAND_SEEK_TO_ID: {
                    if (args != null) {
                        // The first argument is the target position in milliseconds as an int, for
                        // example seekTo 90000 jumps to 1 min 30 s; the command does nothing when
                        // no arguments are sent.
                        int msec = args.getInt(0);
                        root.seekTo(msec);
                    }
                }
                break;

                // Both commands share one path because initVideo chooses the mode from the keys in
                // the map, so a setM3UList map without "creativecodes" still plays as a plain url
                // source.
                case COMMAND_SET_M3U_LIST_ID:
                case COMMAND_SET_SOURCE_ID: {
                    if (args != null) {
                        ReadableMap map = args.getMap(0);
                        if(map!=null) {
                            initVideo(root, map);
                        }
                    }
                }
                break;

                case COMMAND_SET_WINDOW_SIZE_ID:
                    if(args!=null) {
                        ReadableMap map = args.getMap(0);
                        if(map!=null) {
                            changeVideoWindow(root, map);
                        }
                    }
                    break;

                case COMMAND_STOP_ID:
                    root.stopVideo();
                    break;
            }
        }
    }

    /**
     * Reads width and height as doubles and truncates them, so 1280.7 becomes 1280. A missing key
     * leaves its value at 0, and the window changes only when both are positive: a map with only
     * width 1920 does nothing.
     */
    private void changeVideoWindow(CustomVideoView root, ReadableMap map) {
        LogUtils.debug(CustomVideoViewManager.class.getName(), "changeVideoWindow");
        int width = 0;
        int height = 0;
        if (map != null) {
            if (map.hasKey("width"))
            {
                width = new Double(map.getDouble("width")).intValue();
                LogUtils.debug(CustomVideoViewManager.class.getName(), "changeVideoWindow width=" + width);
            }

            if (map.hasKey("height"))
            {
                height = new Double(map.getDouble("height")).intValue();
                LogUtils.debug(CustomVideoViewManager.class.getName(), "changeVideoWindow height=" + height);
            }

            if(width > 0 && height > 0)
            {
                root.changeVideoWindow(width, height);
            }
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers one direct event per VideoEvent, with the registration name equal to the event
        // string, so the JavaScript prop of that name receives what dispatchEvent sends.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

        for (VideoEvent event : VideoEvent.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }

        return builder.build();
    }

    @Override
    public void onDropViewInstance(CustomVideoView view) {
        super.onDropViewInstance(view);
        LogUtils.debug(CustomVideoViewManager.class.getName(), "onDropViewInstance");
        ((ThemedReactContext) view.getContext()).removeLifecycleEventListener((RCTCustomVideoView)view);
        view.releaseVideo();
    }

    /**
     * The ad-stitched mode needs both "creativecodes" (a JSON list of creatives) and "url". It
     * returns false when either is missing, or when parsing or list building yields nothing. By
     * then log info and window size may already be applied, and the fallback modes in initVideo
     * apply them again.
     */
    private boolean initM3UList(CustomVideoView videoView, ReadableMap source) {
        boolean result = false;
        if(videoView == null || source == null)
        {
            LogUtils.debug(CustomVideoViewManager.class.getName(),"videoView == null || source == null");
            return false;
        }

        String creativeCodes = null;
        if (source.hasKey("creativecodes")) {
            creativeCodes = source.getString("creativecodes");
        }

        String url = null;
        if (source.hasKey("url")) {
            url = source.getString("url");
        }

        LogUtils.debug(CustomVideoViewManager.class.getName(),"creativeCodes=" + creativeCodes + " url=" + url);

        if(url == null || creativeCodes==null) {
            LogUtils.debug(CustomVideoViewManager.class.getName(),"url == null || creativeCodes == null");
            return false;
        }


        initVideoWithLog(videoView, source);

        if (source.hasKey("size")) {
            int width = 0;
            int height = 0;
            ReadableMap size = source.getMap("size");
            if (size != null) {
                if (size.hasKey("width"))
                    width = new Double(size.getDouble("width")).intValue();

                if (size.hasKey("height"))
                    height = new Double(size.getDouble("height")).intValue();

                if(width > 0 && height > 0)
                    videoView.setMediaPlayerWin(width, height);
            }
        }

        // An anonymous TypeToken subclass keeps the generic type ArrayList<Advertising> at
        // runtime, which erasure would drop, so the JSON parser knows the element type.
        Type type = new TypeToken<ArrayList<Advertising>>() {
        }.getType();
        List<Advertising> listCreativeInfos = null;
        try {
            // A malformed creatives string is caught and printed; the list stays null, so the
            // method returns false and initVideo falls back.
            listCreativeInfos = (List<Advertising>) JsonUtils.ObjFromJson(creativeCodes, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.debug(CustomVideoViewManager.class.getName(),"listCreativeInfos=" + (listCreativeInfos!=null?" is not null":" is null"));
        if(listCreativeInfos != null)
        {
            HashMap<String, String> headerMap = new HashMap<String, String>();
            // Headers are optional; an absent or null "headers" entry yields an empty map, and
            // each value is read as a string.
            if (source.hasKey("headers") && !source.isNull("headers")) {
                ReadableMap headers = source.getMap("headers");
                ReadableMapKeySetIterator iter = headers.keySetIterator();
                while (iter.hasNextKey()) {
                    String key = iter.nextKey();
                    String value = headers.getString(key);
                    LogUtils.debug(CustomVideoViewManager.class.getName(),  key + " = " + value);
                    headerMap.put(key, value);
                }
            }

            LogUtils.debug(CustomVideoViewManager.class.getName(),"buildM3UList url=" + url);
            // The creatives are merged with the main url into one ordered element list; a null
            // result leaves result false.
            ArrayList<M3UElement> elements = AdTools.INSTANCE.buildM3UListWithAD(listCreativeInfos, url);
            if(elements != null) {
                videoView.setVideoM3UElements(elements, headerMap);
                LogUtils.debug(CustomVideoViewManager.class.getName(),"setVideoM3UElements");
                result = true;
            }
        }

        return result;
    }

    /**
     * Order matters: each step runs only if the one before returned false, so the first mode that
     * succeeds wins. Example: a map with "url" and "creativecodes" holding bad JSON and no "urls"
     * ends in initUrlVideo, playing the url without ads. A map with "url" and "urls" but no
     * creatives plays the urls list.
     */
    private void initVideo(CustomVideoView videoView, ReadableMap source)
    {
        if(!initM3UList(videoView, source)
                && !initUrlsVideo(videoView, source)
                ) {
            initUrlVideo(videoView, source);
        }

    }

    /**
     * The single-url mode. Log info is applied before the url check, so a map without "url" still
     * sets it, yet returns false and nothing plays.
     */
    private boolean initUrlVideo(CustomVideoView videoView, ReadableMap source) {
        if (source != null && videoView != null) {
            initVideoWithLog(videoView, source);
            if (source.hasKey("url")) {
                String url = source.getString("url");
                LogUtils.debug(CustomVideoViewManager.class.getName(),  "url = " + url);
                HashMap<String, String> headerMap = new HashMap<String, String>();
                if (source.hasKey("headers") && !source.isNull("headers")) {
                    ReadableMap headers = source.getMap("headers");
                    ReadableMapKeySetIterator iter = headers.keySetIterator();
                    while (iter.hasNextKey()) {
                        String key = iter.nextKey();
                        String value = headers.getString(key);
                        LogUtils.debug(CustomVideoViewManager.class.getName(),  key + " = " + value);
                        headerMap.put(key, value);
                    }
                }

                // isLive defaults to false when the key is absent.
                boolean isLive = false;
                if (source.hasKey("isLive")) {
                    isLive = source.getBoolean("isLive");
                }

                // The same size rule as changeVideoWindow: both dimensions truncated to int and
                // applied only when both are positive.
                if (source.hasKey("size")) {
                    int width = 0;
                    int height = 0;
                    ReadableMap size = source.getMap("size");
                    if (size != null) {
                        if (size.hasKey("width"))
                            width = new Double(size.getDouble("width")).intValue();

                        if (size.hasKey("height"))
                            height = new Double(size.getDouble("height")).intValue();

                        if(width > 0 && height > 0)
                            videoView.setMediaPlayerWin(width, height);

                    }
                }

                // The url string is parsed as given, with the header map and live flag handed to
                // the view in one call.
                videoView.setVideoURI(Uri.parse(url), headerMap, isLive);
                return true;
            }
        }
        return false;
    }

    /**
     * The url-list mode is chosen by the presence of the "urls" key alone. If the array itself is
     * null, the list passed on is null rather than empty. Url order is kept as sent.
     */
    private boolean initUrlsVideo(CustomVideoView videoView, ReadableMap source) {

        if (source != null && videoView != null) {
            if(!source.hasKey("urls"))
                return false;

            initVideoWithLog(videoView, source);

            ReadableArray arrUrl = source.getArray("urls");
            ArrayList<String> listUrl = null;
            if(arrUrl != null)
            {
                listUrl = new ArrayList<String>();
                for( int i=0; i<arrUrl.size(); ++i)
                {
                    listUrl.add( arrUrl.getString(i) );
                }
            }


            HashMap<String, String> headerMap = new HashMap<String, String>();
            if (source.hasKey("headers") && !source.isNull("headers")) {
                ReadableMap headers = source.getMap("headers");
                ReadableMapKeySetIterator iter = headers.keySetIterator();
                while (iter.hasNextKey()) {
                    String key = iter.nextKey();
                    String value = headers.getString(key);
                    LogUtils.debug(CustomVideoViewManager.class.getName(),  key + " = " + value);
                    headerMap.put(key, value);
                }
            }

            boolean isLive = false;
            if (source.hasKey("isLive")) {
                isLive = source.getBoolean("isLive");
            }

            if (source.hasKey("size")) {
                int width = 0;
                int height = 0;
                ReadableMap size = source.getMap("size");
                if (size != null) {
                    if (size.hasKey("width"))
                        width = new Double(size.getDouble("width")).intValue();

                    if (size.hasKey("height"))
                        height = new Double(size.getDouble("height")).intValue();

                    if(width > 0 && height > 0)
                        videoView.setMediaPlayerWin(width, height);
                }
            }

            // Returns true whenever "urls" was present, so initUrlVideo is never reached for such
            // a map.
            videoView.setVideoURIs(listUrl, headerMap, isLive);
            return true;
        }
        return false;
    }

    /**
     * Builds the playback-log record from the optional "itemInfo" map. Each field is set only when
     * its key exists, so missing keys keep the record's defaults. It returns true only when a
     * record was built and handed to the view.
     */
    private boolean initVideoWithLog(CustomVideoView videoView, ReadableMap source) {
        if (source != null && videoView != null) {
            if(source.hasKey("itemInfo")) {
                ReadableMap itemInfo = source.getMap("itemInfo");
                IOTVMediaPlayer.VideoPlayLogItemInfo videoPlayLogItemInfo = null;
                if(itemInfo != null)
                {
                    videoPlayLogItemInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
                    if(itemInfo.hasKey("itemCode"))
                        videoPlayLogItemInfo.itemCode = itemInfo.getString("itemCode");

                    if(itemInfo.hasKey("videoClipCode"))
                        videoPlayLogItemInfo.videoClipCode = itemInfo.getString("videoClipCode");

                    if(itemInfo.hasKey("taskID"))
                        videoPlayLogItemInfo.taskID = itemInfo.getString("taskID");

                    if(itemInfo.hasKey("channelName"))
                        videoPlayLogItemInfo.channelName = itemInfo.getString("channelName");

                    if(itemInfo.hasKey("channelCode"))
                        videoPlayLogItemInfo.channelCode = itemInfo.getString("channelCode");

                    if(itemInfo.hasKey("playUrl")) {
                        videoPlayLogItemInfo.playUrl = itemInfo.getString("playUrl");

                        // a task id carried in the play url overrides the given one
                        Uri uri = Uri.parse(videoPlayLogItemInfo.playUrl);
                        // taskID is read before playUrl, so a "_taskId" query value such as 42 in
                        // "…?_taskId=42" replaces any explicit taskID; reading the keys in the
                        // other order would reverse that.
                        String taskID = uri.getQueryParameter("_taskId");
                        if(taskID != null) {
                            videoPlayLogItemInfo.taskID = taskID;
                        }
                    }

                    if(itemInfo.hasKey("startDuration"))
                        videoPlayLogItemInfo.startDuration = itemInfo.getString("startDuration");

                    if(itemInfo.hasKey("endDuration"))
                        videoPlayLogItemInfo.endDuration = itemInfo.getString("endDuration");

                    if(itemInfo.hasKey("categroyCode"))
                        videoPlayLogItemInfo.categroyCode = itemInfo.getString("categroyCode");

                    if(itemInfo.hasKey("recommendID"))
                        videoPlayLogItemInfo.recommendID = itemInfo.getString("recommendID");

                    // playType is the only field read as an int; every other field is read as a
                    // string.
                    if(itemInfo.hasKey("playType"))
                        videoPlayLogItemInfo.playType = itemInfo.getInt("playType");

                    if(itemInfo.hasKey("playSource"))
                        videoPlayLogItemInfo.playSource = itemInfo.getString("playSource");

                    if(itemInfo.hasKey("programmId"))
                        videoPlayLogItemInfo.programmId = itemInfo.getString("programmId");

                    if(itemInfo.hasKey("programmName"))
                        videoPlayLogItemInfo.programmName = itemInfo.getString("programmName");

                    if(itemInfo.hasKey("appCodeSource"))
                        videoPlayLogItemInfo.appCodeSource = itemInfo.getString("appCodeSource");

                    if(itemInfo.hasKey("isOrder"))
                        videoPlayLogItemInfo.isOrder = itemInfo.getString("isOrder");

                    if(itemInfo.hasKey("productCode"))
                        videoPlayLogItemInfo.productCode = itemInfo.getString("productCode");
                }

                if(videoPlayLogItemInfo != null) {
                    videoView.setVideoParam(videoPlayLogItemInfo);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The prop path matches the commands; a null source makes all three modes return false, so
     * nothing changes.
     */
    @ReactProp(name = "source")
    public void setSource(RCTCustomVideoView videoView, @Nullable ReadableMap source) {
        initVideo(videoView, source);
    }

    /**
     * The value is only logged and has no effect on playback.
     */
    @ReactProp(name = "proxyType", defaultInt  = 0)
    public void setProxyType(RCTCustomVideoView videoView, int proxyType) {

        if(videoView != null) {
            LogUtils.debug(CustomVideoViewManager.class.getName(), "proxyType=" + proxyType);
        }
    }

    /**
     * Bridges the player to React: it listens to player events and host lifecycle, and sends
     * events to JavaScript under this view's id.
     */
    private static class RCTCustomVideoView extends CustomVideoView implements IBesTVMPEventListener, LifecycleEventListener {

        /**
         * Holds the parameters of the last event sent. They start at all zeros, so a first event
         * with eight zero parameters is never forwarded.
         */
        private BesTVMediaPlayerEvent preEvent = null;
        private boolean isPause = false;

        public RCTCustomVideoView(ThemedReactContext reactContext) {
            super(reactContext);
            reactContext.addLifecycleEventListener(this);
            setEventListener(this);

            preEvent = new BesTVMediaPlayerEvent();
            preEvent.setParam1(0);
            preEvent.setParam2(0);
            preEvent.setParam3(0);
            preEvent.setParam4(0);
            preEvent.setParam5(0);
            preEvent.setParam6(0);
            preEvent.setParam7(0);
            preEvent.setParam8(0);
        }

        @Override
        public void onHostResume() {
            LogUtils.debug(CustomVideoViewManager.class.getName(),  "onHostResume");
        }

        @Override
        public void onHostPause() {
            LogUtils.debug(CustomVideoViewManager.class.getName(),  "onHostPause");
        }

        @Override
        public void onHostDestroy() {
            LogUtils.debug(CustomVideoViewManager.class.getName(),  "onHostDestroy");
        }

        /**
         * Two events count as different when any one of the eight int parameters differs; for
         * example, only param3 changing from 0 to 1 is enough.
         */
        private boolean isChangeEvent(BesTVMediaPlayerEvent event, BesTVMediaPlayerEvent preEvent)
        {
            return event.getParam1() != preEvent.getParam1()
                    || event.getParam2() != preEvent.getParam2()
                    || event.getParam3() != preEvent.getParam3()
                    || event.getParam4() != preEvent.getParam4()
                    || event.getParam5() != preEvent.getParam5()
                    || event.getParam6() != preEvent.getParam6()
                    || event.getParam7() != preEvent.getParam7()
                    || event.getParam8() != preEvent.getParam8();
        }

        @Override
        public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
            // only forward events whose parameters differ from the last one sent
            if (isChangeEvent(event, preEvent)) {
                postPlayerEvent(event.getParam1(), event.getParam2(), event.getParam3(), event.getParam4(), event.getParam5()
                        , event.getParam6(), event.getParam7(), event.getParam8());

                // Values are copied field by field into the long-lived preEvent rather than
                // storing the event reference, so the next comparison is against the values
                // actually sent.
                preEvent.setParam1(event.getParam1());
                preEvent.setParam2(event.getParam2());
                preEvent.setParam3(event.getParam3());
                preEvent.setParam4(event.getParam4());
                preEvent.setParam5(event.getParam5());
                preEvent.setParam6(event.getParam6());
                preEvent.setParam7(event.getParam7());
                preEvent.setParam8(event.getParam8());
            }
        }

        public void postPlayerEvent(int param1,int param2,int param3,int param4,int param5,int param6
            ,int param7,int param8)
        {
            // JavaScript receives the eight values under keys "param1" to "param8", in the same
            // order as the player event.
            WritableMap event = Arguments.createMap();
            event.putInt("param1", param1);
            event.putInt("param2", param2);
            event.putInt("param3", param3);
            event.putInt("param4", param4);
            event.putInt("param5", param5);
            event.putInt("param6", param6);
            event.putInt("param7", param7);
            event.putInt("param8", param8);

            dispatchEvent(VideoEvent.EVENT_MEDIAPLAYER.toString(), event);

        }

        private void dispatchEvent(String eventName, WritableMap eventData) {
            // The context is the ThemedReactContext passed at construction. getId() is the view's
            // React tag, which routes the event to the matching JavaScript component.
            ReactContext reactContext = (ReactContext) getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, eventData);
        }
    }

    /**
     * Each constant's toString gives the JavaScript event name, used both for registration and
     * dispatch, so the two always match.
     */
    private enum VideoEvent {
        EVENT_MEDIAPLAYER("onBesTVMediaPlayerEvent");

        private String mName;

        VideoEvent(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }

    }
}
