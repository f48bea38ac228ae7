/*
 * Abstract dialog listener whose subclasses handle confirmed EditText input by type; the default
 * confirm(type) only logs the type and returns true.
 */
package com.yy.dreamer.obbevia.seat;

import confirmdialog.ConfirmDialogBase;

import android.widget.EditText;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public abstract class CustomDialogInputListener extends ConfirmDialogBase.DialogListener {
    public abstract boolean onTextConfirm(EditText sender, String type);

    public boolean confirm(String type) {
        LogInjectManager.info("Inject_CustomDialogListener", new Object[]{"confirm", type});
        return true;
    }
}
