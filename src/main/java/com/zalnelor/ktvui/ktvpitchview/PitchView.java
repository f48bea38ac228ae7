/*
 * Draws a scrolling karaoke pitch track: a faded band left of a fixed marker, the reference tones
 * as rounded horizontal bars that move right to left past that marker, and a local-pitch indicator
 * drawn at the marker. Playback time arrives through startAutoUpdateTime or updateTime, and a
 * Choreographer frame callback advances it between calls. Each time step recomputes the reference
 * pitch under the marker, checks whether the sung pitch hits it, eases the indicator toward its
 * target and requests a redraw. updateLocalPitch supplies the detected pitch. The tone data is a
 * static field shared by every instance, and drawing writes highlight segments back into each
 * tone's notes list.
 */
package com.zalnelor.ktvui.ktvpitchview;

import elvolio.ElvoLio;

import zensatra.tone.ToneSequence;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.zalnelor.ktvui.KtvIdTable;
import com.zalnelor.ktvui.utils.SyntaxExtensionsKtKt;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音高视图：绘制原唱音高线段和本地音高指示点
 */
@Keep
public class PitchView extends View {
    private static final String TAG = "PitchView";
    private static final boolean DEBUG = false;
    private static final int hitPitchRange = 5;
    /**
     * Highest and lowest pitch on the vertical scale. Each pixel row is height / (86 - 31); with a
     * height of 550 that gives 10 px per pitch unit, pitch 86 at y = 0 and pitch 31 at y = 550.
     */
    private final int pitchMax = 86;
    private final int pitchMin = 31;
    /**
     * Pitch of the reference tone whose begin..end range contains mCurrentTime, or -1 when no tone
     * covers it.
     */
    private int mCurrentOriginalPitch = -1;
    private final Paint mLocalPitchIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinearGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPitchStickLinearGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPitchStickLinearGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTailAnimationLinearGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearGradient linearGradientNormal;
    private LinearGradient linearGradientHit;
    private LinearGradient mTailAnimationLinearGradient;
    /**
     * X position of the marker, in px. It stays 0 until onLayout runs with changed = true.
     */
    private float dotPointX = 0;
    /**
     * Fraction of the view width at which the marker sits; a width of 1000 puts the marker at x =
     * 253.
     */
    private static final float START_PERCENT = 0.253F;

    /**
     * Static, so setting it on one PitchView replaces the tones that every PitchView draws.
     */
    private static volatile ToneSequence lrcData;
    private float mLocalPitchIndicatorRadius;
    private int mLocalPitchIndicatorColor;
    private int mOriginPitchStickColor;
    private int mHighlightPitchStickColor;
    private float pitchStickHeight;
    private float mLineRadius = 0.0F;
    /**
     * Set while the frame callback loop is running, so repeated start calls register the callback
     * only once.
     */
    private final AtomicBoolean mIsAutoUpdateTimeStart = new AtomicBoolean(false);
    /**
     * Top y of the bar that is currently under the marker. It is updated only inside
     * drawPitchSticks.
     */
    private float currentPitchY = 0;

    /**
     * Index of the first tone still visible on the left. Both the tone lookup and the drawing loop
     * start from it; -1 makes them start from 0.
     */
    private int mCurrentToneIndex = -1;
    private Bitmap mPitchIconNormal = null;
    private Bitmap mPitchIconActive = null;

    /**
     * Non-zero while a skip is pending. During a skip the frame callback counts elapsed time into
     * mSkipMusicTempTime and holds the displayed time until that count reaches this target.
     */
    private long mSkipMusicTargetTime = 0;

    private long mSkipMusicTempTime = 0;
    private long mLastViewInvalidateTs;

    /**
     * Delay, in ms, before the indicator starts falling after an out-of-range pitch.
     */
    private static final long mLocalPitchUpdateInterval = 300;

    private final RectF mRectFAvoidingNewObject = new RectF(0, 0, 0, 0);

    /**
     * Returns one shared RectF so that onDraw does not allocate. Each result is overwritten by the
     * next call, so it must be drawn before buildRectF is called again.
     */
    private RectF buildRectF(float left, float top, float right, float bottom) {
        mRectFAvoidingNewObject.left = left;
        mRectFAvoidingNewObject.top = top;
        mRectFAvoidingNewObject.right = right;
        mRectFAvoidingNewObject.bottom = bottom;
        return mRectFAvoidingNewObject;
    }

    public int getCurrentOriginalPitch() {
        return mCurrentOriginalPitch;
    }

    public float getCurrentPitchY() {
        return currentPitchY;
    }

    // 实时本地pitch的一系列变量
    private long mCurrentTime = 0;
    /**
     * mLocalPitch is the pitch where the indicator is drawn, and mNextTargetPitch is where
     * calculateLocalPitch moves it. mSetNextTargetPitchTime holds the time of the previous easing
     * step.
     */
    private int mLocalPitch = 0;
    private int mNextTargetPitch = 0;
    private long mSetNextTargetPitchTime = 0;

    public PitchView(Context context) {
        this(context, null);
    }

    public PitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    public PitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, context);
    }

    private void init(@Nullable AttributeSet attrs, Context context) {
        //加载自定义属性
        if (attrs == null) return;
        // Indices 1 to 4 read positions in KtvIdTable.LrcView. Each one falls back to a resource
        // value when the attribute is absent. With no attributes, init returns early and these
        // fields keep their zero defaults.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, KtvIdTable.LrcView);
        mLocalPitchIndicatorRadius = typedArray.getDimension(2, getResources().getDimension(R.dimen.local_pitch_indicator_radius));
        mLocalPitchIndicatorColor = typedArray.getColor(1, getResources().getColor(R.color.local_pitch_indicator_color));
        mOriginPitchStickColor = getResources().getColor(R.color.lrc_normal_text_color);
        mHighlightPitchStickColor = typedArray.getColor(4, getResources().getColor(R.color.pitch_stick_highlight_color));
        pitchStickHeight = typedArray.getDimension(3, getResources().getDimension(R.dimen.pitch_stick_height));
        // Half the bar height, so the rounded corners turn each bar end into a semicircle.
        mLineRadius = pitchStickHeight / 2.0f;
        ElvoLio.d(TAG, "mLineRadius = " + mLineRadius);

        typedArray.recycle();

        int startColorNormal = getResources().getColor(R.color.pitch_start_normal);
        int endColorNormal = getResources().getColor(R.color.pitch_end_normal);
        // dotPointX is still 0 here. onLayout creates these gradients again once the width is
        // known.
        linearGradientNormal = new LinearGradient(0, 0, dotPointX, 0, startColorNormal, endColorNormal, Shader.TileMode.CLAMP);

        int startColorHit = getResources().getColor(R.color.pitch_start_hit);
        int endColorHit = getResources().getColor(R.color.pitch_end_hit);
        linearGradientHit = new LinearGradient(0, 0, dotPointX, 0, startColorHit, endColorHit, Shader.TileMode.CLAMP);

        mTailAnimationLinearGradient = new LinearGradient(dotPointX, 0, dotPointX - 12, 0, startColorNormal, 0xffffff00, Shader.TileMode.CLAMP);
        // If decoding throws, the error is logged and the icons stay null. drawLocalPitchStick
        // then draws a plain circle instead.
        try {
            mPitchIconNormal = BitmapFactory.decodeResource(context.getResources(), R.drawable.ktv_icon_pitch_normal);
            mPitchIconActive = BitmapFactory.decodeResource(context.getResources(), R.drawable.ktv_icon_pitch_active);
        } catch (Exception e) {
            ElvoLio.e(TAG, "load pitch icon error", e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The icons are null again after onDetachedFromWindow recycled them, so they are decoded
        // again when the view is re-attached.
        if (mPitchIconNormal == null || mPitchIconActive == null) {
            if (getContext() != null) {
                try {
                    mPitchIconNormal = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ktv_icon_pitch_normal);
                    mPitchIconActive = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ktv_icon_pitch_active);
                } catch (Exception e) {
                    ElvoLio.e(TAG, "load pitch icon error", e);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the per-frame time loop, so a detached view no longer advances time or
        // invalidates.
        mChoreographer.removeFrameCallback(mFrameCallback);
        stopAutoUpdateTime();
        if (mPitchIconNormal != null) {
            mPitchIconNormal.recycle();
            mPitchIconNormal = null;
        }
        if (mPitchIconActive != null) {
            mPitchIconActive.recycle();
            mPitchIconActive = null;
        }
    }

    /**
     * 设置音调数据并重置状态
     */
    public void setLrcEntryData(@Nullable ToneSequence toneSequence) {
        // Resets all time, pitch, tone-index and skip state, and stops the frame loop. A caller
        // must call startAutoUpdateTime again to resume playback.
        lrcData = toneSequence;
        mCurrentTime = 0;
        mInHighlightStatus = false;
        mLocalPitch = 0;
        mCurrentOriginalPitch = -1;
        mNextTargetPitch = 0;
        mSetNextTargetPitchTime = 0;
        mCurrentToneIndex = -1;
        stopAutoUpdateTime();
        tryInvalidate();
        mSkipMusicTargetTime = 0;
        mSkipMusicTempTime = 0;
    }

    /**
     * Scans forward from mCurrentToneIndex for the first tone whose inclusive begin..end range
     * contains mCurrentTime. For example, a tone 1000..1500 with pitch 60 at time 1200 gives 60.
     * If no tone covers the time, the result is -1.
     */
    private void updateCurrentOriginPitch() {
        if (lrcData == null) {
            return;
        }
        if (lrcData.tones.size() == 0) {
            return;
        }
        mCurrentOriginalPitch = -1;
        for (int i = mCurrentToneIndex != -1 ? mCurrentToneIndex : 0; i < lrcData.tones.size(); i++) {
            ToneSequence.Tone tone = lrcData.tones.get(i);
            if (mCurrentTime >= tone.getBegin() && mCurrentTime <= tone.getEnd()) {
                mCurrentOriginalPitch = tone.pitch;
                break;
            }
        }
    }

    /**
     * On a hit, the target becomes the reference pitch, so the easing keeps the indicator on the
     * bar.
     */
    private void assureAnimationForPitchPivot(int localPitch) {
        mInHighlightStatus = isHit(localPitch);
        if (mInHighlightStatus) {
            this.mNextTargetPitch = getCurrentOriginalPitch();
        }
    }

    /**
     * A hit needs a positive local pitch that exactly equals the reference pitch, and it needs a
     * reference tone to exist.
     */
    private boolean isHit(int localPitch) {
        return mCurrentOriginalPitch != -1 && localPitch > 0 && localPitch == mCurrentOriginalPitch;
    }

    // 无有效音高时，本地音高指示点缓慢回落
    private ObjectAnimator resetLocalPitchAnimator = null;
    /**
     * Set when a reset is posted, and cleared only when a valid pitch arrives during a reference
     * tone. This keeps at most one reset queued between such pitches.
     */
    private final AtomicBoolean hasPostRestLocalRunnable = new AtomicBoolean(false);
    private final Runnable resetLocalPitch = new Runnable() {
        @Override
        public void run() {
            // Animates the "mLocalPitch" property, which ObjectAnimator maps to setMLocalPitch,
            // from the current value down to 30 over 1500 ms. Because 30 is below pitchMin,
            // getYForPitchPivot places the indicator at the bottom edge.
            resetLocalPitchAnimator = ObjectAnimator.ofInt(PitchView.this, "mLocalPitch", mLocalPitch, 30);
            resetLocalPitchAnimator.setInterpolator(new LinearInterpolator());
            resetLocalPitchAnimator.setDuration(1500);
            resetLocalPitchAnimator.start();
        }
    };

    /**
     * Also moves the target, so that calculateLocalPitch does not pull the indicator back while
     * the reset animator drives it.
     */
    public void setMLocalPitch(int mLocalPitch) {
        this.mLocalPitch = mLocalPitch;
        this.mNextTargetPitch = mLocalPitch;
    }

    private boolean mInHighlightStatus = false;
    private long mLastAutoUpdatePostTime = 0;
    private Choreographer mChoreographer = Choreographer.getInstance();
    private Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Advances the playback time by the wall-clock time since the previous frame. For
            // example, mCurrentTime 10000 plus 16 ms elapsed gives 10016. Because forceUpdate is
            // false, a smaller value is ignored.
            long now = SystemClock.elapsedRealtime();
            if (mSkipMusicTargetTime == 0) {
                long currentPosition = mCurrentTime + (now - mLastAutoUpdatePostTime);
                updateTime(currentPosition, false);
            } else {
                // While skipping, elapsed time is only counted. The display moves again once the
                // count reaches the target, and from then on normal per-frame updates resume.
                mSkipMusicTempTime += now - mLastAutoUpdatePostTime;
                ElvoLio.d(TAG, "mSkipMusicTempTime update to " + mSkipMusicTempTime);
                if (mSkipMusicTempTime >= mSkipMusicTargetTime) {
                    mSkipMusicTargetTime = 0;
                    updateTime(mSkipMusicTempTime, false);
                }
            }
            mLastAutoUpdatePostTime = SystemClock.elapsedRealtime();
            // Re-registers itself every frame until stopAutoUpdateTime or detachment removes it.
            mChoreographer.postFrameCallback(mFrameCallback);
        }
    };

    /**
     * Jumps the display to targetTime at once; the forced update also allows a backward jump. It
     * then starts counting the skip from 0, so that later positions below targetTime do not move
     * the track back.
     */
    public void skipMusicStart(long targetTime) {
        ElvoLio.d(TAG, "skipMusicStart = " + targetTime);
        mSkipMusicTargetTime = targetTime;
        mSkipMusicTempTime = 0;
        updateTime(targetTime, true);
    }

    /**
     * The first call seeds the time and starts the frame loop. Later calls resynchronise the time
     * and reset the frame baseline. While a skip is pending, positions below the target only
     * replace the skip counter.
     */
    public void startAutoUpdateTime(long timeMills) {
        if (mIsAutoUpdateTimeStart.compareAndSet(false, true)) {
            mChoreographer.removeFrameCallback(mFrameCallback);

            if (mSkipMusicTargetTime == 0 || timeMills >= mSkipMusicTargetTime) {
                updateTime(timeMills, true);
                mSkipMusicTargetTime = 0;
            }
            mLastAutoUpdatePostTime = SystemClock.elapsedRealtime();
            mChoreographer.postFrameCallback(mFrameCallback);
        } else {
            if (mSkipMusicTargetTime != 0 && timeMills < mSkipMusicTargetTime) {
                mSkipMusicTempTime = timeMills;
            } else {
                updateTime(timeMills, true);
                mSkipMusicTargetTime = 0;
            }
            mLastAutoUpdatePostTime = SystemClock.elapsedRealtime();
        }
    }

    public void stopAutoUpdateTime() {
        if (mIsAutoUpdateTimeStart.compareAndSet(true, false)) {
            mChoreographer.removeFrameCallback(mFrameCallback);
        }
    }

    /**
     * Valid pitches are 32..86. A valid pitch with no reference tone posts the fall-back at once.
     * Any other pitch, such as 0, posts it after 300 ms.
     */
    public void updateLocalPitch(int localPitch) {
        if (lrcData == null) {
            return;
        }
        if (localPitch > pitchMin && localPitch <= pitchMax) {// 范围内的有效数值
            if (mCurrentOriginalPitch <= 0) {// 当前无原唱音高
                if (hasPostRestLocalRunnable.compareAndSet(false, true)) {
                    postDelayed(resetLocalPitch, 0);
                }
            } else {// 正常情况
                // A valid pitch during a reference tone cancels any queued or running fall-back,
                // so it cannot drag the indicator down.
                if (hasPostRestLocalRunnable.compareAndSet(true, false)) {
                    removeCallbacks(resetLocalPitch);
                }
                if (resetLocalPitchAnimator != null) {
                    resetLocalPitchAnimator.cancel();
                    resetLocalPitchAnimator = null;
                }
                // For example, with reference 60: singing 60 snaps the indicator to 60
                // immediately. Singing 58 only sets the target, and calculateLocalPitch moves the
                // indicator toward it on later updates.
                int newLocalPitch = isHit(localPitch) ? getCurrentOriginalPitch() : localPitch;
                mNextTargetPitch = newLocalPitch;
                if (isHit(newLocalPitch)) {
                    mLocalPitch = newLocalPitch;
                }
            }
        } else {
            if (hasPostRestLocalRunnable.compareAndSet(false, true)) {
                postDelayed(resetLocalPitch, mLocalPitchUpdateInterval);
            }
        }
    }

    private void tryInvalidate() {
        invalidate();
    }

    /**
     * Order matters here. The reference pitch is found first, the hit test uses that pitch, and
     * the easing uses the target that the hit test may have set.
     */
    public void updateTime(long currTimeMills, boolean forceUpdate) {
        ElvoLio.v(TAG, "updateTime " + currTimeMills);
        if (lrcData == null) {
            return;
        }
        // A backward time is ignored unless forced. A forced backward time resets the tone index
        // so that the lookup and drawing scan from the first tone again.
        if (mCurrentTime > currTimeMills) {
            if (forceUpdate) {
                mCurrentToneIndex = -1;
            } else {
                return;
            }
        }
        mCurrentTime = currTimeMills;
        updateCurrentOriginPitch();
        assureAnimationForPitchPivot(mLocalPitch);
        calculateLocalPitch();
        tryInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band is drawn first, then the bars, then the indicator on top of them.
        super.onDraw(canvas);
        drawStartLine(canvas);
        drawPitchSticks(canvas);
        drawLocalPitchStick(canvas);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A width of 1000 gives dotPointX = 253, so the gradients run from x = 111.32 to 253.
            dotPointX = (right - left) * START_PERCENT;
            int startColor = getResources().getColor(R.color.pitch_start_normal);
            int endColor = getResources().getColor(R.color.pitch_end_normal);
            linearGradientNormal = new LinearGradient(dotPointX * 0.44f, 0, dotPointX, 0, startColor, endColor, Shader.TileMode.CLAMP);

            int startColorHit = getResources().getColor(R.color.pitch_start_hit);
            int endColorHit = getResources().getColor(R.color.pitch_end_hit);
            linearGradientHit = new LinearGradient(dotPointX * 0.44f, 0, dotPointX, 0, startColorHit, endColorHit, Shader.TileMode.CLAMP);

            mTailAnimationLinearGradient = new LinearGradient(dotPointX, 0, dotPointX - 12, 0, startColor, 0xffffff00, Shader.TileMode.CLAMP);
            tryInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 更新pitch值
     */
    private void calculateLocalPitch() {
        // Moves mLocalPitch toward mNextTargetPitch by 0.55 pitch units per ms of wall time since
        // the previous call, without passing the target. For example, 16 ms gives round(8.8) = 9
        // units. Nothing moves on the first call or when there is no reference tone; in those
        // cases only the timestamp is stored.
        long now = SystemClock.elapsedRealtime();
        if (mSetNextTargetPitchTime != 0 && getCurrentOriginalPitch() != -1) {
            long duration = now - mSetNextTargetPitchTime;
            int deltaPitch = (int) Math.round(duration * (55 / 100.0));
            if (mLocalPitch > mNextTargetPitch) {
                mLocalPitch = Math.max(mNextTargetPitch, mLocalPitch - deltaPitch);
            } else if (mLocalPitch < mNextTargetPitch) {
                mLocalPitch = Math.min(mNextTargetPitch, mLocalPitch + deltaPitch);
            }
        }
        mSetNextTargetPitchTime = now;
    }

    /**
     * Fills the band from 0.44 of the marker x to the marker over the full height. Its alpha is
     * 0x66 with the hit gradient while highlighted, and 0x33 with the normal gradient otherwise.
     */
    private void drawStartLine(Canvas canvas) {
        mLinearGradientPaint.setShader(null);
        mLinearGradientPaint.setAntiAlias(true);
        if (mInHighlightStatus) {
            mLinearGradientPaint.setAlpha(0x66);
            mLinearGradientPaint.setShader(linearGradientHit);
        } else {
            mLinearGradientPaint.setAlpha(0x33);
            mLinearGradientPaint.setShader(linearGradientNormal);
        }
        canvas.drawRect(dotPointX * 0.44f, 0, dotPointX, getHeight(), mLinearGradientPaint);
    }

    private void drawPitchSticks(Canvas canvas) {
        mPitchStickLinearGradientPaint.setShader(null);
        mPitchStickLinearGradientPaint.setColor(mOriginPitchStickColor);
        mPitchStickLinearGradientPaint.setAntiAlias(true);
        mHighlightPitchStickLinearGradientPaint.setShader(null);
        mHighlightPitchStickLinearGradientPaint.setColor(mHighlightPitchStickColor);
        mHighlightPitchStickLinearGradientPaint.setAntiAlias(true);
        if (lrcData == null || lrcData.tones.isEmpty()) {
            return;
        }
        List<ToneSequence.Tone> tones = lrcData.tones;
        // Pitch scale in px per unit, the same one that getYForPitchPivot uses.
        float heightUnit = (float) getHeight() / (float) (pitchMax - pitchMin);
        int startIndex = 0;
        startIndex = mCurrentToneIndex != -1 ? mCurrentToneIndex : 0;
        int loopStartIndex = -1;

        for (int i = startIndex; i < tones.size(); i++) {
            ToneSequence.Tone tone = tones.get(i);
            // The time axis uses 0.2 px per ms. With dotPointX 253, time 10000 and a tone at 10500
            // lasting 1000 ms, the bar spans x = 353 to 553.
            float sx = ((tone.begin - mCurrentTime) * 0.2f) + dotPointX;
            float wx = tone.getDuration() * 0.2f;
            float x = sx + wx;
            // A bar that has already scrolled off the left edge is skipped. The first visible bar
            // becomes the new start index for later scans.
            if (x <= 0) {
                continue;
            }
            if (loopStartIndex == -1) {
                loopStartIndex = i;
                mCurrentToneIndex = loopStartIndex;
            }
            // The loop stops at the first tone that starts past the right edge. This relies on the
            // tones being ordered by begin time.
            if (sx >= getWidth()) {
                break;
            }
            // The bar is centred on the pitch line. With 10 px per unit, pitch 60 is centred at y
            // = 260.
            float y = heightUnit * (pitchMax - tone.pitch) - pitchStickHeight / 2;
            // For the tone under the marker, tone.voiced remembers the highlight state from the
            // previous frame, so a change in that state opens or closes a segment in tone.notes.
            if (sx <= dotPointX && x >= dotPointX) {
                boolean noNewHighlight = tone.voiced || !mInHighlightStatus;
                if (!noNewHighlight) {
                    // A new open segment (end -1) starts at the marker's offset into the bar. If
                    // the marker is within max(20, radius) px of the bar start, the offset snaps
                    // to 0. An offset of at least the bar width becomes half the width.
                    float delt = Math.abs(dotPointX - sx);
                    if (delt < Math.max(20, mLocalPitchIndicatorRadius)) {// 离起点较近时从起点开始高亮
                        delt = 0;
                    }
                    if (delt >= wx) {
                        delt = wx * 0.5f;
                    }
                    tone.notes.add(new ToneSequence.FloatPoint(delt, -1));
                }
                boolean noHighlightEnd = !tone.voiced || mInHighlightStatus;
                if (!noHighlightEnd && tone.hasNotes()) {
                    ToneSequence.FloatPoint lastPoint = tone.notes.get(tone.notes.size() - 1);
                    // Closes the last segment, with a length equal to the marker's distance from
                    // the segment start, measured within the bar.
                    float delt = Math.abs(dotPointX - sx - lastPoint.x);
                    if (delt >= wx) {
                        delt = wx * 0.5f;
                    }
                    lastPoint.y = delt;
                }
                tone.voiced = mInHighlightStatus;
                currentPitchY = y;
            }
            float endX = x;
            if (tone.hasNotes()) {
                if (i == 1 && !tones.get(0).voiced) {
                    tones.get(0).voiced = true;
                }
                // A bar right of the marker is drawn whole. A bar crossing the marker is drawn as
                // two halves, each rounded only on its outer end. A bar left of the marker is
                // drawn whole, with its segments laid over it.
                if (sx >= dotPointX) {// 未唱过
                    RectF rectF = buildRectF(sx, y, x, y + pitchStickHeight);
                    canvas.drawRoundRect(rectF, mLineRadius, mLineRadius, mPitchStickLinearGradientPaint);
                } else if (sx < dotPointX && x > dotPointX) {// 正在唱
                    {
                        RectF rectF = buildRectF(dotPointX, y, endX, y + pitchStickHeight);
                        Path path = new Path();
                        // Radii come in x,y pairs for the top-left, top-right, bottom-right and
                        // bottom-left corners, so only the right end of this half is rounded.
                        path.addRoundRect(rectF, new float[]{0, 0, mLineRadius, mLineRadius, mLineRadius, mLineRadius, 0, 0}, Path.Direction.CW);
                        canvas.drawPath(path, mPitchStickLinearGradientPaint);
                    }
                    {
                        RectF rectF = buildRectF(sx, y, dotPointX, y + pitchStickHeight);
                        Path path = new Path();
                        path.addRoundRect(rectF, new float[]{mLineRadius, mLineRadius, 0, 0, 0, 0, mLineRadius, mLineRadius}, Path.Direction.CW);
                        canvas.drawPath(path, mPitchStickLinearGradientPaint);
                        if (tone.hasNotes()) {
                            for (int index = 0; index < tone.notes.size(); index++) {
                                ToneSequence.FloatPoint block = tone.notes.get(index);
                                float startX = sx + block.x;
                                float tempX = dotPointX;
                                // A closed segment ends at its start plus its length, but never
                                // past the marker. An open segment extends to the marker.
                                if (block.y >= 0) {
                                    float blockEndX = startX + block.y;
                                    if (blockEndX <= tempX) {
                                        tempX = blockEndX;
                                    }
                                }
                                RectF blockRectF = buildRectF(startX, y, tempX, y + pitchStickHeight);
                                canvas.drawRoundRect(blockRectF, mLineRadius, mLineRadius, mHighlightPitchStickLinearGradientPaint);
                            }
                        }
                    }
                } else if (x <= dotPointX) {// 唱过
                    RectF rectF = buildRectF(sx, y, endX, y + pitchStickHeight);
                    canvas.drawRoundRect(rectF, mLineRadius, mLineRadius, mPitchStickLinearGradientPaint);
                    if (tone.hasNotes()) {
                        for (int index = 0; index < tone.notes.size(); index++) {
                            ToneSequence.FloatPoint block = tone.notes.get(index);
                            // Segments with a negative start offset are not drawn once the bar is
                            // past the marker.
                            if (block.x < 0) {
                                continue;
                            }
                            float startX = sx + block.x;
                            float tempX = startX;
                            // After the bar has passed the marker, an open segment extends to the
                            // end of the bar.
                            if (block.y >= 0) {
                                tempX += block.y;
                            } else {
                                tempX = endX;
                            }
                            RectF blockRectF = buildRectF(startX, y, tempX, y + pitchStickHeight);
                            canvas.drawRoundRect(blockRectF, mLineRadius, mLineRadius, mHighlightPitchStickLinearGradientPaint);
                        }
                    }
                }
            } else {// 无高亮记录
                // A tone with no recorded highlight is drawn as one plain bar.
                RectF rectF = buildRectF(sx, y, endX, y + pitchStickHeight);
                canvas.drawRoundRect(rectF, mLineRadius, mLineRadius, mPitchStickLinearGradientPaint);
            }
        }
    }

    private void drawLocalPitchStick(Canvas canvas) {
        mLocalPitchIndicatorPaint.setShader(null);
        mLocalPitchIndicatorPaint.setColor(mLocalPitchIndicatorColor);
        mLocalPitchIndicatorPaint.setAntiAlias(true);

        // The indicator is always drawn at the marker x, with its y given by the eased local
        // pitch.
        float indicatorY = getYForPitchPivot();
        if (indicatorY >= 0) {
            if (mInHighlightStatus) {
                if (mPitchIconActive != null) {
                    // The icon's top-left is placed 10 dp up and left of the indicator point,
                    // which centres an icon 20 dp across on that point. The normal icon below uses
                    // 4 dp in the same way.
                    float left = dotPointX - SyntaxExtensionsKtKt.dpToPx(10);
                    float top = indicatorY - SyntaxExtensionsKtKt.dpToPx(10);
                    RectF rectF = new RectF(left, top, indicatorY + SyntaxExtensionsKtKt.dpToPx(10), dotPointX + SyntaxExtensionsKtKt.dpToPx(10));
                    canvas.drawBitmap(mPitchIconActive, left, top, mLocalPitchIndicatorPaint);
                    return;
                }
            } else {
                if (mPitchIconNormal != null) {
                    float left = dotPointX - SyntaxExtensionsKtKt.dpToPx(4);
                    float top = indicatorY - SyntaxExtensionsKtKt.dpToPx(4);
                    RectF rectF = new RectF(left, top, indicatorY + SyntaxExtensionsKtKt.dpToPx(4), dotPointX + SyntaxExtensionsKtKt.dpToPx(4));
                    canvas.drawBitmap(mPitchIconNormal, left, top, mLocalPitchIndicatorPaint);
                    return;
                }
            }

            // The circle is drawn only when the icon for the current state is missing.
            canvas.drawCircle(dotPointX, indicatorY, mLocalPitchIndicatorRadius, mLocalPitchIndicatorPaint);
        }
    }

    private float getYForPitchPivot() {
        float y;
        final float heightUnit = (float) getHeight() / (float) (pitchMax - pitchMin);
        // Pitches below 31 map to the bottom edge. This covers both 0 and the value 30 that the
        // fall-back animator reaches.
        if (mLocalPitch >= pitchMin) {
            y = heightUnit * ((pitchMax - mLocalPitch));
        } else {
            y = getHeight();
        }
        // Clamps the centre so the indicator circle stays fully inside the view vertically.
        if (y <= mLocalPitchIndicatorRadius) {
            y = mLocalPitchIndicatorRadius;
        }
        if (y >= getHeight() - mLocalPitchIndicatorRadius) {
            y = getHeight() - mLocalPitchIndicatorRadius;
        }
        return y;
    }

}
