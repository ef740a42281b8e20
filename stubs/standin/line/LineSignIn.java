// Stand-in for the LINE Login SDK, a service that is not rebuilt: it answers an access token for this device.
package standin.line;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.utils.android.library.utils.DeviceUtil;

/**
 * LINE sign-in. No LINE page is shown: {@link #login(Activity, String, Callback)} answers, on the
 * main thread, the access token "line-" + this device's id.
 */
public class LineSignIn {

    private static final String TAG = "LineSignIn";

    /**
     * LINE Login opens the LINE app or a browser and can be cancelled; this always succeeds with a
     * token made from the device id.
     */
    public void login(Activity activity, String channelId, final Callback callback) {
        final String accessToken = "line-" + DeviceUtil.getUniquePsuedoID(activity);
        Log.i(TAG, "login channelId = " + channelId + " accessToken = " + accessToken);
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

    public interface Callback {
        void onSuccess(String accessToken);
    }
}
