// Stand-in for the Facebook Login SDK, a service that is not rebuilt: it answers an access token for this device.
package standin.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.utils.android.library.utils.DeviceUtil;

/**
 * Facebook sign-in. No Facebook page is shown: {@link #login(Activity, Callback)} answers, on the
 * main thread, the access token "fb-" + this device's id.
 */
public class FacebookSignIn {

    private static final String TAG = "FacebookSignIn";

    private String appId;

    /**
     * Keeps the app's Facebook application id and client token.
     */
    public void setup(String appId, String clientToken) {
        this.appId = appId;
        Log.i(TAG, "setup appId = " + appId + " clientToken = " + clientToken);
    }

    /**
     * Facebook Login opens its own login screen and can end cancelled or failed; this always
     * succeeds at once with a token made from the device id.
     */
    public void login(Activity activity, final Callback callback) {
        final String accessToken = "fb-" + DeviceUtil.getUniquePsuedoID(activity);
        Log.i(TAG, "login appId = " + appId + " accessToken = " + accessToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(accessToken);
            }
        });
    }

    /**
     * Sign-in opens no page of its own, so no result belongs to it; the result is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
    }

    public void logout() {
        Log.i(TAG, "logout");
    }

    public interface Callback {
        void onSuccess(String accessToken);
    }
}
