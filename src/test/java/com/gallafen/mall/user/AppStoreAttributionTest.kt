/*
 * Checks that FetchAppStoreTrackTask asks a store's content provider for this app's attribution
 * record and forwards its referrer to the install-pull call on the first run only. A MtopServer
 * answers that call and records each request. StoreProvider returns one fixed row and keeps the
 * selection argument it was queried with in a companion field, which the test clears between runs.
 * A stored preference flag marks the record as read.
 */
package com.gallafen.mall.user

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.gallafen.mall.user.device.FetchAppStoreTrackTask
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import environment.AppContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** App-store attribution (FetchAppStoreTrackTask): the store's record is read once and sent to first.install.pull.get. */
@RunWith(RobolectricTestRunner::class)
class AppStoreAttributionTest {
    private val server = MtopServer()

    /** The store's attribution provider as the phone would have it. */
    class StoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, args: Array<out String>?, o: String?): Cursor {
            // Keeps the first selection argument, which the task is expected to fill with the
            // app's package name.
            queriedFor = args?.firstOrNull()
            return MatrixCursor(arrayOf("referrer", "enterAgTime", "installedFinishTime", "startDownloadTime")).apply {
                // One row with a referrer and three millisecond times; only the referrer is
                // checked, as channelJson.
                addRow(arrayOf("channel=spring_sale", "1700000000000", "1700000060000", "1700000030000"))
            }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

        companion object {
            /**
             * Shared by every instance and test, so it is cleared before a run that should not
             * query.
             */
            var queriedFor: String? = null
        }
    }

    @After
    fun close() = server.close()

    @Test
    fun readsTheStoreRecordOnceAndReportsIt() {
        server.answer("mtop.jym.appserver.home.first.install.pull.get", """{"result":""}""")
        // Registers the provider under the authority the task queries; without it there is no
        // record to read.
        Robolectric.setupContentProvider(StoreProvider::class.java, "com.huawei.appmarket.commondata")
        Robolectric.buildActivity(BaseActivity::class.java).setup()

        FetchAppStoreTrackTask().run()
        MtopServer.waitUntil { server.callsOf("mtop.jym.appserver.home.first.install.pull.get").isNotEmpty() }

        assertEquals(AppContext.getInstance().getContext().packageName, StoreProvider.queriedFor)
        assertEquals("channel=spring_sale",
            server.callsOf("mtop.jym.appserver.home.first.install.pull.get").single().getString("channelJson"))
        // After the first run this flag is stored as true.
        assertTrue(AppContext.getInstance().preferences.get("load_app_install_track_info", false))

        // later launches neither read the store's record again nor ask (the request follows that read)
        StoreProvider.queriedFor = null
        FetchAppStoreTrackTask().run()
        // Gives a second request, if one were sent, a chance to be recorded before the count is
        // checked.
        MtopServer.waitUntil { true }
        assertNull(StoreProvider.queriedFor)
        assertEquals(1, server.callsOf("mtop.jym.appserver.home.first.install.pull.get").size)
    }
}
