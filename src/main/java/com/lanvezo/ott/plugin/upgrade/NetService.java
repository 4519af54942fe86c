/*
 * Retrofit interface. getPlugin posts the params as JSON to a fixed path. downloadLargeFile
 * streams the body of any absolute URL instead of buffering it.
 */
package com.lanvezo.ott.plugin.upgrade;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NetService {

    @POST("/brick-service/api/v1/getPlugin?key=brickac")
    Call<GetPluginResponse> getPlugin(@Body GetPluginParams params);

    @Streaming
    @GET
    Call<ResponseBody> downloadLargeFile(@Url String fileUrl);
}
