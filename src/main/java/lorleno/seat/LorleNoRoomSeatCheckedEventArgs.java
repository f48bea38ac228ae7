/*
 * Immutable event payload holding a seat index and a user id fixed at construction; each getter
 * logs the access through LogInjectManager before returning its field.
 */
package lorleno.seat;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public final class LorleNoRoomSeatCheckedEventArgs {
    private final int index;
    private final long uid;

    public LorleNoRoomSeatCheckedEventArgs(int index, long uid) {
        this.index = index;
        this.uid = uid;
    }

    public final int getIndex() {
        LogInjectManager.info("Inject_LorleNoRoomSeatCheckedEventArgs", new Object[]{"getIndex"});
        return this.index;
    }

    public final long getUid() {
        LogInjectManager.info("Inject_LorleNoRoomSeatCheckedEventArgs", new Object[]{"getUid"});
        return this.uid;
    }
}
