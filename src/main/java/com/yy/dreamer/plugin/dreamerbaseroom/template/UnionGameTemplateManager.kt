package com.yy.dreamer.plugin.dreamerbaseroom.template

/**
 * The template manager of the masked (union) app: the same factory rules as the manager it wraps;
 * unbinding releases the template.
 */
class UnionGameTemplateManager(private val manager: GameTemplateManager) : GameTemplateManager2 by manager {
    fun onEventUnBind() {
        manager.releaseTemplate()
    }
}
