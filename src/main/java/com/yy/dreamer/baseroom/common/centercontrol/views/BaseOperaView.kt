/*
 * Base row view: each instance inflates one shared layout with an icon, a text and a badge, sizes
 * itself, and leaves it to subclasses to fill those views in doLogic. The fetcher attaches a
 * delegate before calling doLogic, so subclasses read it through the protected delegate property.
 * The badge stays hidden until setBadge gets a positive count.
 */
package com.yy.dreamer.baseroom.common.centercontrol.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.baseroom.common.centercontrol.base.UserOperaDelegate
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig

/**
 * 基础行组件
 */
abstract class BaseOperaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * This block must stay above the icon, text and badge fields. Initializers run in declaration
     * order, so the findViewById calls only find views once the inflate here has run.
     */
    init {
        inflate(context, R.layout.drbase_view_user_control_menu_view, this)
        layoutParams = MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            (68 * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
        ).apply {
            marginStart = (15 * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
        }
    }

    private var attachedDelegate: UserOperaDelegate? = null
    private val icon: ImageView = findViewById(R.id.icon)
    private val text: TextView = findViewById(R.id.text)
    private val badge: TextView = findViewById(R.id.badge)

    /**
     * Hiding the badge here needs the badge field above it to be initialized first.
     */
    init {
        badge.visibility = View.GONE
    }

    abstract fun doLogic()

    /**
     * Backed by the same field that attachDelegate and detachDelegate write, so all three paths
     * see one value.
     */
    protected var delegate: UserOperaDelegate?
        get() {
            LogInjectManager.info("Inject_BaseOperaView", arrayOf<Any?>("getDelegate"))
            return attachedDelegate
        }
        set(value) {
            LogInjectManager.info("Inject_BaseOperaView", arrayOf<Any?>("setDelegate", value))
            attachedDelegate = value
        }

    val vBadge: TextView
        get() {
            LogInjectManager.info("Inject_BaseOperaView", arrayOf<Any?>("getVBadge"))
            return badge
        }

    val vIcon: ImageView
        get() {
            LogInjectManager.info("Inject_BaseOperaView", arrayOf<Any?>("getVIcon"))
            return icon
        }

    val vText: TextView
        get() {
            LogInjectManager.info("Inject_BaseOperaView", arrayOf<Any?>("getVText"))
            return text
        }

    fun setBadge(badge: Int) {
        LogInjectManager.info("Inject_BaseOperaView", arrayOf<Any?>("setBadge", badge))
        // Zero or negative hides the badge, 1 to 99 show as written, and 100 or more shows "99+".
        if (badge <= 0) {
            this.badge.visibility = View.GONE
        } else {
            this.badge.visibility = View.VISIBLE
            this.badge.text = if (badge > 99) "99+" else badge.toString()
        }
    }

    /**
     * The fetcher calls this before every doLogic. Passing null clears the delegate just as
     * detachDelegate does.
     */
    open fun attachDelegate(delegate: UserOperaDelegate?) {
        LogInjectManager.info("Inject_BaseOperaView", arrayOf<Any?>("attachDelegate", delegate))
        attachedDelegate = delegate

    }

    open fun detachDelegate() {
        LogInjectManager.info("Inject_BaseOperaView", arrayOf<Any?>("detachDelegate"))
        attachedDelegate = null
    }
}
