package com.daldaza.wrap

import java.util.Random

/** Pure, stateless 4×4 sum-to-ten engine. A board is an [IntArray] of 16; 0 = empty, else a value 1..9. */
object WrapGame {
    /**
     * N is both the line length and the number of lines swept per move.
     */
    const val N = 4
    private const val SIZE = N * N

    /** Spawn value multiset: 1–6 twice each, 7 and 8 once. */
    private val SPAWN = intArrayOf(1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 8)

    fun emptyBoard(): IntArray = IntArray(SIZE)

    /** Place one random tile (from [SPAWN]) on a random empty cell. Returns false when the board is full. */
    fun spawn(b: IntArray, rnd: Random): Boolean {
        val empties = (0 until SIZE).filter { b[it] == 0 }
        if (empties.isEmpty()) return false
        // 14 entries, so each of 1–6 spawns with chance 1/7, and 7 or 8 with 1/14.
        b[empties[rnd.nextInt(empties.size)]] = SPAWN[rnd.nextInt(SPAWN.size)]
        return true
    }

    /** Difficulty tier from score: one step per 130 points, capped at 5. */
    fun difficultyTier(score: Int): Int = (score / 130).coerceIn(0, 5)

    /** Score-scaled spawn value: both ends of the range rise with the tier. */
    fun spawnValue(score: Int, rnd: Random): Int {
        val tier = difficultyTier(score)
        // Score 0 gives 1..4, score 390 (tier 3) gives 2..7, and 650 or more gives 3..9.
        val low = (1 + tier / 2).coerceIn(1, 4) // 1,1,2,2,3,3
        val high = (4 + tier).coerceIn(4, 9)    // 4 → 9
        return low + rnd.nextInt(high - low + 1)
    }

    /** Like [spawn] but uses a pre-chosen [value]. */
    fun spawnAt(b: IntArray, rnd: Random, value: Int): Boolean {
        val empties = (0 until SIZE).filter { b[it] == 0 }
        if (empties.isEmpty()) return false
        b[empties[rnd.nextInt(empties.size)]] = value
        return true
    }

    /**
     * A full board may still move when neighbours pair or sum to 10; see hasMoves.
     */
    fun isFull(b: IntArray): Boolean = b.none { it == 0 }

    /** Flat index for position [k] (0..3) along [line] (0..3) of a sweep in direction [d]. */
    private fun indexOf(d: Dir, line: Int, k: Int): Int = when (d) {
        // Position 0 is the cell on the side tiles move toward, e.g. Down starts at row 3.
        Dir.Left -> line * N + k
        Dir.Right -> line * N + (N - 1 - k)
        Dir.Up -> k * N + line
        Dir.Down -> (N - 1 - k) * N + line
    }

    /**
     * Collapse one line of raw values (0 = empty) toward the start.
     * Adjacent pairs: sum of 10 ⇒ both cleared (gain += 10, cleared++); sum ≤ 9 ⇒ combine; sum ≥ 11
     * ⇒ the first tile stays and the second is paired with the next one.
     * Dense-packs the survivors and zero-pads to N.
     */
    private fun collapse(vals: IntArray): Triple<IntArray, Int, Int> {
        // Zeros are dropped first so empty cells never separate a pair.
        val t = vals.filter { it != 0 }
        val out = ArrayList<Int>(N)
        var gained = 0
        var cleared = 0
        var i = 0
        while (i < t.size) {
            if (i + 1 < t.size) {
                // E.g. [5,8,2,0]: 5+8 is blocked, then 8+2 clears, giving [5,0,0,0] and 10 points.
                // A combined tile is not paired again in the same pass.
                val sum = t[i] + t[i + 1]
                when {
                    sum == 10 -> { gained += 10; cleared++; i += 2 } // drop the pair
                    sum <= 9 -> { out.add(sum); i += 2 }             // combine
                    else -> { out.add(t[i]); i += 1 }                // >10: blocked, keep
                }
            } else {
                out.add(t[i]); i += 1
            }
        }
        val padded = IntArray(N)
        out.forEachIndexed { idx, v -> padded[idx] = v }
        return Triple(padded, gained, cleared)
    }

    /** Apply a swipe [d]. Pure: returns a new board, the score gained, tiles cleared, and whether it moved. */
    fun move(b: IntArray, d: Dir): MoveResult {
        val out = IntArray(SIZE)
        var gained = 0
        var cleared = 0
        val line = IntArray(N)
        for (l in 0 until N) {
            for (k in 0 until N) line[k] = b[indexOf(d, l, k)]
            val (packed, g, c) = collapse(line)
            gained += g
            cleared += c
            for (k in 0 until N) out[indexOf(d, l, k)] = packed[k]
        }
        // Clears and combines change the board, so they count as movement too.
        return MoveResult(out, gained, cleared, !out.contentEquals(b))
    }

    /** A move exists iff some direction changes the board (covers adjacent pairs summing to 10). */
    fun hasMoves(b: IntArray): Boolean = Dir.values().any { move(b, it).moved }

    /** Spawn count scaled by score: two new numbers per swipe from 220 points on. */
    fun spawnCount(score: Int): Int = if (score >= 220) 2 else 1

    /**
     * Generated equals compares board by reference; compare boards with contentEquals.
     */
    data class MoveResult(
        val board: IntArray,
        val gained: Int,
        val cleared: Int,
        val moved: Boolean,
    )
}
