/*
 * Builds time-shift playback URLs for channels. getLookBackURL reads a channel's stored base URL
 * from the local channel list database that ChannelListService fills. splitScheduleCode appends
 * the box ID, fixed client parameters and the programme start and end times. Times arrive as
 * yyyyMMddHHmm strings, and timeTransToLong turns them into epoch seconds through one shared date
 * format.
 */
package com.lanvezo.ott.b2bvoice.env;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.ott.b2bvoice.live.ChannelListDBHelper;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysProp;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Constants {

    /**
     * Minute-precision format shared by all callers; parsing uses the device's default time zone.
     */
    public static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmm");

    private static ChannelListDBHelper mDbHelper = null;

    public static String getStbID() {
        return  ConfigProxy.getInstance().getSysConfig().getStbID();
    }

    /**
     * Returns epoch seconds: the parsed millisecond value divided by 1000, so the result is always
     * a multiple of 60. An unparseable string yields 0.
     */
    public static long timeTransToLong(String time){
        long lTime = 0;
        try {
            lTime = mDateFormat.parse(time).getTime()/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lTime;
    }

    /**
     * A channel code of "-1" marks a missing code, so the channel name is returned as the lookup
     * key instead.
     */
    public static String getChannelCode(String channelCode, String channelName) {
        return "-1".equals(channelCode) ? channelName : channelCode;
    }

    public static String splitScheduleCode(String lookBackURL, String starttime, String endtime) {
        String lookBackUrl;
        // STBID= is appended straight after the base URL, so the base must already end with ? or
        // &.
        lookBackUrl = lookBackURL + "STBID=" + getStbID()
                        + "&source=BesTV&client=1&resolution=1&starttime="
                        + timeTransToLong(starttime)
                        + "&endtime="
                        + timeTransToLong(endtime);

        //YDJD 的回看地址额外附带 stbId、userToken 和 usergroup
        if("YDJD".equalsIgnoreCase(AdapterManager.getInstance().getConfig().getTargetOEM())){
            lookBackUrl = lookBackUrl
                    + "&stbId=" + getStbID()
                    + "&userToken=" + StringUtils.safeString(SysProp.get("epg.token"))
                    + "&usergroup=" + StringUtils.safeString(SysProp.get("epg.usergroup"));
        }
        return lookBackUrl;
    }
    public static String getLookBackURL(Context context, String channelCode) {
        String lookBackUrl = "";
        Cursor cursor = null;
        // Each call opens a fresh helper and keeps it in the static field. The first row matching
        // the code wins, and an empty string is returned when no row matches or the query throws.
        mDbHelper = new ChannelListDBHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        try {
            cursor = db.query(
                    "channellist"
                    , new String[]{"lookbackURL"}
                    , "channelcode=?"
                    , new String[]{channelCode}, null, null, null);
            if (cursor != null && cursor.moveToFirst()){
                lookBackUrl = (cursor.getString(cursor.getColumnIndex("lookbackURL")));
            }
        }catch (Exception e){
                LogUtils.error("BesTVB2BVoiceConstants", "query db failed, + "+e, new Object[0]);
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        LogUtils.debug("BesTVB2BVoiceConstants", "look back url is "+lookBackUrl, new Object[0]);
        return lookBackUrl;
    }



}
