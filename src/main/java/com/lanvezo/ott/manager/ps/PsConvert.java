/*
 * Converts authentication responses from JSON into AuthResult, Product and UserOrder objects, and
 * builds the JSON authentication request from an AuthParam. convert is the entry point: it maps
 * the top-level fields through JsonUtils and parses the ordered dates. It then walks the product
 * list, the extended play URL list and the order list, handing each product to convertProduct and
 * each order to converUserOrder. All date parsing goes through the one static formatter, so every
 * method here reads dates in the same pattern. Parse failures are caught and printed or logged
 * rather than thrown, so callers receive partially filled results instead of exceptions.
 */
package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PsConvert {

    /**
     * Shared by formatDate, convertProduct and converUserOrder; a date string in any other layout
     * makes parse throw.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Reads the image server prefix from the current user profile; any failure yields an empty
     * string, so image paths are then left relative.
     */
    public static String getImgSvr() {
        String ret = "";

        try {
            ret = AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    // 2015-03-23 10:20:30
    public static Date formatDate(String src) {
        // An unparsable or null src is printed and turned into a null Date, which convert then
        // stores as the ordered time.
        try {
            return sdf.parse(src);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null only when obj is null. If a required key is missing or a date fails to parse,
     * the partly filled product is still returned, and fields after the failing one keep their
     * defaults.
     */
    public static Product convertProduct(JSONObject obj, String imgSvr) {
        Product product = null;

        if (obj != null) {
            try {
                product = new Product();

                // Name
                product.setName(obj.getString("Name"));
                // Code
                product.setCode(obj.getString("Code"));
                // Price
                product.setPrice(StringUtils.isNull(obj.getString("Price")) ? 0.0f : (float) obj
                        .getDouble("Price"));
                // Type
                product.setType(obj.getString("Type"));
                // BizType
                product.setBizType(StringUtils.isNull(obj.getString("BizType")) ?
                        1 : obj.getInt("BizType"));
                // ServiceCodes and HwServiceId are optional: their own try blocks default them to
                // "" so a missing key does not abort the rest of the product.
                try {
                    // ServiceCodes
                    product.setServiceCodes(obj.getString("ServiceCodes"));
                } catch (Exception e) {
                    product.setServiceCodes("");
                }
                try {
                    // HwServiceId
                    product.setHwServiceId(obj.getString("HwServiceId"));
                } catch (Exception e) {
                    product.setHwServiceId("");
                }
                // Desc
                product.setDescription(obj.getString("Description"));
                // URL
                product.setUrl(obj.getString("URL"));
                // Icon
                product.setIcon(StringUtils.isNull(obj.getString("Icon")) ? "" :
                        (imgSvr + obj.getString("Icon")));
                // 时间
                product.setStartTime(sdf.parse(obj.getString("Validity_StartTime")));
                product.setEndTime(sdf.parse(obj.getString("Validity_EndTime")));
                // The isNull checks only catch values that are present but rejected by
                // StringUtils.isNull, giving -1. A missing key already throws from getString.
                product.setOrderType(StringUtils.isNull(obj.getString("OrderType")) ? -1 :
                        obj.getInt("OrderType"));
                product.setOrderCycle(StringUtils.isNull(obj.getString("OrderCycle")) ? -1 :
                        obj.getInt("OrderCycle"));
                // A non-empty path is appended to imgSvr: imgSvr "srv/" with ImageUrl "p/1.png"
                // gives "srv/p/1.png", while an empty value gives "" rather than the bare prefix.
                product.setImageUrl(StringUtils.isNull(obj.getString("ImageUrl")) ? "" :
                        (imgSvr + obj.getString("ImageUrl")));
                product.setImageUrl2(StringUtils.isNull(obj.getString("ImageUrl2")) ? "" :
                        (imgSvr + obj.getString("ImageUrl2")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return product;
    }

    /**
     * Always returns a non-null UserOrder, even for a null obj, because the exception is caught.
     * Fields are filled in order until the first failure.
     */
    public static UserOrder converUserOrder(JSONObject obj) {
        UserOrder userOrder = new UserOrder();

        try {
            userOrder.setOrderType(obj.getString("OrderType"));
            userOrder.setBizType(StringUtils.isNull(obj.getString("BizType")) ?
                    1 : obj.getInt("BizType"));
            userOrder.setProductName(obj.getString("ProductName"));
            userOrder.setProductCode(obj.getString("ProductCode"));
            userOrder.setContentName(obj.getString("ContentName"));
            userOrder.setContentCode(obj.getString("ContentCode"));
            userOrder.setPrice(StringUtils.isNull(obj.getString("Price")) ? 0.0f : (float) obj
                    .getDouble("Price"));
            // Date
            userOrder.setOrderTime(sdf.parse(obj.getString("OrderTime")));
            // An empty OrderExtend becomes -1; the date fields below must exist and match the
            // shared pattern, or the remaining fields stay unset.
            userOrder.setOrderExtend(StringUtils.isNull(obj.getString("OrderExtend")) ? -1 : obj
                    .getInt("OrderExtend"));
            userOrder.setValidTime(sdf.parse(obj.getString("ValidTime")));
            userOrder.setExpireTime(sdf.parse(obj.getString("ExpireTime")));
            // CategoryCode
            userOrder.setCategoryCode(JsonUtils.getJsonString(obj, "CategoryCode", ""));

            // Unlike the getString reads above, these go through JsonUtils with defaults of "" and
            // null.
            userOrder.setValidTimeDesc(JsonUtils.getJsonString(obj, "ValidTimeDesc", null));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userOrder;
    }

    /**
     * Image server lookup happens once and is reused for every product. All three lists are set on
     * the result even when their sections are absent, so they come back empty rather than unset.
     */
    public static AuthResult convert(JSONObject body) {
        AuthResult ret = JsonUtils.ObjFromJson(body, AuthResult.class);

        String imgSvr = getImgSvr();

        // A missing key throws here and is only logged; a present but malformed value becomes null
        // through formatDate.
        try {
            ret.setOrderedValidTime(formatDate(body.getString("ValidTime")));
            ret.setOrderedExpireTime(formatDate(body.getString("ExpireTime")));
        } catch (Throwable e) {
            LogUtils.debug("PsConvert", "convert info : set ValidTime/ExpireTime fail!");
        }

        // OrderProduct
        // get the 'array/list' of JSONObject
        JSONArray array = null;
        List<String> playUrlStrs = new ArrayList<String>();
        List<Product> prts = new ArrayList<Product>();

        try {
            try {
                array = body.getJSONArray("ProductList");
            } catch (Throwable e) {
                LogUtils.debug("PsConvert", "convert info : no values of 'ProductList'");
            }

            // OrderProduct is consulted only when ProductList is absent, so a present ProductList
            // wins even if it is empty.
            if (array == null) {
                try {
                    array = body.getJSONArray("OrderProduct");
                } catch (Throwable e) {
                    LogUtils.debug("PsConvert", "convert info : no values of 'OrderProduct'");
                }
            }

            // An element that is not an object makes getJSONObject throw to the outer catch. This
            // drops the remaining products and also skips the ExtendPlayUrlList parsing.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    Product prt = convertProduct(array.getJSONObject(i), imgSvr);
                    if (prt != null) {
                        prts.add(prt);
                    }
                }
            }

            // Reset so that a missing ExtendPlayUrlList does not loop over the product array
            // again.
            array = null;
            try {
                LogUtils.debug("PsConvert", "Parse the ExtendPlayUrlList");
                array = body.getJSONArray("ExtendPlayUrlList");
            } catch (Throwable e) {
                LogUtils.debug("PsConvert", "convert info : no values of 'ExtendPlayUrlList'");
            }
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each entry is kept as its JSON text, not converted into an object.
                    String str = array.getJSONObject(i).toString();
                    if (str != null) {
                        playUrlStrs.add(str);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // OrderList
        List<UserOrder> orders = new ArrayList<UserOrder>();

        // A missing OrderList throws and leaves orders empty. A non-object element stops the loop,
        // but orders added before it are kept.
        try {
            array = body.getJSONArray("OrderList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    UserOrder order = converUserOrder(array.getJSONObject(i));
                    if (order != null) {
                        orders.add(order);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.debug("PsConvert", "convert info : no values of 'OrderList'");
        }

        // Products and orders from the loops above are attached here whether or not parsing
        // finished.
        ret.setOrderProduct(prts);
        ret.setOrderList(orders);
        ret.setPlayURLMultyCDN(playUrlStrs);

        return ret;
    }


    /**
     * 转化参数
     *
     * @param inParam
     * @return
     * "supercid":"20120921100000V04486",//剧集ID（剧集类长短视频非必传 影片栏目填空）
     * "cid":"20120921100000V04486_1",//长短视频id
     * "tid":"cate_test",//栏目编码
     * "idflag":"1",
     * "playType":"1",//1点播 2直播 3回看 4时移（必传）
     * "contentType":"0",//多媒体类型：j节目；1频道；15视频；21图片；30专辑（必传）
     * "businessType":"1"//1视频2频道3超清4轮播图5辽宁直播业务（必传）
     */
    public static String convertHWAuthParam(AuthParam inParam) {
        // Returns the request as JSON text; if a put throws, the keys added before it are still
        // returned.
        JSONObject authJsonObject = new JSONObject();
        String episodeCode;
        // With itemCode "V100" and no episode code this gives "V100_1"; the value is sent only
        // when itemType is 1.
        if (inParam.getEpisodeCode() == null) {
            episodeCode = inParam.getItemCode() + "_" + "1";
        } else {
            episodeCode = inParam.getItemCode() + "_" + inParam.getEpisodeCode();
        }
        try {
            // Item type 1 sends both supercid and the composed episode id; every other type sends
            // the item code as cid.
            if (inParam.getItemType() == 1) {
                authJsonObject.put("supercid", inParam.getItemCode());//剧集ID（剧集类长短视频非必传 影片栏目填空）
                authJsonObject.put("cid", episodeCode);//长短视频id
            } else {
                authJsonObject.put("cid", inParam.getItemCode());//长短视频id
            }
            // An empty category code is sent as tid "-1".
            if (StringUtils.isNotNull(inParam.getCategoryCode())){
                authJsonObject.put("tid", inParam.getCategoryCode());//栏目编码
            }else {
                authJsonObject.put("tid", "-1");//栏目编码
            }
            authJsonObject.put("idflag", "1");

//            playType 1点播 2直播 3回看 4时移（必传）
//            contentType 多媒体类型：j节目；1频道；15视频；21图片；30专辑（必传）
//            businessType 1视频2频道3超清4轮播图5辽宁直播业务（必传）
            switch (inParam.getItemType()) {
                // Types 0 and 1 share playType 1, contentType 0 and businessType 1, the same
                // values as the default branch.
                case 0:
                case 1:
                    authJsonObject.put("playType", "1");//1点播 2直播 3回看 4时移（必传）
                    authJsonObject.put("contentType", "0");//多媒体类型：j节目；1频道；15视频；21图片；30专辑（必传）
                    authJsonObject.put("businessType", "1");//1视频2频道3超清4轮播图5辽宁直播业务（必传）
                    break;
                case 2:
                    authJsonObject.put("playType", "2");//1点播 2直播 3回看 4时移（必传）
                    authJsonObject.put("contentType", "1");//多媒体类型：j节目；1频道；15视频；21图片；30专辑（必传）
                    authJsonObject.put("businessType", "2");//1视频2频道3超清4轮播图5辽宁直播业务（必传）
                    break;
                // Type 3 is the only branch using playType 4, contentType 300 and businessType 5.
                case 3:
                    authJsonObject.put("playType", "4");//1点播 2直播 3回看 4时移（必传）
                    authJsonObject.put("contentType", "300");
                    authJsonObject.put("businessType", "5");//1视频2频道3超清4轮播图5辽宁直播业务（必传）
                    break;
                // Type 4 sends the same values as type 2.
                case 4:
                    authJsonObject.put("playType", "2");//1点播 2直播 3回看 4时移（必传）
                    authJsonObject.put("contentType", "1");//多媒体类型：j节目；1频道；15视频；21图片；30专辑（必传）
                    authJsonObject.put("businessType", "2");//1视频2频道3超清4轮播图5辽宁直播业务（必传）
                    break;
                default:
                    authJsonObject.put("playType", "1");//1点播 2直播 3回看 4时移（必传）
                    authJsonObject.put("contentType", "0");//多媒体类型：j节目；1频道；15视频；21图片；30专辑（必传）
                    authJsonObject.put("businessType", "1");//1视频2频道3超清4轮播图5辽宁直播业务（必传）
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return authJsonObject.toString();
    }

    /**
     * 获取客户编号
     *
     * @return
     */
    public static String getLicenseID() {
        // Maps the device SN prefix to a customer number: an SN starting with "SDYDHF" gives "30".
        // A null or unmatched SN gives "". The order of the checks does not matter, because the
        // four prefixes are distinct and of equal length.
        String licenseId = "",
                sn = ConfigProxy.getInstance().getSN();
        if (sn != null) {
            if (sn.startsWith("SDYDFF"))
                licenseId = "50";
            else if (sn.startsWith("SDYDHF")) {
                licenseId = "30";
            } else if (sn.startsWith("SDYDZX")) {
                licenseId = "20";
            } else if (sn.startsWith("SDYDZF")) {
                licenseId = "40";
            }
        }
        return licenseId;
    }
}
