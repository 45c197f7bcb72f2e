/*
 * Hosts the app's main web page in an AgentWeb view and links it to native screens and services.
 * initView picks the first URL from the launching intent, builds the view through initH5Page and
 * exposes AndroidMessageUtil to page scripts; later reloads reuse the main-site base plus urltail.
 * Sticky bus events, intents arriving in onNewIntent, scan results and menu items drive the page,
 * either by loading URLs or by calling its JavaScript functions. Each onResume pushes any saved
 * login state into the page, honours a one-shot reload flag and starts a version check whose
 * dialogs and notification are built here. Every later callback uses the mAgentWeb created in
 * initView.
 */
package com.minovia.ygty.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.GsonUtils;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.minovia.ygty.App;
import com.minovia.ygty.R;
import com.minovia.ygty.base.BaseUpDateDialog;
import com.minovia.ygty.bean.UpDateBean;
import com.minovia.ygty.config.AppConfig;
import com.minovia.ygty.config.Const;
import com.minovia.ygty.manager.QualityConfig;
import com.minovia.ygty.manager.QualityConfigManager;
import com.minovia.ygty.ui.activity.DownLoadListActivity;
import com.minovia.ygty.ui.activity.FaceHomeActivity;
import com.minovia.ygty.ui.activity.NewActivity;
import com.minovia.ygty.ui.activity.ScanActivity;
import com.minovia.ygty.utils.AndroidMessageUtil;
import com.minovia.ygty.utils.MyWebChromeClients;
import com.minovia.ygty.utils.SharedPreferencesUtil;
import com.minovia.ygty.utils.StringUtils;
import com.minovia.ygty.utils.ToastUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.socialize.UMShareAPI;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SuperBaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * Set to the current instance on each onResume, so code holding the class can reach the most
     * recently resumed activity.
     */
    public static MainActivity _this;//当前实例

    Toolbar toolbar;

    /**
     * Written from the Timer thread in exit() and read on the UI thread, hence volatile; it is
     * true only during the two-second window after the first back press on an exit page.
     */
    private volatile boolean isExit;

    /**
     * Created once in initView and reused for every sub-page launch in receiveStickyEvent, so a
     * "urls" value put here stays in it for later launches, the scan activity included.
     */
    private Bundle bundle;//Activity之间传递数据

    private MyWebChromeClients myWebChromeClients;
    private Context mContext;//上下文环境

    private AgentWeb mAgentWeb;//H5界面
    private LinearLayout ll;//主layout
    private String accountForAuth = "";//APP链接传递过来的账户
    private String data;
    private String login;
    /**
     * Latest page title reported by webChromeClient; onKeyDown uses it to choose between going
     * back and exiting.
     */
    private String title = "";
    /**
     * Relative path of the main page; the t parameter is the time in milliseconds when this
     * instance was created, so every reload made by this activity sends the same value.
     */
    String urltail = "home.html?t=" + System.currentTimeMillis();

    private static final int REQUEST_CODE_SCAN = 0;//二维码

    /**
     * 初始化Toolbar
     *
     * @param toolbarHelper
     */
    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbar = toolbarHelper.getToolbar();
        // The close icon, on the UI thread, applies toolbar frame state 1, turns on wide viewport
        // and overview mode and reloads the main page, the same steps onResume runs when the
        // newActivity flag is "1".
        toolbarHelper.setMenuTitleImageTwoLeft(R.drawable.ic_close, (view) ->
                runOnUiThread(() -> {
                    toolbarHelper.frameState(MainActivity.this, 1);
                    mAgentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);// 适应屏幕
                    mAgentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
                    mAgentWeb.getWebCreator().getWebView().loadUrl(Const.isUrlMain(mContext) + urltail);
                }));
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title1) {
            super.onReceivedTitle(view, title1);
            // Keeps the title in a field so the back key handler can read it without asking the
            // WebView.
            MainActivity.this.title = title1;
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted: " + url);
            // A blank page or the shortcut URL is replaced with the main page, so the view does
            // not stay on either.
            if ("about:blank".equals(url) || "http://shortcut/".equals(url)) {
                mAgentWeb.getWebCreator().getWebView().loadUrl(Const.isUrlMain(mContext) + urltail);
            } else if (url.contains("dataStatistics/dataStatisticsList")) {
                // Authority1 stays "-1" until rxPermissionTest records a grant as "1"; after a
                // denial nothing is stored, so each new visit to the statistics list asks for
                // storage write permission again.
                String isClick = (String) PreferenceUtil.get(App.getInstance(), "Authority1", "-1");
                //说明用户还没有选择
                if ("-1".equals(isClick)) {
                    //说明没有读写权限去申请读写权限
                    rxPermissionTest(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d(TAG, "onReceivedError: " + error.getDescription().toString());
        }
    };

    /**
     * 申请权限
     */
    private void myRequetPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            ToastUtils.showToast(mContext, "您已经申请了权限!");
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ToastUtils.showToast(mContext, "您已经申请了权限!");
        }
    }

    /**
     * 获取APP链接传递过来的值
     *
     * @return
     */
    public boolean getAuthAccount(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && uri.getQuery() != null) {
            /* 获取完整的请求参数队列 */
            String query = uri.getQuery();
            // Splits the whole query on "=" and keeps the second piece, so "account=abc" yields
            // "abc" while "a=1&b=2" yields "1&b"; a query with no "=" leaves accountForAuth
            // unchanged and returns false.
            String[] split = query.split("=");
            Log.e("main", "queryString:" + query);
            if (split.length >= 2) {
                accountForAuth = split[1];
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An app link with a query stores its account in accountForAuth as a side effect of this
        // check and reloads the main page; otherwise a return from NewActivity loads its URL only
        // when isMainSiteUrl accepts it, else the main page.
        if (getAuthAccount(intent)) {
            mAgentWeb.getWebCreator().getWebView().loadUrl(Const.isUrlMain(mContext) + urltail);
        } else if ("NewActivity".equals(intent.getStringExtra("activity"))) {//singleTask: a sub page's login url arrives here
            String WebUrl = intent.getStringExtra("Success");
            mAgentWeb.getWebCreator().getWebView().loadUrl(WebUrl != null && isMainSiteUrl(WebUrl) ? WebUrl : Const.isUrlMain(mContext) + urltail);
        }
    }

    @Override
    protected void onResume() {
        // The web view is resumed before the superclass call here and paused before it in onPause,
        // keeping it in step with the activity lifecycle.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
        _this = this;
        // A saved login response other than the "-1" default is handed to the page's setLoginState
        // function, wrapped in single quotes as a string argument.
        String response = (String) PreferenceUtil.get(App.getInstance(), "response", "-1");
        if (!"-1".equals(response)) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("setLoginState" + "('" + response + "')");
        }
        String newActivity = (String) PreferenceUtil.get(App.getInstance(), "newActivity", "");
        // The newActivity flag works as a one-shot request: when it is "1" the main page reloads
        // with toolbar frame state 1, and the flag is reset to "-1" so later resumes skip this
        // block.
        if ("1".equals(newActivity)) {
            new ToolbarHelper(toolbar).frameState(MainActivity.this, 1);
            mAgentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);// 适应屏幕
            mAgentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
            mAgentWeb.getWebCreator().getWebView().loadUrl(Const.isUrlMain(mContext) + urltail);
            PreferenceUtil.put(App.getInstance(), "newActivity", "-1");
        }
        // The version check runs on every resume, not only at start.
        upDateApp();
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void receiveStickyEvent(MessageEvent event) {
        // Dispatches on the event code: 8947848 loads the main-site base plus the event data as a
        // path, 2236962 only stores and logs the data, 1118481 opens the scanner for "ewm" or a
        // sub page for any other URL, 6710886 opens the download list for "fileManage", 7829367
        // copies the data to the clipboard as plain text, and 10 calls the page's popUp function
        // when its Boolean data is true.
        switch (event.getCode()) {
            case 8947848:
                mAgentWeb.getWebCreator().getWebView().loadUrl(Const.isUrlMain(mContext) + event.getData());
                break;
            case 2236962:
                data = (String) event.getData();
                Logger.d(data);
                break;
            case 1118481:
                if (event.getData().equals("ewm")) {
                    // The scan result comes back through onActivityResult under REQUEST_CODE_SCAN.
                    startActivityForResult(ScanActivity.class, bundle, REQUEST_CODE_SCAN);
                } else {
                    bundle.putString("urls", (String) event.getData());
                    startActivity(NewActivity.class, bundle);
                }
                Logger.d(event.getData());
                break;
            case 6710886:
                if (event.getData().equals("fileManage")) {
                    startActivity(DownLoadListActivity.class);
                }
                break;
            case 7829367:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", String.valueOf(event.getData())));
                break;
            case 10:
                // Data for code 10 must be a Boolean; any other type fails this cast.
                if ((Boolean) event.getData()) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("popUp", "1");
                } else {
                    Logger.d("后台");

                }
                break;
            default:
                break;
        }
    }

    @Override
    public int bindLayout() {
        // Android requires this call before any WebView is created; it lets the whole document,
        // not only the visible part, be drawn.
        WebView.enableSlowWholeDocumentDraw();
        return R.layout.activity_main;
    }

    @Override
    public View bindView() {
        return null;
    }

    private static Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    @Override
    public void initView(View view) {
        mContext = MainActivity.this;
        initUmeng();
        //每次请求初始化账户
        PreferenceUtil.put(App.getInstance(), "account", "");
        myWebChromeClients = new MyWebChromeClients();
        bundle = new Bundle();

        ll = findViewById(R.id.ll);

        String WebUrl = getIntent().getStringExtra("Success");
        String activity = getIntent().getStringExtra("activity");

        // The activity extra picks the first page: a launch from the splash screen or with no
        // extra opens the main page, and a return from NewActivity opens its URL only when it is
        // on the main site; for any other value no page is built here.
        if ("SplashActivity".equals(activity) || activity == null) {//activity == null: started by the app link
            initH5Page(Const.isUrlMain(mContext) + urltail);
        } else if ("NewActivity".equals(activity)) {
            if (WebUrl != null && isMainSiteUrl(WebUrl)) {
                initH5Page(WebUrl);
            } else {
                initH5Page(Const.isUrlMain(mContext) + urltail);
            }
        }

        // Page scripts reach native code through the object named AndroidMessageUtil; this needs
        // mAgentWeb, so it comes after the page is built.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("AndroidMessageUtil", new AndroidMessageUtil(this, mAgentWeb));

        boolean authRequest = getAuthAccount(getIntent());
        Log.e(TAG, "initView isAuthRequest" + authRequest);
        Log.e(TAG, "initView版本名称: " + StringUtils.getVerName(mContext));
        Log.e(TAG, "initView版本号: " + StringUtils.getVersionCode(mContext));

    }

    private boolean isMainSiteUrl(String url) {
        Uri base = Uri.parse(Const.isUrlMain(mContext));
        Uri target = Uri.parse(url);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    private void initUmeng() {
        //App启动的时候调用一下，方便后台统计日志 activeness ;
        PushAgent.getInstance(mContext).onAppStart();
        Log.d(TAG, "initUmeng: " + PushAgent.getInstance(mContext).getRegistrationId());
        // An empty registration id means the device is not yet registered with the push service,
        // so registration is requested; both callbacks only log the outcome.
        if (PushAgent.getInstance(mContext).getRegistrationId().length() == 0) {
            Log.d(TAG, "initUmeng: " + "第一次");
            PushAgent.getInstance(mContext).register(new UPushRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Log.i(TAG, "onSuccess: " + deviceToken);
                    //注册成功会返回device token
                }

                @Override
                public void onFailure(String errCode, String errDesc) {
                    Log.i(TAG, "onFailure: " + errCode + "    ------  " + errDesc);
                }
            });
        }

    }

    /**
     * H5页面初始化
     */
    public void initH5Page(String url) {
        // Builds a new AgentWeb filling ll, with a default progress indicator, an error layout
        // whose tv_refurbish view reloads, strict security checks, a prompt before other apps are
        // opened and interception of unknown schemes, then loads url. Each call replaces the
        // mAgentWeb field.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(myWebChromeClients)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.web_error_page, R.id.tv_refurbish)//参数1是错误显示的布局，参数2点击刷新控件ID
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl()// 拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 获取URL
     *
     * @return
     */
    private String getUrl() {
        Log.e("main", "accountForAuth:" + accountForAuth);
        String isLogin = (String) PreferenceUtil.get(App.getInstance(), "isLogin", "0");
        if (isLogin.equals("1")) {
            String loginid = (String) PreferenceUtil.get(App.getInstance(), "loginid", "");
            String userpwd = (String) PreferenceUtil.get(App.getInstance(), "userpwd", "");
            Logger.d(String.format(AppConfig.GetWebUrls(), loginid, "***"));
            Log.e("main", "url1:" + String.format(AppConfig.GetWebUrls(), loginid, "***", accountForAuth));
            return String.format(AppConfig.GetWebUrls(), loginid, userpwd, accountForAuth);
        } else {
            Log.e("main", "url2:" + String.format(AppConfig.GetWebUrls(), "", "", accountForAuth));
            return String.format(AppConfig.GetWebUrls(), "", "", accountForAuth);
        }
    }


    /**
     * 申请权限的正式处理方法
     *
     * @param permissions
     */
    private void rxPermissionTest(String... permissions) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < permissions.length; i++) {
            sb.append(permissions[i]);
        }
        // The names are joined with no separator, so a single permission passes through unchanged.
        // A grant is stored as Authority1 "1", which stops onPageStarted from asking again; a
        // denial only shows a toast.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(sb.toString())
                .subscribe(aBoolean -> {

                    if (aBoolean) {
                        PreferenceUtil.put(App.getInstance(), "Authority1", "1");
                        ToastUtils.showToast(mContext, "允许了权限!");
                    } else {
                        ToastUtils.showToast(mContext, "拒绝了权限");
                    }
                });
    }

    /**
     * 扫描二维码的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String scanResult = bundle.getString("result_string");
                    mAgentWeb.getJsAccessEntrace().quickCallJs("smresult", scanResult);
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.showToast(mContext, "解析二维码失败");
                }
            }
        }
        // Reached for every result except a successful scan with no extras, which returns above;
        // the share SDK receives the same arguments.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Default version-check address, used when the url_update preference is absent.
     */
    private String urlPath = "https://app-updates.example/s/ajaxApp/getAndroidVersion";

    private void upDateApp() {
        // The request URL comes from the url_update preference, falling back to urlPath. The
        // success callback returns UIData when the server version is newer and null otherwise; the
        // custom notification, prompt dialog and downloading dialog built below are attached, and
        // forced redownload is switched on.
        AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl((String) new SharedPreferencesUtil(mContext).getSharedPreference("url_update", urlPath))
                .request(new RequestVersionListener() {
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        UpDateBean upDateBean = GsonUtils.fromJson(result, UpDateBean.class);
                        Logger.json(result);
                        String versionCode = upDateBean.getVersionCode();
                        String versionName = getAppVersionName(App.getInstance());
                        // Both strings are compared as decimal numbers: a server versionCode of
                        // "2.1" against an installed versionName of "2.0" gives 2.1 > 2.0, so
                        // update data is returned; equal or lower values return null.
                        if (Double.parseDouble(versionCode) > Double.parseDouble(versionName)) {
                            Logger.d("");
                            return createUIData(upDateBean);
                        }
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                        Logger.d(message);
                        ToastUtils.showToast(mContext, "下载失败");
                    }
                })
                .setNotificationBuilder(createCustomNotification())
                .setCustomVersionDialogListener(createCustomDialogTwo())
                .setCustomDownloadingDialogListener(createCustomDownloadingDialog())
                .setForceRedownload(true)
                .excuteMission(this);
    }

    /**
     * 获取当前版本号的版本名
     *
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Reads the versionName of this app's own package from the package manager.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * 自定义进度条
     *
     * @return
     */
    private CustomDownloadingDialogListener createCustomDownloadingDialog() {
        return new CustomDownloadingDialogListener() {
            @Override
            public Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionBundle) {
                // The downloading dialog reuses the prompt dialog's layout; updateUI switches it
                // into progress mode.
                return new BaseUpDateDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData versionBundle) {
                TextView tvProgress = dialog.findViewById(R.id.tv_progress);
                ProgressBar progressBar = dialog.findViewById(R.id.pb);
                LinearLayout llPb = dialog.findViewById(R.id.ll_pb);
                Button tvUpdate = dialog.findViewById(R.id.versionchecklib_version_dialog_commit);
                // On each progress update the commit button is hidden, the progress row shown, and
                // the bar and text set to the percentage passed in.
                tvUpdate.setVisibility(View.GONE);
                llPb.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                tvProgress.setText(getString(R.string.versionchecklib_progress, progress));
            }
        };
    }

    /**
     * 版本内容更新
     *
     * @param versionBean
     * @return
     */
    private UIData createUIData(UpDateBean versionBean) {
        String url = versionBean.getUrl();
        // The dialog title is the server's version code string, not the installed version name.
        String title = versionBean.getVersionCode();
        String description = versionBean.getVersionContent();
        UIData uiData = UIData.create();
        uiData.setTitle(title);
        uiData.setDownloadUrl(url);
        uiData.setContent(description);
        return uiData;
    }

    /**
     * 升级弹窗
     *
     * @return
     */
    private CustomVersionDialogListener createCustomDialogTwo() {
        return (context, versionBundle) -> {
            BaseUpDateDialog baseDialog = new BaseUpDateDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            LinearLayout llPb = baseDialog.findViewById(R.id.ll_pb);
            Button tvUpdate = baseDialog.findViewById(R.id.versionchecklib_version_dialog_commit);
            // The same layout in prompt mode: commit button visible, progress row hidden and the
            // update notes as the message; a touch outside dismisses it.
            tvUpdate.setVisibility(View.VISIBLE);
            llPb.setVisibility(View.GONE);
            textView.setText(versionBundle.getContent());
            baseDialog.setCanceledOnTouchOutside(true);
            return baseDialog;
        };
    }

    /**
     * 下载通知
     *
     * @return
     */
    private NotificationBuilder createCustomNotification() {
        // Notification for the version checker's download, with sound, the launcher icon and a
        // title made of the app name followed by the update label.
        return NotificationBuilder.create()
                .setRingtone(true)
                .setIcon(R.mipmap.icon_launcher)
                .setTicker("custom_ticker")
                .setContentTitle(getString(R.string.app_name) + "更新")
                .setContentText(getString(R.string.custom_content_text));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键的处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.d(myWebChromeClients.getTitle());
            // On the titles 首页, 我的界面, 登录 and 网页无法打开 the back key goes through the double-press
            // exit; on other pages it moves back in the web view history. The key is consumed in
            // both cases.
            if ((title != null && title.equals("首页")) || title.equals("我的界面") ||
                    title.equals("登录") || title.equals("网页无法打开")) {
                exit();
            } else {
                mAgentWeb.back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // The first press sets isExit, shows a prompt and starts a Timer that clears the flag
        // after 2000 ms and cancels itself, ending its thread; a second press inside that window
        // calls exitApp.
        if (!isExit) {
            isExit = true;
            ToastUtils.showToast(mContext, "再按一次退出程序，确定退出吗");
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view first, then releases the face SDK; a release failure is only
        // logged, so the rest of destruction still completes.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
        try {
            FaceSDKManager.getInstance().release();
        } catch (Exception e) {
            Log.e(TAG, "release face sdk error: " + e.getMessage());
        }

    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option_menu_mormal, menu);
        // Android shows the options menu only when this returns true; here it returns false after
        // inflating.
        return false;
    }

    /**
     * Fixed login-state text sent to the page by the option_share menu item.
     */
    String sampleLoginState = "{res:true,msg:人脸对比成功,account:000000000000000000000,token:YOUR_TOKEN,departtype:0,name:示例管理员,departid:86,departname:阳光体育赛事报名及成绩系统,updepartid:0,faceRegistration:1}";
    String as = "456";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // option_face opens the face screen, option_share sends sampleLoginState to setLoginState,
        // option_share2 passes the stored account and loginid to setAllStorages, option_share3
        // opens a web address through a VIEW intent, and the QQ items only show toasts; every item
        // is reported as handled.
        if (item.getItemId() == R.id.option_face) {
            startActivity(new Intent(MainActivity.this, FaceHomeActivity.class));
        } else if (item.getItemId() == R.id.option_share) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("setLoginState" + "('" + sampleLoginState + "')");
        } else if (item.getItemId() == R.id.option_share2) {
            String account = (String) PreferenceUtil.get(App.getInstance(), "account", "");
            String loginid = (String) PreferenceUtil.get(App.getInstance(), "loginid", "");
            mAgentWeb.getJsAccessEntrace().quickCallJs("setAllStorages", new String[]{account, loginid});
        } else if (item.getItemId() == R.id.option_share3) {
            Uri uri = Uri.parse("http://www.baidu.com");
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            startActivity(intent);
        } else if (item.getItemId() == R.id.option_qq) {
            ToastUtils.showToast(mContext, "QQ");
        } else if (item.getItemId() == R.id.option_qzone) {
            ToastUtils.showToast(mContext, "QQ空间");
        }
        return true;
    }

    private void initFace() {
        // The liveness actions are reset to eye, mouth and head-right before the config is built,
        // because setFaceConfig copies App.livenessList into it; a config failure stops before the
        // SDK is initialised.
        App.livenessList.clear();
        App.livenessList.add(LivenessTypeEnum.Eye);
        App.livenessList.add(LivenessTypeEnum.Mouth);
        App.livenessList.add(LivenessTypeEnum.HeadRight);
        if (!setFaceConfig()) {
            ToastUtils.showToast(mContext, "初始化失败 = json配置文件解析出错");
            return;
        }
        FaceSDKManager.getInstance().initialize(mContext, "YOUR_FACE_LICENSE_ID", "idl-license.faceexample-face-android-1",
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The init outcome is stored as IsInitSuccess on the UI thread,
                                // true here and false in initFailure.
                                PreferenceUtil.put(App.getInstance(), "IsInitSuccess", true);
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mContext, "初始化失败 = " + errCode + ", " + errMsg);
                                PreferenceUtil.put(App.getInstance(), "IsInitSuccess", false);
                            }
                        });
                    }
                });
    }

    /**
     * 设置人脸识别的SDK参数
     *
     * @return
     */
    private boolean setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 质量配置
        int qualityConfig = (Integer) new SharedPreferencesUtil(mContext).getSharedPreference("quality_save", -1);
        // A quality_save value of -1, the default when nothing is saved, falls back to
        // App.qualityLevel.
        if (qualityConfig == -1) {
            qualityConfig = App.qualityLevel;
        }
        QualityConfigManager qualityConfigManager = QualityConfigManager.getInstance();
        qualityConfigManager.readQualityFile(mContext.getApplicationContext(), qualityConfig);
        QualityConfig qualityConfigBase = qualityConfigManager.getConfig();
        // Returns false when the quality file yields no config, before any SDK setting is changed.
        if (qualityConfigBase == null) {
            return false;
        }
        // 模糊度
        config.setBlurnessValue(qualityConfigBase.getBlur());
        // 最小光照阈值
        config.setBrightnessValue(qualityConfigBase.getMinIllum());
        // 最大光照阈值
        config.setBrightnessMaxValue(qualityConfigBase.getMaxIllum());
        // 左眼遮挡阈值
        config.setOcclusionLeftEyeValue(qualityConfigBase.getLeftEyeOcclusion());
        // 右眼遮挡阈值
        config.setOcclusionRightEyeValue(qualityConfigBase.getRightEyeOcclusion());
        // 鼻子遮挡阈值
        config.setOcclusionNoseValue(qualityConfigBase.getNoseOcclusion());
        // 嘴巴遮挡阈值
        config.setOcclusionMouthValue(qualityConfigBase.getMouseOcclusion());
        // 左脸颊遮挡阈值
        config.setOcclusionLeftContourValue(qualityConfigBase.getLeftContourOcclusion());
        // 右脸颊遮挡阈值
        config.setOcclusionRightContourValue(qualityConfigBase.getRightContourOcclusion());
        // 下巴遮挡阈值
        config.setOcclusionChinValue(qualityConfigBase.getChinOcclusion());
        // 人脸姿态角阈值
        config.setHeadPitchValue(qualityConfigBase.getPitch());
        config.setHeadYawValue(qualityConfigBase.getYaw());
        config.setHeadRollValue(qualityConfigBase.getRoll());
        // 人脸大小
        config.setMinFaceSize(200);
        // 人脸置信度
        config.setNotFaceValue(0.6f);
        // 闭眼阈值
        config.setEyeClosedValue(0.7f);

        // 设置图片缓存个数
        config.setCacheImageNum(3);

        // 设置开启的动作
        config.setLivenessTypeList(App.livenessList);
        // 设置是否开启随机动作，设置true为开启随机动作活体检测
        config.setLivenessRandom(App.isLivenessRandom);
        // 设置是否开启声音提示
        config.setSound(App.isOpenSound);

        // 设置采集倍数
        config.setScale(1);

        // 设置采集高度
        config.setCropHeight(640);

        // 设置采集宽度
        config.setCropWidth(480);

        // 设置拉伸倍数
        config.setEnlargeRatio(1.5f);

        //是否开启安全模式
        config.setSecType(0);

        // 设置超时时间
        config.setTimeDetectModule(15000);

        //设置人脸过远阈值
        config.setFaceFarRatio(0.4f);
        //设置人脸过近阈值
        config.setFaceClosedRatio(1);

        // Stores the adjusted config back into the SDK manager.
        FaceSDKManager.getInstance().setFaceConfig(config);

        return true;
    }
}
