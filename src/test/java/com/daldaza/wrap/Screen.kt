package com.daldaza.wrap

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the real MainActivity under Robolectric, reads its Compose screen and sends it real touches. */
class Screen {
    private val root = find(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView)!!

    init { idle() }

    private fun find(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    private fun nodes(n: SemanticsNode = root.semanticsOwner.unmergedRootSemanticsNode): List<SemanticsNode> =
        listOf(n) + n.children.flatMap { nodes(it) }

    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString()

    private fun board() = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == "board" }

    /** The board's 16 cells, row by row; 0 is an empty cell. */
    fun cells(): IntArray = board().children.map { text(it)!!.toIntOrNull() ?: 0 }.toIntArray()

    /** Every text outside the board, in screen order. */
    fun texts(): List<String> {
        val cells = board().children.map { it.id }
        return nodes().filter { it.id !in cells }.mapNotNull { text(it) }
    }

    fun click(label: String) {
        nodes().first { text(it) == label }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** A drag of 110 px from the board's centre toward [d] (steps in Dir's order: Left, Right, Up, Down). */
    fun swipe(d: Dir) {
        val c = board().boundsInRoot.center
        val (dx, dy) = listOf(-10f to 0f, 10f to 0f, 0f to -10f, 0f to 10f)[d.ordinal]
        val down = SystemClock.uptimeMillis()
        for (i in 0..11) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i < 11) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_UP
            (root as View).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, c.x + dx * i, c.y + dy * i, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The texts, then the board as four rows with "." for an empty cell. */
    override fun toString() = (texts() + cells().toList().chunked(4).map { row ->
        row.joinToString(" ") { if (it == 0) "." else "$it" }
    }).joinToString("\n")
}
