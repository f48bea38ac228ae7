package com.duowan.mobile.basemedia.api.template

/** Stand-in for the host's room templates, by template id (tpl). */
enum class DreamerTemplate(val tpl: String) {
    TEMPLATE_SKILL_ROOM("zensatra"),
    TEMPLATE_MINI_GAME("minigame"),
    TEMPLATE_KTV("ktv")
}
