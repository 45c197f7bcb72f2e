/*
 * Shows the face verification agreement; its return button only finishes the activity and goes
 * back to the previous screen.
 */
package com.minovia.ygty.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minovia.ygty.R;

/**
 * 人脸验证协议
 */
public class FaceHomeAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_home_agreement);

        findViewById(R.id.agreement_return).setOnClickListener(v -> finish());
    }
}
