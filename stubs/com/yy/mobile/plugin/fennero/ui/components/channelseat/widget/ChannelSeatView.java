package com.yy.mobile.plugin.fennero.ui.components.channelseat.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.noober.background.view.BLFrameLayout;
import com.noober.background.view.BLLinearLayout;
import com.noober.background.view.BLTextView;
import com.yy.peiwan.widget.WaveView;
import com.yy.peiwan.widget.ZWAvatarView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the host's seat-view contract, which a room's own seat widget implements and the
 * host's SeatDecorator draws on: the seat's parts (null where a seat has none), its uid, and its
 * layers.
 */
public interface ChannelSeatView {
    void buildBackground(Context context, BLFrameLayout parent);

    void buildForeground(Context context, BLFrameLayout parent);

    ImageView getAnchorMedalView();

    ZWAvatarView getAvatarView();

    View getBossView();

    FrameLayout getLockView();

    BLTextView getMicOrderTextView();

    BLLinearLayout getNickContainer();

    ImageView getNickGameLevelView();

    TextView getNickTextView();

    ImageView getRightRoleView();

    ImageView getRoleView();

    ImageView getSeatEmptyImage();

    List<View> getSeatEmptyView();

    long getUid();

    void setUid(long uid);

    View getView();

    WaveView getWaveView();

    void setContentGravity(int gravity);

    void setDetachListener(Function0<Unit> detach);

    void setWidthHeight(int width, int height);
}
