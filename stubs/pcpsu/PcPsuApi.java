package pcpsu;

/**
 * Stand-in for the host's per-app feature switches of the room (looked up through Darts): which
 * entries this app offers, and its click report (written to the log). Java, so that callers may read each switch as a property or call it.
 */
public class PcPsuApi {
    private boolean supportRoleTypeInChat = true;
    private boolean supportVallaRexSwitch = false;
    private boolean enableShare = true;
    private boolean elvoDexNeedMoreBottomAction = true;
    private boolean supportCollectRoom = true;
    private boolean supportBgm = false;
    private boolean supportManagerToolSwitch = false;

    private boolean supportSuperNoble = false;
    /** Whether this app offers the private-message entry in the room's bottom bar. */
    private boolean supportImMsgEnter = false;

    public boolean isSupportImMsgEnter() {
        return supportImMsgEnter;
    }

    public void setSupportImMsgEnter(boolean support) {
        this.supportImMsgEnter = support;
    }

    public boolean isSupportSuperNoble() {
        return supportSuperNoble;
    }

    /** The width (px) of the top bar's noble vip seat. */
    public int getNobleVipSeatWidth() {
        return 0;
    }

    public boolean isSupportRoleTypeInChat() {
        return supportRoleTypeInChat;
    }

    public boolean isSupportVallaRexSwitch() {
        return supportVallaRexSwitch;
    }

    public boolean isEnableShare() {
        return enableShare;
    }

    public boolean isElvoDexNeedMoreBottomAction() {
        return elvoDexNeedMoreBottomAction;
    }

    public boolean isSupportCollectRoom() {
        return supportCollectRoom;
    }

    public boolean isSupportBgm() {
        return supportBgm;
    }

    public void setSupportBgm(boolean supportBgm) {
        this.supportBgm = supportBgm;
    }

    public boolean isSupportManagerToolSwitch() {
        return supportManagerToolSwitch;
    }

    public void setSupportManagerToolSwitch(boolean supportManagerToolSwitch) {
        this.supportManagerToolSwitch = supportManagerToolSwitch;
    }

    /** The host's click report of a room entry (the host would upload it). */
    public void reportClick(Object context, String action, String item) {
        com.yy.mobile.util.log.Logger.info("PcPsuApi", "click " + action + " " + item);
    }

    // the game-card entries this app offers (in the chat input and the PC room) and its
    // cloud-game entries (none)
    private boolean showGameCardView = true;
    private boolean showGameCardInPcDorlaNia = true;

    public boolean isShowGameCardView() {
        return showGameCardView;
    }

    public boolean isShowGameCardInPcDorlaNia() {
        return showGameCardInPcDorlaNia;
    }

    public boolean isShowZennoRio() {
        return false;
    }
}
