/*
 * Lets a RecyclerView sit inside other scrolling containers by deciding, once per gesture, whether
 * the drag is horizontal or vertical. onTouchEvent locks a direction once the touch slop is
 * passed. Horizontal moves then go out through dispatchNestedScroll instead of scrolling the list.
 * Vertical moves scroll the list until isAtTop or isAtBottom reports an edge, and then the parent
 * is allowed to intercept again. The edge flags are sampled at most once per gesture, all gesture
 * state is cleared on up, cancel or outside, and dispatchNestedFling uses the same scroll checks
 * to decide what it reports to the parent.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.channelseat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.mobile.util.log.Logger;
import com.yy.peiwan.util.TouchEventFormatter;

/**
 * 兼容嵌套滑动的RecyclerView：横向滑动交给嵌套滚动分发，竖向到达边界时交还父布局
 */
public class ChannelSlideCompatRecycleView extends RecyclerView {

    /**
     * Gesture origin in pixels, rounded to the nearest integer; each move is compared with it to
     * decide whether the touch slop has been passed.
     */
    private int startX;
    private int startY;
    /**
     * Position of the previous event, used for the per-move deltas in the locked horizontal and
     * vertical branches.
     */
    private int lastX;
    private int lastY;

    // 事件分发标识，避免每次ACTION_MOVE都触发横竖滚动的判断
    private boolean directionLocked = false;
    /**
     * At most one of horizontalScroll and verticalScroll is set per gesture, and only at the same
     * moment directionLocked becomes true.
     */
    private boolean horizontalScroll = false;
    private boolean verticalScroll = false;
    // 横向嵌套滚动开始标记
    private boolean nestedScrollStarted = false;
    // 父滚动边界标识
    private boolean parentCanScrollUp = false;
    /**
     * parentCanScrollUp holds isAtTop() and parentCanScrollDown holds isAtBottom() as sampled at
     * gesture start; a vertical move is handed back to the parent only if the list was at that
     * edge then and still is.
     */
    private boolean parentCanScrollDown = false;
    /**
     * Makes sure the two edge flags are sampled once per gesture, on ACTION_DOWN or else on the
     * first ACTION_MOVE; it is cleared when the gesture ends.
     */
    private boolean edgeStateChecked = false;


    public ChannelSlideCompatRecycleView(Context context) {
        this(context, null);
    }

    public ChannelSlideCompatRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelSlideCompatRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        LogInjectManager.info("Inject_ChannelSlideCompatRecycleView",  new Object[]{"dispatchNestedFling", velocityX,velocityY,consumed});
        // Example: a fling with velocityY -1500 checks canScrollVertically(-1); if the list is
        // already at its top and velocityX gives no horizontal room, canScroll is false and the
        // parent is told the fling was not consumed, so it can fling instead.
        boolean canScroll = this.canScrollHorizontally(resolveDirection(velocityX)) || this.canScrollVertically(resolveDirection(velocityY));
        return super.dispatchNestedFling(velocityX, velocityY, consumed && canScroll);
    }

    /**
     * 判断滚动方向
     *
     * @param velocity 速度
     * @return 负表示左或上，正表示右或下
     */
    private int resolveDirection(float velocity) {
        LogInjectManager.info("Inject_ChannelSlideCompatRecycleView",  new Object[]{"velocityDirection",velocity});
        // A velocity of exactly 0 counts as negative, so a purely vertical fling still tests
        // horizontal scrolling in the -1 direction.
        return velocity > 0 ? 1 : -1;
    }

    /**
     * RecyclerView是否滚动到底部
     *
     * @return true表示滚到了底部，不能再滚动
     */
    public boolean isAtBottom() {
        LogInjectManager.info("Inject_ChannelSlideCompatRecycleView",  new Object[]{"isDown"});
        // Any other layout manager yields false, which leaves parentCanScrollDown off and keeps
        // vertical drags inside the list.
        if (this.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) this.getLayoutManager();
            int lastVisibleItemPosition = lm.findLastVisibleItemPosition();//最后一个可见的位置
            int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();//第一个可见的位置
            int totalItemCount = lm.getItemCount();
            // Children are indexed from the first visible item, so the difference is the child
            // index of the last visible item; e.g. first 3, last 7 and eight items gives child 4,
            // and the list is at the bottom when that child's bottom is within the measured
            // height.
            View childAt = this.getChildAt(lastVisibleItemPosition - firstVisibleItemPosition);
            if (lastVisibleItemPosition == totalItemCount - 1 && childAt != null) {//如果 最后一个可见的item=总的item
                // && 最后一个item的底部y <= （相对于RecyclerView的底部坐标y） 说明滚动到了最底部
                return childAt.getBottom() <= this.getMeasuredHeight();
            }
        }
        return false;
    }

    /**
     * RecyclerView是否滚动到顶部
     *
     * @return true表示滚到了顶部，不能再滚动
     */
    public boolean isAtTop() {
        LogInjectManager.info("Inject_ChannelSlideCompatRecycleView",  new Object[]{"isUp"});
        // 不是线性布局管理器的就不处理
        if (this.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) this.getLayoutManager();
            int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();//第一个可见的位置
            View childAt = this.getChildAt(0);
            // The top counts as reached only when item 0 is the first visible item and its view
            // sits exactly at y = 0; a null child or any partial scroll means not at top.
            if (childAt == null || childAt.getY() != 0 || (0 != firstVisibleItemPosition)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogInjectManager.info("Inject_ChannelSlideCompatRecycleView",  new Object[]{"onTouchEvent",ev});
        Logger.debug("ChannelSlideCompatRecycleView", "onTouchEvent: " + TouchEventFormatter.instance.format(ev));
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // 标志位重置，逻辑从头判断
                directionLocked = false;
                horizontalScroll = false;
                verticalScroll = false;
                nestedScrollStarted = false;
                // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel,
                // e.g. 12.6 becomes 13.
                startX = lastX = (int) (ev.getX() + 0.5f);
                startY = lastY = (int) (ev.getY() + 0.5f);
                // 尚未检查时初始化父边界标识
                if (!edgeStateChecked) {
                    parentCanScrollUp = this.isAtTop();
                    parentCanScrollDown = this.isAtBottom();
                    edgeStateChecked = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 在这里检查父可滚动状态，只检查一次
                if (!edgeStateChecked) {
                    parentCanScrollUp = this.isAtTop();
                    parentCanScrollDown = this.isAtBottom();
                    edgeStateChecked = true;
                }
                int endX = (int) (ev.getX() + 0.5f);
                int endY = (int) (ev.getY() + 0.5f);
                if (horizontalScroll) {
                    // Moving the finger left gives a positive dx, e.g. lastX 200 to endX 185 gives
                    // 15.
                    int dx = lastX - endX;
                    // 横向逻辑，适配嵌套滚动分发行为后消费
                    lastX = endX;
                    lastY = endY;
                    // 横向嵌套滚动，要先声明NestedScroll才能拿到传递权限
                    if (!nestedScrollStarted) {
                        nestedScrollStarted = true;
                        // Nested scrolling along the horizontal axis is started only on the first
                        // locked horizontal move, and the end of the gesture stops it.
                        this.startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL);
                    }
                    Logger.debug("ChannelSlideCompatRecycleView", "mIsStartNest: " + nestedScrollStarted + ", dispatchNestedScroll: dx: " + dx);
                    // The whole dx is reported as unconsumed, so the nested-scroll parent handles
                    // the horizontal drag.
                    this.dispatchNestedScroll(0, 0, dx,
                            0, new int[2]);
                    Logger.debug("ChannelSlideCompatRecycleView", "mIsHorizontal is true, return false");
                    // Returning without calling super keeps the list itself from scrolling on this
                    // move.
                    return false;
                } else if (verticalScroll) {
                    // Positive dy means the finger moves down, pulling content toward the top of
                    // the list.
                    int dy = endY - lastY;
                    // 更新位置
                    lastX = endX;
                    lastY = endY;
                    if (parentCanScrollUp && dy > 0 && this.isAtTop()) {
                        Logger.debug("ChannelSlideCompatRecycleView", "parent can intercept, and return false");
                        // 垂直滚动到顶部，则把事件返回外层，周边滚动可继续
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    if (parentCanScrollDown && dy < 0 && this.isAtBottom()) {
                        Logger.debug("ChannelSlideCompatRecycleView", "parent can intercept, and return false");
                        // 垂直滚动到底部，则把事件返回外层，周边滚动可继续
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }
                // The direction is decided from the total offset since ACTION_DOWN, and the move
                // that locks it is still passed to super below.
                if (!directionLocked) {
                    // 第一次检查方向拖动
                    int offsetX = startX - endX;
                    int offsetY = startY - endY;
                    // 拖动达到阈值
                    int offsetTotal = ViewConfiguration.getTouchSlop();
                    // Example with a slop of 8: start (100,100) moving to (90,97) gives offsets 10
                    // and 3, so horizontal is locked. Equal offsets such as 10 and 10 lock
                    // nothing, and the check runs again on the next move.
                    if (Math.abs(offsetX) >= offsetTotal || Math.abs(offsetY) >= offsetTotal) {
                        if (Math.abs(offsetX) > Math.abs(offsetY)) {
                            directionLocked = true;
                            horizontalScroll = true;
                        } else if (Math.abs(offsetY) > Math.abs(offsetX)) {
                            directionLocked = true;
                            verticalScroll = true;
                        }
                    }
                }
                // 更新位置
                lastX = endX;
                lastY = endY;
                return super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                // 手势结束，停止嵌套滚动并重置所有标志位
                if (horizontalScroll) {
                    // Nested scrolling is only started for horizontal gestures, so only they stop
                    // it here.
                    this.stopNestedScroll();
                }
                directionLocked = false;
                horizontalScroll = false;
                verticalScroll = false;
                nestedScrollStarted = false;
                parentCanScrollUp = false;
                parentCanScrollDown = false;
                edgeStateChecked = false;
            }
        }
        // ACTION_DOWN, the ending actions and any other action still reach RecyclerView's own
        // handling.
        return super.onTouchEvent(ev);
    }
}
