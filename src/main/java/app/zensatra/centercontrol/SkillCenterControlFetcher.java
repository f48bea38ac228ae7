/*
 * Supplies the first row of a center-control panel: fetchRowOne logs the call, asks the inherited
 * obtainView for four action views and returns them as one fixed list.
 */
package app.zensatra.centercontrol;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.dreamer.baseroom.common.centercontrol.base.BaseCenterControlFetcher;
import com.yy.dreamer.baseroom.common.centercontrol.views.BaseOperaView;
import com.yy.dreamer.zensatra.ui.components.centercontrol.views.BossSeatActionView;
import com.yy.dreamer.zensatra.ui.components.centercontrol.views.DownSeatActionView;
import com.yy.dreamer.zensatra.ui.components.centercontrol.views.ResetCharmActionView;
import com.yy.dreamer.zensatra.ui.components.centercontrol.views.SeatWaitListActionView;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

public final class SkillCenterControlFetcher extends BaseCenterControlFetcher {
    @Override // com.yy.dreamer.baseroom.common.centercontrol.base.BaseCenterControlFetcher
    public Object fetchRowOne(Continuation continuation) {
        LogInjectManager.info("Inject_SkillCenterControlFetcher", new Object[]{"fetchRowOne", continuation});
        // List order sets the row order: down seat, seat wait list, reset charm, then boss seat.
        // The list is returned directly, so the continuation is never used to suspend.
        return CollectionsKt.listOf(new BaseOperaView[]{obtainView(DownSeatActionView.class), obtainView(SeatWaitListActionView.class), obtainView(ResetCharmActionView.class), obtainView(BossSeatActionView.class)});
    }
}
