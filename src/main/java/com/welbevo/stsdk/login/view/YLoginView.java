/*
 * Runs the SDK's account login screen: three panels (choose a login way, email login, switch to a
 * stored account) share one spot and are switched by setting exactly one of them VISIBLE, while a
 * separate register panel swaps with the login panel. On construction the view reads third-party
 * keys from manifest metadata, opens the local account database, fills dbList and builds the
 * widgets and listeners, then either tries a token login with the saved token or shows a panel
 * chosen by whether stored accounts exist. Every login route (email password, email register,
 * stored or saved token, guest, Facebook, Google, X, LINE) ends in appGetUserInfo. That method
 * saves the token and login type for the next start, reports CODE_LOGIN_SUCCESS to STSDK and
 * finishes the view. Network calls go through HttpService with HttpSubscriber callbacks on the
 * main thread; captcha clients, the code countdown and the database helper are released in
 * onDestroy.
 */
package com.welbevo.stsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.geetest.captcha.GTCaptcha4Client;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.stnts.dl.utils.LOG;
import com.stnts.xq.log.android.StntsLog;
import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.util.device.DeviceUtil;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.db.DataHelperUtil;
import com.welbevo.stsdk.emailverify.activity.YEmailVerifyActivity;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.geetest.CaptchaUtils;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.login.adapter.QuickLoginListAdapter;
import com.welbevo.stsdk.login.utils.LoginViewUtils;
import com.welbevo.stsdk.login.utils.VisitorTools;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.language.LanguageManager;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.GooglePayManager;
import com.welbevo.stsdk.thirdlogin.ThirdLoginHelper;
import com.welbevo.stsdk.thirdlogin.ThirdLoginListener;
import com.welbevo.stsdk.thirdlogin.ThirdLoginType;
import com.welbevo.stsdk.thirdlogin.x.utils.XLoginUtils;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.CustomTabsUtils;
import com.welbevo.stsdk.utils.DeviceUtils;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.STNTSLogUtils;
import com.welbevo.stsdk.utils.Utils;
import com.welbevo.stsdk.widget.dialog.AgreementDialog;
import com.welbevo.stsdk.widget.dialog.DeleteQuickLoginDBDialog;
import com.welbevo.stsdk.widget.edit.ClearEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Login view hosted by a BaseView container; mBaseActvity, finish, showProgres and dismissProgress
 * come from that base class and are used here for dialogs, captcha and closing the screen.
 */
public class YLoginView extends BaseView {
    /**
     * Context given to the constructor; the third-party login paths cast it to Activity, so those
     * clicks need it to be one.
     */
    private Context mContext;
    private static final String TAG = "YLoginView";
    private View convertView;

    private View chooseLoginWayControllerLayout;
    private View emailLoginControllerLayout;
    private View switchAccountControllerLayout;


    /**
     * Email login form: account field, password field and the login button whose enabled state the
     * watchers keep in sync.
     */
    private ClearEditText uUserEdit, uPsdEdit;
    private Button uLoginBtn;

    /**
     * Email register form: email, password and verification code fields, plus the agreement
     * checkbox, the terms text, the register button and the send-code button that also shows the
     * countdown.
     */
    private ClearEditText rUserEdit, rPsdEdit, codeEdit;
    private ImageView rPsdShowImage;
    private CheckBox rPactCbx;
    private TextView rPrivacyPactText;
    private Button rRegBtn;
    private TextView rSendCodeBtn;
    /**
     * Terms text with two tappable spans; built in initLoginParams, which runs before initViews
     * sets it on rPrivacyPactText.
     */
    private SpannableStringBuilder rPrivacySsb;


    /**
     * Kept as a field so onDestroy can dismiss it if it is still showing.
     */
    private AgreementDialog agreementDialog;

    /**
     * Holds only the most recent captcha client returned by CaptchaUtils or VisitorTools; each new
     * captcha or guest start overwrites it, and onDestroy passes it to CaptchaUtils.destroy.
     */
    private GTCaptcha4Client captcha4Client = null;

    /**
     * Facebook and Google keys read from manifest meta-data in initLoginParams and handed to
     * ThirdLoginHelper; GOOGLE_CLIENT_TOKEN is passed again on each Google login.
     */
    private String FB_APP_ID;
    private String FB_CLIENT_COKEN;
    private String GOOGLE_CLIENT_TOKEN;

    /**
     * Local account store; initDataHelp creates it if null and opens it, and onDestroy closes it
     * and sets it back to null.
     */
    private DataHelperUtil dataHelperUtil;

    /**
     * Stored accounts shown in the quick-login list; queryQuickLoginSqlData replaces the whole
     * reference, so code that keeps the old list must be handed the new one again.
     */
    private List<DBUserBean> dbList = new ArrayList<>();

    // 数据库选中项
    private DBUserBean selectItem;

    /**
     * Subscription of the 60-second send-code countdown; dispose cancels it when the register page
     * closes or the view is destroyed.
     */
    private Disposable pCodeDisposable;


    /**
     * The order of the calls below matters: the privacy text and dbList must exist before
     * initViews reads them, and the listeners need the widget fields that initViews assigns.
     * initViews also reads convertView, which init must already have set.
     */
    public YLoginView(Context context) {
        super(context);
        mContext = context;
        // Also builds rPrivacySsb and registers the third-party result listener before any login
        // button exists.
        initLoginParams();
        initDataHelp();
        // Fills dbList now so initViews can choose the first stored account and the starting
        // panel.
        queryQuickLoginSqlData();
        initViews();
        // Runs last because both methods dereference the register and login widgets found in
        // initViews.
        initRegClick();
        initListener();
    }

    /**
     * Reads the Facebook and Google keys from the app manifest, logs them, initialises the shared
     * ThirdLoginHelper with them and points its results at this view's listener. A missing
     * meta-data key simply yields whatever DeviceUtil returns for it.
     */
    private void initLoginParams() {
        FB_APP_ID = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ApplicationId");
        FB_CLIENT_COKEN = DeviceUtil.getMeteData(mContext, "com.facebook.sdk.ClientToken");
        GOOGLE_CLIENT_TOKEN = DeviceUtil.getMeteData(mContext, "GOOGLE_CLIENT_TOKEN");
        Log.e(TAG, "FB_APP_ID = " + FB_APP_ID);
        Log.e(TAG, "FB_CLIENT_COKEN = " + FB_CLIENT_COKEN);
        Log.e(TAG, "GOOGLE_CLIENT_TOKEN = " + GOOGLE_CLIENT_TOKEN);
        ThirdLoginHelper.getInstance().init(FB_APP_ID, FB_CLIENT_COKEN, GOOGLE_CLIENT_TOKEN);
        // The helper reports third-party results to this listener; onLoginSuccess then exchanges
        // the platform token with the server.
        ThirdLoginHelper.getInstance().setThirdLoginListener(getThirdLoginListener());
        initPrivacyStringBuilder();
    }

    /**
     * On every start, when hosted by an Activity, calls logout on the Google login object so a
     * later Google login starts from that state; a non-Activity context skips it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mContext instanceof Activity) {
            ThirdLoginHelper.getInstance().getGgLogin().logout((Activity) mContext);
        }
    }

    /**
     * Sets the starting enabled state of the login button, then adds watchers that recompute the
     * enabled state of the login and register buttons after each edit. It also wires the send-code
     * button, which checks the email locally before asking for a captcha.
     */
    private void initListener() {
        String uUserEditStr = uUserEdit.getText().toString().trim();
        String uPsdEditStr = uPsdEdit.getText().toString().trim();
        uLoginBtn.setEnabled(!(TextUtils.isEmpty(uUserEditStr) || TextUtils.isEmpty(uPsdEditStr)));

        // The three register watchers (email, code, password) apply the same rule, so typing in
        // any of them re-checks all three fields.
        rUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes this watcher and adds it back at once, so the field still carries
                // exactly one instance of it.
                rUserEdit.removeTextChangedListener(this);
                rUserEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String rUserEditStr = rUserEdit.getText().toString().trim();
                String codeEditStr = codeEdit.getText().toString().trim();
                String rPsdEditStr = rPsdEdit.getText().toString().trim();
                // Trimmed text counts, so a field holding only spaces keeps the register button
                // disabled.
                rRegBtn.setEnabled(!(TextUtils.isEmpty(rUserEditStr) || TextUtils.isEmpty(codeEditStr) || TextUtils.isEmpty(rPsdEditStr)));
            }
        });
        // Send-code flow: empty email, then email format, then captcha; the mail request is sent
        // only from the captcha success callback.
        rSendCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = rUserEdit.getText().toString().trim();
                if (user.isEmpty()) {
                    // Local input errors end with the channel code and "type: N"; HTTP failures
                    // elsewhere use "type: H" and server messages use "type: S".
                    String safeText = ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                    STToast.show(mContext, safeText);
                    return;
                }
                if (!RegularUtil.checkEmail(user)) {
                    String safeText = ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                    STToast.show(mContext, safeText);
                    return;
                }
                // The returned client is stored so onDestroy can release it; the four captcha
                // values are passed through unchanged to registerSendEmailCode.
                captcha4Client = CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
                    @Override
                    public void onSuccess(String lotNumber, String captchaOutput, String passToken, String genTime) {
                        registerSendEmailCode(lotNumber, captchaOutput, passToken, genTime);
                    }
                });
            }
        });
        // Same enable rule as the email watcher, triggered by edits to the code field.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeEdit.removeTextChangedListener(this);
                codeEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String rUserEditStr = rUserEdit.getText().toString().trim();
                String codeEditStr = codeEdit.getText().toString().trim();
                String rPsdEditStr = rPsdEdit.getText().toString().trim();
                rRegBtn.setEnabled(!(TextUtils.isEmpty(rUserEditStr) || TextUtils.isEmpty(codeEditStr) || TextUtils.isEmpty(rPsdEditStr)));
            }
        });
        // Same enable rule as the email watcher, triggered by edits to the password field.
        rPsdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rPsdEdit.removeTextChangedListener(this);
                rPsdEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String rUserEditStr = rUserEdit.getText().toString().trim();
                String codeEditStr = codeEdit.getText().toString().trim();
                String rPsdEditStr = rPsdEdit.getText().toString().trim();
                rRegBtn.setEnabled(!(TextUtils.isEmpty(rUserEditStr) || TextUtils.isEmpty(codeEditStr) || TextUtils.isEmpty(rPsdEditStr)));
            }
        });

        // The two login watchers repeat the rule from the start of this method, requiring both
        // account and password.
        uUserEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                uUserEdit.removeTextChangedListener(this);
                uUserEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String uUserEditStr = uUserEdit.getText().toString().trim();
                String uPsdEditStr = uPsdEdit.getText().toString().trim();
                uLoginBtn.setEnabled(!(TextUtils.isEmpty(uUserEditStr) || TextUtils.isEmpty(uPsdEditStr)));
            }
        });
        // Password-field watcher for the login button; it uses the same two-field check as the
        // account watcher.
        uPsdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                uPsdEdit.removeTextChangedListener(this);
                uPsdEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String uUserEditStr = uUserEdit.getText().toString().trim();
                String uPsdEditStr = uPsdEdit.getText().toString().trim();
                uLoginBtn.setEnabled(!(TextUtils.isEmpty(uUserEditStr) || TextUtils.isEmpty(uPsdEditStr)));
            }
        });
    }

    /**
     * LayoutInflater.inflate with a non-null root attaches the layout to this view and returns the
     * root, so convertView is this view itself and findViewById searches the inflated children.
     */
    @Override
    public void init(LayoutInflater inflater) {
        convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_y_login"), this);
    }


    /**
     * Looks up every widget, sets each third-party entry's visibility from the SDKMatrix.login
     * flags, sets up the stored-account header, dropdown and delete flow, and picks the first
     * panel. When a saved token exists it starts the token login right away. It must run after
     * dbList and rPrivacySsb exist.
     */
    private void initViews() {


        uUserEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_user_edit"));
        uPsdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_psd_edit"));
        ImageView uPsdShowImg = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_psd_img"));
        uLoginBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_login_user_login_btn"));

        uPsdShowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Utils.switchPwdVisible toggles how the password is shown; the cursor is then put
                // back at the end of the text.
                Utils.switchPwdVisible(uPsdEdit, uPsdShowImg);
                uPsdEdit.setSelection(uPsdEdit.getText().length());
            }
        });
        // Login clicks go to passportLogin, which repeats the empty and format checks even though
        // the watchers already gate the button.
        uLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passportLogin();
            }
        });

        rUserEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_user_edit"));
        rSendCodeBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "register_send_code_btn"));
        rPsdEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_psd_edit"));
        codeEdit = convertView.findViewById(ResourceUtil.getId(getContext(), "reg_code_edit"));
        rPsdShowImage = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_psd_img"));
        rPactCbx = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_cbx"));
        rPrivacyPactText = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_pact_privacy"));
        rRegBtn = convertView.findViewById(ResourceUtil.getId(getContext(), "login_layout_register_login_btn"));

        // 判断有没有推特
        boolean hasXConfig = SDKMatrix.login != null &&
                TextUtils.equals(SDKMatrix.login.getAllow_twitter(), "1") && !DeviceUtils.isOnPCEnv(mContext);
        // 判断有没有脸书
        boolean hasFBConfig = SDKMatrix.login != null &&
                TextUtils.equals(SDKMatrix.login.getAllow_facebook(), "1");
        // 判断有没有line
        boolean hasLineConfig = SDKMatrix.login != null &&
                TextUtils.equals(SDKMatrix.login.getAllow_line(), "1");
        // 判断有没有google
        boolean hasGoogleConfig = SDKMatrix.login != null &&
                TextUtils.equals(SDKMatrix.login.getAllow_google(), "1");

        // 判断有没有Quick
        boolean hasQuickConfig = SDKMatrix.login != null &&
                TextUtils.equals(SDKMatrix.login.getAllow_quick(), "1");

        // These two panels swap with each other: the register entrance shows the register panel
        // and its close button shows the login panel again.
        View register_controller_layout = convertView.findViewById(ResourceUtil.getId(getContext(), "register_controller_layout"));
        View login_controller_layout = convertView.findViewById(ResourceUtil.getId(getContext(), "login_controller_layout"));

        // The three panels handled by every navigation handler below; each handler sets all three
        // so exactly one stays visible.
        emailLoginControllerLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "email_login_controller_ll"));
        switchAccountControllerLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "switch_account_controller_ll"));
        chooseLoginWayControllerLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "choose_login_way_controller_ll"));


        // Returning from register cancels any running countdown before resetting the send button,
        // so a late tick cannot overwrite the restored label; the code field is cleared as well.
        convertView.findViewById(ResourceUtil.getId(getContext(), "register_page_close_iv")).setOnClickListener(view -> {
            login_controller_layout.setVisibility(VISIBLE);
            register_controller_layout.setVisibility(GONE);
            dispose();
            onSendCodeReset(true);
        });
        // The agreement box starts ticked only when SDKMatrix.agreement is 1; otherwise the
        // register click first shows the agreement dialog.
        rPactCbx.setChecked(SDKMatrix.agreement == 1);


        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // colour stops the pressed span from being shaded.
        rPrivacyPactText.setMovementMethod(LinkMovementMethod.getInstance());
        rPrivacyPactText.setText(rPrivacySsb, TextView.BufferType.SPANNABLE);
        rPrivacyPactText.setHighlightColor(Color.parseColor("#00000000"));


        // Entering the register page clears the email and password, forces the password hidden and
        // hides the keyboard; the code field keeps its text.
        convertView.findViewById(ResourceUtil.getId(getContext(), "register_entrance_tv")).setOnClickListener(view -> {
            rUserEdit.setText("");
            rPsdEdit.setText("");
            login_controller_layout.setVisibility(GONE);
            register_controller_layout.setVisibility(VISIBLE);
            Utils.setPwdVisible(rPsdEdit, rPsdShowImage, false);
            DeviceUtils.hideSoftInput(mBaseActvity);
        });

        // Leaving the email login page goes back to the choose-way panel, clears both fields and
        // hides the password again.
        convertView.findViewById(ResourceUtil.getId(getContext(), "email_login_page_close_iv")).setOnClickListener(view -> {
            emailLoginControllerLayout.setVisibility(GONE);
            switchAccountControllerLayout.setVisibility(GONE);
            chooseLoginWayControllerLayout.setVisibility(VISIBLE);

            uUserEdit.setText("");
            uPsdEdit.setText("");
            Utils.setPwdVisible(uPsdEdit, uPsdShowImg, false);
            DeviceUtils.hideSoftInput(mBaseActvity);
        });

        // The result comes back through onActivityResult under REQUEST_CODE_FIND_PSD.
        convertView.findViewById(ResourceUtil.getId(getContext(), "forget_password_entrance_tv")).setOnClickListener(view -> {
            YEmailVerifyActivity.start(this, YEmailVerifyActivity.TYPE_FIND_PSD, "", YEmailVerifyActivity.REQUEST_CODE_FIND_PSD);
        });


        // Each entry on the email page is shown only when its SDKMatrix.login flag equals "1"; X
        // is also hidden when DeviceUtils reports a PC environment, and all are hidden when
        // SDKMatrix.login is null.
        View x_login_with_email_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "x_login_with_email_page_ll"));
        x_login_with_email_ll.setVisibility(hasXConfig ? VISIBLE : GONE);
        x_login_with_email_ll.setOnClickListener(view -> xQuickImgClick());

        View facebook_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "facebook_login_with_email_page_ll"));
        facebook_ll.setVisibility(hasFBConfig ? VISIBLE : GONE);
        facebook_ll.setOnClickListener(view -> faceBookQuickImgClick());

        View line_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "line_login_with_email_page_ll"));
        line_ll.setVisibility(hasLineConfig ? VISIBLE : GONE);
        line_ll.setOnClickListener(view -> lineQuickImgClick());

        View google_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "google_login_with_email_page_ll"));
        google_ll.setVisibility(hasGoogleConfig ? VISIBLE : GONE);
        google_ll.setOnClickListener(view -> googleQuickImgClick());

        // The guest entry follows the allow_quick flag and starts the same visitor flow as the
        // guest entry on the choose-way page.
        View guest_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "guest_login_with_email_page_ll"));
        guest_ll.setVisibility(hasQuickConfig ? VISIBLE : GONE);
        guest_ll.setOnClickListener(view -> visitorQuickImgClick());

        // 数据库里面是否有被授权过的账号
        boolean hasDB = dbList != null && dbList.size() > 0;


        // The close icon on the choose-way page is shown only when stored accounts exist, because
        // tapping it opens the switch-account panel.
        ImageView choose_login_way_page_close_iv = convertView.findViewById(ResourceUtil.getId(getContext(), "choose_login_way_page_close_iv"));
        View choose_way_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "choose_way_email_login_ll"));
        // Choosing email login shows the email panel and hides the other two.
        choose_way_ll.setOnClickListener(view -> {
            emailLoginControllerLayout.setVisibility(VISIBLE);
            switchAccountControllerLayout.setVisibility(GONE);
            chooseLoginWayControllerLayout.setVisibility(GONE);
        });


        // Goes back to the stored-account panel; the icon is hidden whenever dbList is empty, so
        // this path always has an account to show.
        choose_login_way_page_close_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                emailLoginControllerLayout.setVisibility(GONE);
                switchAccountControllerLayout.setVisibility(VISIBLE);
                chooseLoginWayControllerLayout.setVisibility(GONE);

            }
        });

        // Choose-way page entries mirror the email-page entries and use the same flags and click
        // handlers.
        View choose_way_guest_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "choose_way_guest_login"));
        choose_way_guest_ll.setVisibility(hasQuickConfig ? VISIBLE : GONE);
        choose_way_guest_ll.setOnClickListener(view -> {
            visitorQuickImgClick();
        });

        View choose_way_x_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "x_login_with_login_way_page_ll"));
        choose_way_x_ll.setVisibility(hasXConfig ? VISIBLE : GONE);
        choose_way_x_ll.setOnClickListener(view -> xQuickImgClick());

        View choose_way_facebook_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "facebook_login_with_login_way_page_ll"));
        choose_way_facebook_ll.setVisibility(hasFBConfig ? VISIBLE : GONE);
        choose_way_facebook_ll.setOnClickListener(view -> faceBookQuickImgClick());

        View choose_way_line_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "line_login_with_login_way_page_ll"));
        choose_way_line_ll.setVisibility(hasLineConfig ? VISIBLE : GONE);
        choose_way_line_ll.setOnClickListener(view -> lineQuickImgClick());

        View choose_way_google_ll = convertView.findViewById(ResourceUtil.getId(getContext(), "google_login_with_login_way_page_ll"));
        choose_way_google_ll.setVisibility(hasGoogleConfig ? VISIBLE : GONE);
        choose_way_google_ll.setOnClickListener(view -> googleQuickImgClick());


        //判断是否需要显示第三方登入标签 （当第三方登入之容器有至少一个以上显示时，才显示）
        View mOtherLoginWayLabelLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "other_login_way_label_ll"));
        // Shows the "other ways" label only if at least one third-party entry is VISIBLE. This
        // must run after the flags above have set each child's visibility; for example, with only
        // Google allowed the loop stops at Google and the label shows.
        ViewGroup mThirdLoginWayParentLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "third_login_way_parent_ll"));
        int childCount = mThirdLoginWayParentLayout.getChildCount();
        int visibility = View.GONE;
        for (int i = 0; i < childCount; i++) {
            View view = mThirdLoginWayParentLayout.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                visibility = View.VISIBLE;
                break;
            }
        }
        mOtherLoginWayLabelLayout.setVisibility(visibility);


        // 快速登入页面的头部的显示内容
        ImageView iconView = convertView.findViewById(ResourceUtil.getId(getContext(), "quick_login_type_logo_iv"));
        // Header of the switch-account panel, filled by LoginViewUtils from selectItem; it is
        // given null when no accounts are stored.
        TextView showUserView = convertView.findViewById(ResourceUtil.getId(getContext(), "quick_login_type_show_user_tv"));

        // 包裹选择快速登入的按钮和往下拉的框
        ViewGroup historyContainer = convertView.findViewById(ResourceUtil.getId(getContext(), "quick_choose_login_history_ll"));

        // 获取第一个用户数据 作为默认显示
        selectItem = hasDB ? dbList.get(0) : null;

        // 快速登入页面的头部的显示内容
        LoginViewUtils.showQuickLoginTypeContent(selectItem, iconView, showUserView);

        // 下拉列表
        ListView quickLoginListView = convertView.findViewById(ResourceUtil.getId(getContext(), "quick_login_list_view"));

        // 往下拉的框显示的“箭头”
        ImageView arrowIv = convertView.findViewById(ResourceUtil.getId(getContext(), "quick_login_choose_arrow_iv"));

        // 开始的时候 不显示下拉列表框
        quickLoginListView.setVisibility(View.GONE);
        // The arrow state is derived from the list's visibility, so each place that shows or hides
        // the list calls this again afterwards.
        LoginViewUtils.showQuickArrowWithQuickListViewStatus(quickLoginListView, arrowIv, historyContainer);

        // 下拉列表框的适配器
        QuickLoginListAdapter quickLoginListAdapter = new QuickLoginListAdapter();
        // The adapter receives dbList now and again after each delete, because a delete replaces
        // the list object.
        quickLoginListView.setAdapter(quickLoginListAdapter);
        quickLoginListAdapter.setData(dbList);
        // Picking an account only changes selectItem and the header; the login itself waits for
        // the quick-login button.
        quickLoginListAdapter.setOnItemClickListener(new QuickLoginListAdapter.OnItemListener() {
            @Override
            public void onItemClick(DBUserBean item) {
                selectItem = item;
                // 快速登入页面的头部的显示内容
                LoginViewUtils.showQuickLoginTypeContent(selectItem, iconView, showUserView);
                // 快速登入下拉列表展示的内容
                quickLoginListView.setVisibility(View.GONE);
                LoginViewUtils.showQuickArrowWithQuickListViewStatus(quickLoginListView, arrowIv, historyContainer);
            }

            // Deletion is confirmed through a dialog. The record is removed by uid, dbList is
            // reloaded, and the close icon, selection, list and panel are adjusted to the new
            // count. Any exception is printed and the screen is left as it was at that point.
            @Override
            public void onItemDelete(DBUserBean item) {
                DeleteQuickLoginDBDialog.showDialog(mBaseActvity, new DeleteQuickLoginDBDialog.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        try {
                            dataHelperUtil.delete(item.getUid());

                            // Reloads dbList from the database, so the count used below already
                            // excludes the deleted account.
                            queryQuickLoginSqlData();

                            // 数据库里面是否还有被授权过的账号
                            boolean hasDB = dbList != null && dbList.size() > 0;

                            // With no accounts left, the choose-way close icon is hidden so it
                            // cannot open an empty switch-account panel.
                            if (hasDB) {
                                choose_login_way_page_close_iv.setVisibility(VISIBLE);
                            } else {
                                choose_login_way_page_close_iv.setVisibility(GONE);
                            }

                            // Only when the deleted account was the selected one does the
                            // selection move, to the new first account or to null if none remain.
                            if (selectItem != null && TextUtils.equals(item.getUid(), selectItem.getUid())) {
                                selectItem = hasDB ? dbList.get(0) : null;
                                // 快速登入页面的头部的显示内容
                                LoginViewUtils.showQuickLoginTypeContent(selectItem, iconView, showUserView);
                            }

                            // The new list object is handed to the adapter, and the list's maximum
                            // height is recomputed for the smaller count.
                            quickLoginListAdapter.setData(dbList);
                            LoginViewUtils.setQuickLoginListViewMaxHeight(dbList, quickLoginListView);
                            // The list stays open while accounts remain; after the last one is
                            // deleted the view falls back to the choose-way panel.
                            if (hasDB) {
                                quickLoginListView.setVisibility(VISIBLE);
                            } else {
                                quickLoginListView.setVisibility(GONE);
                                // 切换到选择登入路径界面
                                emailLoginControllerLayout.setVisibility(GONE);
                                switchAccountControllerLayout.setVisibility(GONE);
                                chooseLoginWayControllerLayout.setVisibility(VISIBLE);
                            }
                            LoginViewUtils.showQuickArrowWithQuickListViewStatus(quickLoginListView, arrowIv, historyContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // 设置下拉列表高度
        LoginViewUtils.setQuickLoginListViewMaxHeight(dbList, quickLoginListView);


        // Toggles the dropdown between VISIBLE and GONE and then syncs the arrow.
        historyContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                quickLoginListView.setVisibility(quickLoginListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                LoginViewUtils.showQuickArrowWithQuickListViewStatus(quickLoginListView, arrowIv, historyContainer);
            }
        });


        // Logs in with the selected account's stored token and login type. isAutoLogin is false,
        // so any failure returns to the switch-account panel.
        convertView.findViewById(ResourceUtil.getId(getContext(), "quick_login_by_db_btn")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tokenLogin(selectItem.getToken(), selectItem.getLoginType(), false);
            }
        });

        // Closes the dropdown before switching panels, so the switch-account panel opens collapsed
        // when the user comes back to it.
        convertView.findViewById(ResourceUtil.getId(getContext(), "switch_other_login_way_tv")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                quickLoginListView.setVisibility(View.GONE);
                LoginViewUtils.showQuickArrowWithQuickListViewStatus(quickLoginListView, arrowIv, historyContainer);

                // 切换到选择登入路径界面
                emailLoginControllerLayout.setVisibility(GONE);
                switchAccountControllerLayout.setVisibility(GONE);
                chooseLoginWayControllerLayout.setVisibility(VISIBLE);
            }
        });


        // 控制关闭按钮显示与否
        choose_login_way_page_close_iv.setVisibility(hasDB ? VISIBLE : GONE);

        // Token and login type that appGetUserInfo or the guest local save wrote after the last
        // successful login.
        String saveToken = SharePreferenceManager.getInstance(mContext).getToken();
        String saveLoginType = SharePreferenceManager.getInstance(mContext).getLoginType();

        // With a saved token all three panels are hidden while the request runs; on failure
        // tokenAutoLoginFailedJumpPage(true) picks a panel from dbList.
        if (!TextUtils.isEmpty(saveToken)) {
            emailLoginControllerLayout.setVisibility(GONE);
            switchAccountControllerLayout.setVisibility(GONE);
            chooseLoginWayControllerLayout.setVisibility(GONE);

            tokenLogin(saveToken, saveLoginType, true);
        } else {
            // Without a saved token: stored accounts lead to the switch-account panel, an empty
            // list to the choose-way panel.
            if (hasDB) {
                emailLoginControllerLayout.setVisibility(GONE);
                switchAccountControllerLayout.setVisibility(VISIBLE);
                chooseLoginWayControllerLayout.setVisibility(GONE);
            } else {
                emailLoginControllerLayout.setVisibility(GONE);
                switchAccountControllerLayout.setVisibility(GONE);
                chooseLoginWayControllerLayout.setVisibility(VISIBLE);
            }
        }

        // 设置语言
        View.OnClickListener langListener = view -> {
            // One listener serves the language entry on all three panels.
            LanguageManager.getInstance().showPopWindow(mContext, view);
        };

        View emailLoginSwitchLanguageLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "email_login_page_switch_language_ll"));
        View chooseLoginWaySwitchLanguageLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "choose_login_way_page_switch_language_ll"));
        View switchAccountPageSwitchLanguageLayout = convertView.findViewById(ResourceUtil.getId(getContext(), "switch_account_page_switch_language_ll"));
        // A single flag from ExtSDKTools shows or hides the language entry on all three panels
        // together.
        boolean showSwitchLanguageModule = ExtSDKTools.isShowSwitchLanguageModule();

        emailLoginSwitchLanguageLayout.setVisibility(showSwitchLanguageModule ? View.VISIBLE : View.GONE);
        chooseLoginWaySwitchLanguageLayout.setVisibility(showSwitchLanguageModule ? View.VISIBLE : View.GONE);
        switchAccountPageSwitchLanguageLayout.setVisibility(showSwitchLanguageModule ? View.VISIBLE : View.GONE);
        emailLoginSwitchLanguageLayout.setOnClickListener(langListener);
        chooseLoginWaySwitchLanguageLayout.setOnClickListener(langListener);
        switchAccountPageSwitchLanguageLayout.setOnClickListener(langListener);

    }

    /**
     * Formats the description with the two link texts, then finds each text with indexOf to place
     * the spans. For example, "Agree to Terms and Policy" with "Terms" gives start 9 and end 14.
     * This relies on each link text appearing in the formatted description; indexOf uses the first
     * match.
     */
    private void initPrivacyStringBuilder() {
        String description = ResourceUtil.getString(mContext, "agreement_and_policy_description");
        String agreementText = ResourceUtil.getString(mContext, "match_agreement");
        String policyText = ResourceUtil.getString(mContext, "match_policy");
        String privacyText = String.format(description, agreementText, policyText);

        int agreementStart = privacyText.indexOf(agreementText);
        int agreementEnd = agreementText.length() + agreementStart;
        int policyStart = privacyText.indexOf(policyText);
        int policyEnd = policyText.length() + policyStart;

        rPrivacySsb = new SpannableStringBuilder();
        rPrivacySsb.append(privacyText);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Utils.isFastClick guards against repeated taps opening the page more than once.
                if (Utils.isFastClick()) {
                    return;
                }
                // The URL is read at tap time from SDKMatrix.configUrl; an empty value does
                // nothing.
                String agreementUrl = SDKMatrix.configUrl.getAgreement();
                if (!TextUtils.isEmpty(agreementUrl)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, agreementUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the span in the theme colour without the default underline.
                ds.setColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        };

        // Same behaviour as the agreement span, but opens the privacy URL from
        // SDKMatrix.configUrl.
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick()) {
                    return;
                }
                String privacyUrl = SDKMatrix.configUrl.getPrivacy();
                if (!TextUtils.isEmpty(privacyUrl)) {
                    CustomTabsUtils.openChromeCustomTab(mContext, privacyUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
                ds.setUnderlineText(false);
            }
        };
        // Span ranges are the indexes computed above, with no flags.
        rPrivacySsb.setSpan(agreementSpan, agreementStart, agreementEnd, 0);
        rPrivacySsb.setSpan(policySpan, policyStart, policyEnd, 0);
    }


    /**
     * Every database write calls this first, so a helper that onDestroy nulled is created again,
     * and open is called on each call.
     */
    private void initDataHelp() {
        if (null == dataHelperUtil) {
            dataHelperUtil = new DataHelperUtil(mContext);
        }
        dataHelperUtil.open();
    }


    //推特登陆
    private void xQuickImgClick() {
        // The X login result arrives at the ThirdLoginHelper listener, where onLoginSuccess or
        // onLoginFalied dismisses the progress.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.TWITTER)) {
            // shown first: without network the failure (which dismisses it) comes at once
            showProgres();
            ThirdLoginHelper.getInstance().loginTwitter((Activity) mContext);
        } else {
            STToast.show(mContext, "Twitter Config Error");
            dismissProgress();
        }
    }

    //脸书登陆
    private void faceBookQuickImgClick() {
        // Facebook starts the login first and then shows the progress; when the check fails, only
        // a toast is shown.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.FB)) {
            ThirdLoginHelper.getInstance().loginFb((Activity) mContext);
            showProgres();
        } else {
            STToast.show(mContext, "FaceBook Config Error");
            dismissProgress();
        }
    }

    //LINE登陆
    private void lineQuickImgClick() {
        // Same pattern as Facebook for LINE; the result is handled in onLoginSuccess under
        // ThirdLoginType.LINE.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.LINE)) {
            ThirdLoginHelper.getInstance().loginLine((Activity) mContext);
            showProgres();
        } else {
            STToast.show(mContext, "Line Config Error");
            dismissProgress();
        }
    }

    //Google登陆
    private void googleQuickImgClick() {
        // Google passes GOOGLE_CLIENT_TOKEN from the manifest with the login call.
        if (ThirdLoginHelper.getInstance().isInstall((Activity) mContext, ThirdLoginType.GG)) {
            showProgres();
            ThirdLoginHelper.getInstance().loginGg((Activity) mContext, GOOGLE_CLIENT_TOKEN);
        } else {
            STToast.show(mContext, "Google Config Error");
            dismissProgress();
        }
    }

    //游客登陆
    private void visitorQuickImgClick() {
        // VisitorTools runs the guest flow and returns a captcha client, kept for destruction. It
        // reports back through either a local-only save or a full success that goes through
        // appGetUserInfo.
        captcha4Client = VisitorTools.visitor(mBaseActvity, new VisitorTools.OnApiSuccessListener() {
            @Override
            public void onOnlySaveRegisterLocalData(User data, String userLoginType, String loginType, String password) {
                // Stores the guest account in the database and preferences and sets the current
                // user and uid, but does not report to STSDK or close the view; errors are printed
                // and ignored.
                try {
                    initDataHelp();
                    dataHelperUtil.write(data.getUid(), data.getShow_user(), data.getToken(), loginType, data.getPassport(), password);
                    data.setLogin_type(userLoginType);
                    SharePreferenceManager.getInstance(mContext).setToken(data.getToken());
                    SharePreferenceManager.getInstance(mContext).setLoginType(loginType);
                    UserManager.getInstance().setUser(data);
                    Constants.setUid(data.getUid());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(User data, String userLoginType, String loginType, String password) {
                // The full success path saves the account with the password VisitorTools supplied,
                // then hands over to appGetUserInfo.
                initDataHelp();
                dataHelperUtil.write(data.getUid(), data.getShow_user(), data.getToken(), loginType, data.getPassport(), password);
                data.setLogin_type(userLoginType);
                appGetUserInfo(data, loginType);
            }
        });
    }


    /**
     * Starts the register password hidden and wires the eye icon and the register button.
     */
    private void initRegClick() {
        Utils.setPwdVisible(rPsdEdit, rPsdShowImage, false);
        rPsdShowImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.switchPwdVisible(rPsdEdit, rPsdShowImage);
                rPsdEdit.setSelection(rPsdEdit.getText().length());
            }
        });
        rRegBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rRegBtnClick();
            }
        });
    }

    /**
     * Checks in order: empty email, email format, empty code, empty password, weak password,
     * agreement ticked; the first failure shows a toast and stops. Only when all pass does a
     * captcha start, and its success calls regisLogin.
     */
    private void rRegBtnClick() {
        DeviceUtils.doHuaWeToastCovered(mBaseActvity);
        String user = rUserEdit.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            String safeText = ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, safeText);
            return;
        }
        if (!RegularUtil.checkEmail(user)) {
            String safeText = ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, safeText);
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_code_hint"));
            return;
        }
        String psd = rPsdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(psd)) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_password_hint"));
            return;
        }
        // RegularUtil.checkWeakPsd decides whether the password meets the rule described by the
        // password_regular_tips text.
        if (!RegularUtil.checkWeakPsd(rPsdEdit.getText().toString().trim())) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "password_regular_tips"));
            return;
        }
        // With the box unticked, confirming the dialog ticks it and runs this whole method again,
        // so every check is repeated before the captcha.
        if (!rPactCbx.isChecked()) {
            agreementDialog = new AgreementDialog(getContext());
            agreementDialog.setListener(new AgreementDialog.Listener() {
                @Override
                public void confirm() {
                    rPactCbx.setChecked(true);
                    rRegBtnClick();
                }
            });
            agreementDialog.show();
            return;
        }
        captcha4Client = CaptchaUtils.validation(mBaseActvity, new CaptchaUtils.OnGeeTestValidationSuccess() {
            @Override
            public void onSuccess(String lotNumber, String captchaOutput, String passToken, String genTime) {
                regisLogin(lotNumber, captchaOutput, passToken, genTime);
            }
        });
    }


    /**
     * Sends the register verification mail: the email, type "0", the four captcha values and the
     * platform are wrapped first with statistics params and then with common params. On success
     * the send button is locked for a 60-second countdown; on any failure it is enabled again.
     */
    private void registerSendEmailCode(String lotNumber, String captchaOutput, String passToken, String genTime) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            String email = rUserEdit.getText().toString().trim();
            data.put("email", email);
            data.put("type", "0");
            data.put("lot_number", lotNumber);
            data.put("captcha_output", captchaOutput);
            data.put("pass_token", passToken);
            data.put("gen_time", genTime);
            data.put("lot_platform", "android");
            HashMap<String, Object> data_post = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(data));

            // A missing saved token is sent as an empty string.
            String token = SharePreferenceManager.getInstance(mContext).getToken();
            if (TextUtils.isEmpty(token)) {
                token = "";
            }
            // Work runs on the IO thread, and results are delivered on the main thread with errors
            // delayed until queued items are handled. RetryWhenNetwork decides when to resubscribe
            // after failures.
            HttpService.getInstance().SendCodeEmail(token, data_post).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<String>() {
                        @Override
                        public void onSucceed(String json_data, String api_name) {
                            String check_status;
                            int msg_code;
                            String check_msg;
                            try {
                                // The body must contain status, code and msg; a missing key or bad
                                // JSON goes to this listener's onError(Throwable), which
                                // re-enables the button.
                                JSONObject object = new JSONObject(json_data.toString());
                                check_status = object.getString("status");
                                msg_code = object.getInt("code");
                                check_msg = object.getString("msg");
                            } catch (Exception e) {
                                onError(e);
                                return;
                            }
                            if (check_status.equals("success")) {
                                // Greys out and disables the button before the countdown starts,
                                // so no second request can be sent meanwhile.
                                rSendCodeBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_spinner_login")));
                                rSendCodeBtn.setTextColor(Color.parseColor("#666666"));
                                rSendCodeBtn.setEnabled(false);
                                // Emits 0 to 59 once per second, the first at once; the map turns
                                // them into 59 down to 0. After the 60th tick onComplete restores
                                // the button.
                                Observable.interval(0, 1, TimeUnit.SECONDS)
                                        .take(60)
                                        .map(new Function<Long, Long>() {
                                            @Override
                                            public Long apply(Long aLong) throws Exception {
                                                return 59 - aLong;
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Stored so dispose can stop the countdown early.
                                                pCodeDisposable = d;
                                            }

                                            @Override
                                            public void onNext(Long aLong) {
                                                try {
                                                    String value = aLong + "";
                                                    // Expects a format with one string slot; if the
                                                    // resource or format fails, the number is joined to
                                                    // the plain suffix text.
                                                    String format = ResourceUtil.getString(mContext, "try_again_in_seconds_match_s");
                                                    String showValue = String.format(format, value);
                                                    rSendCodeBtn.setText(showValue);
                                                } catch (Exception e) {
                                                    rSendCodeBtn.setText(aLong + ResourceUtil.getString(mContext, "try_again_in_seconds"));
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onComplete() {
                                                // Restores the button but keeps the typed code.
                                                onSendCodeReset(false);
                                            }
                                        });

                            } else {
                                // A failed status with code 2000 only re-enables the button
                                // without a message; any other code is shown through onError.
                                if (msg_code == 2000) {
                                    rSendCodeBtn.setEnabled(true);
                                } else {
                                    onError(new Throwable(check_msg));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // HttpException failures are tagged "H" and all others "S".
                            String type = throwable instanceof HttpException ? "H" : "S";
                            String safeText = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: " + type + ")";
                            STToast.show(mContext, safeText);
                            rSendCodeBtn.setEnabled(true);
                        }

                        @Override
                        public void onError(int code, String message) {
                            String errorInfo;
                            // isHttpNot200 separates transport failures, shown with a text built
                            // from the code, from server messages, which are shown as received.
                            if (InnerResourceUtils.isHttpNot200(message)) {
                                errorInfo = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                            } else {
                                errorInfo = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                            }
                            STToast.show(mContext, errorInfo);
                            rSendCodeBtn.setEnabled(true);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // Failures while building the request also free the button.
            e.printStackTrace();
            rSendCodeBtn.setEnabled(true);
        }
    }


    /**
     * Restores the send button's enabled state, label, colour and background; with clearEdit true
     * it also hides the keyboard and empties the code field.
     */
    private void onSendCodeReset(boolean clearEdit) {
        if (clearEdit) {
            DeviceUtils.hideSoftInput(mBaseActvity);
            codeEdit.setText("");
        }
        rSendCodeBtn.setEnabled(true);
        rSendCodeBtn.setText(ResourceUtil.getString(mContext, "email_send_code"));
        rSendCodeBtn.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext, "y_color_theme")));
        rSendCodeBtn.setBackground(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "bg_verification_code")));
    }


    /**
     * Returns true when the account is empty (after showing the hint), meaning the caller must
     * stop.
     */
    private boolean checkPassPort(String passport) {
        if (passport.isEmpty()) {
            String safeText = ResourceUtil.getString(mContext, "login_input_email_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, safeText);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the password is empty (after showing the hint), meaning the caller must
     * stop.
     */
    private boolean checkPassWord(String password) {
        if (password.isEmpty()) {
            STToast.show(mContext, ResourceUtil.getString(mContext, "login_input_password_hint"));
            return true;
        }
        return false;
    }

    /**
     * @param token       登录令牌
     * @param loginType   登录类型：1 邮箱，2 脸书，3 Google，4 推特，6 LINE
     * @param isAutoLogin true 为自动登录，false为旧用户点击按钮登录
     */
    private void tokenLogin(String token, String loginType, boolean isAutoLogin) {
        // Sends only the common and statistics params, with the token given to TokenLongin as a
        // separate argument. On success the account is saved with an empty password and treated as
        // a login; on any failure the panel is chosen by tokenAutoLoginFailedJumpPage.
        try {
            HashMap<String, Object> data = new HashMap<>();
            HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(data));
            HttpService.getInstance().TokenLongin(token, params)
                    .compose(new InitConvertSchedulers<>())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<User>() {
                        @Override
                        public void onSucceed(User data, String api_name) {
                            initDataHelp();
                            // Token logins have no password, so the stored password is written as
                            // an empty string.
                            dataHelperUtil.write(data.getUid(), data.getShow_user(), data.getToken(), loginType, data.getPassport(), "");
                            // Marking this as "login" makes appGetUserInfo log only the login
                            // event.
                            data.setLogin_type("login");
                            appGetUserInfo(data, loginType);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            String safeText = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STToast.show(mContext, safeText);
                            tokenAutoLoginFailedJumpPage(isAutoLogin);
                        }

                        @Override
                        public void onError(int code, String message) {
                            String errorInfo;
                            if (InnerResourceUtils.isHttpNot200(message)) {
                                // Code 429 reports CODE_LOGIN_FAIL with a fixed text and finishes
                                // the view; the panel switch below still runs afterwards.
                                if (code == 429) {
                                    STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                    finish();
                                } else {
                                    errorInfo = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                                    STToast.show(mContext, errorInfo);
                                }
                            } else {
                                // For code 4400 the first four characters of the message are
                                // dropped before display, e.g. "abcdText" shows "Text". A message
                                // shorter than four characters makes substring throw, and the
                                // catch shows the whole message.
                                int ERROR_CODE = 4400;
                                if (code == ERROR_CODE) {
                                    try {
                                        errorInfo = message.substring(4) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                        STToast.show(mContext, errorInfo);
                                    } catch (Throwable t) {
                                        errorInfo = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                        STToast.show(mContext, errorInfo);
                                    }
                                } else {
                                    errorInfo = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                    STToast.show(mContext, errorInfo);
                                }
                            }
                            tokenAutoLoginFailedJumpPage(isAutoLogin);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // Errors while building or subscribing the request lead to the same panel choice as a
            // failed response.
            tokenAutoLoginFailedJumpPage(isAutoLogin);
        }
    }

    /**
     * A failed auto-login shows the switch-account panel if stored accounts exist and the
     * choose-way panel if not; a failed manual stored-account login always returns to the
     * switch-account panel. If anything here throws, the switch-account panel is shown.
     */
    private void tokenAutoLoginFailedJumpPage(boolean isAutoLogin) {
        try {
            if (isAutoLogin) {
                boolean hasDB = dbList != null && dbList.size() > 0;
                if (hasDB) {
                    // 切换至切换账号页面
                    emailLoginControllerLayout.setVisibility(GONE);
                    switchAccountControllerLayout.setVisibility(VISIBLE);
                    chooseLoginWayControllerLayout.setVisibility(GONE);
                } else {
                    emailLoginControllerLayout.setVisibility(GONE);
                    switchAccountControllerLayout.setVisibility(GONE);
                    chooseLoginWayControllerLayout.setVisibility(VISIBLE);
                }
            } else {
                // 切换至切换账号页面
                emailLoginControllerLayout.setVisibility(GONE);
                switchAccountControllerLayout.setVisibility(VISIBLE);
                chooseLoginWayControllerLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            emailLoginControllerLayout.setVisibility(GONE);
            switchAccountControllerLayout.setVisibility(VISIBLE);
            chooseLoginWayControllerLayout.setVisibility(GONE);
        }
    }

    /**
     * Checks that the account is non-empty and a valid email and that the password is non-empty,
     * then posts passport and password. Success saves the account with login type "1" and the
     * typed password.
     */
    private void passportLogin() {
        String passport = uUserEdit.getText().toString().trim();

        if (checkPassPort(passport)) return;
        if (!RegularUtil.checkEmail(passport)) {
            String safeText = ResourceUtil.getString(mContext, "login_input_correct_hint") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
            STToast.show(mContext, safeText);
            return;
        }
        if (checkPassWord(uPsdEdit.getText().toString().trim())) return;

        String psd = uPsdEdit.getText().toString().trim();
        HashMap<String, Object> data = new HashMap<>();
        data.put("passport", passport);
        data.put("password", psd);
        HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(data));
        // Unlike tokenLogin, failures here only show a toast and leave the current panel as it is.
        HttpService.getInstance().PassLogin(params).compose(new InitConvertSchedulers<>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<User>() {
            @Override
            public void onSucceed(User data, String api_name) {
                initDataHelp();
                dataHelperUtil.write(data.getUid(), data.getShow_user(), data.getToken(), "1", data.getPassport(), psd);
                data.setLogin_type("login");
                appGetUserInfo(data, "1");
                // Runs after appGetUserInfo, which has already reported success and finished the
                // view, and passes the new password to VisitorTools.
                VisitorTools.syncVisitorModifyLocalPassword(mContext, psd);
            }

            @Override
            public void onError(Throwable throwable) {
                String safeText = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                STToast.show(mContext, safeText);
            }

            @Override
            public void onError(int code, String message) {
                String safeText;
                //解析当前是不是 500 ,401 之类的 HTTP 错误
                if (InnerResourceUtils.isHttpNot200(message)) {
                    // Code 429 ends the login with CODE_LOGIN_FAIL and closes the view instead of
                    // showing a toast.
                    if (code == 429) {
                        STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                        finish();
                    } else {
                        String safeText1 = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                        STToast.show(mContext, safeText1);
                    }
                } else {
                    //服务器返回的错误消息
                    safeText = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                    STToast.show(mContext, safeText);
                }
            }

            @Override
            public void onComplete() {

            }
        }));
    }


    /**
     * Reads email, password and code at the moment the captcha succeeds, not when the button was
     * pressed. Posts them with the captcha values; a success response has its data parsed into a
     * User and continues as a registration with login type "1".
     */
    private void regisLogin(String lotNumber, String captchaOutput, String passToken, String genTime) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            String email = rUserEdit.getText().toString().trim();
            String password = rPsdEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            data.put("email", email);
            data.put("password", password);
            data.put("code", code);
            data.put("lot_number", lotNumber);
            data.put("captcha_output", captchaOutput);
            data.put("pass_token", passToken);
            data.put("gen_time", genTime);
            data.put("lot_platform", "android");
            HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(GlobalUtil.buildApiStaticsParams(data));
            // Uses the same threading and retry chain as registerSendEmailCode.
            HttpService.getInstance().EmailRegis(params).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true)
                    .retryWhen(new RetryWhenNetwork())
                    .subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<String>() {
                        @Override
                        public void onSucceed(String json_data, String api_name) {
                            String check_status;
                            int msg_code;
                            String check_msg;
                            String user_data;
                            try {
                                JSONObject object = new JSONObject(json_data);
                                check_status = object.getString("status");
                                msg_code = object.getInt("code");
                                check_msg = object.getString("msg");
                                // The data field is required even though only success uses it; a
                                // body without it fails parsing and goes to onError.
                                user_data = object.getString("data");
                            } catch (Exception e) {
                                onError(e);
                                return;
                            }
                            if (check_status.equals("success")) {
                                // Gson builds the User from the raw data string.
                                User model = new Gson().fromJson(user_data, User.class);

                                initDataHelp();
                                dataHelperUtil.write(model.getUid(), model.getShow_user(), model.getToken(), "1", model.getPassport(), password);
                                // Marking it "register" makes appGetUserInfo log the register
                                // event followed by a login event.
                                model.setLogin_type("register");
                                appGetUserInfo(model, "1");
                            } else {
                                // A failed status with code 2000 is dropped silently; other codes
                                // are shown through onError.
                                if (msg_code != 2000) {
                                    onError(new Throwable(check_msg));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // An HTTP 429 here ends the login and closes the view; other HTTP
                            // codes toast a text built from the code, and non-HTTP errors toast
                            // the exception message.
                            if (throwable instanceof HttpException) {
                                HttpException httpException = (HttpException) throwable;
                                int httpCode = httpException.code();
                                if (httpCode == 429) {
                                    STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                    finish();
                                } else {
                                    String errorInfo = InnerResourceUtils.string_http_not_200_with_code(httpCode) + "(" + ExtSDKTools.getChannelCode() + ":" + httpCode + ",type: H)";
                                    STToast.show(mContext, errorInfo);
                                }
                            } else {
                                String errMsg = throwable.getMessage() + "(channel : " + ExtSDKTools.getChannelCode() + ",type: S)";
                                STToast.show(mContext, errMsg);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            String errorInfo;
                            if (InnerResourceUtils.isHttpNot200(message)) {
                                if (code == 429) {
                                    STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                    finish();
                                } else {
                                    errorInfo = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                                    STToast.show(mContext, errorInfo);
                                }
                            } else {
                                errorInfo = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                STToast.show(mContext, errorInfo);
                            }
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
     * Logs the event, shows the welcome toast, saves token and login type for the next auto-login,
     * sets the current user, starts GooglePayManager's purchase repair, stores the uid, reports
     * CODE_LOGIN_SUCCESS with the user's JS string and finishes; account info is requested
     * afterwards. Any exception reports CODE_LOGIN_FAIL with its message instead.
     */
    private void appGetUserInfo(User data, String loginType) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("loginType", loginType);
            map.put("passport", data.getPassport());
            String event_name;
            // getLogin_type must be non-null: a null value throws here, and the catch reports
            // CODE_LOGIN_FAIL. A value other than "login" counts as a registration.
            if (data.getLogin_type().equals("login")) {
                event_name = "登入成功" + loginType;
                StntsLog.getInstance().log(event_name);
            } else {
                event_name = "註冊成功" + loginType;
                StntsLog.getInstance().log(event_name);
                StntsLog.getInstance().log("登入成功" + loginType);
            }
            String safeText = ResourceUtil.getString(mContext, "welcome_user_back") + data.getShow_user();
            STToast.show(mContext, safeText);

            // These two values are what the constructor path reads next time to try an automatic
            // token login.
            SharePreferenceManager.getInstance(mContext).setToken(data.getToken());
            SharePreferenceManager.getInstance(mContext).setLoginType(loginType);

            UserManager.getInstance().setUser(data);
            GooglePayManager.getInstance().doRepairFromGooglePurchaseList(true);
            Constants.setUid(data.getUid());
            // The success result is reported before finish, so it is sent even though the view
            // closes at once.
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_SUCCESS, data.toJsString());
            finish();
            //初始化账户中心信息数据配置
            UserManager.getInstance().requestAccountInfoApiToCache();
            if (data != null) {
                STNTSLogUtils.log("【ExampleKit】登入成功。uid=" + data.getUid() + ",passport=" + data.getPassport() + ",isRegister=" + !TextUtils.equals(data.getLogin_type(), "login") + ",accountType=" + loginType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Builds the listener handed to ThirdLoginHelper. On success it dismisses the progress, builds
     * statistics params, adds the platform token and calls the matching server endpoint. Each
     * endpoint saves the account with its login type code ("2" Facebook, "3" Google, "4" X, "6"
     * LINE) and continues in appGetUserInfo.
     */
    private ThirdLoginListener getThirdLoginListener() {
        return new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(int errCode, String accessToken, ThirdLoginType loginType) {
                LOG.i(TAG, "onLoginSuccess " + loginType);
                dismissProgress();
                DeviceUtils.doHuaWeToastCovered(mBaseActvity);
                // Statistics params are built once; each branch adds its own fields and wraps them
                // with common params last.
                HashMap<String, Object> data = GlobalUtil.buildApiStaticsParams(new HashMap<>());
                if (loginType == ThirdLoginType.FB) {
                    try {
                        data.put("access_token", accessToken);
                        HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(data);
                        HttpService.getInstance().AccessTokenFB(params).compose(new InitConvertSchedulers<>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<User>() {
                            @Override
                            public void onSucceed(User model, String api_name) {
                                // is_first 1 marks a new account ("register") and 0 an existing
                                // one ("login"); any other value leaves the login type as it was.
                                if (model.getIs_first() == 1) {
                                    model.setLogin_type("register");
                                } else if (model.getIs_first() == 0) {
                                    model.setLogin_type("login");
                                }
                                initDataHelp();
                                // Third-party accounts are stored with an empty password, since
                                // they log in by token.
                                dataHelperUtil.write(model.getUid(), model.getShow_user(), model.getToken(), "2", model.getPassport(), "");
                                appGetUserInfo(model, "2");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                String safeText = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                                STToast.show(mContext, safeText);
                            }

                            @Override
                            public void onError(int code, String message) {
                                String errorInfo;
                                if (InnerResourceUtils.isHttpNot200(message)) {
                                    if (code == 429) {
                                        STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                        finish();
                                    } else {
                                        errorInfo = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                                        STToast.show(mContext, errorInfo);
                                    }
                                } else {
                                    errorInfo = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                    STToast.show(mContext, errorInfo);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, e.getMessage());
                    }
                } else if (loginType == ThirdLoginType.GG) {
                    try {
                        data.put("access_token", accessToken);
                        HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(data);
                        // Same exchange as Facebook against the Google endpoint, stored with login
                        // type "3".
                        HttpService.getInstance().AccessTokenGoogle(params).compose(new InitConvertSchedulers<>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<User>() {
                            @Override
                            public void onSucceed(User model, String api_name) {
                                if (model.getIs_first() == 1) {
                                    model.setLogin_type("register");
                                } else if (model.getIs_first() == 0) {
                                    model.setLogin_type("login");
                                }
                                initDataHelp();
                                dataHelperUtil.write(model.getUid(), model.getShow_user(), model.getToken(), "3", model.getPassport(), "");
                                appGetUserInfo(model, "3");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                String safeText = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                                STToast.show(mContext, safeText);
                            }

                            @Override
                            public void onError(int code, String message) {
                                String errorInfo;
                                if (InnerResourceUtils.isHttpNot200(message)) {
                                    if (code == 429) {
                                        STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                        finish();
                                    } else {
                                        errorInfo = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                                        STToast.show(mContext, errorInfo);
                                    }
                                } else {
                                    errorInfo = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                    STToast.show(mContext, errorInfo);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, e.getMessage());
                    }
                } else if (loginType == ThirdLoginType.TWITTER) {
                    try {
                        data.put("access_token", accessToken);
                        String appid = "";
                        try {
                            appid = ResourceUtil.getString(mContext, "twitter_app_id");
                        } catch (Exception e) {
                            LOG.i(TAG, "appId或client_id 配置异常");
                        }
                        String redirect_uri = "twitter" + appid + "://authorize";
                        data.put("redirect_uri", redirect_uri);
                        // Sends the code verifier kept by XLoginUtils with the access token, so it
                        // must still hold the value from the login just finished.
                        data.put("code_verifier", XLoginUtils.getCodeVerifier());

                        HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(data);
                        HttpService.getInstance().AccessTokenTwitter(params).compose(new InitConvertSchedulers<>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<User>() {
                            @Override
                            public void onSucceed(User model, String api_name) {
                                if (model.getIs_first() == 1) {
                                    model.setLogin_type("register");
                                } else if (model.getIs_first() == 0) {
                                    model.setLogin_type("login");
                                }
                                initDataHelp();
                                dataHelperUtil.write(model.getUid(), model.getShow_user(), model.getToken(), "4", model.getPassport(), "");
                                appGetUserInfo(model, "4");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                String safeText = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                                STToast.show(mContext, safeText);
                            }

                            @Override
                            public void onError(int code, String message) {
                                String errorInfo;
                                if (InnerResourceUtils.isHttpNot200(message)) {
                                    if (code == 429) {
                                        STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                        finish();
                                    } else {
                                        errorInfo = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                                        STToast.show(mContext, errorInfo);
                                    }
                                } else {
                                    errorInfo = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                    STToast.show(mContext, errorInfo);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, e.getMessage());
                    }
                } else if (loginType == ThirdLoginType.LINE) {
                    try {
                        data.put("access_token", accessToken);
                        HashMap<String, Object> params = GlobalUtil.buildApiCommonParams(data);
                        // Same exchange against the LINE endpoint, stored with login type "6".
                        HttpService.getInstance().AccessTokenLine(params).compose(new InitConvertSchedulers<>()).subscribe(new HttpSubscriber(mContext, IDialog.FORBID_LOADING, new HttpResponseListener<User>() {
                            @Override
                            public void onSucceed(User model, String api_name) {
                                if (model.getIs_first() == 1) {
                                    model.setLogin_type("register");
                                } else if (model.getIs_first() == 0) {
                                    model.setLogin_type("login");
                                }
                                initDataHelp();
                                dataHelperUtil.write(model.getUid(), model.getShow_user(), model.getToken(), "6", model.getPassport(), "");
                                appGetUserInfo(model, "6");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                String safeText = InnerResourceUtils.string_http_not_200_with_Exception(throwable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                                STToast.show(mContext, safeText);
                            }

                            @Override
                            public void onError(int code, String message) {
                                String errorInfo;
                                if (InnerResourceUtils.isHttpNot200(message)) {
                                    if (code == 429) {
                                        STSDK.getInstance().onResult(STSDKCode.CODE_LOGIN_FAIL, InnerResourceUtils.string_429_Fixed());
                                        finish();
                                    } else {
                                        errorInfo = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ":" + code + ",type: H)";
                                        STToast.show(mContext, errorInfo);
                                    }
                                } else {
                                    errorInfo = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                                    STToast.show(mContext, errorInfo);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LOG.i(TAG, e.getMessage());
                        STToast.show(mContext, e.getMessage());
                    }
                }
            }

            // Shows the platform's failure message and dismisses the progress shown by the click
            // handler.
            @Override
            public void onLoginFalied(int errCode, String msg, ThirdLoginType loginType) {
                LOG.i(TAG, msg);
                STToast.show(mContext, msg);
                dismissProgress();
            }
        };
    }

    /**
     * Every result is passed to both the Facebook and the LINE handlers, which check the request
     * code themselves. A result for the password-recovery request only logs the returned email.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode " + requestCode);
        Log.i(TAG, "onActivityResult resultCode " + resultCode);
        Log.i(TAG, "onActivityResult data " + data);
        ThirdLoginHelper.getInstance().onActivityResultFb(requestCode, resultCode, data);
        ThirdLoginHelper.getInstance().onActivityResultLine(requestCode, resultCode, data);

        if (requestCode == YEmailVerifyActivity.REQUEST_CODE_FIND_PSD) {
            if (data != null) {
                try {
                    String modifyEmail = data.getStringExtra("modify_email");
                    LOG.i(TAG, "onActivityResult modify email = " + modifyEmail);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reopens the helper if onDestroy nulled it, then replaces dbList with all stored accounts. On
     * an exception dbList keeps its previous contents.
     */
    private void queryQuickLoginSqlData() {
        try {
            if (null == dataHelperUtil) {
                initDataHelp();
            }
            if (null != dataHelperUtil) {
                dbList = dataHelperUtil.selectAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops the countdown, dismisses the progress and any open agreement dialog, closes the
     * database and releases the last captcha client; anything thrown is printed so the destroy
     * still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            dispose();
            dismissProgress();
            if (null != agreementDialog && agreementDialog.isShowing()) {
                agreementDialog.dismiss();
                agreementDialog = null;
            }
            if (null != dataHelperUtil) {
                dataHelperUtil.close();
                dataHelperUtil = null;
            }

            // 销毁验证码客户端
            CaptchaUtils.destroy(captcha4Client);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Disposes the countdown only if it is still running, then drops the reference so the next
     * countdown can store its own.
     */
    private void dispose() {
        if (pCodeDisposable != null && !pCodeDisposable.isDisposed()) {
            pCodeDisposable.dispose();
            pCodeDisposable = null;
        }
    }

}
