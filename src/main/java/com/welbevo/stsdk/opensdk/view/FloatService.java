/*
 * Service whose binder creates and removes a single float view. The view lives in a field of the
 * service, which the binder reaches as an inner class.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that keeps the float ball. FloatManagerV2 binds to it and creates the ball on the
 * game activity through the binder; when the last binding goes, the service is destroyed and takes
 * the ball away with it.
 */
public class FloatService extends Service {

    /**
     * One binder serves every client, so all bindings act on the same ball.
     */
    private final FloatBinder mFloatBinder = new FloatBinder();

    private FloatViewV2 floatViewV2;

    @Override
    public IBinder onBind(Intent intent) {
        return mFloatBinder;
    }

    @Override
    public void onDestroy() {
        // unbindService does not call onServiceDisconnected, so the ball is removed here.
        mFloatBinder.removeFloat();
        super.onDestroy();
    }

    public class FloatBinder extends Binder {

        /**
         * Shows the ball on the activity's window, replacing one shown before.
         */
        public void createFloat(Activity activity) {
            // Removing first keeps at most one ball alive, even when called twice for the same
            // activity.
            removeFloat();
            floatViewV2 = new FloatViewV2(activity);
        }

        public void removeFloat() {
            // The null check and reset let removeFloat run any number of times, for example from a
            // client and then again from onDestroy.
            if (floatViewV2 != null) {
                floatViewV2.removeFloatView();
                floatViewV2 = null;
            }
        }
    }
}
