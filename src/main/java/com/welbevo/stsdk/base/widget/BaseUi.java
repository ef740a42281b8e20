/*
 * Contract of an SDK view, grouped into what it shows, how it navigates and which host callbacks
 * it receives.
 */
package com.welbevo.stsdk.base.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welbevo.stsdk.base.presenter.BasePresenter;
import com.welbevo.stsdk.base.util.CacheManager;
import com.welbevo.stsdk.base.widget.progress.STProgressDialogWithTimer;
import com.welbevo.stsdk.user.model.User;

/**
 * What an SDK view offers: tips and progress, navigation and results through the host activity,
 * the lifecycle calls the host forwards, and the user.
 */
public interface BaseUi {

    void showToast(String tips);

    void showTip(String toast);

    void showProgres();

    void showProgres(String message);

    /**
     * timer is the countdown in seconds of STProgressDialogWithTimer, and the listener hears
     * onTimeout after the dialog has closed.
     */
    void showProgress(String message, int timer, STProgressDialogWithTimer.OnTimerListener listener);

    void dismissProgress();

    void startActivity(Class<?> clazz);

    void startActivity(Bundle bundle, Class<?> activity);

    void startActivityForResult(Class<?> clazz, int requestCode);

    void startActivityForResult(Bundle bundle, Class<?> clazz, int requestCode);

    void setResult(int result);

    void setResult(int result, Intent intent);

    /**
     * onStart, onNewIntent, onActivityResult and onDestroy match the calls that BaseActivity
     * forwards from its own lifecycle.
     */
    void onStart();

    void onNewIntent(Intent intent);

    void finish();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setPresenter(BasePresenter presenter);

    String getIntentExtrasKey();

    CacheManager getCacheManager();

    void onDestroy();

    void setVisible(int status);

    void setUser(User user);

    User getUser();

    Context getAppContext();
}
