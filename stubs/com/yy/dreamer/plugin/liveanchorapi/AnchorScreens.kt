package com.yy.dreamer.plugin.liveanchorapi

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yy.dreamer.plugin.liveanchorapi.entity.LiveMode

/**
 * Stand-in for the live-anchor plug-in's screens ("ILiveStickerApi", registered with Darts by the
 * host): the preview panel, whose buttons send the compere's choice to the injected business API
 * (onSendLinkReq, as the plug-in's start button does), the compere's own live video, and the
 * beauty panel. Each is a plain view; no camera is drawn.
 */
class AnchorScreens : AldaVexApi {
    @Volatile
    var beautyInitialised = false
        private set

    override fun getPreviewComponent(): Fragment = PreviewFragment()

    override fun getMyLiveComponent(): Fragment = LiveVideoFragment()

    override fun initBeauty() {
        beautyInitialised = true
    }

    override fun getCydeMexBeautyComponent(): Fragment = BeautyFragment()

    /** The preview: start with video ("video_start_btn_text"), with voice only, or cancel. */
    class PreviewFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val args = arguments ?: Bundle()
            return LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.DKGRAY)
                if (args.getBoolean("support_video_stream", true)) {
                    addView(button(args.getString("video_start_btn_text") ?: "视频开播", VIDEO_TAG) { send(LiveMode.Video, null) })
                }
                addView(button("语音开播", AUDIO_TAG) { send(LiveMode.Radio, null) })
                addView(button("取消", CANCEL_TAG) { send(LiveMode.Radio, Bundle().apply { putBoolean("isCancel", true) }) })
            }
        }

        private fun LinearLayout.button(text: String, tag: String, onClick: () -> Unit) = Button(context).apply {
            this.text = text
            this.tag = tag
            setOnClickListener { onClick() }
        }

        private fun send(mode: LiveMode, extra: Bundle?) {
            LiveApiRegistry.getBizApi()?.onSendLinkReq(mode, extra) { }
        }
    }

    /** The compere's own live video while the camera is published. */
    class LiveVideoFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                text = "视频直播中"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A))
            }
    }

    class BeautyFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                text = "美颜"
                gravity = Gravity.CENTER
                setBackgroundColor(Color.LTGRAY)
            }
    }

    companion object {
        const val VIDEO_TAG = "anchor_preview_video"
        const val AUDIO_TAG = "anchor_preview_audio"
        const val CANCEL_TAG = "anchor_preview_cancel"
    }
}
