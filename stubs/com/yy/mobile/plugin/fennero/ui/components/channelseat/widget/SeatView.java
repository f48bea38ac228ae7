package com.yy.mobile.plugin.fennero.ui.components.channelseat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.noober.background.view.BLFrameLayout;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host's room seat view, the base that each room's seat widget extends. Its body
 * is a RelativeLayout with the speaking wave behind the avatar, the empty-seat image in the
 * avatar's place, and below them the seat number and nick row (with a slot on its right); a
 * background layer lies under the body and a foreground layer over it. The subclass fills the
 * layers and the slot in buildBackground, buildForeground and buildNickRight, which run when the
 * view has been inflated (or, for a seat made in code, on buildLayers()).
 */
public class SeatView extends FrameLayout {
    private final BLFrameLayout backgroundLayer;
    private final RelativeLayout body;
    private final BLFrameLayout foregroundLayer;
    private final WaveView waveView;
    private final SeatAvatarView avatarView;
    private final FrameLayout seatEmptyFrame;
    private final ImageView seatEmptyImage;
    private final LinearLayout nickContainer;
    private final TextView micOrderTextView;
    private final TextView nickTextView;
    private final FrameLayout nickRight;
    private boolean built;

    public SeatView(Context context) {
        this(context, null, 0);
    }

    public SeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int avatar = dp(52);
        backgroundLayer = new BLFrameLayout(context);
        addView(backgroundLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        body = new RelativeLayout(context);
        addView(body, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        waveView = new WaveView(context);
        waveView.setId(View.generateViewId());
        RelativeLayout.LayoutParams waveParams = new RelativeLayout.LayoutParams(avatar + dp(8), avatar + dp(8));
        waveParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        body.addView(waveView, waveParams);
        waveView.setCenterRadius(avatar / 2);
        waveView.setMaxRadius(avatar / 2 + dp(4));

        avatarView = new SeatAvatarView(context);
        avatarView.setId(View.generateViewId());
        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(avatar, avatar);
        avatarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        avatarParams.topMargin = dp(4);
        body.addView(avatarView, avatarParams);

        seatEmptyFrame = new FrameLayout(context);
        body.addView(seatEmptyFrame, new RelativeLayout.LayoutParams(avatarParams));
        seatEmptyImage = new ImageView(context);
        seatEmptyFrame.addView(seatEmptyImage, new FrameLayout.LayoutParams(dp(18), dp(20), Gravity.CENTER));

        nickContainer = new LinearLayout(context);
        nickContainer.setOrientation(LinearLayout.HORIZONTAL);
        nickContainer.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams nickParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nickParams.topMargin = dp(60);
        nickParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        body.addView(nickContainer, nickParams);
        micOrderTextView = new TextView(context);
        micOrderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        nickContainer.addView(micOrderTextView);
        nickTextView = new TextView(context);
        nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        nickTextView.setSingleLine(true);
        nickTextView.setMaxWidth(dp(72));
        nickContainer.addView(nickTextView);
        nickRight = new FrameLayout(context);
        nickContainer.addView(nickRight);

        foregroundLayer = new BLFrameLayout(context);
        addView(foregroundLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Where the seat's body (wave, avatar, nick) sits in the seat (the 5-seat layout centres
     * it; a seat in a list row sits LEFT).
     */
    public int getContentGravity() {
        return ((LayoutParams) body.getLayoutParams()).gravity;
    }

    public void setContentGravity(int gravity) {
        LayoutParams params = (LayoutParams) body.getLayoutParams();
        params.gravity = gravity;
        body.setLayoutParams(params);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        buildLayers();
    }

    /** Lets the subclass fill the layers and the nick slot, once. */
    public final void buildLayers() {
        if (built) {
            return;
        }
        built = true;
        buildBackground(getContext(), backgroundLayer);
        buildForeground(getContext(), foregroundLayer);
        buildNickRight(getContext(), nickRight);
    }

    public void buildBackground(Context context, BLFrameLayout parent) {
    }

    public void buildForeground(Context context, BLFrameLayout parent) {
    }

    public void buildNickRight(Context context, FrameLayout parent) {
    }

    /** Sizes the seat body; 0 leaves a side as it is. */
    public void setWidthHeight(int width, int height) {
        LayoutParams params = (LayoutParams) body.getLayoutParams();
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        body.setLayoutParams(params);
    }

    public ImageView getBossView() {
        return null;
    }

    public FrameLayout getLockView() {
        return null;
    }

    public WaveView getWaveView() {
        return waveView;
    }

    public SeatAvatarView getAvatarView() {
        return avatarView;
    }

    public ImageView getSeatEmptyImage() {
        return seatEmptyImage;
    }

    /** The empty seat's views: the frame in the avatar's place. */
    public List<View> getSeatEmptyView() {
        return Collections.singletonList(seatEmptyFrame);
    }

    public LinearLayout getNickContainer() {
        return nickContainer;
    }

    public TextView getNickTextView() {
        return nickTextView;
    }

    public TextView getMicOrderTextView() {
        return micOrderTextView;
    }
}
