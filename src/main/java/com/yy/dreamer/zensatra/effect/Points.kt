/*
 * Adds component-wise subtraction and addition operators to android.graphics.Point, each returning
 * a new Point.
 */
package com.yy.dreamer.zensatra.effect

import android.graphics.Point

operator fun Point.minus(other: Point): Point {
 return Point(x - other.x, y - other.y)
}

operator fun Point.plus(other: Point): Point = Point(x + other.x, y + other.y)
