/*
 * Turns an RxJava stream into calls on an HttpResponseListener, optionally showing a progress
 * dialog from construction until the request ends. Each item goes to onSucceed. On completion,
 * onSucceed(null) is sent first if no item arrived. Errors are decoded from the JSON
 * "code"/"message" text that InitConvertSchedulers puts in throwable messages, and otherwise
 * passed on raw. Cancelling the dialog disposes the Disposable saved in onSubscribe, which stops
 * the request.
 */
package com.welbevo.stsdk.http;

import android.content.Context;
import android.content.DialogInterface;

import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.http.widget.ProgressDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class HttpSubscriber<T> implements Observer<T> {
    /**
     * Stays null when the listener-only constructor is used or showing the dialog failed;
     * dismissProgressDialog checks for that.
     */
    private ProgressDialog mProgressDialog;
    private HttpResponseListener<T> mHttpResponseListener;

    /**
     * Saved so a dialog cancel can dispose the running request.
     */
    private Disposable disposable;
    /**
     * Set by onNext so that onComplete knows whether success was already reported with data.
     */
    private boolean received;

    public HttpSubscriber(Context context,
                          IDialog state,
                          HttpResponseListener<T> mHttpResponseListener) {
        // The dialog appears as soon as the subscriber is built, before onSubscribe is called.
        showProgressDialog(context,state);
        this.mHttpResponseListener = mHttpResponseListener;
    }

    public HttpSubscriber(HttpResponseListener<T> mHttpResponseListener){
        this.mHttpResponseListener = mHttpResponseListener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        received = true;
        // The second argument is always null from this class.
        mHttpResponseListener.onSucceed(t,null);
    }

    @Override
    public void onError(Throwable e) {
        // The dialog closes first, so it goes away whichever listener callback follows.
        dismissProgressDialog();
        try {
            // A message such as {"code":1001,"message":"x"} yields onError(1001, "x"); text that
            // is not a JSON object makes the constructor throw and ends in the catch.
            JSONObject object = new JSONObject(e.getMessage());
            if(object.has("code")){
                int code = object.getInt("code");
                // getString throws when "message" is absent, so such JSON also falls back to
                // onError(Throwable).
                String message = object.getString("message");
                mHttpResponseListener.onError(code,message);
            }else{
                mHttpResponseListener.onError(e);
            }
        }catch (Exception e1){
            mHttpResponseListener.onError(e);
        }
    }

    @Override
    public void onComplete() {
        // A success without data (see InitConvertSchedulers) brings no onNext: it succeeds with null.
        if (!received) {
            mHttpResponseListener.onSucceed(null,null);
        }
        dismissProgressDialog();
        mHttpResponseListener.onComplete();
    }

    private void onCancel(){
        // Disposing only once keeps a repeated cancel harmless.
        if(!disposable.isDisposed()){
            disposable.dispose();
        }
        dismissProgressDialog();
    }

    /**
     * A null state makes the switch throw, which the catch swallows, so no dialog is shown and
     * mProgressDialog stays null.
     */
    private void showProgressDialog(Context context,IDialog state){
        try {
            switch (state){
                case NORMAL_LOADING:
                    mProgressDialog = new ProgressDialog(context);
                    // The user can dismiss this dialog with back or an outside touch, which runs
                    // the cancel listener and disposes the request.
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            HttpSubscriber.this.onCancel();
                        }
                    });
                    break;
                case FORBID_LOADING:
                    mProgressDialog = new ProgressDialog(context);
                    // The user cannot cancel this dialog, so its listener runs only if cancel() is
                    // called on the dialog in code.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            HttpSubscriber.this.onCancel();
                        }
                    });
                    break;
            }
        }catch (Throwable e){
            // Any failure while building or showing the dialog is only logged, and the request
            // goes on without a dialog.
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog(){
        try {
            // The isShowing check means an already dismissed or cancelled dialog is not dismissed
            // a second time.
            if(mProgressDialog!=null&&mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
