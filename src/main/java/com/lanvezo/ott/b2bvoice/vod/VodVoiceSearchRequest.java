/*
 * Holds the fields of a voice search for on-demand video and renders them in two forms: a spaced
 * text summary, and a query map or GET URL. Instances come from the nested builder, which copies
 * the fields directly except the two years. The year setters keep only the first run of up to four
 * digits. Empty or null fields are left out of every output, and isEmpty reports when nothing
 * would be sent.
 */
package com.lanvezo.ott.b2bvoice.vod;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VodVoiceSearchRequest implements Serializable{

    private static final String TAG = VodVoiceSearchRequest.class.getSimpleName();

    public static String INTENT_KEY = "vod_voice_search_request";
    /**
     * Four spaces, placed after every non-empty field in getRequestTxt.
     */
    public static String VOD_CONNECTOR = "    ";






    private String vodName;
    //演员
    private String vodPerson;
    //类型
    private String vodCategory;
    private String vodTag;
    private String vodArea;
    private String vodStartYear;
    private String vodEndYear;
    private String vodPopularity;






    public String getVodName(){
        return vodName;
    }

    public String getVodPerson() {
        return vodPerson;
    }

    public String getVodCategory() {
        return vodCategory;
    }

    public String getVodTag() {
        return vodTag;
    }

    public String getVodArea() {
        return vodArea;
    }

    /**
     * Keeps the first run of one to four digits: "1990年" gives 1990 and "19905" gives 1990. Empty
     * input clears the field; input with no digit leaves it unchanged, which is null on a freshly
     * built request.
     */
    private void setVodStartYear(String startYear) {
        if(TextUtils.isEmpty(startYear)){
         this.vodStartYear = null;
        }else{
            String regEx="[0-9]{1,4}";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(startYear);
            if(m.find()) {
                this.vodStartYear = m.group();
            }
        }
        LogUtils.debug(TAG,"startYear = " + startYear + " vodStartYear = " + this.vodStartYear);
    }

    public String getVodStartYear() {
        return vodStartYear;
    }

    public String getVodEndYear() {
        return vodEndYear;
    }

    /**
     * Same digit rule as setVodStartYear, applied to the end year.
     */
    private void setVodEndYear(String endYear) {
        if(TextUtils.isEmpty(endYear)){
            this.vodEndYear = null;
        }else{
            String regEx="[0-9]{1,4}";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(endYear);
            if(m.find()) {
                this.vodEndYear = m.group();
            }
        }
        LogUtils.debug(TAG,"endYear = " + endYear + " vodEndYear = " + this.vodEndYear);
    }

    /**
     * True only when all eight fields are null or empty.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(vodName)
                && TextUtils.isEmpty(vodPerson)
                && TextUtils.isEmpty(vodCategory)
                && TextUtils.isEmpty(vodTag)
                && TextUtils.isEmpty(vodArea)
                && TextUtils.isEmpty(vodStartYear)
                && TextUtils.isEmpty(vodEndYear)
                && TextUtils.isEmpty(vodPopularity);
    }



    public String getRequestTxt(){
        StringBuilder sb = new StringBuilder();

        appendNotNull(sb, vodName);
        appendNotNull(sb, vodPerson);
        appendNotNull(sb, vodCategory);
        appendNotNull(sb, vodTag);
        appendNotNull(sb, vodArea);
        // With no start year, only the end year appears. With a start year, the end year follows
        // after a dash only when it differs, so a range from 1990 to 1990 prints once.
        if(TextUtils.isEmpty(vodStartYear)){
            appendNotNull(sb, vodEndYear);
        }else{//vodStartYear不为空
            appendNotNull(sb, vodStartYear);
            if(!TextUtils.isEmpty(vodEndYear) && !vodEndYear.equals(vodStartYear)){
                appendNotNull(sb, "-" + VOD_CONNECTOR + vodEndYear);
            }
        }
        appendNotNull(sb, vodPopularity);
        String toFixString = sb.toString();
        // Name A with years 1990 to 2000 builds "A    1990    -    2000    ", and trimming the
        // last connector gives "A    1990    -    2000". When every field is empty, the result is
        // an empty string.
        if(toFixString.endsWith(VOD_CONNECTOR)){
            //移除结尾的VOD_CONNECTOR(若存在)
            toFixString = toFixString.substring(0,toFixString.lastIndexOf(VOD_CONNECTOR));
        }

        return toFixString;
    }

    private void appendNotNull(StringBuilder sb,String str){
        // A skipped value adds no connector, so empty fields never leave doubled gaps.
        if(!TextUtils.isEmpty(str)){
            sb.append(str).append(VOD_CONNECTOR);
        }
    }



    /**
     * Keys come from the REQUEST_KEY constants; a field that is null or empty gets no entry.
     */
    public HashMap<String,String> buildRequestMap(){
        HashMap<String,String> map = new HashMap<>();
        putNotNull(map,REQUEST_KEY_NAME,vodName);
        putNotNull(map,REQUEST_KEY_PERSON,vodPerson);
        putNotNull(map,REQUEST_KEY_CATEGORY,vodCategory);
        putNotNull(map,REQUEST_KEY_TAG,vodTag);
        putNotNull(map,REQUEST_KEY_AREA,vodArea);
        putNotNull(map,REQUEST_KEY_STARTYEAR,vodStartYear);
        putNotNull(map,REQUEST_KEY_ENDYEAR,vodEndYear);
        putNotNull(map,REQUEST_KEY_POPULARITY,vodPopularity);

        return map;
    }

    private void putNotNull(HashMap<String,String> map,String key,String value){
        if(!TextUtils.isEmpty(value)){
            map.put(key, value);
        }
    }

    private String buildGetParam(){
        HashMap<String,String> requestMap = buildRequestMap();
        Set<String> keys = requestMap.keySet();
        StringBuilder sb = new StringBuilder();
        // Pairs follow HashMap iteration order, which is unspecified, and each value is joined as
        // it is.
        for(String key:keys){
            sb.append(key + "="+requestMap.get(key)+"&");
        }
        String result = sb.toString();
        // Drops the single trailing ampersand, so name A and area B give name=A&area=B in either
        // order.
        if(!TextUtils.isEmpty(result) && result.endsWith("&")){
            result =  result.substring(0,result.lastIndexOf("&"));
        }

        LogUtils.debug(TAG, "buildGetParam = " + result);
        return result;
    }

    public String buildGetUrl(String url){
        String result = "";
        if(TextUtils.isEmpty(url)){
            return result;
        }
        // Joins with & when the URL already has a query and with ? otherwise; an empty request
        // still adds the separator, so a base u becomes u?.
        if (url.contains("?")) {
            result = url + "&"+buildGetParam();
        }else{
            result = url + "?"+buildGetParam();

        }
        return result;
    }

    /**
     * Query parameter names used by buildRequestMap.
     */
    public static String REQUEST_KEY_NAME = "name";
    public static String REQUEST_KEY_PERSON = "persons";
    public static String REQUEST_KEY_CATEGORY = "category";
    public static String REQUEST_KEY_TAG = "tag";
	public static String REQUEST_KEY_AREA = "area";
	public static String REQUEST_KEY_STARTYEAR = "startyear";
	public static String REQUEST_KEY_ENDYEAR = "endyear";
	public static String REQUEST_KEY_POPULARITY = "popularity";








    /**
     * Collects raw values through chained setters; build copies them into a new request.
     */
    public static class VodVoiceSearchRequestBuilder{

        private String vodName;
        //演员
        private String vodPerson;
        //类型
        private String vodCategory;
        private String vodTag;
        private String vodArea;
        private String vodStartYear;
        private String vodEndYear;
        private String vodPopularity;









        public VodVoiceSearchRequestBuilder setVodName(String vodName) {
            this.vodName = vodName;
            return this;
        }

        public VodVoiceSearchRequestBuilder setVodPerson(String vodPerson) {
            this.vodPerson = vodPerson;
            return this;
        }

        public VodVoiceSearchRequestBuilder setVodCategory(String vodCategory) {
            this.vodCategory = vodCategory;
            return this;
        }

        public VodVoiceSearchRequestBuilder setVodTag(String vodTag) {
            this.vodTag = vodTag;
            return this;
        }

        public VodVoiceSearchRequestBuilder setVodArea(String vodArea) {
            this.vodArea = vodArea;
            return this;
        }

        public VodVoiceSearchRequestBuilder setVodStartYear(String vodStartYear) {
            this.vodStartYear = vodStartYear;
            return this;
        }

        public VodVoiceSearchRequestBuilder setVodEndYear(String vodEndYear) {
            this.vodEndYear = vodEndYear;
            return this;
        }

        public VodVoiceSearchRequestBuilder setVodPopularity(String vodPopularity) {
            this.vodPopularity = vodPopularity;
            return this;
        }

        public VodVoiceSearchRequest build(){
            VodVoiceSearchRequest req = new VodVoiceSearchRequest();

            req.vodName = this.vodName;
            req.vodPerson = this.vodPerson;
            req.vodCategory = this.vodCategory;
            req.vodTag = this.vodTag;
            req.vodArea = this.vodArea;
            // The years go through the filtering setters, while the other fields are copied
            // unchanged.
            req.setVodStartYear(this.vodStartYear);
            req.setVodEndYear(this.vodEndYear);
            req.vodPopularity = this.vodPopularity;





            return req;
        }
    }
}
