package com.yy.peiwan.baseui;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for the host's popup (dialog fragment) base: a toast helper, an action sheet on its
 * activity, and subscriptions that end with its view. (Java, so that Kotlin callers may read the
 * action sheet as a property or call its getter, as the plug-in does both.)
 */
public class DreamerBasePopupComponent extends DialogFragment {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ActionSheetDialog sheet;

    public void toast(CharSequence text) {
        ToastUtil.show(text);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** The action sheet on this popup's activity; null while the popup is not attached. */
    public ActionSheetDialog getActionSheetDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (sheet == null) {
            sheet = new ActionSheetDialog(activity);
        }
        return sheet;
    }

    public void show(FragmentManager fm, Bundle bundle, String tag) {
        if (bundle != null) {
            setArguments(bundle);
        }
        show(fm, tag);
    }

    /**
     * Called when the popup shows, with its dialog, its view and the status bar's height: a popup
     * that handles the status bar itself answers true (the float-window settings).
     */
    public boolean handleStatusBar(android.app.Dialog dialog, android.view.View container, int statusBarHeight) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getView() != null) {
            handleStatusBar(getDialog(), getView(), 0);
        }
    }

    // The chat input half dialog: the popup's main-thread handler, its validity checks,
    // the login and network gates, and its event binding, which lasts while its view does
    protected final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    public android.os.Handler getHandler() {
        return handler;
    }

    /** Whether the popup's activity is there and not finishing. */
    public boolean checkActivityValid() {
        FragmentActivity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Whether the popup is added with its view and activity. */
    public boolean isFragmentValid() {
        return isAdded() && getView() != null && checkActivityValid();
    }

    public boolean isLoggedIn() {
        return com.yy.mobile.bizmodel.login.LoginUserHolder.isLogin();
    }

    /** The host would open its login page; here the request is logged. */
    public void showLoginDialog() {
        com.yy.mobile.util.log.Logger.info("DreamerBasePopupComponent", "showLoginDialog (the host would open its login page)");
    }

    /** Whether the device has a network; without one a toast says so. */
    @SuppressWarnings("deprecation")
    public boolean checkNetToast() {
        android.net.ConnectivityManager cm = getContext() == null ? null
                : (android.net.ConnectivityManager) getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        toast("网络不可用");
        return false;
    }

    public void onEventBind() {
    }

    public void onEventUnBind() {
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onEventBind();
    }

    @Override
    public void onDestroyView() {
        onEventUnBind();
        handler.removeCallbacksAndMessages(null);
        disposables.clear();
        if (sheet != null) {
            sheet.dismissDialog();
        }
        super.onDestroyView();
    }
}
