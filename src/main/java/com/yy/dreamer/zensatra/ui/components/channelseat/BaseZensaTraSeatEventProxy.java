/*
 * Dispatches thirteen EventCenter event types to a bound BaseZensaTraSeatComponent. They cover
 * avatars, grab-hat seats, Stt messages and state, decorations, seat Svga start and stop, voice
 * changer settings and effect shielding, among others. bindEvent casts the bound object and calls
 * registerEvents, which on its first call stores the target and adds one subscription per type to
 * mSniperDisposableList. projectEventConsume checks the incoming object against every type in turn
 * and calls the target's handler for each match.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat;

import stt.SttStateEvent;

import seltadex.SeltaDexPlayEvent;

import anchorevent.AnchorBreakOffEvent;

import grabhat.RoomGrabHatSeatEvent;

import midatia.ElvoDexSeatEvent;

import joinchannel.SttMessageEvent;

import decoration.UserDecorationsEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.dreamer.zensatra.core.RoomSeatSvgaStartEventArgs;
import com.yy.dreamer.zensatra.core.RoomSeatSvgaStopEventArgs;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.ui.components.toppendant.TopPendantShowEvent;

import doubleavatar.DoubleAvatarUpdateEvent;

import voicechanger.VoiceChangerSettingEvent;

import effectshield.EffectShieldChangeEventArgs;

public class BaseZensaTraSeatEventProxy extends EventProxy {

	public void registerEvents(BaseZensaTraSeatComponent uglyObject) {
		// The compareAndSet guard makes registration one-shot per proxy. A second bindEvent, even
		// with a different component, keeps the first target and subscribes nothing new.
		if (invoke.compareAndSet(false, true)) {
			target = uglyObject;
			// Subscriptions are added in the same order as the checks in projectEventConsume. A
			// new event type needs both a line here and a check there; otherwise it is either
			// never delivered or delivered and dropped.
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(DoubleAvatarUpdateEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(RoomGrabHatSeatEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(SttMessageEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(SttStateEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(UserDecorationsEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(SeltaDexPlayEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(AnchorBreakOffEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(TopPendantShowEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(RoomSeatSvgaStopEventArgs.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(RoomSeatSvgaStartEventArgs.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(ElvoDexSeatEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(VoiceChangerSettingEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(EffectShieldChangeEventArgs.class, true).subscribe(mProjectConsumer));
		}
	}

	@Override
	public void bindEvent(Object uglyObject) {
		// The cast throws ClassCastException if the bound object is not a
		// BaseZensaTraSeatComponent.
		registerEvents((BaseZensaTraSeatComponent) uglyObject);
	}

	public void projectEventConsume(Object obj) {
		// Events arriving before registration are discarded here, which also keeps the target cast
		// below from running before a target is stored.
		if (!invoke.get()) {
			return;
		}
		// Handler names differ from the event types, for example DoubleAvatarUpdateEvent goes to
		// onDoubleAvatarUpdate and SttMessageEvent to onDreamerJoinChannelBeforeEvent. This table
		// is the only link between them.
		if (obj instanceof DoubleAvatarUpdateEvent) {
			((BaseZensaTraSeatComponent) target).onDoubleAvatarUpdate((DoubleAvatarUpdateEvent) obj);
		}
		// The checks are independent ifs, so an object that is an instance of several listed types
		// is handed to each matching handler in this order.
		if (obj instanceof RoomGrabHatSeatEvent) {
			((BaseZensaTraSeatComponent) target).onRoomGrabHatSeatEvent((RoomGrabHatSeatEvent) obj);
		}
		if (obj instanceof SttMessageEvent) {
			((BaseZensaTraSeatComponent) target).onDreamerJoinChannelBeforeEvent((SttMessageEvent) obj);
		}
		if (obj instanceof SttStateEvent) {
			((BaseZensaTraSeatComponent) target).onNewRoomInfoRespChangeEvent((SttStateEvent) obj);
		}
		if (obj instanceof UserDecorationsEvent) {
			((BaseZensaTraSeatComponent) target).onUpdateUserDecorationsEvent((UserDecorationsEvent) obj);
		}
		if (obj instanceof SeltaDexPlayEvent) {
			((BaseZensaTraSeatComponent) target).onChannelSeltaDexPlayEvent((SeltaDexPlayEvent) obj);
		}
		if (obj instanceof AnchorBreakOffEvent) {
			((BaseZensaTraSeatComponent) target).onAnchorBreakOffEvent((AnchorBreakOffEvent) obj);
		}
		if (obj instanceof TopPendantShowEvent) {
			((BaseZensaTraSeatComponent) target).onTopPendantShowEvent((TopPendantShowEvent) obj);
		}
		// Svga stop and start arrive as separate event types with separate handlers, and this
		// proxy enforces no pairing or order between them.
		if (obj instanceof RoomSeatSvgaStopEventArgs) {
			((BaseZensaTraSeatComponent) target).onRoomSeatSvgaStopEvent((RoomSeatSvgaStopEventArgs) obj);
		}
		if (obj instanceof RoomSeatSvgaStartEventArgs) {
			((BaseZensaTraSeatComponent) target).onRoomSeatSvgaStartEvent((RoomSeatSvgaStartEventArgs) obj);
		}
		if (obj instanceof ElvoDexSeatEvent) {
			((BaseZensaTraSeatComponent) target).onMidaTiaPkRoomStatusUpdateEventArgs((ElvoDexSeatEvent) obj);
		}
		if (obj instanceof VoiceChangerSettingEvent) {
			((BaseZensaTraSeatComponent) target).onUserVoiceChangerSettingUpdateEvent((VoiceChangerSettingEvent) obj);
		}
		if (obj instanceof EffectShieldChangeEventArgs) {
			((BaseZensaTraSeatComponent) target).onEffectShieldChangeEvent((EffectShieldChangeEventArgs) obj);
		}
	}


}
