/*
 * Swipe directions that WrapGame.move uses to choose how board lines are swept.
 */
package com.daldaza.wrap

enum class Dir { Left, Right, Up, Down }
