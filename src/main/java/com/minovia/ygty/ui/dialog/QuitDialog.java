/*
 * Asks the user to confirm quitting; a tap on dialog_cancel calls the IsQuit callback's quit and
 * then closes the dialog, while dialog_confirm only closes it.
 */
package com.minovia.ygty.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minovia.mylibrary.base.BaseDialog;
import com.minovia.ygty.R;

public class QuitDialog extends BaseDialog{

    public interface IsQuit{
        /**
         * 退出
         */
        void quit();
    }

    private TextView dialog_cancel,dialog_confirm;
    private IsQuit isQuit;

    public static QuitDialog newInstance(){
        return new QuitDialog();
    }

    @Override
    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        dialog_cancel=findViewById(R.id.dialog_cancel);
        dialog_confirm=findViewById(R.id.dialog_confirm);
        // Going by the code, this button triggers quit, not dialog_confirm; quit runs before
        // dismiss.
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuit!=null){
                    isQuit.quit();
                }
                dismiss();
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this for chaining after newInstance; with no callback set, dialog_cancel just closes
     * the dialog.
     */
    public QuitDialog setIsQuit(IsQuit isQuit) {
        this.isQuit = isQuit;
        return this;
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.quit_dialog;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.style_dialog;
    }
}
