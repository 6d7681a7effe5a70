/*
 * Invokes the suspend block once with the given arguments, discarding whatever it returns.
 */
package com.renvozo.hilight.manager

import kotlinx.coroutines.CoroutineScope

/**
 * @description:判断是不是map参数
 */
suspend fun CoroutineScope.judgeMapArgumentAction(
    block: suspend (arguments: Any?) -> Any?, arguments: Any?
) {
    block(arguments)
}
