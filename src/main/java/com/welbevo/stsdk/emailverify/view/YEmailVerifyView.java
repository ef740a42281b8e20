/*
 * Runs an email verification screen for YEmailVerifyActivity, and pageType from the launch bundle
 * selects its job: password recovery or change, email binding, a two-step email change, or account
 * deletion. The user enters an email, asks for a code with the send button, fills in the code (and
 * a password where the row is shown), then presses confirm. Both the send and confirm paths
 * validate the input locally first, call CaptchaUtils.validation, and issue the HTTP request only
 * from its success callback, adding the four values it delivers to the form. A successful send
 * starts a 60-second countdown held in pCodeDisposable, which the close button and onDestroy stop.
 * A successful confirm sets a result code on the activity and finishes it, while a failure shows a
 * toast and leaves the screen open for another try.
 */
package com.welbevo.stsdk.emailverify.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.geetest.captcha.GTCaptcha4Client;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.emailverify.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.geetest.CaptchaUtils;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.utils.VisitorTools;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.utils.DeviceUtils;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The view fields are looked up in initView, which the constructor calls right after
 * super(context). initView reads convertView, so the layout must already be inflated through init
 * when the base constructor returns, or every lookup fails.
 */
public class YEmailVerifyView extends BaseView {

    private static final String TAG = "YEmailVerifyView";
    /**
     * The Activity handed to the constructor, used for resource lookups, toasts and the HTTP
     * subscribers.
     */
    private Context mContext;
    /**
     * Holds the client returned by the latest CaptchaUtils.validation call. Each send or confirm
     * press overwrites it, and onDestroy passes whichever one is current to CaptchaUtils.destroy.
     */
    private GTCaptcha4Client captcha4Client = null;
    private ClearEditText vEmailInputEdit;
    private ClearEditText vCodeEdit;
    private Button vConfirmBtn;
    private ClearEditText vPasswordEdit;
    private View convertView;
    /**
     * Handle of the running send-code countdown. It is set in the countdown's onSubscribe and
     * cleared by dispose().
     */
    private Disposable pCodeDisposable;
    /**
     * Selects the title, which rows are hidden, the confirm action, the send-code type and the
     * result code set on success.
     */
    private int pageType;//1 忘记密码   2修改密码
    /**
     * Email supplied by the caller, possibly null. When it is non-empty the input field is filled
     * with it and locked against editing.
     */
    private String email;
    private ImageView vPasswordControllerImg;
    private TextView vSendCodeBtn;

    public YEmailVerifyView(Activity context, Bundle extra) {
        super(context);
        mContext = context;
        // When the bundle has no page type, the screen behaves as TYPE_FIND_PSD.
        pageType = extra.getInt(YEmailVerifyActivity.EXTRA_BUNDLE_PAGE_TYPE, YEmailVerifyActivity.TYPE_FIND_PSD);
        email = extra.getString(YEmailVerifyActivity.EXTRA_BUNDLE_EMAIL_CONTENT);
        // initView branches on pageType and reads email, so it must run after both are assigned.
        initView();
    }

    @Override
    public void init(LayoutInflater inflater) {
        // With this view as the root, inflate attaches the layout to this view and returns this
        // view. convertView therefore ends up as the container that initView searches.
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_email_verify"), this);
    }

    private void initView() {
        // The close button abandons the flow without setting any result.
        convertView.findViewById(ResourceUtil.getId(getContext(), "iv_email_verify_close")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is stopped before the button is reset, so no later tick can
                // overwrite the label that onSendCodeReset restores.
                dispose();
                onSendCodeReset();
                finish();
            }
        });

        TextView titleText = convertView.findViewById(ResourceUtil.getId(mContext, "tv_verify_email_title"));
        // Each known page type gets a title string, and TYPE_BIND_EMAIL_F_MDY reuses the
        // modify-password title. A value matching none of the branches keeps whatever text the
        // layout defines.
        if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
            titleText.setText(ResourceUtil.getString(mContext, "modify_psd"));
        } else if (pageType == YEmailVerifyActivity.TYPE_FIND_PSD) {
            titleText.setText(ResourceUtil.getString(mContext, "forget_psd"));
        } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_F_MDY) {
            titleText.setText(ResourceUtil.getString(mContext, "modify_psd"));
        } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_F_OTH) {
            titleText.setText(ResourceUtil.getString(mContext, "sdk_bind_email"));
        } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP1) {
            LOG.i(TAG,"sdk_change_email =  " + ResourceUtil.getString(mContext, "sdk_change_email"));
            titleText.setText(ResourceUtil.getString(mContext, "sdk_change_email"));
        } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP2) {
            titleText.setText(ResourceUtil.getString(mContext, "sdk_change_email"));
        } else if (pageType == YEmailVerifyActivity.TYPE_DELETE_ACCOUNT) {
            titleText.setText(ResourceUtil.getString(mContext, "sdk_delete_account"));
        }
        vEmailInputEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "et_email_input"));
        // A supplied email is shown read-only: the field is disabled and cannot take focus by key
        // or touch, so the request always uses the caller's address.
        if (!TextUtils.isEmpty(email)) {
            vEmailInputEdit.setText(email);
            vEmailInputEdit.setEnabled(false);
            vEmailInputEdit.setFocusable(false);
            vEmailInputEdit.setFocusableInTouchMode(false);
        }

        // This watcher is attached only after the prefill setText above. If it were attached
        // first, that call would run afterTextChanged while vCodeEdit and vPasswordEdit are still
        // null.
        vEmailInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vEmailInputEdit.removeTextChangedListener(this);
                vEmailInputEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputAcc = vEmailInputEdit.getText().toString().trim();
                String inputCode = vCodeEdit.getText().toString().trim();
                String inputPassword = vPasswordEdit.getText().toString().trim();
                if (pageType == YEmailVerifyActivity.TYPE_FIND_PSD || pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(inputAcc) && !TextUtils.isEmpty(inputCode) && !TextUtils.isEmpty(inputPassword));
                } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP1 || pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP2 || pageType == YEmailVerifyActivity.TYPE_DELETE_ACCOUNT) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(inputAcc) && !TextUtils.isEmpty(inputCode));
                } else {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(inputAcc) && !TextUtils.isEmpty(inputCode) && !TextUtils.isEmpty(inputPassword));
                }
            }
        });
        vCodeEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "et_verify_code"));
        vCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vCodeEdit.removeTextChangedListener(this);
                vCodeEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same per-page rule as the email watcher, so an edit to either field
                // re-evaluates the button from the current text of all three.
                String inputAcc = vEmailInputEdit.getText().toString().trim();
                String inputCode = vCodeEdit.getText().toString().trim();
                String inputPassword = vPasswordEdit.getText().toString().trim();
                if (pageType == YEmailVerifyActivity.TYPE_FIND_PSD || pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(inputAcc) && !TextUtils.isEmpty(inputCode) && !TextUtils.isEmpty(inputPassword));
                } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP1 || pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP2 || pageType == YEmailVerifyActivity.TYPE_DELETE_ACCOUNT) {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(inputAcc) && !TextUtils.isEmpty(inputCode));
                } else {
                    vConfirmBtn.setEnabled(!TextUtils.isEmpty(inputAcc) && !TextUtils.isEmpty(inputCode) && !TextUtils.isEmpty(inputPassword));
                }
            }
        });
        vPasswordEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "et_password_input"));
        vPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vPasswordEdit.removeTextChangedListener(this);
                vPasswordEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputAcc = vEmailInputEdit.getText().toString().trim();
                String inputCode = vCodeEdit.getText().toString().trim();
                String inputPassword = vPasswordEdit.getText().toString().trim();
                // This watcher does not branch on pageType. After a password edit, all three
                // fields must be non-empty for confirm to be enabled.
                vConfirmBtn.setEnabled(!TextUtils.isEmpty(inputAcc) && !TextUtils.isEmpty(inputCode) && !TextUtils.isEmpty(inputPassword));
            }
        });
        // Pages whose requests carry no password hide the whole password row, which matches the
        // looser enable rule the watchers apply for them.
        if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP1 || pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP2 || pageType == YEmailVerifyActivity.TYPE_DELETE_ACCOUNT) {
            convertView.findViewById(ResourceUtil.getId(getContext(), "ll_password_input")).setVisibility(GONE);
        }
        vPasswordControllerImg = convertView.findViewById(ResourceUtil.getId(getContext(), "iv_password_controller_show"));
        // The password starts masked, with the eye icon in its hidden state.
        Utils.setPwdVisible(vPasswordEdit, vPasswordControllerImg, false);
        vPasswordControllerImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchPwdVisible(vPasswordEdit, vPasswordControllerImg);
                // Toggling visibility goes through Utils.switchPwdVisible, and the cursor is then
                // put back after the last character so typing continues at the end.
                vPasswordEdit.setSelection(vPasswordEdit.getText().length());
            }
        });
        vSendCodeBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "tv_send_code_btn"));
        vSendCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed field text is validated here. The request itself reads the field
                // again later inside sendEmailCode.
                String inputAcc = vEmailInputEdit.getText().toString().trim();
                if (inputAcc.isEmpty()) {//邮箱为空
                    // Local input errors use the suffix "(channel: 0,type: N)", which separates
                    // them from server (S) and transport (H) errors in the same toast format.
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": " + 0 + ",type: N)");
                    return;
                }
                // An email that fails RegularUtil.checkEmail returns before the captcha step, so
                // no request is ever built for it.
                if (!RegularUtil.checkEmail(inputAcc)) {//邮箱格式不正确
                    STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": " + 0 + ",type: N)");
                    return;
                }
                // The code is requested only from the success callback, with the four values
                // passed on in the order the callback receives them.
                captcha4Client = CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                    @Override
                    public void onSuccess(String lot_number, String captcha_output, String pass_token, String gen_time) {
                        sendEmailCode(lot_number, captcha_output, pass_token, gen_time);
                    }
                });



            }
        });
        vConfirmBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "button_confirm"));
        vConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.doHuaWeToastCovered(mBaseActvity);
                // Every confirm routes through a local check and the captcha step before its
                // request. Password pages and bind pages use the three-field check, and the
                // change-email and delete pages use the email-and-code check. Any other pageType
                // does nothing on click.
                if (pageType == YEmailVerifyActivity.TYPE_FIND_PSD || pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {//点击确定
                    checkInputWithEmail_Code_PassWord(new Email_Code_PassWord_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            findOrModifyPasswordApi(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_F_MDY || pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_F_OTH) {
                    checkInputWithEmail_Code_PassWord(new Email_Code_PassWord_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            bindEmailApi(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP1) {
                    checkInputWithEmail_Code(new Email_Code_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            changeEmailStep1(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP2) {
                    checkInputWithEmail_Code(new Email_Code_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            changeEmailStep2(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                } else if (pageType == YEmailVerifyActivity.TYPE_DELETE_ACCOUNT) {
                    checkInputWithEmail_Code(new Email_Code_Check() {
                        @Override
                        public void onChecked(String lot_number, String captcha_output, String pass_token, String gen_time) {
                            deleteAccountApi(lot_number, captcha_output, pass_token, gen_time);
                        }
                    });
                }
            }
        });

        // These are cosmetic per-page changes: deletion shows a tip row, a yellow button
        // background and its own label, and the two change-email steps relabel the button as next
        // step and confirm new email.
        if (pageType == YEmailVerifyActivity.TYPE_DELETE_ACCOUNT) {
            convertView.findViewById(ResourceUtil.getId(getContext(), "ll_delete_account_tip")).setVisibility(VISIBLE);
            vConfirmBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "selector_confirm_button_full_corner_yellow")));
            vConfirmBtn.setText(ResourceUtil.getString(mContext, "sdk_sure_delete_account"));
        } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP1) {
            vConfirmBtn.setText(ResourceUtil.getString(mContext, "sdk_next_step"));
        } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP2) {
            vConfirmBtn.setText(ResourceUtil.getString(mContext, "sdk_sure_new_email"));
        }
    }


    /**
     * Sends the current email and code with the session token to VerifyOldEmail. On success it
     * sets result 805 and closes the screen. On any failure it shows a toast and stays open so the
     * user can correct the input and retry.
     */
    private void changeEmailStep1(String lotNumber, String captchaOutput, String passToken, String genTime) {
        try {

            HashMap<String, Object> oParams = new HashMap<>();
            // The email and code are read from the fields at submit time, after the captcha step,
            // not when confirm was pressed.
            String inputAcc = vEmailInputEdit.getText().toString().trim();
            String inputCode = vCodeEdit.getText().toString().trim();

            oParams.put("email", inputAcc);
            oParams.put("code", inputCode);

            // The captcha values are positional. The first argument is sent as lot_number, the
            // second as captcha_output, the third as pass_token and the fourth as gen_time.
            oParams.put("lot_number", lotNumber);
            oParams.put("captcha_output", captchaOutput);
            oParams.put("pass_token", passToken);
            oParams.put("gen_time", genTime);
            // Every request built in this view sets lot_platform to "android" next to the four
            // captcha values.
            oParams.put("lot_platform", "android");

            // The page's own fields go through buildApiStaticsParams and then
            // buildApiCommonParams, with the second call taking the first's output. Every request
            // in this view keeps that order.
            HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(oParams);
            HashMap<String, Object> allParams = GlobalUtil.buildApiCommonParams(staticsParams);

            // The stored login token goes in as a separate argument, apart from the parameter map.
            String token = SharePreferenceManager.getInstance(mContext).getToken();
            HttpService.getInstance().VerifyOldEmail(token,allParams)
                    .compose(new InitConvertSchedulers<>())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                        @Override
                        public void onSucceed(Object data, String apiName) {
                            // The caller reads result code 805 with an empty Intent. No extras are
                            // attached.
                            dismissProgress();
                            Intent intent = new Intent();
                            setResult(805, intent);
                            finish();

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A transport or conversion failure builds its text from the throwable
                            // and always tags it type H with the channel code.
                            String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STToast.show(mContext, errorMsg);
                            dismissProgress();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // For a server-reported error, when isHttpNot200 matches the message a
                            // generic text built from the code replaces it and is tagged H.
                            // Otherwise the server message is shown tagged S. For example, code
                            // 1003 with an ordinary message gives "message(<channel>: 1003,type:
                            // S)".
                            if (InnerResourceUtils.isHttpNot200(errorMsg))
                                STToast.show(mContext, InnerResourceUtils.string_http_not_200_with_code(errorCode) + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: H)"); // 异常
                            else
                                STToast.show(mContext, errorMsg + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: S)");
                            dismissProgress();

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        } catch (Exception e) {
            // An exception while building or subscribing the request is only printed and logged.
            // No toast appears and the screen is left unchanged.
            e.printStackTrace();
            LOG.i(TAG, e.getMessage());
        }

    }

    /**
     * Works like changeEmailStep1, but sends the new email and its code to ReBindNewEmail and sets
     * result 806 on success.
     */
    private void changeEmailStep2(String lotNumber, String captchaOutput, String passToken, String genTime) {

        try {
            HashMap<String, Object> oParams = new HashMap<>();
            String inputAcc = vEmailInputEdit.getText().toString().trim();
            String inputCode = vCodeEdit.getText().toString().trim();

            oParams.put("email", inputAcc);
            oParams.put("code", inputCode);

            oParams.put("lot_number", lotNumber);
            oParams.put("captcha_output", captchaOutput);
            oParams.put("pass_token", passToken);
            oParams.put("gen_time", genTime);
            oParams.put("lot_platform", "android");

            HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(oParams);
            HashMap<String, Object> allParams = GlobalUtil.buildApiCommonParams(staticsParams);

            String token = SharePreferenceManager.getInstance(mContext).getToken();
            // This call uses the same token and parameter pipeline as the first step. Only the
            // endpoint and the result code differ.
            HttpService.getInstance().ReBindNewEmail(token,allParams)
                    .compose(new InitConvertSchedulers<>())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                        @Override
                        public void onSucceed(Object data, String apiName) {
                            dismissProgress();
                            Intent intent = new Intent();
                            // Result 806 carries an empty Intent, like the other step's 805.
                            setResult(806, intent);
                            finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STToast.show(mContext, errorMsg);
                            dismissProgress();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (InnerResourceUtils.isHttpNot200(errorMsg))
                                STToast.show(mContext, InnerResourceUtils.string_http_not_200_with_code(errorCode) + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: H)"); // 异常
                            else
                                STToast.show(mContext, errorMsg + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: S)");
                            dismissProgress();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
            LOG.i(TAG, e.getMessage());
        }

    }


    //绑定邮箱
    private void bindEmailApi(String lotNumber, String captchaOutput, String passToken, String genTime) {
        // Sends the email, the password and the code to EmailBind with the session token. On
        // success it sets a result that depends on the bind variant, syncs the local password and
        // closes.
        try {
            HashMap<String, Object> oParams = new HashMap<>();
            String inputAcc = vEmailInputEdit.getText().toString().trim();
            // inputPassword is captured here and used later in onSucceed, so an edit made while
            // the request is in flight does not change the password that is synced locally.
            String inputPassword = vPasswordEdit.getText().toString().trim();
            String inputCode = vCodeEdit.getText().toString().trim();

            oParams.put("email", inputAcc);
            oParams.put("password", inputPassword);
            oParams.put("code", inputCode);

            oParams.put("lot_number", lotNumber);
            oParams.put("captcha_output", captchaOutput);
            oParams.put("pass_token", passToken);
            oParams.put("gen_time", genTime);
            oParams.put("lot_platform", "android");

            HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(oParams);
            HashMap<String, Object> allParams = GlobalUtil.buildApiCommonParams(staticsParams);

            String token = SharePreferenceManager.getInstance(mContext).getToken();
            HttpService.getInstance().EmailBind(token,allParams)
                    .compose(new InitConvertSchedulers<>())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                        @Override
                        public void onSucceed(Object data, String apiName) {
                            dismissProgress();
                            Intent intent = new Intent();
                            // Only the two bind page types set a result (803 with a success toast,
                            // or 804 without one). Any other pageType would finish without one.
                            if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_F_MDY){
                                STToast.show(mContext, ResourceUtil.getString(mContext, "modify_psd_success"));
                                setResult(803, intent);
                            }else if(pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_F_OTH){
                                setResult(804, intent);
                            }
                            // The password that was just sent is synced through VisitorTools. This
                            // happens for either bind variant, before finish.
                            VisitorTools.syncVisitorModifyLocalPassword(mContext, inputPassword);
                            finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STToast.show(mContext, errorMsg);
                            dismissProgress();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (InnerResourceUtils.isHttpNot200(errorMsg))
                                STToast.show(mContext, InnerResourceUtils.string_http_not_200_with_code(errorCode) + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: H)"); // 异常
                            else
                                STToast.show(mContext, errorMsg + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: S)");
                            dismissProgress();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            LOG.i(TAG, e.getMessage());
        }
    }

    //删除账号
    private void deleteAccountApi(String lotNumber, String captchaOutput, String passToken, String genTime) {

        // Sends the email and code to AccountWriteOff. On success it shows a toast, sets result
        // 807, logs the user out and closes.
        try {

            HashMap<String, Object> oParams = new HashMap<>();
            String inputAcc = vEmailInputEdit.getText().toString().trim();
            String inputCode = vCodeEdit.getText().toString().trim();

            oParams.put("email", inputAcc);
            oParams.put("code", inputCode);

            oParams.put("lot_number", lotNumber);
            oParams.put("captcha_output", captchaOutput);
            oParams.put("pass_token", passToken);
            oParams.put("gen_time", genTime);
            oParams.put("lot_platform", "android");

            HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(oParams);
            HashMap<String, Object> allParams = GlobalUtil.buildApiCommonParams(staticsParams);
            String token = SharePreferenceManager.getInstance(mContext).getToken();
            HttpService.getInstance().AccountWriteOff(token,allParams)
                    .compose(new InitConvertSchedulers<>())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                        @Override
                        public void onSucceed(Object data, String apiName) {
                            dismissProgress();
                            STToast.show(mContext, ResourceUtil.getString(mContext, "sdk_delete_account_success"));
                            Intent intent = new Intent();
                            setResult(807, intent);
                            //自动登出账号
                            try {
                                // A failed logout is only printed, so finish still runs and the
                                // screen closes after a confirmed deletion.
                                STSDK.getInstance().doLogout(mContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            finish();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STToast.show(mContext, errorMsg);
                            dismissProgress();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (InnerResourceUtils.isHttpNot200(errorMsg))
                                STToast.show(mContext, InnerResourceUtils.string_http_not_200_with_code(errorCode) + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: H)"); // 异常
                            else
                                STToast.show(mContext, errorMsg + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: S)");
                            dismissProgress();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
            LOG.i(TAG, e.getMessage());
        }
    }

    /**
     * Unlike the other submits, this one sends no token and builds its own scheduler chain: the
     * request runs on the io scheduler, results arrive on the main thread, and any retries are
     * decided by RetryWhenNetwork before onError is reached.
     */
    private void findOrModifyPasswordApi(String lotNumber, String captchaOutput, String passToken, String genTime) {
        try {

            HashMap<String, Object> oParams = new HashMap<>();

            String inputAcc = vEmailInputEdit.getText().toString().trim();
            // The password is read before the request so the same value is both sent and synced
            // locally on success.
            String inputPassword = vPasswordEdit.getText().toString().trim();
            String inputCode = vCodeEdit.getText().toString().trim();

            oParams.put("email", inputAcc);
            oParams.put("password", inputPassword);
            oParams.put("code", inputCode);

            oParams.put("lot_number", lotNumber);
            oParams.put("captcha_output", captchaOutput);
            oParams.put("pass_token", passToken);
            oParams.put("gen_time", genTime);
            oParams.put("lot_platform", "android");

            HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(oParams);
            HashMap<String, Object> allParams = GlobalUtil.buildApiCommonParams(staticsParams);

            HttpService.getInstance().ModifyPasswordByEmail(allParams)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<String>() {
                        @Override
                        public void onSucceed(String s, String apiName) {
                            // The body is parsed by hand. A missing or mistyped status, code or
                            // msg throws, and the catch routes the failure to onError, where it is
                            // tagged type S.
                            String status;
                            String msg;
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                status = jsonObject.getString("status");
                                // The integer code is read only to validate the body. A response
                                // without an integer code is treated as a failure even when its
                                // status says success.
                                jsonObject.getInt("code");
                                msg = jsonObject.getString("msg");
                            } catch (Exception e) {
                                onError(e);
                                return;
                            }

                            // Only the exact status "success" counts. Any other value, including a
                            // different letter case, goes to the else branch.
                            if (status.equals("success")) {
                                Intent intent = new Intent();
                                if (pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
                                    STToast.show(mContext, ResourceUtil.getString(mContext, "modify_psd_success"));
                                    setResult(802, intent);
                                } else {
                                    STToast.show(mContext, ResourceUtil.getString(mContext, "forget_psd_success"));
                                    intent.putExtra("modify_email", inputAcc);
                                    setResult(801, intent);
                                }

                                // The local password is synced before logout so the stored value
                                // already matches the server when the session ends.
                                VisitorTools.syncVisitorModifyLocalPassword(mContext, inputPassword);

                                //自动登出账号
                                try {
                                    // The second argument is true only for TYPE_MODIFY_PSD, so the
                                    // two flows log out with different flags. A logout failure is
                                    // swallowed so finish still runs.
                                    STSDK.getInstance().doLogout(mContext, pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                finish();
                            } else {
                                // A non-success status becomes a plain Throwable carrying the
                                // server message. onError tags it type S because it is not an
                                // HttpException.
                                onError(new Throwable(msg));
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Only an HttpException counts as an HTTP failure (type H). Parse
                            // errors and server rejections keep type S.
                            String type = "S";
                            if (throwable instanceof HttpException) {
                                type = "H";
                            }
                            String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: " + type + ")";
                            STToast.show(mContext, errorMsg);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (InnerResourceUtils.isHttpNot200(errorMsg))
                                STToast.show(mContext, InnerResourceUtils.string_http_not_200_with_code(errorCode) + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: H)"); // 异常
                            else
                                STToast.show(mContext, errorMsg + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: S)");
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
            LOG.i(TAG, e.getMessage());
        }

    }

    /**
     * Requests a verification email for the current address, using a type code derived from
     * pageType. On success it starts the countdown that blocks resending. On every failure path
     * the send button is enabled again.
     */
    private void sendEmailCode(String lotNumber, String captchaOutput, String passToken, String genTime) {
        try {
            HashMap<String, Object> oParams = new HashMap<>();
            oParams.put("email", vEmailInputEdit.getText().toString().trim());
            // The type value comes from getSendEmailType and is an empty string when pageType
            // matches none of its branches.
            oParams.put("type", getSendEmailType());

            oParams.put("lot_number", lotNumber);
            oParams.put("captcha_output", captchaOutput);
            oParams.put("pass_token", passToken);
            oParams.put("gen_time", genTime);
            oParams.put("lot_platform", "android");

            HashMap<String, Object> staticsParams = GlobalUtil.buildApiStaticsParams(oParams);
            HashMap<String, Object> allParams = GlobalUtil.buildApiCommonParams(staticsParams);

            String token = SharePreferenceManager.getInstance(mContext).getToken();
            // The request goes out with an empty token instead of null, so the recovery page can
            // send codes without a session.
            if (TextUtils.isEmpty(token)) {
                token = "";
            }

            HttpService.getInstance().SendCodeEmail(token, allParams).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<String>() {
                        @Override
                        public void onSucceed(String s, String apiName) {
                            String status;
                            int code;
                            String msg;
                            try {
                                // Parsing follows the same rules as in findOrModifyPasswordApi,
                                // except the code is kept here because the failure branch below
                                // branches on it.
                                JSONObject jsonObject = new JSONObject(s.toString());
                                status = jsonObject.getString("status");
                                code = jsonObject.getInt("code");
                                msg = jsonObject.getString("msg");
                            } catch (Exception e) {
                                onError(e);
                                return;
                            }
                            if (status.equals("success")) {

                                //开始验证码倒计时
                                vSendCodeBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                // The grey style and disabled state last for the countdown.
                                // onSendCodeReset restores the theme color, background, label and
                                // enabled state.
                                vSendCodeBtn.setTextColor(Color.parseColor("#666666"));
                                vSendCodeBtn.setEnabled(false);
                                // interval fires 0, 1, 2 and so on, once per second starting at
                                // once. take(60) stops after 60 items, and map turns n into 59 −
                                // n, so the label counts from 59 down to 0 over about a minute
                                // before onComplete resets the button.
                                Observable.interval(0, 1, TimeUnit.SECONDS).take(60).map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                return 59 - aLong;
                                            }
                                        }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                                // Stored so the countdown can be stopped on close or
                                                // destroy. A countdown still running from an earlier
                                                // send is stopped first, so only one holds this
                                                // reference at a time.
                                                dispose();
                                                pCodeDisposable = disposable;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                try {

                                                    // The format string gets the remaining seconds as
                                                    // text. For example, tick n = 10 renders the number
                                                    // 49.
                                                    String sLong = aLong + "";
                                                    String text = String.format(ResourceUtil.getString(mContext, "try_again_in_seconds_match_s"), sLong);
                                                    vSendCodeBtn.setText(text);
                                                } catch (Exception e) {
                                                    // If formatting throws, for instance because the
                                                    // resource has no matching placeholder, the label
                                                    // falls back to the number followed by a second
                                                    // string.
                                                    vSendCodeBtn.setText(aLong + ResourceUtil.getString(mContext, "try_again_in_seconds"));
                                                }
                                            }

                                            // The countdown has no error source beyond the timer
                                            // itself, so errors are ignored and the button stays
                                            // disabled.
                                            @Override
                                            public void onError(Throwable throwable) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                // On normal completion at 0 the button returns to
                                                // its send state. A disposed countdown never reaches
                                                // this call.
                                                onSendCodeReset();
                                            }
                                        });
                            } else {
                                // A non-success status with code 2000 only leaves the send button
                                // enabled, with no toast. Any other code shows the server message
                                // through onError.
                                if (code == 2000) {
                                    vSendCodeBtn.setEnabled(true);
                                } else {
                                    onError(new Throwable(msg));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            String type = "S";
                            if (throwable instanceof HttpException) {
                                type = "H";
                            }
                            String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: " + type + ")";
                            STToast.show(mContext, errorMsg);
                            // After an error toast the button is enabled again so the user can
                            // request another code.
                            vSendCodeBtn.setEnabled(true);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (InnerResourceUtils.isHttpNot200(errorMsg))
                                STToast.show(mContext, InnerResourceUtils.string_http_not_200_with_code(errorCode) + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: H)"); // 异常
                            else
                                STToast.show(mContext, errorMsg + "(" + ExtSDKTools.getChannelCode() + ": " + errorCode + ",type: S)");
                            vSendCodeBtn.setEnabled(true);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // A failure while building the request prints the stack trace and enables the button
            // again, with no toast.
            e.printStackTrace();
            vSendCodeBtn.setEnabled(true);
        }
    }

    /**
     * Maps pageType to the send-code type field. Both password pages send "1", both bind pages and
     * change step 2 send "2", change step 1 sends "3" and deletion sends "4". Any other value
     * sends an empty string.
     */
    private String getSendEmailType() {
        String type = "";
        if (pageType == YEmailVerifyActivity.TYPE_FIND_PSD || pageType == YEmailVerifyActivity.TYPE_MODIFY_PSD) {
            type = "1";
        } else if (pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_F_MDY || pageType == YEmailVerifyActivity.TYPE_BIND_EMAIL_F_OTH) {
            type = "2";
        } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP1) {
            type = "3";
        } else if (pageType == YEmailVerifyActivity.TYPE_CHANGE_EMAIL_STEP2) {
            type = "2";
        } else if (pageType == YEmailVerifyActivity.TYPE_DELETE_ACCOUNT) {
            type = "4";
        }
        return type;
    }


    /**
     * Callback for the email, code and password path. It receives the four captcha values in the
     * order lotNumber, captchaOutput, passToken, genTime.
     */
    interface Email_Code_PassWord_Check {
        void onChecked(String lotNumber, String captchaOutput, String passToken, String genTime);
    }

    /**
     * Callback for the email-and-code path, with the same four values in the same order.
     */
    interface Email_Code_Check {
        void onChecked(String lotNumber, String captchaOutput, String passToken, String genTime);
    }

    /**
     * Checks run in this order: email present, email format, code present, password present, then
     * the RegularUtil.checkWeakPsd rule. The first failure shows its toast and returns, so only
     * input that passes all five reaches the captcha step.
     */
    private void checkInputWithEmail_Code_PassWord(Email_Code_PassWord_Check passWordCheck) {
        String inputAcc = vEmailInputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputAcc)) {//邮箱为空
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": " + 0 + ",type: N)");
            return;
        }
        if (!RegularUtil.checkEmail(inputAcc)) {//邮箱格式不正确
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": " + 0 + ",type: N)");
            return;
        }

        String inputCode = vCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputCode)) {//验证码为空
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }

        String inputPassword = vPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputPassword)) {//密码为空
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_password_hint"));
            return;
        }
        // A password that checkWeakPsd rejects shows the password rule tip and stops here, before
        // any captcha or request.
        if (!RegularUtil.checkWeakPsd(inputPassword)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "password_regular_tips"));
            return;
        }
        // The submit callback runs only from the captcha success callback. The API methods then
        // re-read every field, so text changed during the captcha step is what gets sent.
        captcha4Client =  CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
            @Override
            public void onSuccess(String lotNumber, String captchaOutput, String passToken, String genTime) {
                // A null callback makes a successful captcha a no-op instead of a crash.
                if (passWordCheck != null) {
                    passWordCheck.onChecked(lotNumber, captchaOutput, passToken, genTime);
                }
            }
        });
    }

    /**
     * Runs the same email and code checks as the password path, without any password check. The
     * code-empty toast here also carries the "(channel: 0,type: N)" suffix.
     */
    private void checkInputWithEmail_Code(Email_Code_Check codeCheck) {
        String inputAcc = vEmailInputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputAcc)) {//邮箱为空
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": " + 0 + ",type: N)");
            return;
        }
        if (!RegularUtil.checkEmail(inputAcc)) {//邮箱格式不正确
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": " + 0 + ",type: N)");
            return;
        }

        String inputCode = vCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(inputCode)) {//验证码为空
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint") + "(" + ExtSDKTools.getChannelCode() + ": " + 0 + ",type: N)");
            return;
        }

        //提交数据
        captcha4Client =  CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
            @Override
            public void onSuccess(String lotNumber, String captchaOutput, String passToken, String genTime) {
                // As in the password path, a null callback means nothing is submitted after the
                // captcha.
                if (codeCheck != null) {
                    codeCheck.onChecked(lotNumber, captchaOutput, passToken, genTime);
                }
            }
        });
    }


    /**
     * Restores the send button's enabled state, label, theme text color and background. It is
     * called on countdown completion, on close and on destroy.
     */
    private void onSendCodeReset() {
        vSendCodeBtn.setEnabled(true);
        vSendCodeBtn.setText(ResourceUtil.getString(mContext, "email_send_code"));
        vSendCodeBtn.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
        vSendCodeBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));

    }

    @Override
    public void onDestroy() {
        // Base teardown runs first. The local cleanup below is wrapped so that a failure in it is
        // only printed and never propagates out of onDestroy.
        super.onDestroy();
        try {
            onSendCodeReset();
            dispose();
            // Releases whichever captcha client was created last. Earlier clients are not tracked
            // once they have been replaced.
            CaptchaUtils.destroy(captcha4Client);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Disposes and forgets the countdown only while it is still live. A handle that is already
     * disposed stays in the field until the next onSubscribe replaces it, and a call with nothing
     * running does nothing.
     */
    private void dispose() {
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }
}
