/*
 * Hosts the package section of the gift panel: an inner pager of two child pages under its own tab
 * strip, shown in place of the outer first-level tabs only while the outer pager sits on the
 * package index. It finds the outer pager, outer tab strip and outer tip text by walking up and
 * then down the view tree from its own root, and caches the first two lazily. A listener on the
 * outer pager shows or hides this root and resizes the outer pager. A listener on the inner pager
 * updates the tip, the current tab in EffectSeatInfo and the visible child page. Two companion
 * indices keep the inner page and the last non-package outer page across instances.
 */
package com.yy.dreamer.zensatra.core.gift

import quadelio.EffectSeatInfo
import giftevent.GiftTabEvent

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.page.GiftPage
import com.solvario.giftlib.core.page.QuadeLioPageFragment
import com.solvario.giftlib.uiwrapper.GiftUiWrapper
import com.flyco.tablayout.SlidingTabLayout
import com.jakewharton.rxrelay2.StoreHolder
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.effect.setMarginTop
import com.yy.mobile.EventCenter
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.ui.widget.ControlTouchViewPager
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.BaseMainFragment
import com.yy.peiwan.util.KtExtentionsUtil.childrenOf
import com.yy.peiwan.widget.NoFocusMarqueeTextView

import kotlin.reflect.KClass

/**
 * 礼物面板和技能页面的父容器
 */
class GiftPackagerPagerFragment : BaseMainFragment(), GiftPage {
    /**
     * Inner tab strip; it must be set before initViewPager runs so it can be bound to the inner
     * pager.
     */
    private var slidingTab: SlidingTabLayout? = null
    private var topTab: View? = null
    /**
     * Inner pager, assigned by initViewPager; while it is null, child lookups return null.
     */
    private var viewPager: ViewPager? = null
    /**
     * Kept so the same listener can be removed from the outer pager before a new one is added and
     * again in onDestroyView.
     */
    private var pageChangeListener: ViewPager.SimpleOnPageChangeListener? = null
    /**
     * Kept so the watcher can be detached from the outer tip text when the view is destroyed or
     * created again.
     */
    private var tipTextWatcher: TextWatcher? = null

    /**
     * Lazy, so the tree walk runs once on first access and its result, null included, is reused
     * for the fragment's lifetime; the outer strip snaps on tab click.
     */
    private val mFirstLevelSlidingTab: SlidingTabLayout? by lazy { findFirstLevelSlidingTab()?.also { it.setSnapOnTabClick(true) } }
    /**
     * Scrolling of the outer pager is turned off when it is a ControlTouchViewPager, so only tab
     * selection moves it.
     */
    private val mFirstLevelViewPager: ViewPager? by lazy { findFirstLevelViewPager()?.also { if (it is ControlTouchViewPager) it.setCanScroll(false) } }

    override fun reactCacheView() {

    }

    /**
     * Runs after onCreateView, so the inner pager and tab strip already exist here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initFirstLevelViewPager(view)

        // The local tip view mirrors the outer tip text, because the outer strip's container is
        // hidden while this page shows.
        val tipTv = view.findViewById<NoFocusMarqueeTextView>(R.id.skill_pkg_tip_tv)
        val giftTipTv = getGiftTipText()

        giftTipTv?.let { _ ->
            tipTv.text = giftTipTv.text

            // Drops a watcher left from an earlier view of this instance before adding a new one,
            // so at most one is attached.
            tipTextWatcher?.let { giftTipTv.removeTextChangedListener(it) }

            val tipTextWatcher = TipTextSyncWatcher(tipTv)
            giftTipTv.addTextChangedListener(tipTextWatcher)
            this.tipTextWatcher = tipTextWatcher
        }

        // When the panel opens directly on the package tab, no outer page-change event arrives, so
        // the inner page is restored and the tab is shown by hand.
        if (GiftUiWrapper.currentTab() == GiftTabEnum.Package) {
            viewPager?.currentItem = sCurrentPageIndex
            showPackageTab(view)
            // The arguments are ignored; onSelectedTab only forwards the current inner page.
            onSelectedTab(-1L, "")
        }
    }

    /**
     * 这里手动同步提示狂的文案
     */
    class TipTextSyncWatcher(val tipView: NoFocusMarqueeTextView) : TextWatcher {
        /**
         * Copies the whole edited text on every change, so the two views show the same content.
         */
        override fun afterTextChanged(editable: Editable?) {
            tipView.text = editable
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

    }

    /**
     * 切换显示一级tab
     */
    private fun initFirstLevelViewPager(rootView: View) {
        // Also runs the lazy lookup of the outer pager on first call.
        pageChangeListener?.let { listener -> mFirstLevelViewPager?.removeOnPageChangeListener(listener) }
        val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(pos: Int) {
                Logger.debug(TAG, "initFirstLevelViewPager onPageSelected $pos")
                // Selecting the package index shows this fragment; any other page is remembered as
                // the page the back button returns to.
                if (pos == GiftTabEnum.Package.index) {
                    showPackageTab(rootView)
                    DartsApi.getDartsNullable(EffectSeatInfo::class.java)?.setCurrentTab(GiftTabEnum.Package)
                } else {
                    sReturnPageIndex = pos

                    hidePackageTab(rootView)
                }
            }
        }

        mFirstLevelViewPager?.apply {
            addOnPageChangeListener(pageChangeListener)
        } ?: Logger.error(TAG, "找不到一级tab!!!")

        this.pageChangeListener = pageChangeListener
    }

    private fun initViewPager(rootView: View) {
        Logger.info(TAG, "initViewPager")
        val viewPager = rootView.findViewById<ControlTouchViewPager>(R.id.package_container)
        viewPager.adapter = PackagePagerAdapter(childFragmentManager)
        // Binding needs the adapter already set, so the adapter is assigned first.
        slidingTab?.setViewPager(viewPager)
    
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(pos: Int) {
                Logger.info(TAG, "SimpleOnPageChangeListener onPageSelected pos=$pos")
                sCurrentPageIndex = pos
                // Page 0 maps to Package with a 62 dp tip width, any other page to PackageCard
                // with 107 dp; at density 3.0 these are 186 px and 321 px.
                if (pos == 0) {
                    GiftUiWrapper.showTip("赠送", (62f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt())
                    DartsApi.getDartsNullable(EffectSeatInfo::class.java)?.setCurrentTab(GiftTabEnum.Package)
                } else {
                    GiftUiWrapper.showTip("发动技能", (107f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt())
                    DartsApi.getDartsNullable(EffectSeatInfo::class.java)?.setCurrentTab(GiftTabEnum.PackageCard)
                }
                notifyAfterGiftTabChange(pos)
            }
        })

        this.viewPager = viewPager
    }

    private fun notifyAfterGiftTabChange(tabPos: Int) {
        // Same index mapping as the inner page listener; a selected gift id of -1 means nothing is
        // selected.
        val tab = if (tabPos == 0) GiftTabEnum.Package else GiftTabEnum.PackageCard
        DartsApi.getDartsNullable(EffectSeatInfo::class.java)?.let { s: EffectSeatInfo ->
            s.setCurrentTab(tab)
            val selectedGiftInfo = s.getSelectedGift()?.giftInfo
            val selectedGiftId = selectedGiftInfo?.id ?: -1L
            val selectedCountDownGiftStartTime = selectedGiftInfo?.countDownStartTime
            getChildFragment(tabPos)?.onSelectedTab(selectedGiftId, selectedCountDownGiftStartTime)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root starts hidden and becomes visible only through showPackageTab.
        return inflater.inflate(R.layout.drbase_fragment_gift_package, container, false)?.apply {
            slidingTab = findViewById(R.id.sliding_tab)
            initViewPager(this)
            findViewById<View>(R.id.back_btn).apply {
                // Returns the outer pager to the last non-package page, which is 0 if none was
                // recorded.
                setOnClickListener { mFirstLevelViewPager?.currentItem = sReturnPageIndex }
            }
            topTab = findViewById(R.id.top_tab)

            visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener from the outer pager, which may outlive this view.
        pageChangeListener?.let { listener -> mFirstLevelViewPager?.removeOnPageChangeListener(listener) }

        tipTextWatcher?.let { watcher -> getGiftTipText()?.removeTextChangedListener(watcher) }
    }

    override fun isDataEmpty(): Boolean {
        // Always reports data present, so the panel never treats this container as empty.
        return false
    }

    /**
     * These overrides delegate to whichever child page the inner pager shows, or return null when
     * there is none.
     */
    override fun getLorroViaViewObserver(pageIndex: Int, giftIndex: Int): StoreHolder<View>? {
        return getActiveChildFragment()?.getLorroViaViewObserver(pageIndex, giftIndex)
    }

    override fun currentGiftList(): MutableList<*>? {
        return getActiveChildFragment()?.currentGiftList()
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getCurSelectedGiftInfo(): GiftShowInfo? {
        return getActiveChildFragment()?.getCurSelectedGiftInfo()
    }

    override fun onShow(selectedGiftId: Long, countDownStartTime: String?) {
        getActiveChildFragment()?.onShow(selectedGiftId, countDownStartTime)
    }

    override fun onSelectedTab(selectedGiftId: Long, countDownStartTime: String?) {
        // The passed id and start time are only logged; the child receives the selection read from
        // EffectSeatInfo instead.
        Logger.debug(TAG, "onSelectedTab no trusted!! $selectedGiftId $countDownStartTime")
        viewPager?.let { notifyAfterGiftTabChange(it.currentItem) }?: let { Logger.warn(TAG, "onSelectedTab viewpager blank") }
    }

    /**
     * 获取当前展示的子页面
     */
    private fun getActiveChildFragment(): QuadeLioPageFragment? {
        // A missing pager yields -1, which getChildFragment maps to null.
        return getChildFragment(viewPager?.currentItem ?: -1)
    }

    private fun getChildFragment(position: Int): QuadeLioPageFragment? {
        if (position < 0) {
            return null
        }
        // Assumes the adapter is the PackagePagerAdapter set in initViewPager.
        return viewPager?.let { vp -> (vp.adapter as PackagePagerAdapter).getFragment(position) }
    }

    /**
     * 找到外层的ViewPager
     */
    private fun findFirstLevelViewPager(): ViewPager? {
        // Starts from the parent of this fragment's root, so the search covers its siblings and
        // their subtrees.
        val startPoint = view?.parent as View?

        return startPoint?.let { findOuterView(it, ViewPager::class) { it == viewPager } as ViewPager? }
    }

    /**
     * 找到外层的SlidingTab
     */
    private fun findFirstLevelSlidingTab(): SlidingTabLayout? {
        val startPoint = view?.parent as View?

        return startPoint?.let { findOuterView(it, SlidingTabLayout::class) { it == slidingTab } as SlidingTabLayout? }
    }

    private fun getGiftTipText(): TextView? {
        val startPoint = mFirstLevelSlidingTab?.parent as ViewGroup?
        return startPoint?.let {
            // Nothing is ignored: the first NoFocusMarqueeTextView found around the outer tab
            // strip's container is taken as the tip text.
            findOuterView(it, NoFocusMarqueeTextView::class) { false } as NoFocusMarqueeTextView?
        } ?: let {
            Logger.warn(TAG, "getGiftTipText null！！！！！！")
            null
        }
    }

    /**
     * 找到外层View
     * @param view 从这个view开始寻找外部的view
     * @param targetType 需要找到的View的类型
     * @param maxDeep 向外寻找的次数
     * @param ignore 采用这个规则过滤掉寻找列表中的view
     */
    private fun findOuterView(view: View, targetType: KClass<*>, maxDeep: Int = 6, ignore: (View) -> Boolean): View? {
        // Climbs one level per call: it searches the whole subtree of the parent, then recurses
        // from the parent. With maxDeep 6 that searches up to 7 ancestor levels before giving up.
        if (view.parent == null) {
            Logger.warn(TAG, "findOuterView parent null???")
            return null
        }
        if (view.parent !is ViewGroup) {
            Logger.error(TAG, "findOuterView parent is not ViewGroup")
            return null
        }

        findChildrenView(view.parent as ViewGroup, targetType, ignore)?.let {
            return it
        }
        if (maxDeep == 0) {
            Logger.error(TAG, "cannot found $targetType view")
            return null
        }
        return findOuterView(view.parent as View, targetType, maxDeep - 1, ignore)
    }

    /**
     * 深搜View树s
     */
    private fun findChildrenView(view: ViewGroup, targetType: KClass<*>, ignore: (View) -> Boolean, maxDeep: Int = 8): View? {
        // A depth-first, pre-order search; with the default 8, children are examined at up to 9
        // levels below the starting group.
        if (maxDeep < 0) {
            return null
        }
        view.childrenOf().forEach { childV ->
            if (targetType.isInstance(childV) && !ignore(childV)) {
                return childV
            } else {
                if (childV is ViewGroup) {
                    val tmp = findChildrenView(childV, targetType, ignore, maxDeep - 1)
                    if (tmp != null) {
                        return tmp
                    }
                }
            }
        }
        return null
    }

    private fun showPackageTab(rootView: View) {
        Logger.info(TAG, "showPackageTab")
        // Hides the container of the outer tab strip, so only this fragment's tabs are visible.
        mFirstLevelSlidingTab?.parent?.let {
            (it as ViewGroup).visibility = View.GONE
        }

        mFirstLevelViewPager?.let { vp ->
            vp.layoutParams?.height = (258f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
        }
        mFirstLevelViewPager?.parent?.let {
            (it as ViewGroup).setMarginTop(0)
        }

        rootView.visibility = View.VISIBLE
        showSlidingTab()

        val tipMsg: String
        val curTipLength: Int
        // Uses the remembered inner page, so the tip matches the page restored in onViewCreated.
        if (sCurrentPageIndex == 0) {
            tipMsg = "赠送"
            curTipLength = (62f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
        } else {
            tipMsg = "发动技能"
            curTipLength = (107f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
        }
        GiftUiWrapper.showTip(tipMsg, curTipLength)
    }

    private fun hidePackageTab(rootView: View) {
        Logger.info(TAG, "hidePackageTab")
        mFirstLevelSlidingTab?.parent?.let {
            (it as ViewGroup).visibility = View.VISIBLE
        }
        rootView.visibility = View.GONE

        // Undoes showPackageTab: 220 dp height and a 6 dp top margin on the outer pager's parent.
        mFirstLevelViewPager?.layoutParams?.height = (220f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()
        mFirstLevelViewPager?.parent?.let {
            (it as ViewGroup).setMarginTop((6f * (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics.density).toInt())
        }
        // Posted only when leaving the package tab.
        EventCenter.getInstance().post(GiftTabEvent())
    }

    private fun showSlidingTab() {
        // Slides the top tab in from the right edge of the parent over 300 ms; without a parent it
        // starts 3240 px away.
        val viewWidth = (view?.parent as ViewGroup?)?.width?.toFloat() ?: 3240f
        with(ObjectAnimator.ofFloat(topTab, "translationX", viewWidth, 0f)) {
            duration = 300
            start()
        }
    }

    override fun onQuadeLioShow(firstTabIndex: Int) {
        super.onQuadeLioShow(firstTabIndex)
    }

    companion object {
        private const val TAG = "GiftPackagerPagerFragment"
        /**
         * Process-wide, so every instance shares the last inner page and the return page, and a
         * recreated fragment restores them.
         */
        private var sCurrentPageIndex = 0
        private var sReturnPageIndex = 0
    }


}
