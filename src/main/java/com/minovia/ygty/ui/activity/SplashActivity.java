/*
 * Shows a splash screen. It starts UmengNotificationService, keeps the value of a single launch
 * extra as success, and fades the logo in for one second before routing. On first launch
 * ("isFirst" still "0"), AgreementDialog must be accepted: accepting stores "1", initializes push
 * and then opens MainActivity, while declining exits. Later launches go straight to MainActivity.
 * Both routes pass the same extras, and getSchemeData must run before the fade ends because
 * success is read at that point.
 */
package com.minovia.ygty.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.minovia.ygty.App;
import com.minovia.ygty.R;
import com.minovia.ygty.config.AppConfig;
import com.minovia.ygty.config.Const;
import com.minovia.ygty.ui.MainActivity;
import com.minovia.ygty.ui.dialog.AgreementDialog;
import com.minovia.ygty.umeng.UmInitConfig;
import com.minovia.ygty.umeng.UmengNotificationService;
import com.umeng.message.PushAgent;

import java.util.Set;

public class SplashActivity extends SuperBaseActivity {
    private ImageView iv_1;
    /**
     * Shared by openActivity calls; each call overwrites its "url" key.
     */
    private Bundle bundle;
    /**
     * Value of the sole launch extra, or null; it is passed to MainActivity as "Success".
     */
    private String success;
    private static final String TAG = "SplashActivity";

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {

    }

    @Override
    protected void setWindow(Window window) {
        // A window feature takes effect only if it is requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        bundle = new Bundle();
        iv_1 = findViewById(R.id.iv_1);
        //开启服务
        Intent serviceIntent = new Intent(this, UmengNotificationService.class);
        // The service starts on every splash launch, before the agreement has been accepted.
        startService(serviceIntent);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Fills success before the animation starts, because onAnimationEnd forwards it.
        getSchemeData();
        // Defaults to "0" when the key is absent, which marks a first launch.
        String isFirst = (String) PreferenceUtil.get(App.getInstance(), "isFirst", "0");
        Log.d(TAG, "doBusiness: " + AppConfig.GetWebUrls());
        // Fades from 10% to full opacity over 1000 ms; routing waits for onAnimationEnd.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f); //透明度动画
        alphaAnimation.setDuration(1000);
        iv_1.startAnimation(alphaAnimation);  //开始动画
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isFirst.equals("0")) {  //首次
                    // The dialog reports the user's choices through these callbacks; only
                    // startAnimation leaves the splash screen, and quit ends the app.
                    AgreementDialog.newInstance().setIsQuit(new AgreementDialog.IsQuit() {
                        @Override
                        public void quit() {
                            exitApp();
                        }

                        @Override
                        public void openSdkList() {
                            startActivity(SdkListActivity.class, new Bundle());
                        }

                        @Override
                        public void openActivity(String id) {
                            // id "1" opens privacy.html and any other id opens agreement.html,
                            // both under the base from Const.isUrlMain.
                            if (id.equals("1")) {
                                bundle.putString("url", Const.isUrlMain(mContext) + "/privacy.html");
                                startActivity(AgreementActivity.class, bundle);
                            } else {
                                bundle.putString("url", Const.isUrlMain(mContext) + "/agreement.html");
                                startActivity(AgreementActivity.class, bundle);
                            }
                        }

                        @Override
                        public void startAnimation() {
                            // Accepting is saved before push is initialized, so later launches
                            // skip the dialog.
                            PreferenceUtil.put(App.getInstance(), "isFirst", "1");
                            //友盟初始化
                            UmInitConfig umInitConfig = new UmInitConfig();
                            umInitConfig.UMinit(getApplicationContext()); //在此调用UMinit方法，括号里边是上下文对象
                            PushAgent.getInstance(SplashActivity.this).onAppStart();

                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            intent.putExtra("Success", success);
                            intent.putExtra("activity", "SplashActivity");
                            // NEW_TASK, then finishActivity, removes the splash screen once
                            // MainActivity starts.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishActivity();
                        }
                    }).show(SplashActivity.this);
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("Success", success);
                    intent.putExtra("activity", "SplashActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finishActivity();
                }
            }
        });
    }

    @Override
    public void setListener() {

    }

    /**
     * The value is taken only when the extras hold exactly one key. With no extras, or with two or
     * more keys, success stays null. A non-String value under that key also gives null from
     * getString.
     */
    public void getSchemeData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet(); // 获取包含自定义键值对的Set
            for (String key : keySet) {
                if (keySet.size() == 1) {
                    success = bundle.getString(key);  //获取值
                    if (success != null) {
                        if (success.length() > 0) {
                            Log.d(TAG, "getSchemeData: " + success);
                        }
                    }
                }
            }
        }
    }
}
