package com.daldaza.wrap

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability

/** The version currently installed — read from the package manager (no BuildConfig). */
fun installedVersion(context: Context): InstalledVersion = try {
    val pi = context.packageManager.getPackageInfo(context.packageName, 0)
    // From API 28 longVersionCode holds the full 64-bit code; older releases only expose the int
    // versionCode.
    val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode
    else @Suppress("DEPRECATION") pi.versionCode.toLong()
    InstalledVersion(pi.versionName ?: "?", code)
} catch (_: Exception) {
    // Any lookup failure becomes name "?" and code 0 instead of an exception.
    InstalledVersion("?", 0L)
}

/**
 * Asks the Play Store (via the in-app updates API) whether a newer version is available.
 * Any failure leaves the state at [UpdateState.Unknown].
 */
@Composable
fun rememberUpdateState(): State<UpdateState> {
    val context = LocalContext.current
    val state = remember { mutableStateOf<UpdateState>(UpdateState.Checking) }
    // Keyed on Unit, so the Play query runs once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        try {
            val manager = AppUpdateManagerFactory.create(context)
            val task = manager.appUpdateInfo
            // State stays Checking until one of these callbacks fires.
            task.addOnSuccessListener { info ->
                state.value = when (info.updateAvailability()) {
                    // availableVersionCode is an Int, while InstalledVersion.code is a Long.
                    UpdateAvailability.UPDATE_AVAILABLE -> UpdateState.Available(info.availableVersionCode())
                    UpdateAvailability.UPDATE_NOT_AVAILABLE -> UpdateState.UpToDate
                    else -> UpdateState.Unknown
                }
            }
            task.addOnFailureListener { state.value = UpdateState.Unknown }
        } catch (_: Exception) {
            state.value = UpdateState.Unknown
        }
    }
    return state
}

/** Opens this app's Play listing (falls back to the web page if the Play Store isn't present). */
fun openPlayStore(context: Context) {
    val pkg = context.packageName
    try {
        // Pinned to the Play Store package, so without it startActivity throws and the web URL is
        // used; NEW_TASK allows a non-Activity context.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
                .setPackage("com.android.vending")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    } catch (_: Exception) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
