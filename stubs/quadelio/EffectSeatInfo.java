package quadelio;

import com.solvario.giftlib.core.bean.GiftShowInfo;
import com.solvario.giftlib.core.bean.GiftTabEnum;

/**
 * Stand-in for the gift library's (not served) panel state service (looked up through Darts): the
 * panel's current tab, the gift selected in it and whether all mics were picked.
 */
public class EffectSeatInfo {
    private volatile GiftTabEnum currentTab;
    private volatile GiftShowInfo selectedGift;
    private volatile boolean clickAllMic;

    /** Whether the receiver picker's all-mic was tapped (the gift effects go to every seat). */
    public boolean getClickAllMic() {
        return clickAllMic;
    }

    public void setClickAllMic(boolean clickAllMic) {
        this.clickAllMic = clickAllMic;
    }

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
