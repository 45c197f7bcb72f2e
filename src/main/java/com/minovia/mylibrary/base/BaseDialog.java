/*
 * Base DialogFragment configured by three abstract hooks. onCreate applies a title-less style with
 * the subclass theme, and onCreateView inflates the subclass layout and keeps its root.
 * onViewCreated then calls bindView, where subclasses look up views with findViewById.
 * show(activity) adds the dialog under the subclass tag through the activity's support fragment
 * manager.
 */
package com.minovia.mylibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Dialog fragment with no title that inflates getDialogLayout() in getDialogStyle() and hands the
 * views to bindView.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Set in onCreateView, so findViewById before that point throws NullPointerException.
     */
    private View root;

    protected abstract String getDialogTag();

    protected abstract int getDialogLayout();

    protected abstract int getDialogStyle();

    protected void bindView(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NO_TITLE, getDialogStyle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(getDialogLayout(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after root is set, so findViewById is usable inside bindView.
        bindView(savedInstanceState);
    }

    protected <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getDialogTag());
    }
}
