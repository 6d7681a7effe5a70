/*
 * Acts as a function returning HiLightApi, delegating each call to the shared ApiManager
 * instance's base service.
 */
package com.renvozo.hilight.manager

import com.renvozo.hilight.data.source.remote.ApiManager
import com.renvozo.hilight.data.source.remote.HiLightApi

/**
 * @description:ApiService
 */

object ApiServiceProvider : () -> HiLightApi {
    override fun invoke(): HiLightApi {
        return ApiManager.instance.getBaseService()
    }

}
