/*
 * Adapts the component's renderAudioIcons to a function value, logging each audio UI state through
 * LogInjectManager and passing it on unchanged to the component.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.samescreenpk.audio.SameScreenPkAudioUiState

internal class RenderAudioIconsFunction(
    private val component: SameScreenPkVideoSeatComponent
) : (SameScreenPkAudioUiState) -> Unit {
    override fun invoke(state: SameScreenPkAudioUiState) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatComponent\$onViewCreated\$1", arrayOf("invoke", state))
        component.renderAudioIcons(state)
    }
}
