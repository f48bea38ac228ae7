/*
 * Turns a previous and a current visibility flag into a KtvRankVisibilityState, through one shared
 * stateless instance.
 */
package app.zensatra.ktvrank;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public final class KtvRankVisibilityPolicy {

    public static final KtvRankVisibilityPolicy INSTANCE = new KtvRankVisibilityPolicy();

    private KtvRankVisibilityPolicy() {
    }

    public final KtvRankVisibilityState resolve(boolean wasVisible, boolean visible) {
        LogInjectManager.info("Inject_KtvRankVisibilityPolicy", new Object[]{"resolve", new Boolean(wasVisible), new Boolean(visible)});
        // A report is flagged only on a hidden-to-visible change: (false, true) gives visible with
        // report, (true, true) gives visible without report, and a false current value gives
        // neither.
        return new KtvRankVisibilityState(visible, (wasVisible || !visible) ? false : true);
    }
}
