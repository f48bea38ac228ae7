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
     * that handles the status bar itself answers true (issue 10: the float-window settings).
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

    @Override
    public void onDestroyView() {
        disposables.clear();
        if (sheet != null) {
            sheet.dismissDialog();
        }
        super.onDestroyView();
    }
}
