/*
 * Provides an abstract base for SDK pages that are layouts hosted by a BaseActivity. Navigation,
 * result and finish calls are forwarded to the host set through setBaseActivity or
 * setmBaseActvity. While no host is set they are silently dropped, so the host must be attached
 * before they are used. At most one progress dialog reference is kept, and any showing dialog is
 * closed before a new one opens. onDestroy closes the dialog and passes teardown to the presenter
 * from setPresenter. User data lives in the UserManager singleton, not in the view.
 */
package com.welbevo.stsdk.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;

import com.google.gson.Gson;
import com.stnts.dl.dynamicload.internal.STDLIntent;
import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.presenter.BasePresenter;
import com.welbevo.stsdk.base.util.CacheManager;
import com.welbevo.stsdk.base.widget.progress.STProgressDialog;
import com.welbevo.stsdk.base.widget.progress.STProgressDialogWithTimer;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

public abstract class BaseView extends BaseLinearLayout implements BaseUi {
    private final String TAG = "BaseView";
    /**
     * Set by setPresenter and may stay null; onDestroy calls its onDestory only when it is
     * present.
     */
    protected BasePresenter mPresenter;
    /**
     * The dialog last opened by a show variant; it is reset to null only when dismissProgress
     * closes a showing dialog.
     */
    protected STProgressDialog progressDialog;
    /**
     * Host activity; null until a setter runs, and every forwarding method checks it first.
     */
    protected BaseActivity mBaseActvity;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
    }

    public void setBaseActivity(BaseActivity activity){
        this.mBaseActvity = activity;
    }

    @Override
    public void showToast(String tips) {
        STToast.show(getContext(), tips);
    }

    public BaseActivity getmBaseActvity() {
        return mBaseActvity;
    }

    public void setmBaseActvity(BaseActivity mBaseActvity) {
        this.mBaseActvity = mBaseActvity;
    }

    @Override
    public void showTip(String toast) {
        showToast(toast);
    }

    @Override
    public void showProgres() {
        // Only the most recently shown dialog is kept, so one still showing is closed first and
        // dismissProgress closes the one on screen.
        dismissProgress();
        progressDialog = STProgressDialog.show(getContext(), false);
    }

    @Override
    public void showProgres(String message) {
        dismissProgress();
        progressDialog = STProgressDialog.show(getContext(), false, message, null);
    }

    @Override
    public void showProgress(String message, int timer, STProgressDialogWithTimer.OnTimerListener listener) {
        dismissProgress();
        // Same replace-then-show rule; timer and listener pass through to the timed dialog.
        progressDialog = STProgressDialog.show(getContext(), false, timer, listener, message, null);
    }



    @Override
    public void dismissProgress() {
        // Dismissal errors are printed and swallowed so callers such as onDestroy continue; a
        // dialog that is not showing keeps its reference.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startActivity(STDLIntent intent) {
        if (mBaseActvity != null) {
            mBaseActvity.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Class<?> clazz) {
        if(mBaseActvity != null){
            mBaseActvity.startActivity(clazz);
        }
    }

    @Override
    public void startActivity(Bundle bundle, Class<?> activity) {
        if(mBaseActvity != null){
            mBaseActvity.startActivity(bundle,activity);
        }

    }

    @Override
    public void startActivityForResult(Class<?> clazz, int requestCode) {
        if(mBaseActvity != null){
            mBaseActvity.startActivityForResult(clazz,requestCode);
        }

    }

    /**
     * Uses the given activity instead of the host, so activity must be non-null.
     */
    public void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Bundle bundle, Class<?> clazz, int requestCode) {
        if(mBaseActvity != null){
            mBaseActvity.startActivityForResult(bundle,clazz,requestCode);
        }
    }

    @Override
    public void setResult(int result) {
        if(mBaseActvity != null){
            // Results go through the host's setPluginResult rather than Activity.setResult.
            mBaseActvity.setPluginResult(result);
        }
    }

    @Override
    public void setResult(int result, Intent intent) {
        if(mBaseActvity != null){
            mBaseActvity.setPluginResult(result, intent);
        }

    }

    @Override
    public void onStart() {
        if(mBaseActvity != null){
            mBaseActvity.onStart();
        }
    }

    public void onResume() {
        LOG.i(TAG,"onResume");
    }

    @Override
    public void onNewIntent(Intent intent) {
       LOG.i(TAG,"onNewIntent");
    }

    public void onPause() {
        LOG.i(TAG,"onPause");
    }

    @Override
    public void finish() {
        if(mBaseActvity != null){
            mBaseActvity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    public void setTitle(String title) {

    }

    public void setBackBtnVisible(int visible) {

    }
    @Override
    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getIntentExtrasKey() {
        if (mBaseActvity != null) {
            // Prefers the host's key; the literal is used only while no host is attached.
            return mBaseActvity.getIntentExtrasKey();
        }
        return "com.stnts.sdk.plugin.data";
    }

    @Override
    public void onBack() {
        LOG.i(TAG, "onBack" + getClass().getSimpleName());
        // Logs which page class got the back event before delegating to BaseLinearLayout.
        super.onBack();
    }

    @Override
    public CacheManager getCacheManager() {
        // Looks the cache up from the view's context on every call instead of holding it.
        return CacheManager.get(getContext());
    }

    @Override
    public void onDestroy() {
        // Closes the dialog first so it does not outlive the view, then lets the presenter tear
        // down.
        dismissProgress();
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
    }


    @Override
    public void setVisible(int status) {
        // status goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
        setVisibility(status);
    }


    @Override
    public void setUser(User user) {
        // Logs the user as JSON when present, then hands it, null included, to UserManager, where
        // getUser on any view reads it.
        LOG.i(TAG,"设置用户信息");
        if(user != null){
            LOG.i(TAG,new Gson().toJson(user));
        }
        UserManager.getInstance().setUser(user);
    }

    @Override
    public User getUser() {
        return UserManager.getInstance().getUser();
    }

    @Override
    public Context getAppContext() {
        // This is the context that created the view, not necessarily the application context.
        return getContext();
    }



}
