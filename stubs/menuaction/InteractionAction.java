package menuaction;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yy.dreamer.bottomsheet.model.MenuInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the host's room bottom-menu entry contract: the entry's MenuInfo, its tap, the
 * list's listener for MenuInfo changes, and its life in the list.
 */
public interface InteractionAction {
    MenuInfo getData();

    void setData(MenuInfo info);

    void onClick(Context context, FragmentManager fragmentManager, ActionCallback callback);

    void listenerMenuInfo(BaseQuickAdapter<?, ?> adapter, Function1<? super MenuInfo, Unit> listener);

    void onCreate();

    void onDestroy();

    void clearData();
}
