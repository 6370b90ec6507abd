/*
 * Results of rememberUpdateState's Play Store check; Available carries the offered version code.
 */
package com.daldaza.wrap

sealed class UpdateState {
    object Checking : UpdateState()
    object UpToDate : UpdateState()
    data class Available(val versionCode: Int) : UpdateState()
    object Unknown : UpdateState()
}
