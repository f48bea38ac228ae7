/*
 * Plays a skill card sequence inside rootView by chaining callbacks: startPlay loads the cover,
 * then enterStage, then the subclass's playSkillEffect, then exitStage and dispatchAnimators, and
 * finally onEnd. If the cover fails to load, onEnd is called with no animation. Positions are
 * applied as translationX/translationY. moveCenterPosition turns a wanted centre point into the
 * top-left offset for the card. Subclasses supply buildCardView and playSkillEffect, and
 * playSkillEffect must call its onEnd for the card to leave the stage.
 */
package com.yy.dreamer.zensatra.effect

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.animation.doOnCancel
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart

import com.duowan.mobile.basemedia.watchlive.newslide.SlideViewUtils
import com.yy.common.Image.ImageManager
import com.yy.common.Image.StoreHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.Logger

/**
 *
 * 播放卡背的完整流程：包含出现->放大飞到屏幕正中间->根据指定或者规则播放特效->飞到人前或者指定人前->消失的完整流程
 *
 */
abstract class SkillCardDancer(
    private val rootView: ViewGroup,
    private val defaultPosition: Point,
    private val playPosition: Point
) {

    /**
     * Computed once, when the class is first used. Density scales the design size, then the value
     * is truncated to an Int and divided by four. At density 3 the width is 516 / 4 = 129 and the
     * height is 696 / 4 = 174.
     */
    companion object {
        //将设计尺寸（宽172，高232）按屏幕密度转为Android所需要的真实长与宽，再取四分之一
        private val cardWidth = (172f * (BasicConfig.getInstance()?.appContext?.resources
            ?: Resources.getSystem()).displayMetrics.density).toInt() / 4
        private val cardHeight = (232f * (BasicConfig.getInstance()?.appContext?.resources
            ?: Resources.getSystem()).displayMetrics.density).toInt() / 4
    }

    private val context: Context
        get() = rootView.context

    /**
     * 设置技能卡封面
     */
    private fun ImageView.setSkillCardCover(skill: SkillCardData) {
        // FIT_XY stretches the cover to the fixed card size, ignoring its aspect ratio.
        scaleType = ImageView.ScaleType.FIT_XY
        ImageManager.instance().loadImage(
            skill.coverUrl,
            this,
            StoreHolder.defaultHolder(),
            R.drawable.drbase_icon_gift_card_default,
            R.drawable.drbase_icon_gift_card_default
        )
    }

    /**
     * 加载技能卡封面
     */
    private fun loadCardCover(
        skill: SkillCardData,
        next: (Drawable) -> Unit,
        error: (Throwable) -> Unit
    ) {
        // Only one of the two callbacks is expected to fire. startPlay relies on the failure path
        // to call onEnd, so the caller is still released.
        ImageManager.instance().loadDrawable(
            rootView.context,
            skill.coverUrl,
            StoreHolder.defaultHolder(),
            { drawable ->
                Logger.d("SkillCardDancer", "loadCardCover ${skill.coverUrl}  finish")

                next(drawable)
            },
            { exception ->
                Logger.e("SkillCardDancer", "load ${skill.coverUrl} failed: $exception")

                error(exception)
            })
    }


    /**
     * 创建技能卡View
     */
    protected abstract fun buildCardView(context: Context, block: (ImageView) -> Unit): View

    /**
     * The card is added at the fixed card size and starts GONE. It becomes visible only when
     * appearFromUser's animator starts.
     */
    private fun createCardView(context: Context, root: ViewGroup, cover: Drawable): View {
        return buildCardView(context) {
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.setImageDrawable(cover)
        }.apply {
            root.addView(this, cardWidth, cardHeight)
            visibility = View.GONE
        }
    }

    private fun moveCenterPosition(view: View, position: Point, name: String): Point {
        // A width or height of zero means the view has not been laid out yet, which is the case
        // for a card added in the same pass. The centre is then offset by half the card size. At
        // density 3, the point (500, 800) becomes (436, 713).
        return if (view.width * view.height == 0)
            Point(position.x - cardWidth / 2, position.y - cardHeight / 2)
        else
            view.alignCenter(position, name)
    }

    /**
     * 在送礼用户位置出现的动画：先将视图平移到起始位置（无起始位置时为默认位置），再缩放闪烁一次，开始时显示视图
     */
    fun appearFromUser(targetView: View, from: Point?, defaultPos: Point): Animator {
        // The start translation is set right away, so the card is already in place on the
        // animator's first frame when it turns visible.
        targetView.translationX = (from?.x ?: defaultPos.x).toFloat()
        targetView.translationY = (from?.y ?: defaultPos.y).toFloat()

        // With no start point, a 1 ms animator still gives enterStage something to sequence before
        // the flight, and still fires doOnStart to show the card.
        return if (from == null) {
            ValueAnimator.ofFloat(0f, 1f).setDuration(1)
        } else {
            // A 350 ms pulse: the card grows to 1.15 times its size and fades to 0.7 alpha, then
            // returns to normal.
            val scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 1.15f, 1f).setDuration(350)
            val scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 1.15f, 1f).setDuration(350)
            val alpha = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0.7f, 1f).setDuration(350)

            AnimatorSet().apply {
                playTogether(scaleX, scaleY, alpha)
            }
        }.apply {
            // Needed because createCardView left the view GONE.
            doOnStart {
                targetView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 实现 a->b 的动画
     */
    fun fly2CenterAnimator(targetView: View, from: Point, center: Point): Animator {
        // Scaling happens around the view's pivot, which defaults to its centre. Because the
        // translation targets a centred top-left, the card grows four times in place at the
        // centre.
        val scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 1f, 4f).setDuration(800)
        val scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 1f, 4f).setDuration(800)
        val translationX = ObjectAnimator.ofFloat(
            targetView, "translationX", from.x.toFloat(), center.x.toFloat()
        ).setDuration(800)

        val translationY = ObjectAnimator.ofFloat(
            targetView, "translationY", from.y.toFloat(), center.y.toFloat()
        ).setDuration(800)

        return AnimatorSet().apply {
            playTogether(scaleX, scaleY, translationX, translationY)
        }
    }

    /**
     * 实现 屏幕中心->指定位置（用户位置）的动画
     */
    fun dispatchAnimator(targetView: View, from: Point, target: Point): Animator {
        // Undoes the four-times enlargement from the entry flight while moving each copy to the
        // target's centred top-left.
        val targetCenter = moveCenterPosition(targetView, target, "dispatchAnimator")
        val scaleX = ObjectAnimator.ofFloat(targetView, "scaleX", 4f, 1f).setDuration(800)
        val scaleY = ObjectAnimator.ofFloat(targetView, "scaleY", 4f, 1f).setDuration(800)
        val translationX = ObjectAnimator.ofFloat(
            targetView, "translationX", from.x.toFloat(), targetCenter.x.toFloat()
        ).setDuration(800)
        val translationY = ObjectAnimator.ofFloat(
            targetView, "translationY", from.y.toFloat(), targetCenter.y.toFloat()
        ).setDuration(800)

        return AnimatorSet().apply {
            playTogether(scaleX, scaleY, translationX, translationY)
        }
    }


    /**
     * 一个卡片转入多个人的操作。
     * @param targets 需要多个人的队列，可能存在null的数据，会全部变成默认位置
     */
    fun dispatchAnimators(
        context: Context,
        root: ViewGroup,
        skill: SkillCardData,
        from: Point,
        targets: List<Point?>,
        onEnd: () -> Unit
    ): Animator {
        // The result always holds at least one point and has no duplicates.
        val targetList = targets.list()
        val viewList = generateCards(context, root, skill, targetList.size)

        if (viewList.isEmpty()) {
            throw RuntimeException("no target view can be dispatch..")
        }
        if (viewList.size != targetList.size) {
            throw RuntimeException("view size not match position size")
        }

        // With one target, its animator is used directly. Otherwise all copies run together, and
        // since each lasts 800 ms they finish together.
        val animator = if (viewList.size == 1) {
            dispatchAnimator(viewList.first(), from, targetList.first())
        } else {
            AnimatorSet().apply {
                val animatorList = viewList.indices.map {
                    dispatchAnimator(viewList[it], from, targetList[it])
                }

                playTogether(animatorList)
            }
        }

        // 所有动画完成或取消之后，将所有资源从原来的ViewGroup移除
        return animator.apply {
            // Android calls end listeners after cancel as well. The flag keeps the views from
            // being released twice and keeps onEnd from running twice.
            var released = false
            doOnEnd {
                if (released) return@doOnEnd
                released = true
                viewList.forEach {
                    SlideViewUtils.release(it)
                }
                onEnd()
            }
            doOnCancel {
                if (released) return@doOnCancel
                released = true
                viewList.forEach {
                    SlideViewUtils.release(it)
                }
                onEnd()
            }
        }
    }

    private fun List<Point?>.list(): List<Point> {
        // An empty list becomes the single defaultPosition, and null entries become
        // defaultPosition too. distinct() then merges equal points. For example, [null, null,
        // (10,20)] becomes [default, (10,20)], so only two cards are made.
        val pointList = if (isEmpty()) listOf(defaultPosition) else this
        return pointList.map {
            it ?: defaultPosition
        }.distinct()
    }

    /**
     * 按数量生成卡片View并加入父布局
     */
    private fun generateCards(
        context: Context,
        parent: ViewGroup,
        skill: SkillCardData,
        size: Int
    ): List<View> {
        val targetList = mutableListOf<View>()
        // One plain ImageView is created per target, with the cover loaded again through
        // setSkillCardCover instead of buildCardView. Unlike the stage card, these views are not
        // hidden.
        for (i in 1..size) {
            val view = ImageView(context)
            view.setSkillCardCover(skill)
            parent.addView(view, cardWidth, cardHeight)
            targetList.add(view)
        }

        return targetList
    }



    /**
     * 单个卡背的播放入口
     *@param onEnd 当整个卡背的流程播完之后输出
     */
    fun startPlay(
        skill: SkillCardData,
        from: Point?,
        targets: List<Point?>,
        onEnd: () -> Unit
    ) {
        Logger.d("SkillCardDancer", "startPlay:$from ${targets.size}")
        // 加载完成之前，用户感知不到流程
        loadCardCover(skill, next = { cover ->
            // 生成整个飞到屏幕中间的卡牌view
            val cardView = createCardView(context, rootView, cover)
            // 将卡牌根据卡牌指定的位置飞到屏幕中间进入
            enterStage(cardView, from) {
                // 开始卡牌的特效播放流程
                playSkillEffect(skill, cardView) {
                    // 将卡牌特效播放完之后，根据原来的位置从屏幕中间飞到指定位置
                    exitStage(context, rootView, skill, cardView, targets, onEnd)
                }
            }
        }, error = {
            // 当加载失败之后，直接取消该流程
            onEnd()
        })
    }

    /**
     * @param onEnd 整个入场的动画完全结束之后输出
     * 效果含义->由送礼指定位置飞到屏幕中间
     * 执行逻辑如下：
     * 1.当传入参数的fromPosition为空对象时，直接出现在playPosition
     * 2.先在起始位置出现，然后平移到屏幕中间并同时放大
     */
    private fun enterStage(view: View, fromPosition: Point?, onEnd: () -> Unit) {
        // 将起始的进入位置修改为view视图的中心点位置，而非view视图的左上角
        val fromCenterPosition =
            if (fromPosition != null) moveCenterPosition(view, fromPosition, "enterStage1") else null
        // Entry aims at playPosition, where exitStage also starts.
        val centerPosition = moveCenterPosition(view, playPosition, "enterStage2")

         // The after() call makes the appear animator run first and the flight run second. With no
         // start point the flight begins and ends at the centre, so the card only appears there.
         AnimatorSet().apply {
            play(fly2CenterAnimator(view, fromCenterPosition ?: centerPosition, centerPosition))
                .after(appearFromUser(view, fromCenterPosition, centerPosition))
            // This also runs if the set is cancelled, so playSkillEffect can still start after a
            // cancel.
            doOnEnd {
                onEnd()
            }
        }.start()
    }

    /**
     * 播放阶段：播完执行 onEnd 退场
     */
    protected abstract fun playSkillEffect(skill: SkillCardData, view: View, onEnd: () -> Unit)

    /**
     * 退场的effect逻辑
     * 逻辑如下：
     *1.根据传递的目标人位置列表数据，为每个目标位置生成一个卡片View
     *2.将这些View从屏幕中间平移到人的位置，开始时移除原卡片
     *3.整个退场流程完成之后清空rootView并输出
     */
    private fun exitStage(
        context: Context,
        parent: ViewGroup,
        skill: SkillCardData,
        view: View,
        targetList: List<Point?>,
        onEnd: () -> Unit
    ) {
        // This is the same centre that enterStage flew to, so the copies start where the big card
        // sits.
        val center = moveCenterPosition(view, playPosition, "exitStage")

        // 卡背分发动画
        dispatchAnimators(
            context,
            parent,
            skill,
            center,
            targetList,
            onEnd = {
                // 整体移除
                rootView.removeAllViews()
                onEnd()
            }).apply {
            // The large card is released as soon as its copies begin moving, so they seem to split
            // off from it.
            doOnStart {
                // 原卡背不展示
                SlideViewUtils.release(view)
            }
        }.start()
    }


}
