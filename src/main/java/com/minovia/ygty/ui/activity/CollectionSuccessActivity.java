/*
 * Result screen shown after face capture. It displays the captured photo and, depending on the
 * "face" extra, lets the user either register that face or compare it on the server. onCreate
 * reads the saved account, then initView wires the buttons and calls initData, which loads the
 * base64 photo from the IntentUtils holder into bmpStr. Both server calls post bmpStr with the
 * account. On success they wait two seconds, then close this screen and, when destroyType names
 * it, the liveness capture screen. onDestroy releases the photo holder.
 */
package com.minovia.ygty.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.baidu.idl.face.platform.utils.DensityUtils;
import com.google.gson.Gson;
import com.minovia.myface.http.OkHttpUtils;
import com.minovia.myface.http.call.StringCallback;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.ygty.App;
import com.minovia.ygty.R;
import com.minovia.ygty.bean.RecognitionBean;
import com.minovia.ygty.config.Const;
import com.minovia.ygty.config.SportsConfig;
import com.minovia.ygty.ui.widget.CircleImageView;
import com.minovia.ygty.utils.IntentUtils;
import com.minovia.ygty.utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果页面
 */
public class CollectionSuccessActivity extends AppCompatActivity {
    private static final String TAG = CollectionSuccessActivity.class.getSimpleName();

    Button mBtnRegister;
    Button mBtnRecognition;
    WebView mWebView;
    private CircleImageView mCircleHead;
    private ImageView mImageCircle;
    private ImageView mImageStar;
    private Context mContext;
    protected String account;
    /**
     * Read from the "destroyType" extra. It decides which earlier capture activity gets closed
     * along with this one.
     */
    protected String mDestroyType;
    /**
     * Base64 photo sent as photoStr by both requests. It stays null or empty when initData returns
     * early.
     */
    protected String bmpStr;
    protected String face_Label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_success);
        mContext = this;
        // Falls back to an empty string when no account is saved, and that value is still sent in
        // both requests.
        account = (String) PreferenceUtil.get(CollectionSuccessActivity.this, SportsConfig.ACCOUNT, "");
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        mCircleHead = findViewById(R.id.circle_head);
        mImageCircle = findViewById(R.id.image_circle);
        mImageStar = findViewById(R.id.image_star);
        face_Label = getIntent().getStringExtra(SportsConfig.FACE);
        mBtnRegister = findViewById(R.id.btn_register);
        mBtnRecognition = findViewById(R.id.btn_recognition);
        // Only one action button stays visible. For any other label, both buttons stay visible but
        // neither gets a click listener.
        if ("faceRegister".equals(face_Label)) {
            mBtnRegister.setOnClickListener(view -> onRegister());
            mBtnRecognition.setVisibility(View.GONE);
        } else if ("faceLogin".equals(face_Label)) {
            mBtnRecognition.setOnClickListener(view -> onRecognition());
            mBtnRegister.setVisibility(View.GONE);
        }
        // Recollect only finishes this screen, which returns the user to the previous activity on
        // the back stack.
        findViewById(R.id.btn_recollect).setOnClickListener(view -> finish());
        findViewById(R.id.btn_return_home).setOnClickListener(view -> onReturnHome());
        // This runs last because initData writes into mCircleHead, which must already be bound.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDestroyType = intent.getStringExtra("destroyType");
            // The photo comes through the IntentUtils singleton rather than as an intent extra.
            // onDestroy releases it.
            bmpStr = IntentUtils.getInstance().getBitmap();
            // With no photo, the head view keeps its layout image and bmpStr stays unset for later
            // requests.
            if (TextUtils.isEmpty(bmpStr)) {
                return;
            }
            Log.d(TAG, "initData: 64位？？？" + bmpStr.length());
            Bitmap bitmap = base64ToBitmap(bmpStr);
            // The photo is scaled to a 200dp square converted to pixels, for example 600 by 600 px
            // at density 3.
            Bitmap scaleBitmap = FaceSDKManager.getInstance().scaleImage(bitmap, DensityUtils.dip2px
                    (getApplicationContext(), 200), DensityUtils.dip2px(getApplicationContext(), 200));
            mCircleHead.setImageBitmap(scaleBitmap);
        }
    }

    /**
     * 识别 人脸对比
     */
    public void onRecognition() {
        // Sends the base64 photo and the account.
        OkHttpUtils.post()
                .url(Const.isUrlFace(mContext) + "sports_js/s/ajaxApp/faceRecognition")
                .addParams("photoStr", bmpStr)
                .addParams("account", account)
                .build()
                .execute(new StringCallback() {
                    // On a network or HTTP failure this logs and shows a failure toast, and the
                    // screen stays open so the user can try again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: 人脸对比--" + e.toString());
                        ToastUtils.showToast(mContext, "人脸对比失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A reply that is not JSON throws JSONException, which the catch below
                            // turns into the same failure toast.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: 人脸对比--" + jsonObject);
                            // getBoolean throws JSONException when "res" is missing. It is caught
                            // below.
                            if (jsonObject.getBoolean("res")) {
                                // Gson parses the whole reply a second time into RecognitionBean,
                                // which supplies the message to show.
                                RecognitionBean recognitionBean = new Gson().fromJson(jsonObject.toString(), RecognitionBean.class);
                                ToastUtils.showToast(mContext, recognitionBean.getMsg());
                                // The raw reply string is stored under the RESPONSE preference
                                // key.
                                PreferenceUtil.put(App.getInstance(), SportsConfig.RESPONSE, response);
                                ToastUtils.showToast(mContext, "2秒后回到主界面");
                                // The no-argument Handler uses the looper of the thread running
                                // onResponse. The close runs after 2000 ms, which matches the
                                // toast text.
                                new Handler().postDelayed(() -> {
                                    //销毁上一个Activity
                                    if ("FaceLivenessExpActivity".equals(mDestroyType)) {
                                        App.destroyActivity("FaceLivenessExpActivity");
                                    }
                                    //销毁当前Activity
                                    finish();
                                }, 2000);
                            } else {
                                // When res is false, the server's msg is shown and the screen
                                // stays open. If msg is missing, the catch shows the failure toast
                                // instead.
                                ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "人脸对比失败");
                        }
                    }
                });

    }

    /**
     * 注册人脸
     */
    public void onRegister() {
        // Unlike recognition, registration shows the server msg whether or not it succeeds, and it
        // stores nothing in preferences.
        OkHttpUtils.post()
                .url(Const.isUrlFace(mContext) + "sports_js/s/ajaxApp/faceRegister")
                .addParams("photoStr", bmpStr)
                .addParams("account", account)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: 注册人脸--" + e.toString());
                        ToastUtils.showToast(mContext, "注册人脸失败");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d(TAG, "onResponse: 注册人脸--" + jsonObject);
                            // The msg is read before res, so a reply with res true but no msg
                            // throws and shows the failure toast with no delayed close.
                            ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                            if (jsonObject.getBoolean("res")) {
                                ToastUtils.showToast(mContext, "2秒后回到主界面");
                                new Handler().postDelayed(() -> {
                                    //销毁上一个Activity
                                    if ("FaceLivenessExpActivity".equals(mDestroyType)) {
                                        App.destroyActivity("FaceLivenessExpActivity");
                                    }
                                    //销毁当前Activity
                                    finish();
                                }, 2000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(mContext, "注册人脸失败");
                        }
                    }
                });

    }

    /**
     * 返回主界面
     */
    public void onReturnHome() {
        // Return home also closes a FaceDetectExpActivity origin, which the success paths do not.
        // Any other destroyType only finishes this screen.
        if ("FaceLivenessExpActivity".equals(mDestroyType)) {
            App.destroyActivity("FaceLivenessExpActivity");
        }
        if ("FaceDetectExpActivity".equals(mDestroyType)) {
            App.destroyActivity("FaceDetectExpActivity");
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the IntentUtils holder that supplied the photo in initData.
        IntentUtils.getInstance().release();
    }

    /**
     * base64转bitmap
     */
    private Bitmap base64ToBitmap(String string) {
        byte[] bitmapArray = Base64Utils.decode(string, Base64.NO_WRAP);
        // decodeByteArray returns null when the decoded bytes are not an image format that
        // BitmapFactory can read.
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

}
