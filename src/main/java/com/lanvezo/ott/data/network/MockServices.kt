/*
 * Declares a GET to the relative path program_ext. It uses the same query names as
 * queryProgramExt, but both values are non-null.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.ProgramExt

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MockServices {
    @GET("program_ext")
    fun getProgramExt(@Query("ProgramCode")programCode: String,
                      @Query("CategoryCodePath")categoryCodePath: String)
            : Call<EpgResult<ProgramExt>>
}
