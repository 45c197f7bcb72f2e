/*
 * Entry screen for face capture. It fills the shared liveness action list, loads a quality preset
 * into the face SDK config and starts SDK initialization. It then waits for the user to accept the
 * agreement and press start before opening the liveness screen. The SDK callbacks set
 * mIsInitSuccess, which startCollect checks together with the checkbox, and the "face" extra
 * received here is passed on unchanged. The SDK is released when this activity is destroyed.
 */
package com.minovia.ygty.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.minovia.ygty.App;
import com.minovia.ygty.R;
import com.minovia.ygty.manager.QualityConfig;
import com.minovia.ygty.manager.QualityConfigManager;
import com.minovia.ygty.utils.SharedPreferencesUtil;
import com.minovia.ygty.utils.ToastUtils;

/**
 * 人脸采集入口 activity
 */
public class FaceHomeActivity extends AppCompatActivity {

    private static final String TAG = FaceHomeActivity.class.getSimpleName();
    private Context mContext;
    private static final String licenseID = "YOUR_FACE_LICENSE_ID";
    private static final String licenseFileName = "idl-license.faceexample-face-android-1";
    CheckBox isCheckBox;

    /**
     * Written only from the SDK callbacks, on the UI thread, and read by startCollect. It stays
     * false until initSuccess runs, so pressing start earlier only shows the waiting toast.
     */
    private boolean mIsInitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness_exp);
        // initView must run first because it sets mContext, which the listeners in initData and
        // startCollect use.
        initView();
        initData();

    }

    /**
     * Builds the action list before setFaceConfig, which copies App.livenessList into the config,
     * and only then starts SDK initialization.
     */
    private void initView() {
        mContext = FaceHomeActivity.this;
        // Cleared first so that creating the activity again leaves exactly three actions instead
        // of appending duplicates.
        App.livenessList.clear();
        App.livenessList.add(LivenessTypeEnum.Eye);//眨眼
        App.livenessList.add(LivenessTypeEnum.Mouth);//张嘴
        App.livenessList.add(LivenessTypeEnum.HeadRight);//右

        // On failure initialize is never called, so mIsInitSuccess stays false and the start
        // button keeps showing the waiting toast.
        if (!setFaceConfig()) {
            ToastUtils.showToast(
                    mContext,"初始化失败 = json配置文件解析出错");

            return;
        }

        FaceSDKManager.getInstance().initialize(mContext, licenseID,
                licenseFileName, new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        // Posted to the UI thread so the toast and the flag change happen on the
                        // thread where startCollect reads the flag.
                        FaceHomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "初始化成功");
                                ToastUtils.showToast(
                                        mContext,"初始化成功");
                                mIsInitSuccess = true;
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        FaceHomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                                ToastUtils.showToast(
                                        mContext,"初始化失败 = " + errCode + ", " +errMsg);
                                mIsInitSuccess = false;
                            }
                        });
                    }
                });

    }

    private void initData() {
        // Null when the launching intent has no "face" extra. It is forwarded as is, and
        // FaceLivenessExpActivity then neither registers nor recognizes.
        String face_Label = getIntent().getStringExtra("face");   //人脸标识，faceLogin/faceRegister
        isCheckBox = findViewById(R.id.is_check_box);
        //点击人脸协议
        findViewById(R.id.face_agreement).setOnClickListener(v -> startActivity(new Intent(mContext, FaceHomeAgreementActivity.class)));

        //点击开始采集
        findViewById(R.id.but_start_gather).setOnClickListener(v -> startCollect(face_Label));

    }

    //点击开始采集
    private void startCollect(String face_Label) {
        // The checks run in order: agreement first, then SDK readiness. Only when both pass and
        // App.isActionLive is true is the liveness screen opened; otherwise the press does
        // nothing.
        if (!isCheckBox.isChecked()){//未同意协议
            ToastUtils.showToast(mContext,"请先同意《人脸验证协议》");
            return;
        }

        if (!mIsInitSuccess) {
            ToastUtils.showToast(mContext,"初始化中，请稍候...");
            return;
        }

        //采集人脸
        if (App.isActionLive) {
            Intent intent = new Intent(mContext, FaceLivenessExpActivity.class);
            intent.putExtra("face",face_Label);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK initialized in initView. Opening this screen again runs onCreate, which
        // initializes the SDK again.
        FaceSDKManager.getInstance().release();
    }

    /**
     * Returns false only when QualityConfigManager yields no config for the chosen level.
     * Otherwise it copies that config's thresholds and the fixed capture settings into the SDK's
     * FaceConfig and hands the config back to the SDK.
     */
    private boolean setFaceConfig() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
        // -1 marks that no level was saved. For example, a saved 2 selects level 2, while a
        // missing key falls back to App.qualityLevel.
        int qualitySaveInt = (int) sharedPreferencesUtil.getSharedPreference("quality_save", -1);

        // 未保存质量等级时使用默认等级
        int qualityLevel = qualitySaveInt == -1 ? App.qualityLevel : qualitySaveInt;

        // 读取质量模型配置
        QualityConfigManager manager = QualityConfigManager.getInstance();

        // Loads the preset for that level into the manager singleton; getConfig is then checked
        // for null before any field is read.
        manager.readQualityFile(mContext.getApplicationContext(), qualityLevel);
        QualityConfig configModel = manager.getConfig();
        if (configModel == null) {
            return false;
        }

        // 质量模型配置。

        // 模糊度阈值。
        config.setBlurnessValue(configModel.getBlur());
        // 最小光照阈值。
        config.setBrightnessValue(configModel.getMinIllum());
        // 最大光照阈值。
        config.setBrightnessMaxValue(configModel.getMaxIllum());
        // 左眼遮挡阈值。
        config.setOcclusionLeftEyeValue(configModel.getLeftEyeOcclusion());
        // 右眼遮挡阈值。
        config.setOcclusionRightEyeValue(configModel.getRightEyeOcclusion());
        // 鼻子遮挡阈值。
        config.setOcclusionNoseValue(configModel.getNoseOcclusion());
        // 嘴巴遮挡阈值。
        config.setOcclusionMouthValue(configModel.getMouseOcclusion());
        // 左脸颊遮挡阈值。
        config.setOcclusionLeftContourValue(configModel.getLeftContourOcclusion());
        // 右脸颊遮挡阈值。
        config.setOcclusionRightContourValue(configModel.getRightContourOcclusion());
        // 下颚遮挡阈值。
        config.setOcclusionChinValue(configModel.getChinOcclusion());
        // 人脸pitch角度阈值。
        config.setHeadPitchValue(configModel.getPitch());
        // 人脸yaw角度阈值。
        config.setHeadYawValue(configModel.getYaw());
        // 人脸roll角度阈值。
        config.setHeadRollValue(configModel.getRoll());
        // 最小人脸检测阈值，单位像素。
        config.setMinFaceSize(200);
        // 非人脸阈值。
        config.setNotFaceValue(0.6f);
        // 闭眼阈值。
        config.setEyeClosedValue(0.7f);

        // 缓存帧数目。
        config.setCacheImageNum(3);
        //  活体动作列表。
        config.setLivenessTypeList(App.livenessList);
        //  活体动作是否随机。
        config.setLivenessRandom(App.isLivenessRandom);
        //  检测过程是否播放声音。
        config.setSound(App.isOpenSound);
        //  图片缩放比例。
        config.setScale(1);

        //配置图片参数
        config.setCropHeight(640);
        // A height of 640 with a width of 480 requests a 3:4 portrait crop.
        config.setCropWidth(480);
        config.setEnlargeRatio(1.5f);
        //二次精度过滤设置
        config.setSecType(0);
        //设置超时时间，单位毫秒
        config.setTimeDetectModule(15000);
        //设置活体远近距离阈值
        config.setFaceFarRatio(0.4f);
        //设置活体接近距离阈值
        config.setFaceClosedRatio(1);
        // Set before initialize is called in initView.
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

}
