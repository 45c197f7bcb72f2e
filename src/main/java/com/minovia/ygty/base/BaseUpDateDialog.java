/*
 * Dialog that shows a given layout under a given theme and stays open when the user taps outside
 * it.
 */
package com.minovia.ygty.base;

import android.app.Dialog;
import android.content.Context;

public class BaseUpDateDialog extends Dialog {

    private int res;

    public BaseUpDateDialog(Context context, int theme, int res) {
        super(context, theme);
        setContentView(res);
        this.res = res;
        setCanceledOnTouchOutside(false);
    }

}
