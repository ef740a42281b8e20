/*
 * Keeps one shared manager that shows and hides the floating ball by binding and unbinding
 * FloatService. setOpenFloat stores the user's open/closed choice, and when closing it also tears
 * down a ball that is already bound. showFloat and destroyFloat both read that stored choice on a
 * background worker and then act on the result in onPostExecute. The service connection calls
 * createFloat on the returned binder. That connection, its intent, the last activity and
 * isCreateFloat are shared between the two paths, and destroyFloat needs an earlier showFloat to
 * have set mActivity.
 */
package com.welbevo.stsdk.opensdk.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.welbevo.stsdk.opensdk.common.FloatDataManager;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;

public class FloatManagerV2 {

    /**
     * Created lazily by getInstance and never cleared, so every caller shares the same connection
     * state.
     */
    private static FloatManagerV2 mFloatManagerV2;

    /**
     * The intent and the connection are created together in showFloat and cleared together in
     * destroyFloat, so both are either set or null.
     */
    private Intent floatServiceIntent;
    private ServiceConnection floatSConnection;
    private FloatService.FloatBinder mFloatBinder;
    private Activity mActivity;
    /**
     * Becomes true once a bind request has been made, even before onServiceConnected runs, and
     * goes back to false only after a successful unbind.
     */
    private boolean  isCreateFloat = false;


    public static FloatManagerV2 getInstance(){
        if(null == mFloatManagerV2){
            synchronized (FloatManagerV2.class){
                if(null == mFloatManagerV2){
                    mFloatManagerV2 = new FloatManagerV2();
                }
            }
        }
        return mFloatManagerV2;
    }


    /**
     * The choice is persisted even when nothing is shown. Passing false tears down a bound ball,
     * and any error during that teardown is swallowed.
     */
    public void setOpenFloat(boolean open){
        FloatDataManager.getInstance(STSDK.getInstance().getContext()).setIsOpenFloat(open);
        if(!open){
            try {
                if(isCreateFloat){
                    destroyFloat();
                }
            } catch (Throwable e) {
            }
        }
    }



    /**
     * The stored flag is read off the main thread and binding happens in onPostExecute. If the
     * flag cannot be read, it is treated as open, so the ball is shown.
     */
    public void showFloat(final Activity activity) {
        try {
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Boolean>() {
                @Override
                protected Boolean doInBackground() {
                    try {
                        return FloatDataManager.getInstance(activity).getIsOpenFloat();
                    } catch (Exception e) {
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean isOpenFloat) {
                    try {
                        if(isOpenFloat){
                            Log.i("HtmlView","showFloat");
                            // Stored before binding because onServiceConnected reads mActivity
                            // when the connection arrives, not the activity passed to this call.
                            mActivity = activity;
                            // The same connection object is reused on every call until
                            // destroyFloat nulls it.
                            if (floatSConnection == null) {
                                floatServiceIntent = new Intent(activity, FloatService.class);
                                floatSConnection = new ServiceConnection() {
                                    @Override
                                    public void onServiceDisconnected(ComponentName name) {
                                        if (null != mFloatBinder) {
                                            mFloatBinder.removeFloat();
                                        }
                                    }

                                    @Override
                                    public void onServiceConnected(ComponentName name, IBinder service) {
                                        mFloatBinder = (FloatService.FloatBinder) service;
                                        mFloatBinder.createFloat(mActivity);
                                    }
                                };
                            }
                            // BIND_AUTO_CREATE starts FloatService if it is not already running.
                            // Binding goes through the application context, and destroyFloat
                            // unbinds through the same kind of context.
                            activity.getApplicationContext().bindService(floatServiceIntent, floatSConnection, Context.BIND_AUTO_CREATE);
                            isCreateFloat = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the stored flag on the worker, then in onPostExecute unbinds only when a connection
     * exists. Any failure, including mActivity still being null because showFloat never ran, is
     * printed and not rethrown.
     */
    public void destroyFloat() {
        try {
            TideGamesAsyncExecutor.getTideGamesAsyncExecutor().execute(new TideGamesAsyncExecutor.Worker<Boolean>() {
                @Override
                protected Boolean doInBackground() {
                    try {
                        return FloatDataManager.getInstance(STSDK.getInstance().getContext()).getIsOpenFloat();
                    } catch (Exception e) {
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean isOpenFloat) {
                    try {
                        // Unbinding happens while the stored flag reads open or cannot be read,
                        // and also after isOpenFloat(false) turned it off while a ball is bound.
                        if(isOpenFloat || isCreateFloat){
                            Log.i("HtmlView","destroyFloat");
                            try {
                                if (null != floatSConnection) {
                                    mActivity.getApplicationContext().unbindService(floatSConnection);
                                    // Clearing these makes the next showFloat build a fresh intent
                                    // and connection instead of reusing the unbound one.
                                    floatSConnection = null;
                                    floatServiceIntent = null;
                                    isCreateFloat = false;
                                }
                            } catch (Throwable te) {
                                te.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
