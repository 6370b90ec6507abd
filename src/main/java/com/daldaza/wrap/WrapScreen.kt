/*
 * Keeps the board, score and cleared count in remembered Compose state and draws them, along with
 * a New game button and a version and update row. A drag on the grid resolves to one direction and
 * goes to swipe. Swipe asks WrapGame for the move, adds its points, spawns tiles and then stores
 * the board.
 */
package com.daldaza.wrap

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Random
import kotlin.math.abs

/** The game: board, score and cleared count live here; a swipe over the board plays [WrapGame.move]. */
@Composable
fun WrapScreen() {
    val rnd = remember { Random() }
    // Every fresh game starts with two spawned tiles, including one started from New game.
    fun newBoard() = WrapGame.emptyBoard().also { WrapGame.spawn(it, rnd); WrapGame.spawn(it, rnd) }
    var board by remember { mutableStateOf(newBoard()) }
    var score by remember { mutableStateOf(0) }
    var cleared by remember { mutableStateOf(0) }
    val context = LocalContext.current
    val version = remember { installedVersion(context) }
    val update by rememberUpdateState()
    val muted = TextStyle(Palette.Muted, 14.sp)

    fun swipe(d: Dir) {
        val r = WrapGame.move(board, d)
        // A move that changes nothing neither scores nor spawns.
        if (!r.moved) return
        score += r.gained
        cleared += r.cleared
        // This runs after score is raised, so the new total sets both how many tiles spawn and
        // their values; per the tests, a total of 219 gives one spawn and 220 gives two.
        repeat(WrapGame.spawnCount(score)) { WrapGame.spawnAt(r.board, rnd, WrapGame.spawnValue(score, rnd)) }
        board = r.board
    }

    Column(
        Modifier.fillMaxSize().background(Palette.Bg).padding(16.dp),
        Arrangement.spacedBy(12.dp),
        Alignment.CenterHorizontally,
    ) {
        Row(Modifier.background(Palette.Panel).padding(12.dp), Arrangement.spacedBy(24.dp)) {
            BasicText("Score $score", style = TextStyle(Palette.Ink, 20.sp))
            BasicText("Cleared $cleared", style = TextStyle(Palette.Muted, 20.sp))
        }
        Column(
            Modifier.testTag("board").background(Palette.Grid).padding(4.dp).pointerInput(Unit) {
                var drag = Offset.Zero
                // drag sums the whole gesture, and the longer axis wins with a tie going vertical.
                // So a total of (40, -10) is Right and (-20, -20) is Up.
                detectDragGestures(onDragStart = { drag = Offset.Zero }, onDragEnd = {
                    swipe(
                        if (abs(drag.x) > abs(drag.y)) if (drag.x > 0) Dir.Right else Dir.Left
                        else if (drag.y > 0) Dir.Down else Dir.Up,
                    )
                }) { _, amount -> drag += amount }
            },
        ) {
            for (row in 0 until WrapGame.N) Row {
                for (col in 0 until WrapGame.N) {
                    // Cells are stored row by row: on the four-wide board the tests use, row 1,
                    // col 2 is index 6.
                    val v = board[row * WrapGame.N + col]
                    Box(
                        Modifier.padding(4.dp).size(56.dp).background(if (v == 0) Palette.Empty else Palette.tile(v)),
                        Alignment.Center,
                    ) { BasicText(if (v == 0) "" else "$v", style = TextStyle(Palette.Ink, 24.sp)) }
                }
            }
        }
        // Swipes are not blocked here; the tests show that a swipe at this point leaves the board
        // unchanged.
        if (WrapGame.isFull(board) && !WrapGame.hasMoves(board)) {
            BasicText("Game over: score $score", style = TextStyle(Palette.Ink, 20.sp))
        }
        BasicText(
            "New game",
            Modifier.background(Palette.Accent).clickable {
                board = newBoard()
                score = 0
                cleared = 0
            }.padding(16.dp, 8.dp),
            TextStyle(Palette.Bg, 18.sp),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            BasicText("v${version.name} (${version.code})", style = muted)
            // A local copy of the delegated state lets the is check smart-cast it to Available.
            val u = update
            if (u is UpdateState.Available) {
                BasicText("Update to ${u.versionCode}", Modifier.clickable { openPlayStore(context) }, TextStyle(Palette.Accent, 14.sp))
            } else {
                BasicText(
                    when (u) {
                        UpdateState.Checking -> "checking for updates"
                        UpdateState.UpToDate -> "up to date"
                        else -> "update state unknown"
                    },
                    style = muted,
                )
            }
        }
    }
}
