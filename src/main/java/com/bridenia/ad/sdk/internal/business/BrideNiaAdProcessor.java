/*
 * Turns a caller's ad request into a bid request, posts it as JSON to the configured ad server and
 * turns the bids it gets back into creatives to display. process is the entry point: adapte builds
 * the request from device, impression, app and user parts, buildExt attaches the ids of creatives
 * already cached on the device, and doProcess sends the request and reports through
 * AdProcessCallBack. render then converts a response accepted by isValidResponse into CreativeInfo
 * items, trimming them when their total duration exceeds the configured tile maximum. Timeouts,
 * durations and the server address come from shared preferences written by SdkService at
 * initialisation, with fixed defaults when absent.
 */
package com.bridenia.ad.sdk.internal.business;

import android.content.Context;

import com.bridenia.ad.sdk.internal.model.KeyValue;
import com.bridenia.ad.sdk.internal.model.ScreenInfo;
import com.bridenia.ad.sdk.internal.model.Server;
import com.bridenia.ad.sdk.internal.utils.AppUtils;
import com.bridenia.ad.sdk.internal.utils.DeviceTool;
import com.bridenia.ad.sdk.internal.utils.HttpUtil;
import com.bridenia.ad.sdk.internal.utils.JsonUtil;
import com.bridenia.ad.sdk.internal.utils.LogUtil;
import com.bridenia.ad.sdk.internal.utils.Tools;
import com.bridenia.ad.sdk.open.AdRequest;
import com.bridenia.ad.sdk.open.App;
import com.bridenia.ad.sdk.open.CreativeInfo;
import com.bridenia.optimus.pyrtb.request.Banner;
import com.bridenia.optimus.pyrtb.request.BidRequest;
import com.bridenia.optimus.pyrtb.request.Content;
import com.bridenia.optimus.pyrtb.request.Device;
import com.bridenia.optimus.pyrtb.request.Imp;
import com.bridenia.optimus.pyrtb.request.Pmp;
import com.bridenia.optimus.pyrtb.request.User;
import com.bridenia.optimus.pyrtb.request.Video;
import com.bridenia.optimus.pyrtb.response.Bid;
import com.bridenia.optimus.pyrtb.response.BidResponse;
import com.bridenia.optimus.pyrtb.response.Seat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BrideNiaAdProcessor {

    /**
     * Returns null when the request is null or has no impressions, which process reports as "param
     * not enough!". A missing request id becomes the current time in milliseconds as a string,
     * secure is always 0 and the test flag follows the debug setting.
     */
    protected static BidRequest adapte(Context context, AdRequest sdkReq) {
        BidRequest req = null;
        if (sdkReq != null && sdkReq.getImps() != null && sdkReq.getImps().size() > 0) {
            req = new BidRequest();
            req.setId(sdkReq.getReqId() == null ? "" + System.currentTimeMillis() : sdkReq.getReqId());
            req.setSecure(0);
            req.setIstest(Tools.isDebug(context));
            req.setDevice(buildDevice(context));
            req.setImp(buildImpArray(sdkReq));
            req.setApp(buildApp(context, sdkReq));
            req.setUser(buildUser(sdkReq));
        }
        return req;
    }

    /**
     * Reads the JSON key/value list stored under CREATIVE_PRE_CACHE and keeps the key of each
     * entry whose value has a local path in the file cache, looked up without refreshing it.
     * Returns null, not an empty array, when nothing is stored or nothing is cached, so process
     * then leaves the request extension unset.
     */
    private static String[] buildExt(Context context) {
        String[] creativeIds = null;
        String cData = Tools.getSharedPreferences(context).getString("CREATIVE_PRE_CACHE", null);
        if (cData != null) {
            List<KeyValue> creatives = JsonUtil.toList(cData, KeyValue.class);
            List<String> ids = new ArrayList<String>();
            for (KeyValue kv : creatives) {
                if (CreativeFileCache.getInstance().getLocalPathWithNoRefresh(kv.getValue()) != null) {
                    ids.add(kv.getKey());
                }
            }
            if (ids.size() > 0) {
                creativeIds = ids.toArray(new String[ids.size()]);
            }
        }
        return creativeIds;
    }

    /**
     * One bid impression per caller impression, in the same order, each given the caller's app for
     * its deal id.
     */
    private static Imp[] buildImpArray(AdRequest sdkReq) {
        List<Imp> imps = new ArrayList<Imp>();
        for (com.bridenia.ad.sdk.open.Imp sdkImp : sdkReq.getImps()) {
            imps.add(buildImp(sdkImp, sdkReq.getApp()));
        }
        return imps.toArray(new Imp[imps.size()]);
    }

    private static Imp buildImp(com.bridenia.ad.sdk.open.Imp sdkImp, App app) {
        Imp imp = new Imp();
        imp.setId(sdkImp.getId());
        // The tag id uses the original location, before the remapping below: location 4 with view
        // type 6 gives "<package>_4_6_video", while the impression itself is sent with location 1.
        String tagId = AppUtils.getPackageName() + "_" + sdkImp.getAdlocation() + "_" + sdkImp.getAdviewtype();
        imp.setAdviewtype(sdkImp.getAdviewtype());
        // Locations 3, 4 and 5 are all requested as location 1
        imp.setAdlocation(sdkImp.getAdlocation() == 3 ||
                sdkImp.getAdlocation() == 5 ||
                sdkImp.getAdlocation() == 4 ? 1 : sdkImp.getAdlocation());
        // An impression without a banner is treated as video, so the caller must supply a video
        // object in that case.
        if (sdkImp.getBanner() != null) {
            tagId = tagId + "_" + "banner";
            Banner banner = new Banner();
            banner.setH(sdkImp.getBanner().getH());
            banner.setW(sdkImp.getBanner().getW());
            banner.setMimes(sdkImp.getBanner().getMimes());
            imp.setBanner(banner);
        } else {
            tagId = tagId + "_" + "video";
            Video video = new Video();
            video.setMimes(sdkImp.getVideo().getMimes());
            video.setW(sdkImp.getVideo().getW());
            video.setH(sdkImp.getVideo().getH());
            // Only view type 6 gets duration limits: the caller's minimum is raised to the
            // configured minimum and its maximum lowered to the configured maximum, each taking
            // the config value when absent. With config 15 and 45, a request for 5 to 60 becomes
            // 15 to 45, and one for 20 to 30 stays 20 to 30.
            if (sdkImp.getAdviewtype() == 6) {
                int maxDurationConfig = Tools.getSharedPreferences(AppUtils.getApp()).getInt("KEY_TILE_MAX_DURATION", 45);
                int minDurationConfig = Tools.getSharedPreferences(AppUtils.getApp()).getInt("KEY_TILE_MIN_DURATION", 15);
                int minDuration = sdkImp.getVideo().getMinduration() == null ? minDurationConfig :
                        Math.max(sdkImp.getVideo().getMinduration(), minDurationConfig);
                int maxDuration = sdkImp.getVideo().getMaxduration() == null ? maxDurationConfig :
                        Math.min(sdkImp.getVideo().getMaxduration(), maxDurationConfig);

                // The diff duration defaults to 500 when the caller gives none.
                video.setDiffduration(sdkImp.getVideo().getDiffduration() == null ? 500 : sdkImp.getVideo().getDiffduration());

                video.setMinduration(minDuration);
                video.setMaxduration(maxDuration);
            }
            // Set for every video impression, whether or not the view type 6 limits applied.
            video.setProtocol(-1);
            imp.setVideo(video);
        }
        imp.setTagid(tagId);
        // Built last because the deal id reads the view type already set on this impression.
        imp.setPmp(buildPmp(imp, app));
        return imp;
    }

    /**
     * The deal id is the bundle (or the fixed fallback) plus "_" plus the view type, e.g.
     * "com.example_6". The floor is fixed at 100 and private auction is off. A null app uses the
     * fixed fallback.
     */
    private static Pmp buildPmp(Imp imp, App app) {
        Pmp pmp = new Pmp();
        String dealId = "bestv";
        if (app != null && app.getBundle() != null) {
            dealId = app.getBundle();
        }
        dealId = dealId + "_" + imp.getAdviewtype();
        pmp.setDealid(dealId);
        pmp.setBidfloor(100);
        pmp.setPrivateauction(0);
        return pmp;
    }

    /**
     * Returns null when the caller gave no user, so the request has no user object; only id and
     * tags are copied.
     */
    private static User buildUser(AdRequest sdkReq) {
        User user = null;
        if (sdkReq.getUser() != null) {
            user = new User();
            user.setId(sdkReq.getUser().getId());
            user.setTags(sdkReq.getUser().getTags());
        }
        return user;
    }

    /**
     * Without caller app data the app object carries only the host package name as its bundle;
     * otherwise the caller's fields, content included, are copied and the package name is not
     * used.
     */
    private static com.bridenia.optimus.pyrtb.request.App buildApp(Context context, AdRequest sdkReq) {
        com.bridenia.optimus.pyrtb.request.App requestApp = new com.bridenia.optimus.pyrtb.request.App();
        if (sdkReq.getApp() != null) {
            App app = sdkReq.getApp();
            requestApp.setBundle(app.getBundle());
            requestApp.setCat(app.getCategory());
            requestApp.setContent(buildContent(app.getContent()));
            requestApp.setId(app.getAppId());
            requestApp.setName(app.getName());
        } else {
            requestApp.setBundle(AppUtils.getPackageName());
        }
        return requestApp;
    }

    private static Content buildContent(com.bridenia.ad.sdk.open.Content sdkContent) {
        Content content = null;
        if (sdkContent != null) {
            content = new Content();
            content.setId(sdkContent.getId());
            content.setTitle(sdkContent.getTitle());
            content.setVerticalfirst(sdkContent.getVerticalfirst());
            content.setVerticalsecond(sdkContent.getVerticalsecond());
        }
        return content;
    }

    protected static Device buildDevice(Context context) {
        Device device = new Device();

        device.setUa(DeviceTool.getUaInCache(context));
        device.setOs("Android");
        device.setOsv(DeviceTool.getAndroidVersion());
        device.setAidplain(DeviceTool.getAndroidId(context));

        int carrier = DeviceTool.getCarrier(context);
        // A carrier code of 0 is stored as null instead of 0.
        device.setCarrier(carrier == 0 ? null : carrier);

        device.setDevicetype(DeviceTool.getDeviceType(context));
        ScreenInfo screenInfo = DeviceTool.getDeviceScreenInfo(context);
        device.setW(screenInfo.getWidth());
        device.setH(screenInfo.getHeight());
        device.setConnectiontype(DeviceTool.getNetworkType(context));
        device.setMake(DeviceTool.getManufacturer());
        device.setMacplain(DeviceTool.getMacAddress());
        device.setModel(DeviceTool.getDeviceModel());
        device.setIp(DeviceTool.getIP(context));

        return device;
    }

    /**
     * The callback gets "param not enough!" synchronously when adapte yields no request; otherwise
     * the outcome comes from doProcess.
     */
    public static void process(Context context, AdRequest sdkReq, final AdProcessCallBack callBack) {
        BidRequest req = adapte(context, sdkReq);
        if (req == null) {
            callBack.onFailed("param not enough!", null);
        } else {
            String ids[] = buildExt(context);
            if (ids != null) {
                // Attached only when at least one cached creative was found.
                Map<String, Object> ext = new HashMap<String, Object>(1);
                ext.put("candidatecreative", ids);

                req.setExt(ext);
            }
            doProcess(context, req, callBack);
        }
    }

    protected static void doProcess(final Context context, BidRequest req, final AdProcessCallBack callBack) {

        // Defaults to 200 when initialisation stored no timeout and is passed straight to
        // HttpUtil.post.
        int timeout = Tools.getSharedPreferences(context).getInt("KEY_AD_GET_TIMEOUT", 200);
        String data = JsonUtil.toJson(req);
        // At log level 2 the request is both logged and sent to the event endpoint through
        // SdkService.reportRequest.
        if (LogUtil.isLogging(2)) {
            LogUtil.i("PYSDK", "ad Request data:" + data);
            SdkService.reportRequest(context, "BidRequest", req);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data);

        // The server address saved at initialisation takes precedence over the built-in URL from
        // Server.
        String adServer = Tools.getSharedPreferences(context).getString("KEY_AD_SERVER", Server.getInstance().getAdUrl());
        HttpUtil httpClient = HttpUtil.getInstance();
        if (httpClient == null) {
            callBack.onFailed("Http Client init failed", null);
        } else {
            httpClient.post(adServer, body, timeout, new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    callBack.onFailed("Exception", exception);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Reading the body fully releases the response
                    boolean releaseFlag = false;
                    try {
                        // Order matters: non-2xx statuses fail as "http failed", and 204, which
                        // counts as successful, is checked next so its empty body is reported as
                        // "NoBid" instead of being parsed.
                        if (!response.isSuccessful()) {
                            callBack.onFailed("http failed", null);
                            return;
                        }

                        if (response.code() == 204) {
                            callBack.onFailed("NoBid", null);
                            return;
                        }
                        // Until this point every early return and exception still closes the
                        // response in the finally block; after it the flag makes that block skip
                        // close.
                        String data = response.body().string();
                        releaseFlag = true;

                        // A parse failure reaches the catch and is reported as "Exception", while
                        // a parsed response without bids is reported as "NoBid".
                        BidResponse resp = JsonUtil.toObject(data, BidResponse.class);
                        if (LogUtil.isLogging(2)) {
                            LogUtil.i("PYSDK", "bidResponse data:" + data);
                            SdkService.reportRequest(context, "BidResponse", resp);
                        }
                        if (!isValidResponse(resp)) {
                            callBack.onFailed("NoBid", null);
                            return;
                        }

                        callBack.onSuccess(resp);
                    } catch (Throwable e) {
                        callBack.onFailed("Exception", e);
                    } finally {
                        if (response != null && !releaseFlag) {
                            response.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks only the first seat: valid means at least one seat, and that seat non-null with at
     * least one bid; bids in later seats are never looked at.
     */
    public static boolean isValidResponse(BidResponse response) {
        boolean flag = false;
        if (response != null && response.getSeatbid() != null && response.getSeatbid().length > 0) {
            Seat seat = response.getSeatbid()[0];
            if (seat != null && seat.getBids() != null && seat.getBids().length > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Each bid of the first seat becomes a CreativeInfo with location type 2: banners get creative
     * type 1 and the configured banner duration (default 10), videos type 2 and the bid's own
     * duration, and a bid with neither gets no type, path or duration here. Returns null for an
     * invalid response.
     */
    public static List<CreativeInfo> render(BidResponse response) {

        List<CreativeInfo> creativeInfos = null;
        if (!isValidResponse(response)) {
            return null;
        }
        Seat seat = response.getSeatbid()[0];
        int bannerDuration = Tools.getSharedPreferences(AppUtils.getApp()).getInt("KEY_BANNER_DURATION", 10);
        int maxDuration = Tools.getSharedPreferences(AppUtils.getApp()).getInt("KEY_TILE_MAX_DURATION", 45);
        int duration = 0;
        creativeInfos = new ArrayList<CreativeInfo>(seat.getBids().length);
        for (Bid bid : seat.getBids()) {
            CreativeInfo c = new CreativeInfo();
            c.setW(bid.getW());
            c.setH(bid.getH());
            c.setCreativeId(bid.getCrid());
            c.setLocationType(2);
            if (bid.getBanner() != null) {
                c.setCrativeType(1);
                c.setPath(bid.getBanner().getCurl());
                c.setDuration(bannerDuration);
            } else if (bid.getVideo() != null) {
                c.setCrativeType(2);
                c.setPath(bid.getVideo().getCurl());
                c.setDuration(bid.getVideo().getDuration());
            }

            c.setClickTracking(bid.getClickthrough());

            creativeInfos.add(c);
            if (c.getDuration() != null) {
                duration += c.getDuration();
            }
        }
        // Banners of 10 and 10 plus a video of 30 total 50, above the default maximum of 45, so
        // the list is trimmed.
        if (duration > maxDuration) {
            creativeInfos = limitDuration(creativeInfos, maxDuration);
        }
        return creativeInfos;
    }

    /**
     * Sorts the list in place, longest first, then walks it with a running total that keeps the
     * durations of removed creatives: with max 45 and durations 30, 20, 10 only the 30 remains,
     * since the totals 50 and 60 exceed. A single creative longer than the maximum leaves an empty
     * list, and creatives without a duration are removed once the total has already passed the
     * maximum.
     */
    private static List<CreativeInfo> limitDuration(List<CreativeInfo> creatives, int maxDuration) {
        Collections.sort(creatives, new CreativeComparator());
        int duration = 0;
        Iterator<CreativeInfo> iterator = creatives.iterator();
        while (iterator.hasNext()) {
            CreativeInfo c = iterator.next();
            if (c.getDuration() != null) {
                duration += c.getDuration();
            }
            if (duration > maxDuration) {
                iterator.remove();
            }
        }
        return creatives;
    }

    // Orders creatives by descending duration, those without a duration last
    private static class CreativeComparator implements Comparator<CreativeInfo> {

        /**
         * Returns 1 whenever c1 has no duration, even if c2 has none, and also when c1 is shorter;
         * equal durations give 0.
         */
        @Override
        public int compare(CreativeInfo c1, CreativeInfo c2) {
            int result = 1;
            if (c1.getDuration() != null) {
                if (c2.getDuration() == null) {
                    result = -1;
                } else if (c1.getDuration() > c2.getDuration()) {
                    result = -1;
                } else if (c1.getDuration().equals(c2.getDuration())) {
                    result = 0;
                }
            }

            return result;
        }
    }

    /**
     * onFailed gets one of the fixed messages "param not enough!", "Http Client init failed",
     * "http failed", "NoBid" or "Exception", with a throwable only for "Exception".
     */
    public static interface AdProcessCallBack {
        public void onFailed(String msg, Throwable e);

        public void onSuccess(BidResponse resp);
    }
}
