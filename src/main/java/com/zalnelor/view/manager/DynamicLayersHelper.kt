/*
 * Inserts views into a ViewGroup in the z-order given by an array of view ids. A view's place in
 * that array decides which existing children it sits above and below. addView finds the nearest
 * layer that is present before or after the new one. It then places the view just after that
 * earlier layer or just before that later one.
 */
package com.zalnelor.view.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import tv.athena.klog.api.KLog

/**
 * 通过Layer 的 定义管理 View 的Z轴排列
 */
class DynamicLayersHelper(baseView: ViewGroup, mLayersDefine: IntArray) {

    private val layers: IntArray

    val baseView: ViewGroup

    init {
        this.baseView = baseView
        layers = mLayersDefine
    }

    private fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        result = context.resources.getDimensionPixelSize(resourceId)
        return result
    }

    /**
     * 传入布局资源的 idRes  在layerDefine中遍历查找对应的位置
     * 遍历开始和结束位置作为其前一项和后一项
     * 从前一项开始在baseView 中查找第一个出现的前一项资源，视其下的一项为第一个可能的插入位置， 从后一项开始在同baseView 中查找第一个出现的后一项的资源，以其前的的一项为可能的插入位置
     */
    fun addView(view: View?, @IdRes id: Int, statusBarPadding: Boolean = false) {
        if (view == null) {
            return
        }
        view.id = id
        var insertIdx = -1
        var maybeInsertIdxByLast = -1
        var maybeInsertIdxByNext = -1
        var curIdx: Int
        curIdx = 0
        val indexLength = layers.size
        while (curIdx < indexLength) {
            if (id == layers[curIdx]) {
                break
            }
            curIdx++
        }
        // 未在layers中找到时为 -1
        if (curIdx >= indexLength) {
            // For an id that is not in layers, last starts at -2 and next at 0. Only later layers
            // are searched, and the view goes before the first one that is present.
            curIdx = -1
        }
        var last = curIdx - 1
        var next = curIdx + 1
        // Each pass checks one earlier and one later layer, moving outward. The earlier side is
        // checked first, so at equal distance a present earlier layer wins.
        while (true) {
            if (!(last >= 0 || next < layers.size)) {
                break
            }
            //查找ID存在的View的Index
            if (last >= 0) {
                val lastView = baseView.findViewById<View>(layers[last])
                if (lastView != null) {
                    insertIdx = baseView.indexOfChild(lastView)
                    maybeInsertIdxByLast = insertIdx
                    maybeInsertIdxByNext = -1
                    break
                } else {
                    last--
                }
            }
            if (next < layers.size) {
                val nextView = baseView.findViewById<View>(layers[next])
                if (nextView != null) {
                    maybeInsertIdxByLast = -1
                    maybeInsertIdxByNext = baseView.indexOfChild(nextView)
                    insertIdx = maybeInsertIdxByNext
                    break
                } else {
                    next++
                }
            }
        }
        // Example: with layers [A, B, C] and children [A, C], adding B finds A at index 0, so B
        // goes to index 1, between A and C. If neither A nor C is present, insertIdx stays -1, and
        // ViewGroup.addView appends the view at the end.
        insertIdx = if (maybeInsertIdxByLast != -1) {
            maybeInsertIdxByLast + 1
        } else if (maybeInsertIdxByNext != -1){
            maybeInsertIdxByNext
        } else {
            insertIdx
        }
        KLog.i("DynamicLayersHelper","addView id=${id}, targetIndex=${insertIdx}")
        if (statusBarPadding){
            view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(baseView.context), view.paddingRight, view.paddingBottom)
        }
        baseView.addView(view, insertIdx)
    }

    companion object

}
