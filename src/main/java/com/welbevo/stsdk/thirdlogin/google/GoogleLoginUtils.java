/*
 * Signs in with Google through the AndroidX Credential Manager and passes the ID token or a
 * failure to ThirdLoginHelper with type GG. login builds a request with a sign-in-with-Google
 * option for the given web client id, then starts an async request whose callbacks run on the
 * activity's main executor. Each path it can take (bad input, a thrown error, the cancel signal,
 * the error callback or a result) ends in authSuccess or authFailed, and failures carry code -1
 * and a localized message. logout clears the stored credential state and ignores the outcome.
 */
package com.welbevo.stsdk.thirdlogin.google;

import android.app.Activity;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.thirdlogin.ThirdLoginHelper;
import com.welbevo.stsdk.thirdlogin.ThirdLoginType;

public class GoogleLoginUtils {
    public static final String TAG = "GoogleLogin_Related";

    public static void login(final Activity activity, String webClientId) {
        try {
            // A null activity or an empty client id fails before any Credential Manager work is
            // done.
            if (activity == null || TextUtils.isEmpty(webClientId)) {
                LOG.i(TAG, "Google Login Failed->WebClientId Is Empty");
                ThirdLoginHelper.getInstance().authFailed(-1, ResourceUtil.getString(activity, "third_login_auth_fail"), ThirdLoginType.GG);
                return;
            }

            GetCredentialRequest googleLoginOption = new GetCredentialRequest.Builder()
                    .addCredentialOption(new GetSignInWithGoogleOption.Builder(webClientId).build())
                    .build();
            // The signal is handed to getCredentialAsync; if it gets cancelled, its listener
            // reports a user cancel 200 ms later on the main thread.
            CancellationSignal mCancellationSignal = new CancellationSignal();
            // 区分中途取消授权时的回调
            mCancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Runnable cancelRunnable = new Runnable() {
                        @Override
                        public void run() {
                            LOG.i(TAG, "Google Login Failed->User Cancel");
                            ThirdLoginHelper.getInstance().authFailed(-1, ResourceUtil.getString(activity, "third_login_auth_cancel"), ThirdLoginType.GG);
                        }
                    };
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(cancelRunnable, 200L); // 取消授权回调延迟一点点
                }
            });
            CredentialManager credentialManager = CredentialManager.Companion.create(activity);
            // Callbacks arrive on the main thread's executor, and both handlers still post to the
            // main thread before calling ThirdLoginHelper.
            credentialManager.getCredentialAsync(activity, googleLoginOption, mCancellationSignal, ContextCompat.getMainExecutor(activity), new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                @Override
                public void onResult(GetCredentialResponse result) {
                    Runnable successRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Credential credential = result.getCredential();
                                // Only a CustomCredential whose type equals the Google ID token
                                // type is accepted; any other credential fails with the generic
                                // message.
                                if (credential instanceof CustomCredential && TextUtils.equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, credential.getType())) {
                                    // createFrom parses the credential's data bundle; a parse
                                    // error falls into the catch below and is reported as a
                                    // failure.
                                    GoogleIdTokenCredential gidTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                                    String idToken = gidTokenCredential.getIdToken();
                                    LOG.i(TAG, "Google Login Success");
                                    ThirdLoginHelper.getInstance().authSuccess(200, idToken, ThirdLoginType.GG);
                                } else {
                                    LOG.i(TAG, "Google Login Failed->Credential Not CustomCredential Or Type Error");
                                    ThirdLoginHelper.getInstance().authFailed(-1, ResourceUtil.getString(activity, "third_login_auth_fail"), ThirdLoginType.GG);
                                }
                            } catch (Exception e2) {
                                LOG.i(TAG, "Google Login Failed->Credential Get With Local Exception = "+e2.getMessage());
                                ThirdLoginHelper.getInstance().authFailed(-1, ResourceUtil.getString(activity, "third_login_auth_fail"), ThirdLoginType.GG);
                            }
                        }
                    };
                    // A finishing activity still gets the result, posted through a main-looper
                    // Handler instead of runOnUiThread; both paths run on the main thread.
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(successRunnable);
                    } else {
                        new Handler(Looper.getMainLooper()).post(successRunnable);
                    }
                }

                @Override
                public void onError(GetCredentialException e) {
                    Runnable errorRunnable = new Runnable() {
                        @Override
                        public void run() {
                            LOG.i(TAG, "Google Login Failed->Credential Get With Error = "+e.getMessage());
                            String errorMsgKey = "third_login_auth_fail";
                            // Only GetCredentialCancellationException maps to the cancel message;
                            // every other error uses the generic failure message.
                            if (e instanceof GetCredentialCancellationException) {
                                errorMsgKey = "third_login_auth_cancel";
                            }
                            ThirdLoginHelper.getInstance().authFailed(-1, ResourceUtil.getString(activity, errorMsgKey), ThirdLoginType.GG);
                        }
                    };
                    new Handler(Looper.getMainLooper()).postDelayed(errorRunnable, 200L); // 错误回调延迟一点点
                }
            });

        } catch (Throwable t) {
            LOG.i(TAG, "Google Login Failed-> Catch An Throwable = "+t.getMessage());
            ThirdLoginHelper.getInstance().authFailed(-1, ResourceUtil.getString(activity, "third_login_auth_fail"), ThirdLoginType.GG);
        }
    }

    public static void logout(final Activity activity) {
        try {
            CredentialManager credentialManager = CredentialManager.Companion.create(activity);

            // Both callbacks are empty and the catch swallows everything, so the caller gets no
            // signal that logout succeeded or failed.
            credentialManager.clearCredentialStateAsync(new ClearCredentialStateRequest(), new CancellationSignal(), ContextCompat.getMainExecutor(activity), new CredentialManagerCallback<Void, ClearCredentialException>() {
                @Override
                public void onResult(Void v) {
                }

                @Override
                public void onError(ClearCredentialException e) {
                }
            });

        } catch (Throwable t) {
        }
    }

}
