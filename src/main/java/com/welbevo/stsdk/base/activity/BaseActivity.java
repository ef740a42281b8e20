/*
 * Forwards lifecycle callbacks of the activity to contentView when one is set. For start, resume,
 * pause, new intent and results the framework's own handling comes first; for back and destroy the
 * view comes first. It also wraps starting other pages with optional extras, setting results,
 * reaching the current user and showing toasts. A subclass's onCreate must call this one first,
 * because it sets that and applies the SDK language before any content exists.
 */
package com.welbevo.stsdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.language.LanguageManager;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

/**
 * Host activity for a BaseView. Subclasses set contentView in onCreate, call
 * contentView.setBaseActivity(this), and the lifecycle is forwarded to the view from here.
 * Activities that build their screen from a layout leave contentView null.
 */
public class BaseActivity extends Activity {
    /** Same key as BaseView's fallback when no host is attached. */
    private static final String INTENT_EXTRAS_KEY = "com.stnts.sdk.plugin.data";

    protected BaseView contentView;
    /**
     * Set to this in onCreate, and subclasses hand it to their views, as ExitActivity and
     * HtmlActivity do.
     */
    protected Activity that;

    // Set while contentView.onStart runs. BaseView.onStart calls back into onStart here, and that
    // nested call must neither start the activity again nor call the view again.
    private boolean isViewStarting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
        // The channel layer applies the SDK language before the subclass sets its content.
        LanguageManager.getInstance().onActivityOnCreateBeforeSetContentView(this);
    }

    /**
     * Enter transition of the SDK pages.
     */
    public void setAnim() {
        // Uses the platform fade animations, and it only takes effect when called right after a
        // start or finish, which is why subclasses call it at the end of onCreate.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onStart() {
        if (isViewStarting) {
            return;
        }
        super.onStart();
        if (contentView != null) {
            isViewStarting = true;
            try {
                contentView.onStart();
            } finally {
                isViewStarting = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.onPause();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (contentView != null) {
            contentView.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentView != null) {
            contentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the language manager, and no contentView call follows,
        // so views are not told of the change.
        LanguageManager.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // The view hears back before super.onBackPressed, which finishes the activity by default.
        if (contentView != null) {
            contentView.onBack();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The view is torn down while the activity is still valid, before super.onDestroy.
        if (contentView != null) {
            contentView.onDestroy();
        }
        super.onDestroy();
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * The bundle goes in as plain extras, so the started page reads it with getIntent().getExtras().
     */
    public void startActivity(Bundle bundle, Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        // A null bundle starts the page with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    /**
     * Like startActivity(Bundle, Class): the bundle goes in as plain extras.
     */
    public void startActivityForResult(Bundle bundle, Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Thin names over setResult; the result reaches the caller of startActivityForResult once this
     * activity finishes.
     */
    public void setPluginResult(int resultCode) {
        setResult(resultCode);
    }

    public void setPluginResult(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    public String getIntentExtrasKey() {
        return INTENT_EXTRAS_KEY;
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public User getCurrentUser() {
        return UserManager.getInstance().getUser();
    }

    public void showToast(String tips) {
        STToast.show(this, tips);
    }
}
