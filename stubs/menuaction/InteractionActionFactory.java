package menuaction;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.yy.dreamer.bottomsheet.model.MenuInfo;

/**
 * Stand-in for the host's factory of its own "more" menu entries (share, collect, report, music,
 * room settings, ...), which plug-ins ask for by number. The host's entries are not part of this
 * stand-in: each number gives an entry that carries its number and, on a tap, only tells the
 * sheet that it is done.
 */
public final class InteractionActionFactory {
    private InteractionActionFactory() {
    }

    /** A host entry, known by its number. */
    public static final class HostAction extends BaseMenuAction {
        public final int type;

        HostAction(int type) {
            this.type = type;
            setData(new MenuInfo("#" + type, 0, false));
        }

        @Override
        public void onClick(Context context, FragmentManager fragmentManager, ActionCallback callback) {
            callback.onClickFinished(true);
        }
    }

    public static BaseMenuAction create(int type) {
        return type < 0 ? null : new HostAction(type);
    }
}
