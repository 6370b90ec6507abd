package com.daldaza.wrap

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (not a test; run it with -Dtest=WrapLauncher): launches the real MainActivity,
 * sends the swipes of -Dswipes (L, R, U, D) as touches and prints the screen after each.
 */
@RunWith(RobolectricTestRunner::class)
class WrapLauncher {
    @Test
    fun launch() {
        val screen = Screen()
        println("Started\n$screen")
        for (ch in System.getProperty("swipes", "")) {
            val d = Dir.values().firstOrNull { it.name[0] == ch.uppercaseChar() }
            if (d == null) {
                println("\nUnknown swipe '$ch', skipped")
                continue
            }
            screen.swipe(d)
            println("\nSwiped $d\n$screen")
        }
    }
}
