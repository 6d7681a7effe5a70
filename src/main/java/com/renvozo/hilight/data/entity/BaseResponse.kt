/*
 * Pairs a MetaData header with a generic response payload; @Keep shields the class from code
 * shrinking.
 */
package com.renvozo.hilight.data.entity

import androidx.annotation.Keep

@Keep
class BaseResponse<T>(
    val meta: MetaData,
    val response: T
) : BaseEntity()
