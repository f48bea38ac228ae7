package com.yanzhenjie.permission;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for AndPermission's fluent overlay request (not served by Maven Central): granted when
 * the app may draw over other apps; otherwise the rationale may go on (the library would open the
 * system's setting), after which the permission is checked again.
 */
public final class Overlay {
    public interface Rationale {
        void showRationale(Context context, Void data, RequestExecutor executor);
    }

    public interface RequestExecutor {
        void execute();

        void cancel();
    }

    public interface Action {
        void onAction(Void data);
    }

    private final Context context;
    private Rationale rationale;
    private Action granted;
    private Action denied;

    Overlay(Context context) {
        this.context = context;
    }

    public Overlay rationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public Overlay onGranted(Action action) {
        granted = action;
        return this;
    }

    public Overlay onDenied(Action action) {
        denied = action;
        return this;
    }

    private void result() {
        Action action = Settings.canDrawOverlays(context) ? granted : denied;
        if (action != null) action.onAction(null);
    }

    public void start() {
        if (Settings.canDrawOverlays(context) || rationale == null) {
            result();
            return;
        }
        rationale.showRationale(context, null, new RequestExecutor() {
            @Override
            public void execute() {
                result();
            }

            @Override
            public void cancel() {
                if (denied != null) denied.onAction(null);
            }
        });
    }

    /** What AndPermission.with gives: the requests of a context. */
    public static final class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public Overlay overlay() {
            return new Overlay(context);
        }
    }
}
