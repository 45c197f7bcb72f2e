/*
 * Shows each File as a row with its name, size and path; a tap on ll_del removes that entry from
 * the list the adapter was given, deletes the file through RxFileTool and redraws every row.
 */
package com.minovia.ygty.ui.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.minovia.ygty.R;
import com.minovia.ygty.utils.RxFileTool;

import java.io.File;
import java.util.List;

public class DownLoadListAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
    private List<File>data;
    public DownLoadListAdapter(int layoutResId, List<File> data) {
        super(layoutResId, data);
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final File item) {
        helper.setText(R.id.name,item.getName())
                .setText(R.id.size,"大小: "+RxFileTool.getFileSize(item))
                .setText(R.id.path,"地址: "+item.getPath());
        LinearLayout view = helper.getView(R.id.ll_del);
        // Taps on rl go to the child-click listener the caller sets on the adapter; this class
        // does not handle them.
        helper.addOnClickListener(R.id.rl);
        // Remove the entry from the list and delete the file itself
        view.setOnClickListener(v -> {
            // The index is read when the tap happens, not when the row was bound, so it matches
            // the row's current place in the list.
            data.remove(helper.getLayoutPosition());
            RxFileTool.deleteFile(item);
            notifyDataSetChanged();
        });
    }

}
