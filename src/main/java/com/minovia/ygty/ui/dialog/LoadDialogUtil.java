package com.minovia.ygty.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.minovia.ygty.R;

/** A small modal loading dialog, one at a time. Both calls may come from any thread. */
public class LoadDialogUtil {

    private static Dialog dialog;

    public static void showProgress(Activity activity) {
        activity.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            ProgressBar bar = new ProgressBar(activity);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            bar.setPadding(pad, pad, pad, pad);
            dialog = new Dialog(activity, R.style.loading_dialog);
            dialog.setContentView(bar);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });
    }

    public static void dismissProgress() {
        // Posted to the main thread after any pending showProgress, so the order is kept.
        Runnable dismiss = () -> {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss.run();
        } else {
            new Handler(Looper.getMainLooper()).post(dismiss);
        }
    }
}
