/*
 * Both calls take the endpoint path, headers and parameters from the caller. With encoded = true
 * the path goes in unescaped, so slashes in it stay path separators. post sends the parameters as
 * form fields, while get sends them as query parameters.
 */
package com.renvozo.hilight.data.source.remote

import okhttp3.ResponseBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The app's API, reached by path relative to the base URL; the body is returned as it comes.
 */
interface HiLightApi {

    @GET("{path}")
    suspend fun get(
        @Path(value = "path", encoded = true) path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap data: Map<String, String>
    ): ResponseBody

    @FormUrlEncoded
    @POST("{path}")
    suspend fun post(
        @Path(value = "path", encoded = true) path: String,
        @HeaderMap headers: Map<String, String>,
        @FieldMap data: Map<String, String>
    ): ResponseBody
}
