/*
 * Builds a plain ImageView for a skill card and plays a short side-to-side rotation on it.
 * buildCardView creates the view, and the caller's initImgView callback sets it up before it is
 * returned. playSkillEffect then expects that same view back. It runs the rotation and reports
 * completion through the callback it was given.
 */
package com.yy.dreamer.zensatra.effect

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.animation.doOnEnd
import com.baidu.yy.mobile.pandora.base.LogInjectManager

/**
 *  真实做动效的
 */
class PrimaryLevelDancer(root: ViewGroup, defaultPosition: Point, playPosition: Point) :
    SkillCardDancer(root, defaultPosition, playPosition) {

    override fun buildCardView(context: Context, initImgView: (ImageView) -> Unit): View {
        LogInjectManager.info(
            "Inject_PrimaryLevelDancer",
            arrayOf("createPlayView", context, initImgView)
        );
        return createImageView(context, initImgView)
    }

    override fun playSkillEffect(data: SkillCardData, view: View,onEnd: () -> Unit) {
        LogInjectManager.info(
            "Inject_PrimaryLevelDancer",
            arrayOf("playSkillShow", data, view, onEnd)
        )
        // The unchecked cast throws ClassCastException for any view that is not an ImageView, so
        // only views made by buildCardView may be passed in.
        val imgView = view as ImageView
        playRotationAnimation(data, imgView, onEnd)
    }

    protected fun createImageView(context: Context, initImgView:((ImageView)->Unit)):ImageView{
        LogInjectManager.info(
            "Inject_PrimaryLevelDancer",
            arrayOf("createPlayView", context, initImgView)
        )
        val imgView = ImageView(context)
        // The caller's setup runs on the new view before anyone else holds a reference to it.
        initImgView(imgView)
        return imgView
    }

    protected fun playRotationAnimation(skill: SkillCardData, targetView: ImageView,onNext: () -> Unit){
        LogInjectManager.info(
            "Inject_PrimaryLevelDancer",
            arrayOf("playSkillShow", skill, targetView, onNext)
        )
        // One pass tilts to -9 degrees, back through 0 to +9 degrees, and returns to 0 within 150
        // ms.
        val rotationAnimator = ObjectAnimator
            .ofFloat(
                targetView,
                "rotation",
                0f,
                -9f,
                0f,
                9f,
                0f
            )
            .setDuration(150);
        // Three repeats mean four passes in total, so the wobble lasts 4 × 150 = 600 ms before
        // onNext fires.
        rotationAnimator.repeatCount = 3;
        // A linear interpolator keeps the angular speed even across each keyframe segment.
        rotationAnimator.interpolator = LinearInterpolator()

        // onNext is the only signal the caller gets that the wobble is over. A cancel ends the
        // animator too, so onNext runs once either way.
        rotationAnimator.doOnEnd {
            onNext()
        }
        rotationAnimator.start();
    }

    companion object

}
