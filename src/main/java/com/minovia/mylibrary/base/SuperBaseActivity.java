/*
 * Base activity that runs a fixed setup sequence in onCreate and records each live instance in a
 * static list, so finishActivity(Class) and exitApp can finish them. initParms gets the intent
 * extras and is never given null. setWindow runs before the content view is set, and the view
 * comes from bindView or else from bindLayout. After that, initToolbar, initView, setListener and
 * doBusiness run in that order. A subclass whose isRegisterEventBus returns true gets MessageEvent
 * posts forwarded to its receive hooks on the main thread, and is unregistered in onDestroy.
 */
package com.minovia.mylibrary.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.minovia.mylibrary.eventbean.MessageEvent;
import com.minovia.mylibrary.utils.ToolbarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: keeps a stack of live activities, builds the content view and drives the
 * initParms / setWindow / initToolbar / initView / setListener / doBusiness sequence.
 */
public abstract class SuperBaseActivity extends AppCompatActivity {

    /**
     * Added in onCreate and removed in onDestroy, so an activity that is finishing stays listed
     * until it is destroyed.
     */
    private static final List<SuperBaseActivity> ACTIVITIES = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITIES.add(this);
        Bundle extras = getIntent().getExtras();
        // An empty Bundle replaces missing extras, so initParms can read keys without a null
        // check.
        initParms(extras != null ? extras : new Bundle());
        setWindow(getWindow());
        View contentView = bindView();
        if (contentView != null) {
            setContentView(contentView);
        } else {
            setContentView(bindLayout());
            // With a layout id, the inflated root is the first child of the content frame, so
            // initView receives that root just as it would receive a view from bindView.
            contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        // The toolbar is looked up by the resource name "toolbar" in the app package, and 0 means
        // no such id exists. A missing view, or one that is not a Toolbar, gives ToolbarHelper a
        // null toolbar.
        int toolbarId = getResources().getIdentifier("toolbar", "id", getPackageName());
        View toolbar = toolbarId == 0 ? null : findViewById(toolbarId);
        initToolbar(new ToolbarHelper(toolbar instanceof Toolbar ? (Toolbar) toolbar : null));
        // Registering replays stored sticky MessageEvents at once on the main thread, so
        // receiveStickyEvent can run before initView.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        initView(contentView);
        setListener();
        doBusiness(this);
    }

    @Override
    protected void onDestroy() {
        // This check must return the same value as it did in onCreate, so register and unregister
        // stay paired.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        ACTIVITIES.remove(this);
        super.onDestroy();
    }

    /** Called before the content view is set, e.g. to request window features. */
    protected void setWindow(Window window) {
    }

    protected boolean isRegisterEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        receiveEvent(event);
    }

    /**
     * A sticky subscriber also receives ordinary posts, so a plain post reaches both receiveEvent
     * and receiveStickyEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyMessageEvent(MessageEvent event) {
        receiveStickyEvent(event);
    }

    protected void receiveEvent(MessageEvent event) {
    }

    protected void receiveStickyEvent(MessageEvent event) {
    }

    public abstract void widgetClick(View v);

    protected abstract void initToolbar(ToolbarHelper toolbarHelper);

    public abstract void initParms(Bundle parms);

    public abstract int bindLayout();

    public abstract View bindView();

    public abstract void initView(View view);

    public abstract void setListener();

    public abstract void doBusiness(Context mContext);

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void finishActivity() {
        finish();
    }

    /** Finishes every live activity of the given class. */
    public void finishActivity(Class<?> clz) {
        // Iterates over a copy of the list and compares exact classes, so subclasses of clz are
        // not finished.
        for (SuperBaseActivity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    /** Finishes every live activity; the process keeps running. */
    public void exitApp() {
        for (SuperBaseActivity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }

    /**
     * The result type is inferred at the call site, so assigning to the wrong view type throws
     * ClassCastException there.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    /** true allows rotation, false locks the screen to portrait. */
    public void setScreenRoate(boolean allow) {
        // UNSPECIFIED lets the system pick the orientation, so the screen follows the device's
        // usual rotation.
        setRequestedOrientation(allow ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
