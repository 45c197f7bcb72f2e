/*
 * Completes the face liveness capture run by FaceLivenessActivity and sends the result to the
 * server. On create it reads the "face" label and the saved account and requests permissions,
 * closing the screen if any is refused. When the base class reports a successful completion,
 * getBestImage puts the highest-scoring source image into bmpStr. It then posts that image with
 * the account to the register or the recognition endpoint, chosen by the label. A detection
 * timeout instead shows a modal TimeoutDialog, whose buttons either restart capture or close the
 * screen.
 */
package com.minovia.ygty.ui.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.google.gson.Gson;
import com.minovia.myface.http.OkHttpUtils;
import com.minovia.myface.http.call.StringCallback;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.ygty.App;
import com.minovia.ygty.bean.RecognitionBean;
import com.minovia.ygty.config.Const;
import com.minovia.ygty.utils.ToastUtils;
import com.minovia.ygty.widget.TimeoutDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.OnTimeoutDialogClickListener {

    private static final String TAG = FaceLivenessExpActivity.class.getSimpleName();
    private TimeoutDialog mTimeoutDialog;
    /**
     * Base64 of the chosen source image. It stays null if the source map is empty, and it is sent
     * as photoStr either way.
     */
    String bmpStr=null;
    String[] permissions = {};
    private Context mContext;
    String face_Label;//人脸标识，faceRegister/faceLogin
    /**
     * Read once in onCreate with an empty-string default and sent with each request.
     */
    String account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addDestroyActivity(this,"FaceLivenessExpActivity");
        mContext = FaceLivenessExpActivity.this;
        face_Label = getIntent().getStringExtra("face");
        account = (String) PreferenceUtil.get(mContext,"account","");
        initPermissions();
    }

    /**
     * When the saved Authority1 value is "1", only the camera is requested. Any other value,
     * including the default "-1", also asks for external storage. RxPermissions emits one boolean
     * that is true only if every requested permission is granted.
     */
    private void initPermissions() {//申请相机等权限
        String Authority1 = (String) PreferenceUtil.get(App.getInstance(), "Authority1", "-1");
        if (Authority1.equals("1")) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(
                        permissions
                )
                .subscribe(granted -> {
                    if (granted) {
                        PreferenceUtil.put(App.getInstance(),"face","1");
                        ToastUtils.showToast(mContext,"允许了权限!");
                    } else {
                        // 未获取权限
                        finish();
                        ToastUtils.showToast(mContext,"拒绝了权限");
                    }
                });
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {

        // Called before the checks below, which read mIsCompletion and mViewBg from the base
        // class.
        super.onLivenessCompletion(status, message, base64ImageCropMap,
                base64ImageSrcMap, currentLivenessCount);

        // Only an OK status with mIsCompletion set leads to an upload. A timeout shows the
        // background view and the dialog, and any other status gets no handling here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap, base64ImageSrcMap);

        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }

            showMessageDialog();

        }
    }

    // 获取最佳图片
    private void getBestImage(HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> entries = new ArrayList<>(base64ImageCropMap.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(o1.getKey().split("_")[2]));
                }
            });
       }

        // 按分值降序排序，取第一张作为上传图片
        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> entries = new ArrayList<>(base64ImageSrcMap.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // Each key is split on "_" and its third field is parsed as a float score.
                    // Comparing o2 to o1 sorts highest first: keys a_b_0.91 and a_b_0.75 put 0.91
                    // at index 0. A key with fewer than three fields, or with a non-numeric third
                    // field, throws.
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(o1.getKey().split("_")[2]));
                }
            });

            Log.d(TAG, "getBestImage: Key--"+entries.get(0).getKey());
            Log.d(TAG, "getBestImage: Value--"+entries.get(0).getValue());
             // The top key is looked up in the original map to get its base64 string; the entry
             // list is used only for ordering.
             bmpStr = base64ImageSrcMap.get(entries.get(0).getKey()).getBase64();
        }
        //根据人脸标识调用注册或识别接口
        if ("faceRegister".equals(face_Label)){
            onRegister();
        }else  if ("faceLogin".equals(face_Label)){
            onRecognition();
        }

    }

    // 人脸识别
    public void onRecognition() {

        // Posts photoStr and account as form parameters to the recognition endpoint under the base
        // URL from Const.isUrlFace. A true res and a false res both close the screen 2 seconds
        // after the toast.
        OkHttpUtils.post()
                .url(Const.isUrlFace(mContext)+"sports_js/s/ajaxApp/faceRecognition")
                .addParams("photoStr",bmpStr)
                .addParams("account",account)
                .build()
                .execute(new StringCallback() {
                    // On a network error the activity stays open.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: 人脸对比--"+e.toString());
                        ToastUtils.showToast(mContext, "人脸对比失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: 人脸对比--" + jsonObject);
                            // A missing or non-boolean "res" throws JSONException, and the
                            // activity does not close.
                            if (jsonObject.getBoolean("res")) {

                                RecognitionBean bean = new Gson().fromJson(jsonObject.toString(), RecognitionBean.class);
                                // The raw reply is stored in preferences under "response"; the
                                // parsed bean is used only for its message.
                                PreferenceUtil.put(App.getInstance(), "response", response);
                                ToastUtils.showToast(mContext, bean.getMsg() + "2秒后回到主界面");
                                new Handler().postDelayed(() -> finish(), 2000);
                            } else {
                                ToastUtils.showToast(mContext, jsonObject.getString("msg") + "2秒后回到主界面");
                                new Handler().postDelayed(() -> finish(), 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "人脸对比失败");
                        }
                    }
                });
    }
    //人脸注册接口
    public void onRegister() {

        // Same request shape as onRecognition, sent to the register endpoint.
        OkHttpUtils.post()
                .url(Const.isUrlFace(mContext)+"sports_js/s/ajaxApp/faceRegister")
                .addParams("photoStr",bmpStr)
                .addParams("account",account)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: 注册人脸--"+e.toString());
                        ToastUtils.showToast(mContext, "注册人脸失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: 注册人脸--" + jsonObject);
                            // On success "face_re" is stored as "1" through put2 and the screen
                            // closes after 2 seconds. A false res closes it at once with no toast.
                            // A missing msg on success throws JSONException and the screen stays
                            // open.
                            if (jsonObject.getBoolean("res")) {
                                PreferenceUtil.put2(App.getInstance(), "face_re","1");

                                ToastUtils.showToast(mContext, jsonObject.getString("msg") + "2秒后回到主界面");
                                new Handler().postDelayed(() -> finish(), 2000);
                            } else {
                                jsonObject.getString("msg");
                                FaceLivenessExpActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "注册人脸失败");
                        }
                    }
                });
    }
    // 超时弹框提示
    private void showMessageDialog() {
        // A new dialog is built each time. It cannot be dismissed by back or by an outside touch,
        // so the user must pick onRecollect or onReturn.
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();

        // onPause is called directly while the dialog is shown, and the direct onResume call in
        // onRecollect pairs with it.
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * 点击弹框提示按钮-重新采集
     */
    @Override
    public void onRecollect() {
        // Hides the dialog and the background view shown on timeout, then calls onResume to match
        // the onPause from showMessageDialog.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    /**
     * 点击弹框提示按钮-取消采集
     */
    @Override
    public void onReturn() {
        // Dismissed before finishing so the dialog is not left attached to a closing activity.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        finish();
    }
}
