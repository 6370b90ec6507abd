/*
 * Robolectric tests for installedVersion and openPlayStore. A failed package lookup must give
 * version "?" with code 0. Opening the store must start the Play Store app's market link, or the
 * web page when that link can't be resolved.
 */
package com.daldaza.wrap

import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppVersionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun failedLookupGivesUnknownVersion() {
        // A wrapper reporting a package name that nothing is installed under makes the lookup
        // fail.
        assertEquals(InstalledVersion("?", 0), installedVersion(object : ContextWrapper(app) {
            override fun getPackageName() = "no.such.app"
        }))
    }

    /**
     * filterEquals ignores flags, so the flags are checked on their own and must be exactly
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private fun assertStarted(expected: Intent) {
        val started = shadowOf(app).nextStartedActivity
        assertTrue(started.filterEquals(expected))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
    }

    @Test
    fun openPlayStoreFallsBackToTheWeb() {
        openPlayStore(app)
        assertStarted(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.daldaza.wrap")).setPackage("com.android.vending"))

        // With activities checked, nothing handles the market intent, so only the web page opens.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.daldaza.wrap"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo())
        shadowOf(app).checkActivities(true)
        openPlayStore(app)
        assertStarted(web)
    }
}
