/*
 * @Streaming leaves the body unbuffered, so the caller reads it from the network and must close
 * it.
 */
package com.renvozo.hilight.data.source.remote

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Downloads a file by its full URL, streamed so that progress can be read as it arrives.
 */
interface DownloadApi {

    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody
}
