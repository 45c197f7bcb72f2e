/*
 * Abstract activity base that gives subclasses an empty initView.
 */
package com.minovia.ygty.ui.activity;

import android.view.View;

import com.minovia.mylibrary.base.SuperBaseActivity;

public abstract class BaseActivity extends SuperBaseActivity {

    @Override
    public void initView(View view) {

    }
}
