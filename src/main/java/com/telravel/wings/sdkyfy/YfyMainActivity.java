/*
 * Hosts the Unity player and forwards each lifecycle callback, activity result, new intent and
 * permission result to the YFY SDK before the normal Unity handling runs. The back key is handed
 * to the platform's exit call instead of the default behavior.
 */
package com.telravel.wings.sdkyfy;

import android.content.Intent;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.platform.YFYPlatform;

public class YfyMainActivity extends UnityPlayerActivity {
    @Override
    protected void onStart() {
        YFYSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        YFYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        YFYSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        YFYSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        YFYSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        YFYSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        YFYSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        YFYSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default back handling never runs, and the platform's exit
        // call handles it instead. Other keys go to Unity as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YFYPlatform.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the SDK receives the permission result; super is not called here.
        YFYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
