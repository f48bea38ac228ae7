package menuaction;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's base of a room's "more" menu fetcher (MenuActionRegistry keeps one per
 * room type or display type): the host's sheet asks it for each group of entries. The base adds
 * no entries of its own; createAction gives the host's numbered entries (InteractionActionFactory).
 * (Java, so that subclasses may return the groups as List or MutableList.)
 */
public class BaseMenuActionFetcher implements ActionFetcher {

    public List<BaseMenuAction> fetchInteractionActions(BaseQuickAdapter<?, ?> adapter, FragmentActivity activity) {
        return new ArrayList<>();
    }

    public List<BaseMenuAction> fetchInteractionFunctionActions(BaseQuickAdapter<?, ?> adapter, FragmentActivity activity) {
        return new ArrayList<>();
    }

    public List<BaseMenuAction> fetchOperationActions(FragmentActivity activity) {
        return new ArrayList<>();
    }

    public List<BaseMenuAction> fetchRoomManagerActions(FragmentActivity activity) {
        return new ArrayList<>();
    }

    public List<BaseMenuAction> fetchRowOneActions(FragmentActivity activity) {
        return new ArrayList<>();
    }

    public void fetchRowTwoActions(FragmentActivity activity, ResultCallback callback) {
        callback.onResult(null);
    }

    public void fetchRowThreeActions(FragmentActivity activity, ResultCallback callback) {
        callback.onResult(null);
    }

    public List<BaseMenuAction> fetchRoomPlayActions(FragmentActivity activity) {
        return new ArrayList<>();
    }

    /** The host's entry of a number, or a plain entry when the host has none. */
    protected BaseMenuAction createAction(int type) {
        BaseMenuAction action = InteractionActionFactory.create(type);
        return action != null ? action : new BaseMenuAction();
    }

    /** The host's manager-tools entry; this stand-in has none. */
    protected BaseMenuAction createManagerToolAction() {
        return null;
    }

    protected RoomRoleInfo createCommonModel() {
        return new RoomRoleInfo();
    }

    public void onEventBind() {
    }

    public void onEventUnBind() {
    }
}
