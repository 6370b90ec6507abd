/*
 * Drives the real activity through Screen with touches and checks what it shows against WrapGame
 * run directly on the same cells.
 */
package com.daldaza.wrap

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WrapScreenTest {
    private fun tiles(s: Screen) = s.cells().count { it != 0 }

    @Test
    fun startShowsTwoTilesVersionAndUpdateStateThenSwipeMoves() {
        val s = Screen()
        assertEquals(2, tiles(s))
        // Under Robolectric the version reads v1.0 (1), and the update check reports its unknown
        // state.
        assertTrue(s.texts().containsAll(listOf("Score 0", "Cleared 0", "v1.0 (1)", "update state unknown")))

        val before = s.cells()
        // The first direction that moves the board predicts the result. With one spawn expected at
        // this low score, exactly one cell should differ, and it must be a cell the move left
        // empty.
        val d = Dir.values().first { WrapGame.move(before, it).moved }
        val r = WrapGame.move(before, d)
        s.swipe(d)
        val after = s.cells()
        // The moved board, plus one tile spawned on a cell that the move left empty.
        val spawned = (0 until 16).filter { after[it] != r.board[it] }
        assertEquals(1, spawned.size)
        assertEquals(0, r.board[spawned[0]])
        assertTrue(s.texts().contains("Score ${r.gained}"))
    }

    @Test
    fun gameOverStopsSwipesAndNewGameRestarts() {
        val s = Screen()
        fun over() = s.texts().firstOrNull { it.startsWith("Game over") }
        // Swipes that clear least, so that the board fills up.
        for (i in 0 until 400) {
            if (over() != null) break
            val b = s.cells()
            s.swipe(Dir.values().filter { WrapGame.move(b, it).moved }.minBy { WrapGame.move(b, it).gained })
        }
        val full = s.cells()
        assertTrue(WrapGame.isFull(full) && !WrapGame.hasMoves(full))
        // texts()[0] is the Score text because it comes first in screen order, and the game-over
        // line must repeat the same number.
        assertEquals("Game over: score " + s.texts()[0].removePrefix("Score "), over())
        // A swipe after game over must leave every cell as it was.
        s.swipe(Dir.Left)
        assertArrayEquals(full, s.cells())

        s.click("New game")
        assertEquals(2, tiles(s))
        assertTrue(s.texts().contains("Score 0"))
        assertEquals(null, over())
    }
}
