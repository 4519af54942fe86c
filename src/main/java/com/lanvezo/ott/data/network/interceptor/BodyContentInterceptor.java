/*
 * OkHttp interceptor that reshapes successful responses according to two request headers. With
 * Actual-Body-Content set, it keeps only Header and the named child of Body inside Response. With
 * Response-Format set to txt, it turns the text reply into JSON through OttResponseBuilder. Any
 * other response, including every non-200 one, passes through unchanged.
 */
package com.lanvezo.ott.data.network.interceptor;

import android.text.TextUtils;

import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BodyContentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request is sent before any header is read; this interceptor alters only the
        // response, never the request.
        Request originalRequest = chain.request();
        Response originalResponse = chain.proceed(originalRequest);
        int statusCode = originalResponse.code();
        Response newResponse = originalResponse;

        Headers reqHeaders = originalRequest.headers();
        String actualBodyContent = "";
        String responseFormat = "";
        // Scans all request headers case-insensitively; if a header repeats, its last value wins.
        for (int i = 0, size = reqHeaders.size(); i < size; i++) {
            String name = reqHeaders.name(i);
            if ("Actual-Body-Content".equalsIgnoreCase(name)) {
                actualBodyContent = reqHeaders.value(i);
            }
            if ("Response-Format".equalsIgnoreCase(name)) {
                responseFormat = reqHeaders.value(i);
            }
        }
        LogUtils.debug("BodyContentInterceptor", "intercept, actualBodyContent=" + actualBodyContent);
        LogUtils.showLog("BodyContentInterceptor", "intercept, responseFormat=" + responseFormat);
        //合并json响应报文中Body段的内容
        if (statusCode == 200 && !TextUtils.isEmpty(actualBodyContent)) {
            // string() consumes the body, so from here on the response must be rebuilt with a new
            // body.
            String originalJsonString = originalResponse.body().string();
            // If parsing throws before the put, the replacement body is just {}.
            JSONObject bodyJsonObject = new JSONObject();
            try {
                JSONObject allJsonObject = new JSONObject(originalJsonString);
                JSONObject responseJsonObject = allJsonObject.getJSONObject("Response");
                JSONObject modifiedResponseJsonObject = mergeBodyContent(responseJsonObject, actualBodyContent);
                bodyJsonObject.put("Response", modifiedResponseJsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaType contentType = originalResponse.body().contentType();
            // An empty reply is labelled application/octet-stream in the rebuilt body.
            if(TextUtils.isEmpty(originalJsonString)) {
                contentType = MediaType.parse("application/octet-stream");
            }
            // Otherwise the server's original media type is carried over to the new body.
            ResponseBody newBody = ResponseBody.create(contentType,bodyJsonObject.toString());
            newResponse = originalResponse.newBuilder().body(newBody).code(200).build();
        } else if(statusCode == 200 && "txt".equalsIgnoreCase(responseFormat)) { //合并内容为文本的响应报文内容
            String originalString = originalResponse.body().string();
            LogUtils.showLog("BodyContentInterceptor", "intercept, originalStr=" + originalString);
            JSONObject bodyJsonObject = new JSONObject();
            try {
               // If the conversion or the parsing throws, the body stays an empty JSON object.
               String resultJSONString = OttResponseBuilder.INSTANCE.buildResponseJsonFromTxt(originalString);
                bodyJsonObject = new JSONObject(resultJSONString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaType contentType = originalResponse.body().contentType();
            if(TextUtils.isEmpty(originalString)) {
                contentType = MediaType.parse("application/octet-stream");
            }
            ResponseBody newBody = ResponseBody.create(contentType,bodyJsonObject.toString());
            newResponse = originalResponse.newBuilder().body(newBody).code(200).build();
        }
        return newResponse;
    }

    /**
     * @param contentName Body里MISSearchMovieResult等内容的名称
     * @return 去掉Response一层的JSONObject
     */
    private JSONObject mergeBodyContent(JSONObject responseJsonObject, String contentName){
        JSONObject bodyJsonObject = new JSONObject();
        try {
            JSONObject headerJsonObject = JsonUtils.getJSONObjectSafty(responseJsonObject, "Header");
            bodyJsonObject.put("Header", headerJsonObject);
            JSONObject allBodyJsonObject = JsonUtils.getJSONObjectSafty(responseJsonObject, "Body");
            JSONObject contentJsonObject = JsonUtils.getJSONObjectSafty(allBodyJsonObject, contentName);
            bodyJsonObject.put("Body", contentJsonObject);
        } catch (Throwable t) {
            bodyJsonObject = null;
        }
        return bodyJsonObject;
    }
}
