/*
 * Declares the contract for a manager of mic reward items: lifecycle hooks, attaching a possibly
 * null list view, processing all mics, and returning a non-null item list.
 */
package vallelin;

import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardItem;
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardListView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MicRewardManager {
    void addReWardView(@Nullable MicRewardListView micRewardListView);

    @NotNull
    List<MicRewardItem> getMicRewardList();

    void onCreate();

    void onDestroy();

    void onResume();

    void processAllMic();
}
