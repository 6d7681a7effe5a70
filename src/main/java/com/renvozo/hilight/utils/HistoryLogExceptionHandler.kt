/*
 * Coroutine exception handler for the history log upload: an uncaught failure there is recorded as
 * a stack trace through HiLog.e.
 */
package com.renvozo.hilight.utils

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class HistoryLogExceptionHandler(key: CoroutineContext.Key<*>): AbstractCoroutineContextElement(key), CoroutineExceptionHandler{
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        HiLog.e(exception)
    }
}
