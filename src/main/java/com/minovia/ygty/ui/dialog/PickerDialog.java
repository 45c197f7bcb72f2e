/*
 * The three views are found in bindView after the base class's own binding, and each listener
 * reads the IsQuit field at tap time. setIsQuit returns this for chaining after newInstance and
 * can be called before or after the dialog is shown. Each handler runs the callback first and
 * dismisses second.
 */
package com.minovia.ygty.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovia.mylibrary.base.BaseDialog;
import com.minovia.ygty.R;

/**
 * Photo source chooser: photo calls camera, image calls image, and lin_dismiss calls cancel. Each
 * tap then closes the dialog, even with no callback set.
 */
public class PickerDialog extends BaseDialog {
    /**
     * cancel lets the host tell a deliberate lin_dismiss tap apart from a choice, since all three
     * taps close the dialog.
     */
    public interface IsQuit {
        void camera();

        void image();

        void cancel();
    }

    private TextView photo, image;
    private LinearLayout lin_dismiss;
    private IsQuit isQuit;

    public static PickerDialog newInstance() {
        return new PickerDialog();
    }

    @Override
    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        super.bindView(savedInstanceState);
        photo = findViewById(R.id.photo);
        image = findViewById(R.id.image);
        lin_dismiss = findViewById(R.id.lin_dismiss);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuit != null) {
                    isQuit.camera();
                }
                dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuit != null) {
                    isQuit.image();
                }
                dismiss();
            }
        });
        lin_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuit != null) {
                    isQuit.cancel();
                }
                dismiss();
            }
        });

    }

    /**
     * Passing null leaves every tap closing the dialog with no callback.
     */
    public PickerDialog setIsQuit(IsQuit isQuit) {
        this.isQuit = isQuit;
        return this;
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.picker_dialog;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.style_dialog;
    }
}
