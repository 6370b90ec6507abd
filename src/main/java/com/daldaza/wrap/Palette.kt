package com.daldaza.wrap

import androidx.compose.ui.graphics.Color

/** Shared palette. */
internal object Palette {
    val Bg = Color(0xFF0E1B2A)
    val Grid = Color(0xFF16273B)
    val Empty = Color(0xFF1E3450)
    val Ink = Color(0xFFEAF1F7)
    val Muted = Color(0xFF8CA3BC)
    val Accent = Color(0xFFE9A23B)
    val Panel = Color(0xFF16273B)

    /**
     * Index 0 holds the color for value 1 and index 8 for 9, so tile(0) and tile(12) give the
     * first and last colors.
     */
    private val tiles = listOf(
        Color(0xFF2E7D8A),
        Color(0xFF2F8F6B), Color(0xFF5AA152), Color(0xFF8FA53E),
        Color(0xFFC9A227), Color(0xFFD98324), Color(0xFFD9622B),
        Color(0xFFC7452E), Color(0xFFB23B4E),
    )
    /** Color for a tile value; values outside 1..9 are clamped to that range. */
    fun tile(v: Int): Color = tiles[(v - 1).coerceIn(0, 8)]
}
