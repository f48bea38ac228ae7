/*
 * Callable object that, when invoked, sets the wrapped view to VISIBLE and returns that same view,
 * so callers can keep working with it.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.widget

import android.view.View
import com.baidu.yy.mobile.pandora.base.LogInjectManager

/**
 * 将视图设为可见并返回该视图
 */
class VisibleIfLambda(private val view: View) : () -> View {
    override fun invoke(): View {
        LogInjectManager.info("Inject_SkillSeatDecorator${"$"}setSeatName${"$"}${"$"}inlined${"$"}visibleIf${"$"}1", arrayOf("invoke"))
        view.visibility = View.VISIBLE
        return view
    }
}
