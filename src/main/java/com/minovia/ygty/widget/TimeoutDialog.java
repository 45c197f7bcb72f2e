/*
 * Dialog with the dialog_time_out layout whose two buttons forward to a listener set after
 * construction. The buttons are wired once in the constructor. A click before setDialogListener,
 * or with a null listener, does nothing, and neither handler dismisses the dialog itself.
 */
package com.minovia.ygty.widget;

import android.app.Dialog;
import android.content.Context;

import com.minovia.ygty.R;

/** Shown when face capture times out: recollect or return. */
public class TimeoutDialog extends Dialog {

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }

    private OnTimeoutDialogClickListener listener;

    public TimeoutDialog(Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.dialog_time_out);
        findViewById(R.id.btn_dialog_recollect).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRecollect();
            }
        });
        findViewById(R.id.btn_dialog_return).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReturn();
            }
        });
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        this.listener = listener;
    }
}
