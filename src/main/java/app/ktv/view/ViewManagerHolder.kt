package app.ktv.view

import com.zalnelor.view.manager.DynamicLayersHelper

/** The current KTV panel's layer helper, through which each component adds its view. */
object ViewManagerHolder {
    var viewManager: DynamicLayersHelper? = null
}
