/*
 * Computes a view's pixel offset from its parent or another container using screen coordinates,
 * and moves a point between a view's top-left corner and its center. Offsets are meaningful only
 * once both views are laid out and attached.
 */
package com.yy.dreamer.zensatra.effect

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import com.yy.mobile.util.log.Logger

fun View.getPositionInParent(): Point {
    if (parent == null) {
        Logger.warn("Views", "getPositionInParent but parent null")
        // (-1, -1) means there is no parent, so callers must check for it before using the point.
        return Point(-1, -1)
    }
    return this.getPositionRelative(parent as ViewGroup)
}

fun View.getPositionRelative(relative: ViewGroup): Point {
    val xy = IntArray(2)
    getLocationOnScreen(xy)
    val xy2 = IntArray(2)
    relative.getLocationOnScreen(xy2)
    // For example, a view at screen (300, 500) inside a container at (100, 200) gives (200, 300).
    return Point(xy[0] - xy2[0], xy[1] - xy2[1])
}

fun View.getCenterPoint(leftTopPos: Point): Point {
    return leftTopPos + Point(width / 2,height / 2)
}

fun View.alignCenter(leftTopPos: Point, tag: String):Point {
    val pp = Point(width / 2,height / 2)
    // This is the inverse of getCenterPoint: a 100x40 view centered at (60, 30) gets top-left (10,
    // 10).
    val afterMoveCenter2 = leftTopPos - pp
    Logger.info("Views","$tag before:$leftTopPos afterMoveCenter2:$afterMoveCenter2 $width $height")
    return afterMoveCenter2
}

/**
 * 设置margin top
 */
fun View.setMarginTop(top:Int){
    // Layout params without margins are left unchanged, and the other three margins are kept.
    if (layoutParams is ViewGroup.MarginLayoutParams){
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
            (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin?:0,
            top,(layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin?:0,
            (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?:0)
    }
}
