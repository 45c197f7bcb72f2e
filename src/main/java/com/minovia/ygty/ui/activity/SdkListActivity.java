/*
 * Builds its whole screen in code: a TextView holding the sdk_list string inside a ScrollView, so
 * long text can scroll.
 */
package com.minovia.ygty.ui.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovia.ygty.R;

/**
 * Lists the third-party SDKs the app uses.
 */
public class SdkListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // 16 dp converted to pixels; at density 2.0 this is 32, truncated to an int.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.sdk_list);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
