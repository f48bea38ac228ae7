package menuaction;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.dreamer.bottomsheet.model.MenuInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the host's room bottom-menu action base: the host's menu sheet shows the action's
 * MenuInfo, hands it a listener for MenuInfo changes, calls onCreate when it lists the action,
 * onClick when it is tapped and onDestroy when the sheet goes away. A plain action does nothing
 * on a tap. (Java, so that Kotlin callers may use data as a property, call getData/setData, or
 * override getData, as the plug-in does all three.)
 */
public class BaseMenuAction implements InteractionAction {
    private MenuInfo data;
    private Function1<? super MenuInfo, Unit> listener;

    @Override
    public MenuInfo getData() {
        return data;
    }

    @Override
    public void setData(MenuInfo info) {
        data = info;
    }

    @Override
    public void onClick(Context context, FragmentManager fragmentManager, ActionCallback callback) {
    }

    @Override
    public void listenerMenuInfo(BaseQuickAdapter<?, ?> adapter, Function1<? super MenuInfo, Unit> listener) {
        this.listener = listener;
    }

    /** Tells the list that this action's MenuInfo changed. */
    protected void notifyMenuInfo() {
        if (listener != null) {
            listener.invoke(getData());
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        listener = null;
    }

    @Override
    public void clearData() {
        data = null;
    }
}
