package modelbase;

import com.yy.mobile.lifecycle.channel.ChannelModel;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Stand-in for the host's channel model base (also imported as base.BaseModel and
 * model.BaseModel), on the plug-in's channel model: clean create when the channel is joined,
 * UI ready and unready with the channel page, clean destroy when the channel is left, and a
 * main-thread scope that lives from clean create to clean destroy.
 */
public abstract class BaseModel extends ChannelModel {
    private CoroutineScope scope;

    public CoroutineScope getScope() {
        return scope;
    }

    protected void onCleanCreate() {
    }

    protected void onCleanDestroy() {
    }

    protected void onUiComponentReady() {
    }

    protected void onUiComponentUnready() {
    }

    @Override
    protected void onJoinedChannel() {
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
        onCleanCreate();
    }

    @Override
    protected void onCreateView() {
        onUiComponentReady();
    }

    @Override
    protected void onDestroyView() {
        onUiComponentUnready();
    }

    @Override
    protected void onLeaveChannel() {
        onCleanDestroy();
        CoroutineScope ended = scope;
        scope = null;
        // Ended after what clean destroy launched on the main thread has run.
        if (ended != null) {
            android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            main.post(() -> CoroutineScopeKt.cancel(ended, null));
        }
    }
}
