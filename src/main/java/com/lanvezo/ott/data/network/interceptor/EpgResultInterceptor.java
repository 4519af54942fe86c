/*
 * OkHttp interceptor that turns every response into a 200 reply whose body is a JSON object. That
 * object is the server's JSON when it is valid, plus added fields: HTTP status, a classified
 * resultCode, a message, the raw text, request and response times, the URL and the request body.
 * Downstream parsing therefore always receives JSON and must read resultCode to tell failures
 * apart.
 */
package com.lanvezo.ott.data.network.interceptor;

import android.text.TextUtils;

import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

public class EpgResultInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // The two timestamps bracket only chain.proceed, so their difference covers the network
        // call and any later interceptors.
        long requestTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long responseTime = System.currentTimeMillis();

        int resultCode = -1;
        String resultMsg = "";
        String sourceJsonString = "";
        Boolean jsonValid = true;

        int statusCode = response.code();
        String statusMessage = response.message();
        // 404 and 408 are tested before the general >= 400 case, so 404 gives -92, 408 gives -91
        // and 500 gives -93. Any other code, such as 204 or 302, falls to the last branch with -1
        // and the HTTP message.
        if (statusCode == 404) {
            resultCode = -92;
            resultMsg = GlobalContext.getInstance().getString(com.lanvezo.ott.R.string.error_code_404);
        } else if (statusCode == 408) {
            resultCode = -91;
            resultMsg = GlobalContext.getInstance().getString(com.lanvezo.ott.R.string.error_code_408);
        } else if (statusCode >= 400) {
            resultCode = -93;
            resultMsg = GlobalContext.getInstance().getString(com.lanvezo.ott.R.string.error_code_400);
        } else if (statusCode == 200){
            // Only a 200 body is read; for every other status sourceJsonString stays empty and the
            // rebuilt body holds only the added fields.
            sourceJsonString = response.body().string();
            JsonResult jsonResult =  JsonUtils.checkJsonValid(sourceJsonString);
            if(!jsonResult.isValid()){
                resultCode = -96;
                resultMsg = GlobalContext.getInstance().getString(com.lanvezo.ott.R.string.error_code_json_invalid);
                jsonValid = false;
            }else if(!jsonResult.isCompleted()){
                resultCode = -97;
                resultMsg = GlobalContext.getInstance().getString(com.lanvezo.ott.R.string.error_code_json_not_complete);
                jsonValid = false;
            }else if(!jsonResult.isRetOK()){
                resultCode = -98;
                resultMsg = GlobalContext.getInstance().getString(com.lanvezo.ott.R.string.error_code_json_retcode_not_zero);
            }else{
                resultCode = 0;
            }
        }else{
            resultCode = -1;
            resultMsg = statusMessage;
        }

        JSONObject jsonResponse = new JSONObject();
        try {
            // Invalid or incomplete JSON is not parsed, so the object starts empty and the text
            // survives only in rawJsonString.
            if(!TextUtils.isEmpty(sourceJsonString) && jsonValid){
                jsonResponse = new JSONObject(sourceJsonString);
            }else{
                jsonResponse = new JSONObject();
            }

            jsonResponse.put("statusCode", statusCode);
            jsonResponse.put("resultCode", resultCode);
            jsonResponse.put("resultMsg", resultMsg);
            jsonResponse.put("rawJsonString", sourceJsonString);
            jsonResponse.put("requestTime", requestTime);
            jsonResponse.put("responseTime", responseTime);
            jsonResponse.put("requestUrl", request.url());

            RequestBody requestBody = request.body();
            boolean hasRequestBody = requestBody != null;
            // The request body is written into a buffer and decoded with its declared charset,
            // falling back to UTF-8.
            if(hasRequestBody){
                Charset charset = Charset.forName("UTF-8");
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(charset);
                }
                String requestParam = buffer.readString(charset);
                jsonResponse.put("requestParam", requestParam);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

        MediaType contentType = response.body().contentType();
        // Closes the original body before replacing it; for a 200 reply, string() has already
        // drained it.
        response.body().close();
        // An empty source text labels the new body application/octet-stream; that covers every
        // non-200 case.
        if(TextUtils.isEmpty(sourceJsonString)) {
            contentType = MediaType.parse("application/octet-stream");
        }
        ResponseBody body = ResponseBody.create(contentType,jsonResponse.toString());
        response = response.newBuilder().body(body).code(200).build();
        return response;
    }
}
