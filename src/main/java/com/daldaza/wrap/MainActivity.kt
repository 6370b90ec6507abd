/*
 * Launcher activity whose only job is hosting the Compose game screen.
 */
package com.daldaza.wrap

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/** Hosts the Compose [WrapScreen]. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Installs WrapScreen as the root composable of this activity's window.
        setContent { WrapScreen() }
    }
}
