/*
 * Checks that SessionStore reads back the JSON text it stores. Each test saves a raw response
 * string, loads it through the same context, and compares every mapped field, so the save must run
 * before its load.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies a real application context, so the store runs without a device.
 */
@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storedWeiboUserInfoLoadsWithItsFields() {
        // trimMargin strips the leading "|" from the second line, leaving valid JSON split over
        // two lines.
        SessionStore.saveWbUserInfo(context, """{"ret":0,"data":{"birth_day":2,"birth_month":3,"birth_year":1990,"head":"http://q.example/h",
            |"introduction":"hi","isvip":1,"location":"Here","name":"ann","nick":"Ann","sex":2}}""".trimMargin())

        val user = SessionStore.loadWbUserInfo(context)
        assertEquals(listOf("ann", "Ann", "http://q.example/h", "hi", "Here"), listOf(user.name, user.nick, user.head, user.introduction, user.location))
        // The JSON numbers come back as Ints, compared in field order.
        assertEquals(listOf(2, 3, 1990, 1, 2), listOf(user.birthDay, user.birthMonth, user.birthYear, user.isVip, user.sex))
    }

    @Test
    fun storedAlbumsLoadWithTheirFields() {
        SessionStore.saveAlbums(context, """{"ret":0,"albumnum":1,"album":[{"albumid":"a1","classid":5,"coverurl":"http://q.example/c",
            |"createtime":"1600000000","desc":"trip","name":"Summer","picnum":12,"priv":1}]}""".trimMargin())

        // single() also fails the test unless exactly one album loads.
        val album = SessionStore.loadAlbums(context).single()
        assertEquals(listOf("a1", "http://q.example/c", "1600000000", "trip", "Summer"), listOf(album.albumId, album.coverUrl, album.createTime, album.desc, album.name))
        assertEquals(listOf(5, 12, 1), listOf(album.classId, album.picNum, album.priv))
    }
}
