/*
 * Hosts a full-screen AgentWeb page loaded from the "urls" extra and connects it to native
 * features. Page scripts reach native code through the object registered as AndroidMessageUtil.
 * MessageEvents that arrive in receiveEvent may close the activity, call the page's popUp or
 * setTxl functions, or download a file and open it. The page title reported by webChromeClient
 * decides whether Back asks before leaving. webViewClient sends any login.html load to
 * MainActivity. The pause, resume and destroy callbacks forward to AgentWeb's web lifecycle, so
 * mAgentWeb must already exist when they run.
 */
package com.minovia.ygty.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.minovia.ygty.App;
import com.minovia.ygty.R;
import com.minovia.ygty.ui.MainActivity;
import com.minovia.ygty.ui.dialog.DownLoadDialog;
import com.minovia.ygty.ui.dialog.QuitDialog;
import com.minovia.ygty.utils.AndroidMessageUtil;
import com.minovia.ygty.utils.FileType;
import com.minovia.ygty.utils.RxFileTool;
import com.minovia.ygty.utils.ToastUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NewActivity extends SuperBaseActivity {

    private LinearLayout mViewParent;
    /**
     * Page address read in initParms and loaded once in initView; it is null if the extra was
     * absent.
     */
    private String urls;
    private AgentWeb mAgentWeb;
    /**
     * Latest title reported by webChromeClient; it stays null until the first title arrives, and
     * onKeyDown checks it.
     */
    private String title;
    private static final String TAG = "NewActivity";
    /**
     * True only during the 2000 ms window after a first exit() call; a Timer thread sets it back
     * to false.
     */
    private boolean isExit = false;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        // The close icon stores "1" under the "newActivity" preference key and only then finishes.
        toolbarHelper.setMenuTitleImageTwoLeft(R.drawable.ic_close, v -> {
            runOnUiThread(() -> {
                PreferenceUtil.put(App.getInstance(), "newActivity", "1");
                finish();
            });
        });
    }

    @Override
    public void receiveEvent(MessageEvent messageEvent) {
        // Codes must match exactly and unknown codes are ignored. The data is cast per code, so
        // code 10 needs a Boolean and code 4473924 needs a String; any other type throws
        // ClassCastException.
        switch (messageEvent.getCode()) {
            case 3355443://web请求触发按钮
                // Only the string "isback" closes this activity; any other value does nothing.
                if (messageEvent.getData().equals("isback")) {
                    finishActivity(NewActivity.class);
                }
                break;
            case 10:    //关闭mTipsDialogs
                // true makes the page run its popUp function; false only writes a log line.
                if ((boolean) messageEvent.getData()) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("popUp");
                } else {
                    Logger.d("后台");
                }
                break;
            case 1118481:     //通讯录
                // For the "txl" value this only shows a toast; no contact picker is started here.
                if (messageEvent.getData().equals("txl")) {
                    ToastUtils.showToast(this, "通讯录功能暂不可用");
                }
                break;
            case 4473924:     //文件下载
                String url = (String) messageEvent.getData();
                //取出文件名（最后一个=后面的字符，即为文件名）
                int index = url.lastIndexOf('=');
                String fileName = "";
                if (index != -1) {
                    fileName = url.substring(index + 1);
                }
                Logger.d(fileName);
                // On success the downloaded file goes to openAndroidFile; downLoadError is empty,
                // so a failed download gives no feedback from here.
                DownLoadDialog.newInstance(fileName, url).setDownLoadListener(new DownLoadDialog.DownLoadListener() {
                    @Override
                    public void downLoadSuccess(File path) {
                        openAndroidFile(path);
                    }

                    @Override
                    public void downLoadError() {
                    }
                }).show(this);
                break;
        }
    }

    //打开文件
    public void openAndroidFile(final File file) {
        // Builds an ACTION_VIEW intent from RxFileTool's URI, grants read permission on it and
        // sets the type from FileType's MIME lookup. If no installed app handles that type, a
        // toast replaces the ActivityNotFoundException.
        Intent intent = new Intent();
        Uri uri = RxFileTool.getUriForFile(this, file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, FileType.getMIMEType(file));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, "没有可以打开该文件的应用");
        }
    }

    /**
     * Copies each received title into the title field before the default handling runs.
     */
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title1) {
            title = title1;
            super.onReceivedTitle(view, title1);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the listed quiz and admission page titles, Back opens QuitDialog, which finishes only
        // when confirmed, and super is skipped so the default back action does not run. A null
        // title, any other title or any other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (title != null && (title.equals("每周答题") || title.equals("每月答题") || title.equals("挑战答题") ||
                    title.equals("运动会准入-准入学习须知") || title.equals("运动会准入-准入考试说明") ||
                    title.equals("准入答题") || title.equals("运动会准入-观看视频"))) {
                QuitDialog.newInstance().setIsQuit(() -> finish()).show(this);
                return false;

            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first call sets isExit and shows a toast. A second call within 2000 ms calls exitApp; a
     * later call starts the window again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序，确定退出吗", Toast.LENGTH_LONG).show();
            // The TimerTask runs on the Timer's own thread and only clears the flag.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            exitApp();
        }
    }

    @Override
    public void initParms(Bundle parms) {
        // initView loads this value, so it must be read before initView runs.
        urls = parms.getString("urls");
        Log.d(TAG, "initParms: " + urls);

    }

    @Override
    public int bindLayout() {
        // Lets WebViews draw the whole document, not just the visible part. Android needs this
        // call before any WebView exists in the process, which is why it comes before the layout
        // is returned.
        WebView.enableSlowWholeDocumentDraw();
        return R.layout.activity_new;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the Resources that getResources() returns at the time of the call.
        return getResources().getAssets();
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * A page whose URL contains login.html, such as ".../login.html?x=1", opens MainActivity with
     * that URL as "Success" and "NewActivity" as "activity", and this activity then finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted: " + url);
            if (url.contains("login.html")) {
                Intent intent = new Intent(NewActivity.this, MainActivity.class);
                intent.putExtra("Success", url);
                intent.putExtra("activity", "NewActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishActivity();
            }
        }
    };

    @Override
    public void initView(View view) {
        setScreenRoate(true);
        mViewParent = $(R.id.mViewParent);
        // Builds the web view inside mViewParent with both client fields above, an error layout
        // whose retry view is tv_refurbish, and ask-first handling for links into other apps. It
        // then loads urls at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mViewParent, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件。
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.web_error_page, R.id.tv_refurbish)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的URL
                .createAgentWeb()//创建AgentWeb。
                .ready()//设置 WebSettings。
                .go(urls);//WebView载入该url地址的页面并显示。
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // Page audio and video may start without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);//将图片调整到适合 WebView 的大小

        // Registered under the name page scripts use, with this activity and mAgentWeb passed to
        // it.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("AndroidMessageUtil", new AndroidMessageUtil(this, mAgentWeb));
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);//滑到底部没有阴影的效果
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {//remote debugging only in a debug build
            AgentWebConfig.debug();
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 48 that carry an intent are treated as a picked contact. The query
        // reads the display name and number, and if several rows come back the last row wins.
        if (requestCode == 48 && data != null) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = null;
            if (contactData != null) {
                cursor = contentResolver.query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, null);
            }
            String phoneNumber = null;
            String phoneName = null;

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phoneNumber = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();
            }
            if (phoneNumber != null) {
                // Dashes become spaces and then every space is removed, so "555-123 4567" becomes
                // "5551234567".
                phoneNumber = phoneNumber.replaceAll("-", " ");
                phoneNumber = phoneNumber.replaceAll(" ", "");
            }
            Log.d(TAG, "onActivityResult: 用户名" + phoneName);
            Log.d(TAG, "onActivityResult: 电话号码" + phoneNumber);
            // setTxl is still called when no URI or row was found; phoneNumber is then null.
            mAgentWeb.getJsAccessEntrace().quickCallJs("setTxl", phoneNumber);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own onDestroy.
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
