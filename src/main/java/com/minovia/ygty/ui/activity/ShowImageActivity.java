/*
 * Displays the activity_show_image layout and nothing else; it reads no extras and binds no views.
 */
package com.minovia.ygty.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minovia.ygty.R;

public class ShowImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
    }
}
