/*
 * Receives AI engine results and reports whether it is ready for them.
 */
package unnamed

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult

interface AiEngineListener : NodesProvider {
    fun onResult(result: MTAiEngineResult)

    val isReady: Boolean
}
