/*
 * Follows a download started from a CommonWebView page through to the end of the download: an APK
 * is offered for install, and an image is scanned into the media store with a toast. start()
 * mounts Robolectric's external storage and loads a page. Each test then starts one download,
 * either through the WebView's download listener or through a saveImage message. complete() can
 * only run after that, because it looks the download up in DownloadHelper's maps, writes its file
 * and broadcasts ACTION_DOWNLOAD_COMPLETE.
 */
package com.renvozo.webview.download

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.Page
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import unnamed.DownloadHelper

@RunWith(RobolectricTestRunner::class)
class DownloadCompletedReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(): Page {
        CommonWebView.initEnvironment(app)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Public folders such as Download are made under the external storage root, so the APK
        // lands at <root>/Download/game.apk, the ending the first test checks.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000)
        val view = CommonWebView(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.loadPageWithParams("https://app-data.example/index.html", null, null, null, null)
        return Page(view)
    }

    /** DownloadManager has written the file of the download with this url and says it is complete. */
    private fun complete(url: String): String {
        // single fails when no download, or more than one, has this url, so a test must start
        // exactly one download of it before calling complete.
        val id = DownloadHelper.downloadUrls.entries.single { it.value == url }.key
        val path = DownloadHelper.downloadPaths[id]!!
        // Three bytes are written at the path recorded for the id, parent folders included, so the
        // receiver finds a file there, as after a real download.
        File(path).apply { parentFile!!.mkdirs() }.writeBytes(byteArrayOf(1, 2, 3))
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // The broadcast is handled on the main looper, so the looper is idled here before the
        // caller asserts anything.
        ShadowLooper.idleMainLooper()
        return path
    }

    @Test
    fun apkDownloadedFromThePageIsOpenedForInstall() {
        val page = start()
        val url = "https://app-data.example/files/game.apk"
        // The user agent and content disposition are empty, and the length 3 matches the three
        // bytes that complete writes.
        shadowOf(page.view).downloadListener.onDownloadStart(url, "", "", "application/vnd.android.package-archive", 3)
        val path = complete(url)
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file's place under external storage, Download/game.apk, follows the provider
        // authority and its external root.
        assertEquals("content://com.renvozo.hilight.fileProvider/external/Download/game.apk", install.dataString)
        assertTrue(path.endsWith("/Download/game.apk"))
        assertTrue(DownloadHelper.downloadPaths.isEmpty())
    }

    @Test
    fun imageSavedFromThePageIsScannedIntoTheGallery() {
        val page = start()
        val url = "https://app-data.example/files/cat.png"
        // A saveImage message with the url as JSON starts this download, instead of the WebView's
        // download listener.
        page.send("saveImage", """{"url":"$url"}""")
        val path = complete(url)
        assertEquals(setOf(path), ShadowMediaScannerConnection.getSavedPaths())
        assertEquals("Image saved to $path", ShadowToast.getTextOfLatestToast())
    }
}
