/*
 * Immutable value holding whether the rank is visible and whether a show should be reported.
 * equals, hashCode and toString all use both fields, so two states with the same flags compare
 * equal.
 */
package app.zensatra.ktvrank;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public final class KtvRankVisibilityState {
    private final boolean shouldReportShow;
    private final boolean visible;

    public KtvRankVisibilityState(boolean visible, boolean shouldReportShow) {
        this.visible = visible;
        this.shouldReportShow = shouldReportShow;
    }

    public final boolean getShouldReportShow() {
        LogInjectManager.info("Inject_KtvRankVisibilityState", new Object[]{"getShouldReportShow"});
        return this.shouldReportShow;
    }

    public final boolean isVisible() {
        LogInjectManager.info("Inject_KtvRankVisibilityState", new Object[]{"isVisible"});
        return this.visible;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KtvRankVisibilityState)) {
            return false;
        }
        KtvRankVisibilityState ktvRankVisibilityState = (KtvRankVisibilityState) obj;
        // Comparing field by field keeps equals consistent with hashCode below.
        return this.visible == ktvRankVisibilityState.visible && this.shouldReportShow == ktvRankVisibilityState.shouldReportShow;
    }

    @Override
    public int hashCode() {
        boolean z = this.visible;
        int i = 1;
        int i2 = z ? 1 : 0;
        if (z) {
            i2 = 1;
        }
        // The hash is 31 times the visible bit plus the report bit, so it lies between 0 and 32.
        // For example, visible true with report false gives 31, and both true gives 32.
        int i3 = i2 * 31;
        boolean z2 = this.shouldReportShow;
        // When the report flag is false, this sets the addend to 0; otherwise it keeps its
        // starting value of 1.
        if (!z2) {
            i = z2 ? 1 : 0;
        }
        return i3 + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KtvRankVisibilityState(");
        sb.append("isVisible=");
        sb.append(this.visible);
        sb.append(", shouldReportShow=");
        sb.append(this.shouldReportShow);
        sb.append(")");
        return sb.toString();
    }
}
