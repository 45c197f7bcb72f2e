/*
 * Created through newInstance, which puts the file name and URL into the arguments bundle;
 * bindView reads them back, builds the DownloadTask and calls init to enqueue it. The listener in
 * init drives the progress bar from progress callbacks, and in taskEnd closes the dialog and
 * reports the outcome on the UI thread. The task field is shared between init and onDestroy, which
 * cancels it.
 */
package com.minovia.ygty.ui.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minovia.mylibrary.base.BaseDialog;
import com.minovia.ygty.R;
import com.minovia.ygty.config.SportsConfig;
import com.minovia.ygty.ui.widget.CircleProgressBar;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * Downloads one file into the "/downLoad" folder formatted from ALL_PATH and shows percent
 * progress. It closes itself when the task ends and reports the result to DownLoadListener; closed
 * before that, it cancels the task.
 */
public class DownLoadDialog extends BaseDialog{

    /**
     * downLoadError is called only for EndCause.ERROR; every other end cause that reaches taskEnd
     * while the dialog is still added goes to downLoadSuccess with the task's file.
     */
    public interface DownLoadListener {
        void downLoadError();
        void downLoadSuccess(File file);
    }

    private CircleProgressBar circle_progress;

    private DownloadTask downloadTask;

    private DownLoadListener downLoadListener;

    private String fileName,urls;

    /**
     * Values travel as fragment arguments, which the platform keeps if the fragment is recreated,
     * and bindView reads them back from there.
     */
    public static DownLoadDialog newInstance(String fileName,String urls){
        DownLoadDialog dialog = new DownLoadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("fileName",fileName);
        bundle.putString("urls",urls);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected String getDialogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        fileName = bundle.getString("fileName");
        urls = bundle.getString("urls");
        circle_progress=findViewById(R.id.circle_progress);
        // The target folder is ALL_PATH formatted with "/downLoad"; progress callbacks come at
        // most every 30 ms, and setPassIfAlreadyCompleted(false) makes an already completed file
        // download again instead of ending at once.
        downloadTask = new DownloadTask.Builder(urls,
                new File(String.format(SportsConfig.ALL_PATH,"/downLoad")))
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();
        init();
    }

    private void init() {
        downloadTask.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Multiplying before dividing keeps the integer percent exact: 512 of 2048 bytes
                // gives 51200 / 2048 = 25. An unknown or zero total shows 0 instead of dividing by
                // zero.
                int percent = totalLength > 0 ? (int) (currentOffset * 100 / totalLength) : 0;
                circle_progress.setProgress(percent);
                Logger.d(percent);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                if (!isAdded()) {//cancelled in onDestroy: the dialog is already gone
                    return;
                }
                // The dialog closes first, then the listener call is posted to the UI thread
                // through the host activity.
                dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downLoadListener!=null) {
                            if (cause == EndCause.ERROR) {
                                downLoadListener.downLoadError();
                            } else {
                                downLoadListener.downLoadSuccess(task.getFile());
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling once the fragment is destroyed means taskEnd then finds isAdded false, so an
        // early close reports neither error nor success.
        downloadTask.cancel();
    }

    /**
     * Returns this for chaining; the listener is read only when the task ends, so it may be set
     * after the dialog is shown.
     */
    public DownLoadDialog setDownLoadListener(DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
        return this;
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.download_dialog;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.style_dialog;
    }
}
