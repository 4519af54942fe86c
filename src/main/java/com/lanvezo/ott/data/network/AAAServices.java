/*
 * Retrofit declarations for two form-encoded POST calls, a code mapping lookup and a module
 * configuration query, each returning an unstarted Call whose reply is parsed into an EpgResult
 * wrapper.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.config.ConfigResult;
import com.lanvezo.ott.data.entity.config.MappingCodeResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AAAServices {

    @FormUrlEncoded
    @POST("OttService/GetCodeMapping")
    Call<EpgResult<MappingCodeResult>> getCodeMapping(@Field("Code") String code);

    @FormUrlEncoded
    @POST("OttService/Config")
    Call<EpgResult<ConfigResult>> queryConfig(@Field("ModuleCode") String moduleCode, @Field("LastVersionNo") String lastVersionNo);
}
