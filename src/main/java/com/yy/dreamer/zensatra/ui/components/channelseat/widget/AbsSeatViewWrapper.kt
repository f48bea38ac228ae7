/*
 * A LinearLayout base whose JvmOverloads constructors include the (Context, AttributeSet) form
 * that XML inflation calls; subclasses supply their seat view.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 座位容器的基类：容器内布局一个座位控件，并交给外部座位装饰器使用。
 */
abstract class AbsSeatViewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    abstract fun getSkillSeatView(): SkillSeatView
}
