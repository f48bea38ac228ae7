/*
 * Decides whether a quick-gift scan runs for win type 2 and, if it does, waits a fixed 500 ms
 * window as a Kotlin suspend call. handleIfRandomMode2 asks countTeamSeatedUids how many distinct
 * other users are on the given team, using the MidaTiaGuestProvider guest list and the logged-in
 * uid. With two or more of them it may post a QuickGiftScanStartEvent on the EventBus, and then it
 * suspends through the given Continuation.
 */
package com.yy.dreamer.midatia.quickgift;

import android.util.Log;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.EventBus;
import com.yy.mobile.bizmodel.login.LoginHelper;
import com.yy.mobile.plugin.fennero.core.pk.MidaTiaGuestProvider;
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaGuestInfo;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.DelayKt;

/**
 * 随机模式2下的速发扫描辅助。
 *
 * - 当 winType==2 时，按需发送扫描开始事件并等待一个较短的扫描延迟窗口（约 500ms），然后返回。
 * - 仅当对应队伍可选成员（非当前用户）Distinct(uid) > 1 才触发扫描；否则直接跳过。
 */
public final class MidaTiaQuickGiftScanHelper {

	/**
	 * Shared single instance; the private constructor keeps callers on it.
	 */
	public final static MidaTiaQuickGiftScanHelper instance = new MidaTiaQuickGiftScanHelper();

	private MidaTiaQuickGiftScanHelper() {
	}

	/**
	 * Returns 0 for teams other than 1 and 2, when no provider is registered, or when the provider
	 * returns no guest array. Example: uids 5, 5 and 7 on team 1 plus the current user give 2.
	 */
	private int countTeamSeatedUids(int team) {
		LogInjectManager.info("Inject_MidaTiaQuickGiftScanHelper", "countTeamSeatedUids", team);
		// 仅处理队伍 1 和队伍 2
		if (team != 1 && team != 2) {
			return 0;
		}
		long currentUid = LoginHelper.getCurrentUid();
		MidaTiaGuestProvider provider = DartsApi.getDartsNullable(MidaTiaGuestProvider.class);
		if (provider != null) {
			MidaTiaGuestInfo[] guests = provider.getGuestInfo();
			if (guests != null) {
				Collection<Long> tempList = new ArrayList<Long>();
				for (MidaTiaGuestInfo g : guests) {
					Long uidLong = g.getUid();
					Long uid = null;
					if (uidLong != null && uidLong > 0L && uidLong != currentUid) {
						Integer t = g.getTeam();
						if (t != null && t == team) {
							uid = uidLong;
						}
					}
					if (uid != null) {
						tempList.add(uid);
					}
				}
				// Deduplicating makes a uid that appears in several guest entries count once.
				return CollectionsKt.distinct(tempList).size();
			}
		}
		return 0;
	}

	/**
	 * 随机模式2：按需发送扫描开始事件并等待扫描窗口（短延时），然后返回。
	 *
	 * @param winType 模式类型，仅为 2 时处理
	 * @param team 目标队伍
	 * @param requestId 本次扫描关联 requestId
	 */
	public Object handleIfRandomMode2(int winType, int team, String requestId, boolean cancelEvent, Continuation c) {
		LogInjectManager.info("Inject_MidaTiaQuickGiftScanHelper", "handleIfRandomMode2", winType, team, requestId, cancelEvent, c);
		if (winType != 2) {
			return Unit.INSTANCE;
		}
		int n = countTeamSeatedUids(team);
		// A team with at most one other user has nothing to choose between, so the method returns
		// at once with no event and no delay.
		if (n <= 1) {
			Log.i("MidaTiaQuickGiftScanHelper", "handleIfRandomMode2 skip scan: team=" + team + " candidates<=1 requestId=" + requestId);
			return Unit.INSTANCE;
		}
		if (cancelEvent) {
			EventBus.getInstance().post(new QuickGiftScanStartEvent(team, requestId));
		}
		// 基础延迟窗口
		long SCAN_DELAY_MS = 500L;
		Object obj = DelayKt.delay(SCAN_DELAY_MS, c);
		// Follows the suspend-function protocol: the suspended marker goes back to the caller,
		// which is resumed later through c; any other result means the delay finished immediately.
		if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
			return obj;
		}
		return Unit.INSTANCE;
	}
}
