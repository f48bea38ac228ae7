package quadelio;

import com.solvario.giftlib.core.bean.GiftShowInfo;
import com.solvario.giftlib.core.bean.GiftTabEnum;

/**
 * Stand-in for the gift library's (not served) panel state service (looked up through Darts): the
 * panel's current tab and the gift selected in it.
 */
public class EffectSeatInfo {
    private volatile GiftTabEnum currentTab;
    private volatile GiftShowInfo selectedGift;

    public GiftTabEnum getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(GiftTabEnum tab) {
        currentTab = tab;
    }

    public GiftShowInfo getSelectedGift() {
        return selectedGift;
    }

    public void select(GiftShowInfo gift) {
        selectedGift = gift;
    }
}
