/*
 * A bridge object handed to an AgentWeb page so its JavaScript can call into the app; every public
 * method carrying @JavascriptInterface is callable from the page. Calls take one of three paths:
 * queries answered at once from the device (network, battery, Bluetooth, GPS, orientation, build
 * info), strings forwarded unchanged as EventBus MessageEvents tagged with an integer code for a
 * subscriber to handle, or native flows driven here (sharing, login and logout state, push alias,
 * face liveness). Those flows share state through PreferenceUtil keys such as Authority1, face,
 * CheckBox and IsInitSuccess, so one call can change which path a later call takes. Permission
 * flows run in a fixed order: a confirm dialog, then an RxPermissions request, then a stored flag,
 * then the real action after 500 ms.
 */
package com.minovia.ygty.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.EventBusUtil;
import com.minovia.mylibrary.utils.GsonUtils;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.minovia.ygty.App;
import com.minovia.ygty.R;
import com.minovia.ygty.bean.LoginUresBean;
import com.minovia.ygty.ui.activity.FaceHomeAgreementActivity;
import com.minovia.ygty.ui.activity.FaceLivenessExpActivity;
import com.minovia.ygty.ui.dialog.CustomDialog;
import com.minovia.ygty.ui.dialog.LoadDialogUtil;
import com.just.agentweb.AgentWeb;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.api.UPushSettingCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class AndroidMessageUtil {
    private static final String TAG = "AndroidMessageUtil";
    private static String isInvite;
    /**
     * Used as the Context for dialogs, toasts, intents and preferences; the permission flows also
     * cast it to FragmentActivity for RxPermissions.
     */
    private Activity activity;
    /**
     * Used only to call JavaScript functions back in the page, by name, through
     * getJsAccessEntrace().quickCallJs.
     */
    private AgentWeb mAgentWeb;

    public AndroidMessageUtil(Activity activity, AgentWeb agentWeb) {
        this.activity = activity;
        this.mAgentWeb = agentWeb;
    }

    /**
     * Does no navigation itself: it posts the URL under event code 1118481, and the EventBus
     * subscriber registered for that code decides what to open.
     */
    @JavascriptInterface
    public void openActivity(String url) {
        Log.d(TAG, "openActivity: " + url);
        EventBusUtil.sendEvent(new MessageEvent<>(1118481, url));
    }

    /**
     * Like openActivity, this only relays the page's string, here under code 3355443; postBack
     * uses a separate code so subscribers can tell the two apart.
     */
    @JavascriptInterface
    public void postGoBackMsg(String data) {
        Log.d(TAG, "postGoBackMsg: " + data);
        EventBusUtil.sendEvent(new MessageEvent<>(3355443, data));
    }

    @JavascriptInterface
    public void postBack(String data) {
        Log.d(TAG, "postBack: " + data);
        EventBusUtil.sendEvent(new MessageEvent<>(2236962, data));
    }

    /**
     * 获取版本名
     */
    @JavascriptInterface
    public String getVersionName() {
        // A fixed literal returned to the page; it is not read from the installed package, so it
        // must be edited by hand when the app version changes.
        return "1.7";
    }

    /**
     * 获取appId
     */
    @JavascriptInterface
    public String getAppId() {
        return "com.minovia.ygty";
    }

    /**
     * Written by a share dialog click just before ShareAction reads it. Because it is a field
     * rather than a local, the last chosen platform carries over to the next click.
     */
    SHARE_MEDIA share_media;        //分享平台
    /**
     * Shared by text and image sharing; the share SDK reports the outcome of each ShareAction
     * through these callbacks.
     */
    private UMShareListener shareListener = new UMShareListener() {    //分享监听
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {   //回调成功
            // The success toast is posted to the UI thread with runOnUiThread, so it is shown
            // there whatever thread delivers the callback.
            activity.runOnUiThread(() -> ToastUtils.showToast(activity, "分享成功"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d(TAG, "onError: " + t.getMessage());
            ToastUtils.showToast(activity, "失败：" + t.getMessage());
        }  //回调失败

        @Override
        public void onCancel(SHARE_MEDIA platform) {   //回调取消
            ToastUtils.showToast(activity, "取消了");
        }
    };

    private String imageUrl = "http://m.qiyipic.com/common/lego/20171026/dd116655c96d4a249253167727ed37c8.jpg";

    /**
     * 分享网页
     * 尚未申请存储权限时，先弹出权限申请窗口
     */
    @JavascriptInterface
    public void shareIt(String uri, String title, String introduction) {
        // "-1" is the default when storage permission was never granted through a share flow. Once
        // a grant stores "1", later calls skip the permission dialog and go straight to the share
        // picker.
        String authority1 = (String) PreferenceUtil.get(App.getInstance(), "Authority1", "-1");
        if (authority1.equals("-1")) {
            showRxPermissions(uri, title, introduction);
        } else {
            getShareText(uri, title, introduction);
        }
    }

    /**
     * 获取分享Text
     */
    private void getShareText(String uri, String title, String introduction) {
        // An empty uri gets a failure toast and no dialog; a null uri throws at isEmpty instead.
        if (!uri.isEmpty()) {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setOnClickListener(new CustomDialog.OnClickListener() {
                @Override
                public void onClick(String platform) {
                    Log.d(TAG, "分享文本: " + platform);
                    // Maps the platform name string from CustomDialog to the share SDK's enum.
                    // Matching is exact and case-sensitive, so "wechat" matches none of these
                    // branches.
                    if (platform.equals("Wechat")) {   //微信
                        share_media = SHARE_MEDIA.WEIXIN;
                    } else if (platform.equals("WechatMoments")) {   //朋友圈
                        share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    } else if (platform.equals("QQ")) {   //QQ
                        share_media = SHARE_MEDIA.QQ;
                    } else if (platform.equals("QZone")) {   //QQ空间
                        share_media = SHARE_MEDIA.QZONE;
                    } else if (platform.equals("SinaWeibo")) {   //新浪微博
                        share_media = SHARE_MEDIA.SINA;
                    }
                    // Builds the web-link payload: the page URL plus the title and description
                    // from the page, with the launcher icon as thumbnail.
                    UMWeb web = new UMWeb(uri);
                    web.setTitle(title);//标题
                    web.setThumb(new UMImage(activity, R.mipmap.icon_launcher));  //缩略图
                    web.setDescription(introduction);//描述
                    new ShareAction(activity)
                            .withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(shareListener)
                            .share();
                }
            });
            dialog.show();

        } else {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 领取权限
     */
    private void showRxPermissions(String uri, String title, String introduction) {
        // Explains the request in a confirm dialog first. Only the positive button starts the real
        // permission request, which on success continues into getShareText with the same
        // arguments.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("分享时，APP要获取用户的存储权限");
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.runOnUiThread(() -> {
                    try {
                        // The cast sits inside the try, so an activity that is not a
                        // FragmentActivity fails with a logged exception rather than crashing.
                        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
                        // RxPermissions emits once with whether WRITE_EXTERNAL_STORAGE was
                        // granted.
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                // Storing "1" is what makes shareIt and sharePicture bypass this
                                // dialog on later calls, and what makes showFaceRxPermissions
                                // request only the camera.
                                PreferenceUtil.put(App.getInstance(), "Authority1", "1");
                                ToastUtils.showToast(activity, "允许了权限!");
                                // The share continues 500 ms later through a new Handler instead
                                // of running inside the permission callback.
                                new Handler().postDelayed(() -> getShareText(uri, title, introduction), 500);
                            } else {
                                // A denial stores nothing, so Authority1 stays "-1" and the next
                                // share asks again.
                                ToastUtils.showToast(activity, "拒绝了权限");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "openPermission: " + e.toString());
                    }
                });
                builder.create().dismiss();
            }
        });

        builder.setNegativeButton("不可以", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 分享图片
     *
     * @param data base64图片
     */
    @JavascriptInterface
    public void sharePicture(String data) {
        // Same gate as shareIt: without a stored grant the image goes through the permission
        // dialog first, otherwise straight to getShareImage.
        String authority1 = (String) PreferenceUtil.get(App.getInstance(), "Authority1", "-1");
        if (authority1.equals("-1")) {
            showRxPermissions(data);
        } else {
            getShareImage(data);
        }

    }

    /**
     * 获取分享图片
     */
    private void getShareImage(String data) {
        Log.d(TAG, "分享图片: " + data);
        // Removes only the exact PNG data-URL prefix. A string like
        // "data:image/png;base64,iVBOR..." leaves "iVBOR..."; any other MIME prefix is left in
        // place and reaches the decoder.
        String base64 = data.replace("data:image/png;base64,", "");
        // Android's Base64.decode throws IllegalArgumentException when the input is not valid
        // base64, and the exception propagates out of this bridge call.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, and
        // that null is what gets saved and shared.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);//bitmap
        BitmapUtils.saveBitmap(activity, bitmap);
        // Closes the progress dialog that the page can open with startLoading, so it stays up
        // while the image is decoded and saved, then closes before the picker appears.
        LoadDialogUtil.dismissProgress();
        CustomDialog dialog = new CustomDialog(activity);
        dialog.setOnClickListener(new CustomDialog.OnClickListener() {
            @Override
            public void onClick(String platform) {
                Log.d(TAG, "分享文本: " + platform);
                if (platform.equals("Wechat")) {   //微信
                    share_media = SHARE_MEDIA.WEIXIN;
                } else if (platform.equals("WechatMoments")) {   //朋友圈
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else if (platform.equals("QQ")) {   //QQ
                    share_media = SHARE_MEDIA.QQ;
                } else if (platform.equals("QZone")) {   //QQ空间
                    share_media = SHARE_MEDIA.QZONE;
                } else if (platform.equals("SinaWeibo")) {   //新浪微博
                    share_media = SHARE_MEDIA.SINA;
                }
                // The decoded bitmap becomes the shared media; the launcher icon is attached as
                // its thumbnail.
                UMImage image = new UMImage(activity, bitmap);//bitmap文件
                image.setThumb(new UMImage(activity, R.mipmap.icon_launcher));  //缩略图
                new ShareAction(activity)
                        .withMedia(image)
                        .setPlatform(share_media)
                        .setCallback(shareListener)
                        .share();
            }
        });
        dialog.show();
    }

    /**
     * 领取权限
     */
    private void showRxPermissions(String data) {
        // An overload for images that follows the same dialog and permission steps as the text
        // variant, differing only in continuing into getShareImage.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("分享时，APP要获取用户的存储权限");
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.runOnUiThread(() -> {
                    try {
                        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                PreferenceUtil.put(App.getInstance(), "Authority1", "1");
                                ToastUtils.showToast(activity, "允许了权限!");
                                // After the grant the stored base64 string is decoded 500 ms
                                // later, exactly as it would be on a call made with permission
                                // already granted.
                                new Handler().postDelayed(() -> getShareImage(data), 500);
                            } else {
                                ToastUtils.showToast(activity, "拒绝了权限");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "openPermission: " + e.toString());
                    }
                });
                builder.create().dismiss();
            }
        });

        builder.setNegativeButton("不可以", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 调用系统拨号
     *
     * @param number 号码
     */
    @JavascriptInterface
    public void dialNumber(String number) {
        // Empty input shows a "number empty" toast; null throws at isEmpty. IntentUtil.dial
        // receives the string unchanged.
        if (!number.isEmpty()) {
            IntentUtil.dial(activity, number);
        } else {
            ToastUtils.showToast(activity, "号码为空");
        }
    }

    /**
     * 复制到剪贴板
     *
     * @param data 内容
     */
    @JavascriptInterface
    public void Copy(String data) {
        Log.d(TAG, "Copy: " + data);
        // The clipboard is not touched here; the text is posted under code 7829367 for whichever
        // subscriber handles copying.
        EventBusUtil.sendEvent(new MessageEvent<>(7829367, data));
    }

    /**
     * 唤起手机原生拨号
     *
     * @param data phone
     */
    @JavascriptInterface
    public void dialPhone(String data) {
        // Behaves the same as dialNumber, same empty check and same dial call, exposed under a
        // second JavaScript name.
        if (!data.isEmpty()) {
            IntentUtil.dial(activity, data);
        } else {
            ToastUtils.showToast(activity, "号码为空");
        }
    }

    /**
     * 显示加载框
     */
    @JavascriptInterface
    public void startLoading() {
        // Opens the progress dialog that getShareImage later dismisses with
        // LoadDialogUtil.dismissProgress.
        LoadDialogUtil.showProgress(activity);
    }

    /**
     * 获取当前手机电量
     */
    @JavascriptInterface
    public int PhoneBattery() {
        // Returns IntentUtil's battery reading as an int straight to JavaScript.
        return IntentUtil.PhoneBattery(activity);
    }

    /**
     * 获取当前手机网络状态
     */
    @JavascriptInterface
    public String NetworkStatus() {
        String status = "";
        // Maps IntentNewUtil's integer state onto Chinese labels: 0 means no network and 1 means
        // Wi-Fi.
        int networkState = IntentNewUtil.getNetworkState(activity);
        switch (networkState) {
            case 0:
                status = "没有网络";
                break;
            case 1:
                status = "wifi连接";
                break;
            // Any other value, including one this switch does not know, is reported as mobile
            // data.
            default:
                status = "手机流量";
                break;
        }
        return status;
    }

    /**
     * 获取当前手机蓝牙状态
     */
    @JavascriptInterface
    public Boolean BluetoothStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices with no Bluetooth hardware have a null default adapter, and that case is
        // reported as false rather than throwing.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 获取当前手机定位状态
     */
    @JavascriptInterface
    public Boolean PositioningStatus() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location on but GPS off
        // reports false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //APP之间唤起
    @JavascriptInterface
    public void wakeApp(String name, String url) {
        Log.d(TAG, "name: " + name + "url: " + url);
        switch (name) {

            case "1":
                IntentUtil.wakeApp(activity, "scheme://local:1024/auth?account=" + url);
                break;
            case "2":
                IntentUtil.wakeApp(activity, "scheme://local:1024/auth?account=" + url);
                break;
            case "3":
                IntentUtil.wakeApp(activity, "scheme://local:1024/auth?account=" + url);
                break;
            case "4":
                IntentUtil.wakeApp(activity, "scheme://local:1024/auth?account=" + url);
                break;
        }
    }

    /**
     * 获取手机信息（型号、厂商、版本号）
     */
    @JavascriptInterface
    public String modelInfo(String data) {
        String message = "";
        // An unknown key returns the empty string; a null key throws, because a switch on a null
        // String does.
        switch (data) {
            case "version":
                //版本号
                message = Build.VERSION.RELEASE;
                break;
            case "factory":
                //获取手机厂商
                message = Build.MANUFACTURER;
                break;
            case "model":
                //获取手机型号
                message = Build.MODEL;
                break;
        }
        return message;
    }

    //获取手机屏幕方向（横屏、竖屏）
    @JavascriptInterface
    public String orientationInfo() {
        String message = "";
        // The orientation is read from the activity's current configuration on every call. Values
        // other than landscape or portrait, such as undefined, return "".
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            message = "横屏";
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            message = "竖屏";
        }
        return message;
    }

    //游客登录
    @JavascriptInterface
    public void guestlogin(String userInfoJson) {
        Log.d(TAG, "guestlogin: " + userInfoJson);
        // The guest user JSON is not parsed here; it is relayed under code 8947848.
        EventBusUtil.sendEvent(new MessageEvent<>(8947848, userInfoJson));
    }

    /**
     * 保存登录用户信息
     *
     * @param data 用户信息json
     */
    @JavascriptInterface
    public void postLoginUserInfoMsg(String data) {

        Log.d(TAG, "postLoginUserInfoMsg");
        // The JSON fields are copied one by one into preferences below; a missing field comes
        // through as whatever the getter returns, probably null.
        LoginUresBean login = GsonUtils.fromJson(data, LoginUresBean.class);
        String loginid = login.getLoginid();
        String name = login.getName();
        final String account = login.getAccount();
        String token = login.getToken();
        String usertype = login.getUsertype();
        String departid = login.getDepartid();
        String departname = login.getDepartname();
        String updepartid = login.getUpdepartid();
        // isLogin "1" is the flag postLogoutUserInfoMsg checks before clearing preferences.
        PreferenceUtil.put(App.getInstance(), "isLogin", "1");
        PreferenceUtil.put(App.getInstance(), "account", account);
        PreferenceUtil.put(App.getInstance(), "loginid", loginid);
        PreferenceUtil.put(App.getInstance(), "name", name);
        PreferenceUtil.put(App.getInstance(), "token", token);
        PreferenceUtil.put(App.getInstance(), "usertype", usertype);
        PreferenceUtil.put(App.getInstance(), "departid", departid);
        PreferenceUtil.put(App.getInstance(), "departname", departname);
        PreferenceUtil.put(App.getInstance(), "updepartid", updepartid);

        Log.d(TAG, "postLoginUserInfoMsg: " + account);

        //开启推送
        PushAgent pushAgent = PushAgent.getInstance(activity);
        // Turns push delivery on; the result is only logged, and the alias steps below run
        // regardless of whether this succeeds.
        pushAgent.enable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "postLoginUserInfoMsg: onSuccess");
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.d(TAG, "postLoginUserInfoMsg: onFailure" + code + "    " + msg);
            }
        });

        //先删除别名，成功后再设置别名
        if (!TextUtils.isEmpty(account))
            deleteAlias(account, pushAgent);
    }

    /**
     * Removes the account alias first. addAlias runs only if the delete reports success, so a
     * failed delete leaves no alias set for this account.
     */
    private void deleteAlias(String alias, PushAgent pushAgent) {
        pushAgent.deleteAlias(alias, "自有ID", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d(TAG, "postLoginUserInfoMsg: deleteAlias - onMessage" + isSuccess + "    " + message);
                if (isSuccess) {
                    addAlias(alias);
                }
            }

        });
    }

    private void addAlias(String alias) {
        // Registers the account as an alias of the same type string used in deleteAlias; the
        // outcome is only logged.
        PushAgent.getInstance(activity).setAlias(alias, "自有ID", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d(TAG, "postLoginUserInfoMsg1: addAlias - onMessage" + isSuccess);
                Log.d(TAG, "postLoginUserInfoMsg1: addAlias - onMessage" + message);
            }
        });
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void postLogoutUserInfoMsg() {

        // 传给网页的账号信息
        String[] accountInfo = {(String) PreferenceUtil.get(App.getInstance(), "account", ""),
                (String) PreferenceUtil.get(App.getInstance(), "loginid", "")};

        // The stored account and loginid are read and sent to the page's setAllStorages before
        // preferences are cleared; reversing the order would send empty strings.
        mAgentWeb.getJsAccessEntrace().quickCallJs("setAllStorages", accountInfo);
        // The default here is "1", so preferences are also cleared when isLogin was never written.
        // Afterwards isLogin is set to "0".
        if (PreferenceUtil.get(App.getInstance(), "isLogin", "1").equals("1")) {
            PreferenceUtil.clear(App.getInstance());
            PreferenceUtil.put(App.getInstance(), "isLogin", "0");
        }
        //关闭推送
        PushAgent pushAgent = PushAgent.getInstance(activity);
        // Stops push delivery; both callbacks ignore the result.
        pushAgent.disable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });

        // Reads run after the clear call, so isFirst falls back to "0" when it is no longer stored
        // and is then set to "1".
        if (PreferenceUtil.get(App.getInstance(), "isFirst", "0").equals("0")) { //第一次退出APP
            PreferenceUtil.put(App.getInstance(), "isFirst", "1");
        }
        // face_re is read through get2 rather than get. When it is "1", the face flag is set to
        // "1", which lets the next faceRegister or faceLogin skip the camera permission dialog.
        if (PreferenceUtil.get2(App.getInstance(), "face_re", "-1").equals("1")) { //用户是否注册了人脸
            if (PreferenceUtil.get(App.getInstance(), "face", "0").equals("0")) { //用户账号是否开启过人脸登陆
                PreferenceUtil.put(App.getInstance(), "face", "1");
            }
        }
    }

    /**
     * 点击中1
     */
    @JavascriptInterface
    public void onX5ButtonClicked() {
        Logger.d("onX5ButtonClicked");
    }

    /**
     * 监听文件下载
     */
    @JavascriptInterface
    public void filedownload(String message) {
        EventBusUtil.sendEvent(new MessageEvent<>(4473924, message));
        Logger.d(message);
    }

    /**
     * 监听文件管理
     */
    @JavascriptInterface
    public void fileManage(String message) {
        EventBusUtil.sendEvent(new MessageEvent<>(6710886, message));
        Logger.d(message);
    }

    /**
     * 点击中2
     */
    @JavascriptInterface
    public void onCustomButtonClicked() {
        Logger.d("onCustomButtonClicked");
    }

    /**
     * 点击中3
     */
    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        Logger.d("onLiteWndButtonClicked");
    }

    //点击中4
    @JavascriptInterface
    public void onPageVideoClicked() {
        Logger.d("onPageVideoClicked");
    }

    /**
     * 设置当前页面的显示状态
     *
     * @param data int
     */
    @JavascriptInterface
    public void showFrameState(int data) {
        Log.d(TAG, "showFrameState: " + data);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        new ToolbarHelper(toolbar).frameState(activity, data);
    }

    /**
     * 保存app用户名并标记初始化成功
     */
    @JavascriptInterface
    public void showAccount(String data) {
        PreferenceUtil.put(App.getInstance(), "account", data);
        PreferenceUtil.put(App.getInstance(), "IsInitSuccess", true);
        Log.d(TAG, "showAccount: " + data);
    }

    /**
     * 人脸注册
     */

    @JavascriptInterface
    public void faceRegister() {
        // face "1" is stored after a camera permission grant; until then the call goes through
        // showFaceRxPermissions with 1, which continues into registration.
        String face = (String) PreferenceUtil.get(App.getInstance(), "face", "-1");
        if (face.equals("1")) { //判断是否权限申请
            getFaceRegister();
        } else {
            showFaceRxPermissions(1);
        }
    }

    /**
     * 注册人员
     */
    private void getFaceRegister() {
        // IsInitSuccess is written by showAccount; it is read now and passed into the agreement
        // dialog, which blocks confirmation while it is false.
        boolean isInitSuccess = (boolean) PreferenceUtil.get(App.getInstance(), "IsInitSuccess", false);
        boolean checkBox = (boolean) PreferenceUtil.get(App.getInstance(), "CheckBox", false);
        // CheckBox true means the user already accepted the agreement, so the liveness screen
        // opens directly with face extra "faceRegister".
        if (checkBox) { //是否同意过协议
            Intent intentFace = new Intent(activity, FaceLivenessExpActivity.class);
            intentFace.putExtra("face", "faceRegister"); // 注册人员
            activity.startActivity(intentFace);
        } else {
            //人脸验证授权
            showDialogAgreement(isInitSuccess, "faceRegister"); // 注册人员 给dialog
        }
    }

    // 需要申请的权限
    String[] permissions = new String[0];

    /**
     * 人脸权限申请
     */
    private void showFaceRxPermissions(int data) {
        // 已有存储权限时只申请相机权限
        String authority1 = (String) PreferenceUtil.get(App.getInstance(), "Authority1", "-1");
        // If storage was already granted through sharing, only CAMERA is requested; otherwise both
        // permissions are. The array is held in a field that the request below reads.
        if (authority1.equals("1")) { //判断是否权限申请
            permissions = new String[1];
            permissions[0] = Manifest.permission.CAMERA;
        } else {
            permissions = new String[2];
            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissions[1] = Manifest.permission.CAMERA;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("将开启人脸识别，APP获取用户的相机相关权限");
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.runOnUiThread(() -> {
                    try {
                        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
                        // With several permissions, RxPermissions emits a single true only when
                        // every one of them is granted; otherwise it emits false, and nothing is
                        // stored.
                        rxPermissions.request(permissions).subscribe(granted -> {
                            if (granted) {
                                PreferenceUtil.put(App.getInstance(), "face", "1");
                                ToastUtils.showToast(activity, "允许了权限!");
                                new Handler().postDelayed(() -> {
                                    // The int chooses the follow-up: 1 continues to
                                    // getFaceRegister, 2 to getFaceLogin, and any other value only
                                    // stores the grant.
                                    if (data == 1) {
                                        getFaceRegister();
                                    } else if (data == 2) {
                                        getFaceLogin();
                                    }
                                }, 500);
                            } else {
                                ToastUtils.showToast(activity, "拒绝了权限");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "openPermission: " + e.toString());
                    }
                });
                builder.create().dismiss();
            }
        });

        builder.setNegativeButton("不可以", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 人脸登录
     */
    @JavascriptInterface
    public void faceLogin() {
        // Same gate as faceRegister, but a fresh grant continues into getFaceLogin (code 2).
        String face = (String) PreferenceUtil.get(App.getInstance(), "face", "-1");
        if (face.equals("1")) { //判断是否权限申请
            getFaceLogin();
        } else {
            showFaceRxPermissions(2);
        }
    }

    /**
     * 获取人员信息
     */
    private void getFaceLogin() {
        // Mirrors getFaceRegister, except that the activity extra is "faceLogin".
        boolean isInitSuccess = (boolean) PreferenceUtil.get(App.getInstance(), "IsInitSuccess", false);
        boolean checkBox = (boolean) PreferenceUtil.get(App.getInstance(), "CheckBox", false);
        if (checkBox) { //是否同意过协议
            Intent intentFace = new Intent(activity, FaceLivenessExpActivity.class);
            intentFace.putExtra("face", "faceLogin"); // 获取人员信息
            activity.startActivity(intentFace);
        } else {
            //人脸验证授权
            showDialogAgreement(isInitSuccess, "faceLogin"); // 获取人员信息 给Dialog
        }
    }

    /**
     * 显示人脸协议Dialog
     */
    private void showDialogAgreement(boolean isInitSuccess, String data) {
        // Inflates the agreement layout into a plain Dialog. Back can cancel it, but touches
        // outside it do not.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement, null);//填充dialog布局
        Dialog bottomSheetDialog = new Dialog(activity, R.style.loading_dialog);
        bottomSheetDialog.setCancelable(true);//是否允许dialog消失
        bottomSheetDialog.setCanceledOnTouchOutside(false);//点击外屏幕是否消失
        bottomSheetDialog.setContentView(inflate);//view加入

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Both sizes are taken from the screen width: on a 1080 px wide screen the dialog is 864
        // by 540 px.
        int screenWidth = (int) (dm.widthPixels * 0.8);
        int screenHeight = (int) (dm.widthPixels * 0.5);
        // The layout size must be set on the window after setContentView; here it comes before
        // show.
        bottomSheetDialog.getWindow().setLayout(screenWidth, screenHeight);
        bottomSheetDialog.show();

        // The views are looked up in the inflated layout, so these ids must exist in
        // dialog_agreement.
        CheckBox is_check_box = inflate.findViewById(R.id.is_check_box);
        View face_agreement = inflate.findViewById(R.id.face_agreement);
        View btn_cancel = inflate.findViewById(R.id.btn_cancel);
        View btn_config = inflate.findViewById(R.id.btn_config);

        // Opens the agreement text in its own activity and leaves this dialog open behind it.
        face_agreement.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, FaceHomeAgreementActivity.class));
        });

        btn_cancel.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });

        // Confirmation has two guards in order: the box must be ticked, then initialisation must
        // have succeeded. Either failure shows a toast and keeps the dialog open.
        btn_config.setOnClickListener(v -> {
            boolean isChecked = is_check_box.isChecked();
            if (!isChecked) {
                ToastUtils.showToast(activity, "请先同意《人脸验证协议》");
                return;
            }

            // isInitSuccess is the value captured when the dialog was built; a showAccount call
            // while the dialog is open does not change it until the dialog is shown again.
            if (!isInitSuccess) {
                ToastUtils.showToast(activity, "初始化中，请稍候...");
                return;
            }

            // Storing true lets getFaceRegister and getFaceLogin skip this dialog from now on.
            PreferenceUtil.put(App.getInstance(), "CheckBox", isChecked);
            // The liveness screen starts only when App.isActionLive is set; the dialog is
            // dismissed and the agreement saved either way.
            if (App.isActionLive) {
                Intent intentFace = new Intent(activity, FaceLivenessExpActivity.class);
                intentFace.putExtra("face", data);
                activity.startActivity(intentFace);
            }
            bottomSheetDialog.dismiss();
        });
    }

    @JavascriptInterface
    public void startBrowser(String url) {
        // Hands the URL to any app that handles ACTION_VIEW for it. If no such app exists,
        // startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * js调用Android权限申请方法
     */
    @JavascriptInterface
    public void openPermission(String callbackName) {
        // The stored read_sms flag is only logged; the named JavaScript callback is invoked right
        // away without requesting any permission.
        String read_sms = (String) PreferenceUtil.get(App.getInstance(), "read_sms", "-1");
        Log.d(TAG, "openPermission: " + read_sms);
        mAgentWeb.getJsAccessEntrace().quickCallJs(callbackName);
    }

    /**
     * Requests READ_SMS on the UI thread. Only after a grant does it call the named page function
     * and store read_sms as "1".
     */
    private void openReadSMS(String callbackName) {
        activity.runOnUiThread(() -> {
            try {
                Log.d(TAG, "openPermission: " + callbackName);
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
                rxPermissions.request(Manifest.permission.READ_SMS).subscribe(granted -> {
                    if (granted) {
                        // The page callback runs only on a grant; a denial shows a toast and the
                        // page receives no call.
                        mAgentWeb.getJsAccessEntrace().quickCallJs(callbackName);
                        PreferenceUtil.put(App.getInstance(), "read_sms", "1");
                        ToastUtils.showToast(activity, "允许了权限!");
                    } else {
                        ToastUtils.showToast(activity, "拒绝了权限");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "openPermission: " + e.toString());
            }
        });
    }
}
