package com.daldaza.wrap

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Random

/**
 * Unit tests of WrapGame's rules on plain IntArray boards: clearing, landing sides, full boards,
 * and how spawns grow with score.
 */
class WrapGameTest {
    /** Swipes Left over a board whose first row is [row]; returns that row, gained and cleared. */
    private fun left(vararg row: Int): Triple<List<Int>, Int, Int> {
        val r = WrapGame.move(row + IntArray(12), Dir.Left)
        return Triple(r.board.take(4), r.gained, r.cleared)
    }

    @Test
    fun collapse() {
        // Tiles slide together, and neighbours summing to 10 vanish for 10 points each. So 4,6,1,9
        // clears twice for 20, 2,3,4 becomes 5,4, and 5,8,2 keeps the 5 while 8 and 2 clear.
        assertEquals(Triple(listOf(0, 0, 0, 0), 10, 1), left(3, 0, 0, 7))
        assertEquals(Triple(listOf(0, 0, 0, 0), 20, 2), left(4, 6, 1, 9))
        assertEquals(Triple(listOf(5, 4, 0, 0), 0, 0), left(2, 3, 4, 0))
        assertEquals(Triple(listOf(5, 0, 0, 0), 10, 1), left(5, 8, 2, 0))
    }

    @Test
    fun directionsLandOnTheirSideAndStillMovesDoNotCount() {
        // The 9 at index 5 (row 1, col 1) must end at 4, 7, 1 or 13.
        val b = WrapGame.emptyBoard().also { it[5] = 9 }
        for ((d, at) in listOf(Dir.Left to 4, Dir.Right to 7, Dir.Up to 1, Dir.Down to 13)) {
            val r = WrapGame.move(b, d)
            assertTrue(r.moved)
            assertEquals(9, r.board[at])
            assertFalse(WrapGame.move(r.board, d).moved)
        }
    }

    @Test
    fun fullBoards() {
        // This builds a checkerboard of 9s and 5s where every neighbour pair sums to 14, so
        // nothing can clear. Setting index 6 to 1 puts it beside four 9s, which gives a move.
        val b = IntArray(16) { if ((it / 4 + it) % 2 == 0) 9 else 5 }
        assertTrue(WrapGame.isFull(b))
        assertFalse(WrapGame.hasMoves(b))
        assertFalse(WrapGame.spawnAt(b, Random(1), 3))
        b[6] = 1
        assertTrue(WrapGame.hasMoves(b))
    }

    @Test
    fun spawnRisesWithScore() {
        val rnd = Random(7)
        // With a fixed seed, 500 draws must cover exactly the range given for each score.
        for ((score, range) in listOf(0 to 1..4, 390 to 2..7, 650 to 3..9)) {
            assertEquals(range.toSet(), List(500) { WrapGame.spawnValue(score, rnd) }.toSet())
        }
        assertEquals(listOf(1, 2), listOf(219, 220).map { WrapGame.spawnCount(it) })
    }
}
