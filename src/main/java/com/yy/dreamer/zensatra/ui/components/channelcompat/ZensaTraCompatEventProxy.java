/*
 * Connects a ZensaTraCompatComponent to seven EventCenter event types: room detail, component
 * manager tools, skill wait list, play config clicks, layout changes, audio route and lock clicks.
 * registerEvents stores the target and subscribes each type once, keeping the disposables in
 * mSniperDisposableList. projectEventConsume then passes each incoming object to the matching
 * handler on the target.
 */
package com.yy.dreamer.zensatra.ui.components.channelcompat;

import layout.LayoutChangeEvent;

import componentevents.ChannelPlayConfigCenterClickEvent;
import componentevents.ComponentManagerToolsEvent;

import roomdetail.RoomDetailProvider;

import obbevia.AudioRouteService;
import obbevia.ChannelObbeViaLockClickEvent;

import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.EventCenter;
import com.yy.mobile.plugin.fennero.core.lantaren.eventargs.RoomShowSkillWaitListEvent;

public class ZensaTraCompatEventProxy extends EventProxy {

	public void registerEvents(ZensaTraCompatComponent uglyObject) {
		// Only the first call that flips invoke from false to true registers. Later binds, even
		// with another component, keep the first target and add no subscriptions.
		if (invoke.compareAndSet(false, true)) {
			target = uglyObject;
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(RoomDetailProvider.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(ComponentManagerToolsEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(RoomShowSkillWaitListEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(ChannelPlayConfigCenterClickEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(LayoutChangeEvent.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(AudioRouteService.class, true).subscribe(mProjectConsumer));
			mSniperDisposableList.add(EventCenter.getInstance().observeEvent(ChannelObbeViaLockClickEvent.class, true).subscribe(mProjectConsumer));
		}
	}

	@Override
	public void bindEvent(Object uglyObject) {
		registerEvents((ZensaTraCompatComponent) uglyObject);
	}

	public void projectEventConsume(Object obj) {
		// Until registration has set invoke, any delivered object is ignored, so the target casts
		// below do not run before a target is stored.
		if (!invoke.get()) {
			return;
		}
		// Each type is tested in its own if, so an object matching several types reaches every
		// matching handler, in this order.
		if (obj instanceof RoomDetailProvider) {
			((ZensaTraCompatComponent) target).onZensaTraOwAndManagerList((RoomDetailProvider) obj);
		}
		if (obj instanceof ComponentManagerToolsEvent) {
			((ZensaTraCompatComponent) target).onComponentManagerToolsEvent((ComponentManagerToolsEvent) obj);
		}
		if (obj instanceof RoomShowSkillWaitListEvent) {
			((ZensaTraCompatComponent) target).onRoomShowSkillWaitList((RoomShowSkillWaitListEvent) obj);
		}
		if (obj instanceof ChannelPlayConfigCenterClickEvent) {
			((ZensaTraCompatComponent) target).onChannelPlayConfigCenterClick((ChannelPlayConfigCenterClickEvent) obj);
		}
		if (obj instanceof LayoutChangeEvent) {
			((ZensaTraCompatComponent) target).onRoomLayoutConfigChange((LayoutChangeEvent) obj);
		}
		// AudioRouteService goes to onChannelObbeViaLockClick, while ChannelObbeViaLockClickEvent
		// goes to onChannelObbeViaLockClickEvent. Keep the two handlers apart when renaming.
		if (obj instanceof AudioRouteService) {
			((ZensaTraCompatComponent) target).onChannelObbeViaLockClick((AudioRouteService) obj);
		}
		if (obj instanceof ChannelObbeViaLockClickEvent) {
			((ZensaTraCompatComponent) target).onChannelObbeViaLockClickEvent((ChannelObbeViaLockClickEvent) obj);
		}
	}


}
