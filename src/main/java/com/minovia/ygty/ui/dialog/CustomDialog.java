/*
 * Bottom share sheet that reports which of five share targets was tapped. onCreate inflates the
 * layout, routes all six buttons to this class's onClick and sizes the window. onClick maps the
 * tapped view id to a fixed target name, passes it to the listener and closes the dialog, while
 * cancel only closes it. setOnClickListener must be called before a target is tapped, because
 * onClick calls the listener without a null check.
 */
package com.minovia.ygty.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.minovia.ygty.R;

public class CustomDialog extends AppCompatDialog implements View.OnClickListener {

    public interface OnClickListener {
        void onClick(String string);
    }

    /**
     * These strings are the values handed to the listener, one per target button, spelled the same
     * as the matching view ids.
     */
    private final String Wechat = "Wechat";
    private final String WechatMoments = "WechatMoments";
    private final String QQ = "QQ";
    private final String QZone = "QZone";
    private final String SinaWeibo = "SinaWeibo";

    private Context context;

    private OnClickListener onClickListener;

    public CustomDialog(Context context) {
        super(context, R.style.share_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_share_dialog);

        findViewById(R.id.Wechat).setOnClickListener(this);
        findViewById(R.id.WechatMoments).setOnClickListener(this);
        findViewById(R.id.QQ).setOnClickListener(this);
        findViewById(R.id.QZone).setOnClickListener(this);
        findViewById(R.id.SinaWeibo).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        // Full width, a third of the screen height, anchored at the bottom
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        // On a 1080 x 1920 px screen this gives a window 1080 px wide and 640 px tall.
        params.height = getContext().getResources().getDisplayMetrics().heightPixels / 3;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Wechat:
                onClickListener.onClick(Wechat);
                dismiss();
                break;

            case R.id.WechatMoments:
                onClickListener.onClick(WechatMoments);
                dismiss();
                break;

            case R.id.QQ:
                onClickListener.onClick(QQ);
                dismiss();
                break;

            case R.id.QZone:
                onClickListener.onClick(QZone);
                dismiss();
                break;

            case R.id.SinaWeibo:
                onClickListener.onClick(SinaWeibo);
                dismiss();
                break;

            // Cancel skips the listener, so the caller gets no callback when the user backs out
            // here.
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
