package app.meltavo.callback

import android.content.Context
import android.view.View
import app.meltavo.holder.AudioEffectFloatWidgetStatusChangeEventArgs
import com.yy.common.meltavo.bean.AudioEffectFloatWidgetState
import com.yy.common.meltavo.biz.ui.widget.AudioEffectShortCutFloatingViewContainer
import com.yy.mobile.EventCenter

/**
 * Stand-in for the host's audio-effect service (service look-up and Darts): whether the user has
 * the audio-effect float widget open (the host posts each change), whether its first showing is
 * still to be reported, and the shortcut float view it makes.
 */
class LiveStreamService {
    var floatingWidgetOpenStatus: AudioEffectFloatWidgetState = AudioEffectFloatWidgetState.CLOSE
        private set

    var isNeedReportFloatingViewShow = true

    fun createAudioEffectShortcutFloatingView(context: Context): View = AudioEffectShortCutFloatingViewContainer(context)

    /** The host's side: the user opened or closed the widget. */
    fun setFloatingWidgetOpen(open: Boolean) {
        floatingWidgetOpenStatus = if (open) AudioEffectFloatWidgetState.OPEN else AudioEffectFloatWidgetState.CLOSE
        EventCenter.getInstance().post(AudioEffectFloatWidgetStatusChangeEventArgs(floatingWidgetOpenStatus))
    }
}
