/*
 * Coroutine exception handler for the current-day log upload: any uncaught failure in that
 * coroutine is written as a stack trace through HiLog.e.
 */
package com.renvozo.hilight.utils

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CurrentLogExceptionHandler(key: CoroutineContext.Key<*>): AbstractCoroutineContextElement(key), CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        HiLog.e(exception)
    }
}
