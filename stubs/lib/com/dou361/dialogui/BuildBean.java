// Stand-in for DialogUI (com.dou361.dialogui): a built dialog waiting to be shown.
package com.dou361.dialogui;

import android.app.Dialog;

public class BuildBean {
    private final Dialog dialog;

    BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the dialog and returns it. */
    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
