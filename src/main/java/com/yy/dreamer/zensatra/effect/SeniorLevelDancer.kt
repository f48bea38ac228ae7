/*
 * Plays skill cards through MP4 effects. The card view it builds is an Mp4SkillCardView whose
 * cover image is passed to the caller's setup function. Each effect plays from the locally cached
 * MP4 file for the skill. When no local path is known, the next step runs at once instead of
 * playing.
 */
package com.yy.dreamer.zensatra.effect

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift.Mp4Utils
import com.yy.mobile.util.log.Logger
import java.io.File

class SeniorLevelDancer(
    root: ViewGroup, defaultPosition: Point,
    playPosition: Point
) : SkillCardDancer(root, defaultPosition, playPosition) {

    protected fun createSkillCardView(context: Context, initImgView: (skillIcon: ImageView) -> Unit): Mp4SkillCardView {
        return Mp4SkillCardView(context).also {
            initImgView.invoke(it.getCardCover())
        }

    }

    private fun getMp4FilePath(skill: SkillCardData): String? {
        return Mp4Utils.getLocalPath(skill.getMp4Url())
    }

    protected fun playSkillCard(skill: SkillCardData, view: Mp4SkillCardView, onNext: () -> Unit) {
        val filePath = getMp4FilePath(skill)
        // A missing file is only logged; any non-null path is still passed to play.
        if (filePath == null || !File(filePath).exists()) {
            Logger.error("SkillCardDancer", "[skill card]] playSkillShow $filePath not exists.,")
        }
        filePath?.run {
            view.play(filePath, onNext)
        } ?: onNext()
    }

    override fun buildCardView(context: Context, initImgView: (skillIcon: ImageView) -> Unit) =
        createSkillCardView(context, initImgView)

    override fun playSkillEffect(skill: SkillCardData, view: View, onNext: () -> Unit) =
        playSkillCard(skill, view as Mp4SkillCardView, onNext)
}
