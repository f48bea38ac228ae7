/*
 * View holder subclass that supplies the drbase_gift_panel_grid_item_layout resource and overrides
 * changedSize so that a size change only logs.
 */
package lorrovia;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.solvario.giftlib.uiwrapper.holder.DefaultQuadeLioItemViewHolder;
import com.yy.dreamer.plugin.dreamervoiceroomx.R;
import com.yy.mobile.util.log.Logger;

final class SkillCardQuadeLioViewHolder extends DefaultQuadeLioItemViewHolder {

    public SkillCardQuadeLioViewHolder() {
    }

    protected int getLayoutResId() {
        LogInjectManager.info("Inject_SkillCardQuadeLioViewHolder", new Object[]{"getLayoutResId"});
        return R.layout.drbase_gift_panel_grid_item_layout;
    }

    protected void changedSize(boolean isLand) {
        LogInjectManager.info("Inject_SkillCardQuadeLioViewHolder", new Object[]{"changedSize", isLand});
        // Does not call super.changedSize, so the call does no work for either isLand value beyond
        // two log lines: the injected trace and Logger under the literal tag "TAG".
        Logger.info("TAG", "changedSize " + isLand + ", you need do nothing");
    }
}
