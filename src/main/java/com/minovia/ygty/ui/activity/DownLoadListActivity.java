/*
 * Lists the files in the app's download folder and opens a tapped file in another app. The
 * SuperBaseActivity hooks provide the toolbar, the layout and the view setup. initView builds the
 * adapter from a single directory scan, and setListener dereferences that adapter, so it must run
 * after initView. Tapping a row's rl child builds a VIEW intent with a content URI and the file's
 * MIME type.
 */
package com.minovia.ygty.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minovia.mylibrary.base.SuperBaseActivity;
import com.minovia.mylibrary.utils.ToolbarHelper;
import com.minovia.mylibrary.weigit.RecycleViewDivider;
import com.minovia.ygty.R;
import com.minovia.ygty.config.SportsConfig;
import com.minovia.ygty.ui.adapter.DownLoadListAdapter;
import com.minovia.ygty.utils.FileType;
import com.minovia.ygty.utils.RxFileTool;
import com.minovia.ygty.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class DownLoadListActivity extends SuperBaseActivity {
    private RecyclerView rv;

    private DownLoadListAdapter downLoadListAdapter;

    @Override
    protected void initToolbar(ToolbarHelper toolbarHelper) {
        toolbarHelper.setBackground(Color.WHITE);
        toolbarHelper.setTitle("文件列表", Color.BLACK, 14);
        toolbarHelper.setPic(R.mipmap.back);
        toolbarHelper.setOnClick(view -> {
            finishActivity();
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.down_load_activity;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        rv = $(R.id.rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // A non-recursive scan of ALL_PATH with "/downLoad" filled in. The list is fixed when the
        // screen is created, so files added later only appear after it is reopened.
        List<File> list = RxFileTool.listFilesInDir(String.format(SportsConfig.ALL_PATH, "/downLoad"), false);

        downLoadListAdapter = new DownLoadListAdapter(R.layout.down_load_list_item, list);

        rv.setLayoutManager(layoutManager);

        // The divider thickness is 2 px converted to dp. At density 3 that is 2 / 3 + 0.5 = 1.17,
        // which truncates to 1.
        rv.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, px2dip(2.0f, this), Color.parseColor("#e9edee")));

        rv.setAdapter(downLoadListAdapter);

    }

    @Override
    public void setListener() {
        downLoadListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only clicks on the row's rl child open the file, and clicks on other child views are
            // ignored.
            if (view.getId() == R.id.rl) {
                openAndroidFile(downLoadListAdapter.getItem(position));
            }
        });
    }

    public static int px2dip(float pxValue, Activity context) {
        return px2dp(pxValue, context);
    }

    public static int px2dp(float pxValue, Activity context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
        // example, 5 px at density 2 gives 2.5 + 0.5 = 3.
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    public void openAndroidFile(File file) {
        Intent intent = new Intent();
        // A content URI is used here, and the read-permission flag below lets the receiving app
        // open it.
        Uri uri = RxFileTool.getUriForFile(this, file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        //设置intent的data和Type属性。
        intent.setDataAndType(uri, FileType.getMIMEType(file));
        // ActivityNotFoundException means no installed app handles this MIME type. The user gets a
        // toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, "没有可以打开该文件的应用");
        }
    }
}
