/*
 * Supplies the skill room's center-control action views to its base fetcher. fetchData logs the
 * call, then asks the inherited obtainOperaView for one view per action class and returns them
 * together as a list.
 */
package zensatra.centercontrol;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.dreamer.baseroom.common.centercontrol.base.BaseUserOperaFetcher;
import com.yy.dreamer.baseroom.common.centercontrol.views.BaseOperaView;
import com.yy.dreamer.zensatra.ui.components.centercontrol.views.BossSeatActionView;
import com.yy.dreamer.zensatra.ui.components.centercontrol.views.DownSeatActionView;
import com.yy.dreamer.zensatra.ui.components.centercontrol.views.ResetCharmActionView;
import com.yy.dreamer.zensatra.ui.components.centercontrol.views.SeatWaitListActionView;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

public final class SkillCenterControlFetcher extends BaseUserOperaFetcher {
    // First row of the skill room's center-control actions.
    @Override
    public Object fetchData(Continuation continuation) {
        LogInjectManager.info("Inject_SkillCenterControlFetcher", new Object[]{"fetchData", continuation});
        // List order follows the array: down seat, seat wait list, reset charm, then boss seat.
        // The continuation is only logged, and the list is returned as the result directly rather
        // than suspending.
        return CollectionsKt.listOf(new BaseOperaView[]{obtainOperaView(DownSeatActionView.class), obtainOperaView(SeatWaitListActionView.class), obtainOperaView(ResetCharmActionView.class), obtainOperaView(BossSeatActionView.class)});
    }
}
