/*
 * Shows an agreement prompt and forwards every choice to an IsQuit callback set by the caller. The
 * exit_app and go_app buttons call quit or startAnimation and then close the dialog. The
 * tv_zheng_ce, tv_xie_yi and tv_sdk_list links call openActivity or openSdkList and leave it open.
 * With no callback set, the buttons only close the dialog and the links do nothing.
 */
package com.minovia.ygty.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minovia.mylibrary.base.BaseDialog;
import com.minovia.ygty.R;

public class AgreementDialog extends BaseDialog{

    /**
     * Callbacks for the host; openActivity receives "1" from tv_zheng_ce and "2" from tv_xie_yi,
     * so the host tells the two links apart by that string.
     */
    public interface IsQuit{
        /**
         * 退出
         */
        void quit();

        void startAnimation();

        void openActivity(String data);
        void openSdkList();
    }

    private TextView exit_app,go_app;

    private TextView tv_zheng_ce,tv_xie_yi,tv_sdk_list;
    private IsQuit isQuit;

    public static AgreementDialog newInstance(){
        return new AgreementDialog();
    }

    @Override
    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        // Without this the user could close the prompt with back or an outside tap and skip both
        // quit and startAnimation.
        this.setCancelable(false);
        exit_app=findViewById(R.id.exit_app);
        go_app=findViewById(R.id.go_app);
        tv_zheng_ce=findViewById(R.id.tv_zheng_ce);
        tv_xie_yi=findViewById(R.id.tv_xie_yi);
        tv_sdk_list=findViewById(R.id.tv_sdk_list);
        exit_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isQuit!=null){
                    isQuit.quit();
                }
                dismiss();
            }
        });
        go_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuit!=null){
                    isQuit.startAnimation();

                }
                dismiss();
            }
        });
        // Unlike exit_app and go_app, the links never call dismiss, so the prompt stays showing
        // after the callback returns.
        tv_zheng_ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuit!=null){
                    isQuit.openActivity("1");

                }
            }
        });
        tv_sdk_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuit!=null){
                    isQuit.openSdkList();

                }
            }
        });
        tv_xie_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQuit!=null){
                    isQuit.openActivity("2");

                }
            }
        });
    }

    /**
     * Returns this so it can be chained after newInstance; the field is read at tap time, so
     * setting it after the dialog is shown also works.
     */
    public AgreementDialog setIsQuit(IsQuit isQuit) {
        this.isQuit = isQuit;
        return this;
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.agreement_dialog;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.style_dialog;
    }
}
