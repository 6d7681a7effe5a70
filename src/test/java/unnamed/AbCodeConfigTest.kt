/*
 * Checks that a second ab_codes response replaces the experiment list. Codes already known keep
 * their hit counts: code 1 keeps 3, not the 9 it is sent again with, and takes the new status 5.
 * The new code 7 starts at 0 hits with status 1. The session of 30 seconds becomes 30000 ms, and
 * the stored bytes read back as the same codes.
 */
package unnamed

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AbCodeConfigTest {
    @Test
    fun newCodesKeepTheCountsOfKnownExperimentsAndDropTheRest() {
        val config = AbCodeConfig()
        config.updateFromJson(JSONObject("""{"ab_codes":[{"ab_code":1,"hit_count":3},{"ab_code":2,"hit_count":4}],"session":0}"""), 1000)
        config.updateFromJson(JSONObject("""{"ab_codes":[{"ab_code":1,"hit_count":9,"status":5},{"ab_code":7}],"session":30}"""), 2000)

        assertEquals(listOf(Triple(1, 3, 5), Triple(7, 0, 1)), config.responses.map { Triple(it.code, it.count, it.status) })
        assertEquals(30000L, config.sessionMillis)
        // The stored form reads back as the same experiments.
        val reread = AbCodeConfig.fromBytes(config.toBytes())!!
        assertEquals(listOf(1, 7), reread.responses.map { it.code })
        assertEquals("""{"version":"1","ab_codes":[{"code":7,"count":0}]}""", config.codes[1])
    }
}
