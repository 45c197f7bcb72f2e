/*
 * Shows a web page from the "urls" extra in an AgentWeb view, using MyWebChromeClients and a
 * registered AndroidMessageUtil object for page scripts. MessageEvents either close this activity
 * or make the page run popUp. onNewIntent only replaces the stored intent: urls is read once, so a
 * new intent does not change the loaded page. Pause, resume and destroy are forwarded to
 * AgentWeb's web lifecycle.
 */
package com.minovia.ygty.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.minovia.ygty.R;
import com.minovia.ygty.utils.AndroidMessageUtil;
import com.minovia.ygty.utils.MyWebChromeClients;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.orhanobut.logger.Logger;

public class PushActivity extends SuperBaseActivity {

    private String urls;
    private AgentWeb mAgentWeb;
    private LinearLayout ll;


    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls see the new extras, but nothing here reloads the page or reads
        // urls again.
        setIntent(intent);
    }

    @Override
    protected void receiveEvent(MessageEvent messageEvent) {
        // Codes must match exactly and other codes are ignored. Code 10 casts its data to Boolean,
        // so any other data type throws ClassCastException.
        switch (messageEvent.getCode()) {
            case 3355443://web请求触发按钮
                // Only the string "isback" closes the activity.
                if (messageEvent.getData().equals("isback")) {
                    finishActivity(PushActivity.class);
                }
                break;
            case 10:    //关闭mTipsDialogs
                // true makes the page run popUp; false only logs.
                if ((boolean) messageEvent.getData()) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("popUp");
                } else {
                    Logger.d("后台");
                }
                break;
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initParms(Bundle parms) {
        // initView loads this value; a missing extra leaves it null.
        urls = parms.getString("urls");
        Logger.d(urls);
    }

    private MyWebChromeClients myWebChromeClients;

    @Override
    public int bindLayout() {
        return R.layout.push_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        ll = findViewById(R.id.ll);
        myWebChromeClients=new MyWebChromeClients();
        // Unlike NewActivity, no WebViewClient is set, so page starts follow AgentWeb's default
        // handling and login.html is not redirected.
        this.mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator()
                .setWebChromeClient(myWebChromeClients)
                .setMainFrameErrorView(R.layout.web_error_page, R.id.tv_refurbish)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的URL
                .createAgentWeb()//创建AgentWeb。
                .ready()//设置 WebSettings。
                .go(urls);//WebView载入该url地址的页面并显示。
        // Page scripts reach native code through this name; the object gets this activity and
        // mAgentWeb.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("AndroidMessageUtil", new AndroidMessageUtil(this, mAgentWeb));

    }


    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onDestroy() {
        // Web view teardown happens before the activity's own onDestroy.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }
}
