/*
 * Collects the user's birth year and month and sends them to the account birth endpoint. onCreate
 * sizes the window and fills a read-only list of age rules from SDKMatrix.ageLimits. It also
 * builds two drop-down pickers that follow one pattern: a header toggles its list between VISIBLE
 * and INVISIBLE, and picking a row writes the value into the header text, moves the highlight and
 * hides the list. The confirm button checks that the year text parses as a number, then calls
 * requestAccountBirthApi. The listener hears onSetSuccess after a successful request and
 * onCloseDialog on back or the close button.
 */
package com.welbevo.stsdk.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevo.stsdk.base.manager.SharePreferenceManager;
import com.welbevo.stsdk.base.util.ScreenUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.adapter.AgeLimitShowLabelAdapter;
import com.welbevo.stsdk.pay.adapter.AgeLimitYearMonthAdapter;
import com.welbevo.stsdk.utils.FullScreenUtils;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.STNTSLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PayYearConfirmDialog extends Dialog {

    private OnPayYearConfirmListener onPayYearConfirmListener;
    /**
     * The Activity is used for the theme, resource lookups, screen size and toasts, and its state
     * decides in showDialog whether the dialog may open.
     */
    private Activity mActivity;

    public PayYearConfirmDialog(Activity activity, OnPayYearConfirmListener onPayYearConfirmListener) {
        super(activity, ResourceUtil.getStyleId(activity, "MyDialogStyle"));
        this.mActivity = activity;
        this.onPayYearConfirmListener = onPayYearConfirmListener;
        setCancelable(true);
        // Back cancels the dialog, which reaches the listener through the cancel listener below. A
        // touch outside the dialog does nothing.
        setCanceledOnTouchOutside(false);
        // Back tells the caller of the close, as the close button does.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onPayYearConfirmListener != null) {
                    onPayYearConfirmListener.onCloseDialog();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FullScreenUtils.fullScreenDialogOnCreate(this);
        // Width follows orientation. On a screen 1080 px wide, 95% gives 1026 px in portrait and
        // 80% gives 864 px in landscape, and the height wraps the content. If this throws, the
        // window keeps the size from the theme.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 初始化方向
            Configuration configuration = mActivity.getResources().getConfiguration();
            int orientation = configuration.orientation; // 获取屏幕方向
            float widthRate = orientation == Configuration.ORIENTATION_PORTRAIT ? 0.95f : 0.8f;
            lp.width = (int) (ScreenUtil.getScreenWidth(mActivity) * widthRate);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every findViewById below looks in this layout, so the content must be set before them.
        setContentView(ResourceUtil.getLayoutId(mActivity, "dialog_sdk_pay_age_confirm"));

        ListView ageLimitListView = findViewById(ResourceUtil.getId(mActivity, "age_limit_list_view"));
        AgeLimitShowLabelAdapter ageLimitShowLabelAdapter = new AgeLimitShowLabelAdapter();
        ageLimitListView.setAdapter(ageLimitShowLabelAdapter);
        if(SDKMatrix.ageLimits!=null && SDKMatrix.ageLimits.size()>0){
            ageLimitShowLabelAdapter.setData(SDKMatrix.ageLimits);
        }

        final ListView year_select_list_view = findViewById(ResourceUtil.getId(mActivity, "year_select_list_view"));
        final TextView sdk_year_tv = findViewById(ResourceUtil.getId(mActivity, "sdk_year_tv"));
        final ImageView year_select_spinner_iv = findViewById(ResourceUtil.getId(mActivity, "year_select_spinner_iv"));

        findViewById(ResourceUtil.getId(mActivity, "year_select_spinner_ll_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only INVISIBLE counts as closed. Any other state, including GONE, is taken as
                // open and the tap hides the list. The arrow icon swaps to match.
                if (year_select_list_view.getVisibility() == View.INVISIBLE) {
                    year_select_list_view.setVisibility(View.VISIBLE);
                    year_select_spinner_iv.setImageResource(ResourceUtil.getDrawableId(mActivity, "icon_year_month_select_spinner_arrow_down"));
                } else {
                    year_select_list_view.setVisibility(View.INVISIBLE);
                    year_select_spinner_iv.setImageResource(ResourceUtil.getDrawableId(mActivity, "icon_year_month_select_spinner_arrow_up"));
                }
            }
        });

        // -1 marks a failed calendar read. buildYearDataSources then falls back to its floor year.
        int maxYear = -1;
        try {
            Calendar cal = Calendar.getInstance(); // 获取当前日期
            maxYear = cal.get(Calendar.YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AgeLimitYearMonthAdapter yearSelectAdapter = new AgeLimitYearMonthAdapter();
        year_select_list_view.setAdapter(yearSelectAdapter);
        // The year header's text from the layout is the first selection, so placeholder text that
        // is not a year highlights no row.
        final String defaultSelectItem = sdk_year_tv.getText().toString().trim();
        yearSelectAdapter.setSelectItem(defaultSelectItem);
        final List<String> yearDataSources = buildYearDataSources(maxYear);
        // Picking a year updates the header first and then reads it back, so the highlight always
        // matches the displayed text.
        yearSelectAdapter.setData(yearDataSources, new AgeLimitYearMonthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String year_or_mouth) {
                sdk_year_tv.setText(year_or_mouth);
                yearSelectAdapter.setSelectItem(sdk_year_tv.getText().toString().trim());
                year_select_list_view.setVisibility(View.INVISIBLE);
                year_select_spinner_iv.setImageResource(ResourceUtil.getDrawableId(mActivity, "icon_year_month_select_spinner_arrow_up"));
            }
        });
        try {
            // Posted so the scroll runs after the list has laid out its rows. indexOf gives -1
            // when the header text is not in the list.
            year_select_list_view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        int position = yearDataSources.indexOf(defaultSelectItem);
                        year_select_list_view.setSelection(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        final ListView month_select_list_view = findViewById(ResourceUtil.getId(mActivity, "month_select_list_view"));
        final TextView sdk_month_tv = findViewById(ResourceUtil.getId(mActivity, "sdk_month_tv"));
        final ImageView month_select_spinner_iv = findViewById(ResourceUtil.getId(mActivity, "month_select_spinner_iv"));
        findViewById(ResourceUtil.getId(mActivity, "month_select_spinner_ll_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (month_select_list_view.getVisibility() == View.INVISIBLE) {
                    month_select_list_view.setVisibility(View.VISIBLE);
                    month_select_spinner_iv.setImageResource(ResourceUtil.getDrawableId(mActivity, "icon_year_month_select_spinner_arrow_down"));
                } else {
                    month_select_list_view.setVisibility(View.INVISIBLE);
                    month_select_spinner_iv.setImageResource(ResourceUtil.getDrawableId(mActivity, "icon_year_month_select_spinner_arrow_up"));
                }
            }
        });
        final AgeLimitYearMonthAdapter monthSelectAdapter = new AgeLimitYearMonthAdapter();
        month_select_list_view.setAdapter(monthSelectAdapter);
        monthSelectAdapter.setSelectItem(sdk_month_tv.getText().toString().trim());
        // The months are the strings 1 to 12 without leading zeros, and that exact text is what
        // the request sends.
        List<String> monthDataSources = buildMonthDataSources(12);
        monthSelectAdapter.setData(monthDataSources, new AgeLimitYearMonthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String year_or_mouth) {
                sdk_month_tv.setText(year_or_mouth);
                monthSelectAdapter.setSelectItem(sdk_month_tv.getText().toString().trim());
                month_select_list_view.setVisibility(View.INVISIBLE);
                month_select_spinner_iv.setImageResource(ResourceUtil.getDrawableId(mActivity, "icon_year_month_select_spinner_arrow_up"));
            }
        });

        // Tells the listener first, then dismisses. dismiss does not fire the cancel listener, so
        // the caller hears onCloseDialog once.
        findViewById(ResourceUtil.getId(mActivity, "year_limit_dialog_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPayYearConfirmListener != null) {
                    onPayYearConfirmListener.onCloseDialog();
                }
                dismissDialog();
            }
        });

        findViewById(ResourceUtil.getId(mActivity, "dialog_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the year is checked. Header text that does not parse keeps -1 and shows the
                // prompt toast instead of sending. The month text is sent as it stands.
                String year = sdk_year_tv.getText().toString().trim();
                int yearValue = -1;
                try {
                    yearValue = Integer.parseInt(year);
                } catch (Exception e) {
                }
                if (yearValue == -1) {
                    // The suffix adds the channel code to the toast, with code 0 and type N, in
                    // the same pattern the request errors use with types H and S.
                    String errorMsg = ResourceUtil.getString(mActivity, "please_select_your_year_month") + "(" + ExtSDKTools.getChannelCode() + ": 0,type: N)";
                    STToast.show(mActivity, errorMsg);
                    return;
                }
                String month = sdk_month_tv.getText().toString().trim();
                // The parsed number is turned back into a string, so any leading zeros in the
                // header text are dropped before sending.
                requestAccountBirthApi("" + yearValue, month);
            }
        });
        STNTSLogUtils.log("【Age】年齡設置頁面彈出");
    }

    /**
     * Sends the year and month with the saved token. The dialog closes only on success, and the
     * listener is told after the dismiss. On any failure a toast is shown, the dialog stays open,
     * and the user can press confirm again.
     */
    private void requestAccountBirthApi(final String year, final String month) {
        try {
            HashMap<String, String> postMap = new HashMap<>();
            postMap.put("year", year);
            postMap.put("month", month);
            String token = SharePreferenceManager.getInstance(mActivity).getToken();
            HttpService.getInstance().AccountBirth(token, postMap).compose(new InitConvertSchedulers())
                    .subscribe(new HttpSubscriber(mActivity, IDialog.FORBID_LOADING, new HttpResponseListener<Object>() {
                        @Override
                        public void onSucceed(Object response, String message) {
                            STToast.show(mActivity, ResourceUtil.getString(mActivity, "sdk_pay_age_commit_success"));
                            dismissDialog();
                            STNTSLogUtils.log("【Age】年齡設置接口成功 year = " + year + " month = " + month);
                            if (onPayYearConfirmListener != null) {
                                onPayYearConfirmListener.onSetSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable errorThrowable) {
                            // A thrown error is shown as a localized HTTP failure text tagged with
                            // type H.
                            String errorMsg = InnerResourceUtils.string_http_not_200_with_Exception(errorThrowable) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: H)";
                            STToast.show(mActivity, errorMsg);
                            STNTSLogUtils.log("【Age】年齡設置接口失败。 year = " + year + " month = " + month + " errorMsg = " + errorMsg);
                        }

                        @Override
                        public void onError(int code, String message) {
                            String errorMsg = "";
                            // When the message carries a non-200 marker, it is replaced by a
                            // localized HTTP text for the code with type H. Otherwise the server's
                            // own message is shown with type S.
                            if (InnerResourceUtils.isHttpNot200(message)) {
                                errorMsg = InnerResourceUtils.string_http_not_200_with_code(code) + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: H)";
                            } else {
                                errorMsg = message + "(" + ExtSDKTools.getChannelCode() + ": " + code + ",type: S)";
                            }
                            STToast.show(mActivity, errorMsg);
                            STNTSLogUtils.log("【Age】年齡設置接口失败。 year = " + year + " month = " + month + " errorMsg = " + errorMsg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        } catch (Exception e) {
            // Reached only when building or starting the request throws. A null exception message
            // appears in the toast as the text null.
            String errorMsg = e.getMessage() + "(channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
            STToast.show(mActivity, errorMsg);
            STNTSLogUtils.log("【Age】年齡設置接口失败。 year = " + year + " month = " + month + " errorMsg = " + errorMsg);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Reapplies full-screen mode each time focus changes, before the default handling.
        FullScreenUtils.fullScreenDialogWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    public static void showDialog(Activity activity, OnPayYearConfirmListener onPayYearConfirmListener) {
        try {
            // A finishing or destroyed activity is skipped, since showing a dialog on it would
            // throw. Any other error from building or showing the dialog is logged and swallowed.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                PayYearConfirmDialog payYearConfirmDialog = new PayYearConfirmDialog(activity, onPayYearConfirmListener);
                payYearConfirmDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wrapped so that a dismiss after the window is gone, such as a late network success, does not
     * crash the callback.
     */
    private void dismissDialog() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnPayYearConfirmListener {
        void onSetSuccess();

        void onCloseDialog();
    }

    /**
     * Years run from the fixed starting year up to maxYear, inclusive and oldest first, as plain
     * digit strings. A maxYear below the fixed floor, including the -1 failure value, is raised to
     * the floor, so the list is never cut short.
     */
    private List<String> buildYearDataSources(int maxYear) {
        List<String> yearDataSources = new ArrayList<>();

        if(maxYear < 2024){
            maxYear = 2024;
        }
        for (int i = 1900; i <= maxYear; i++) {
            yearDataSources.add("" + i);
        }
        return yearDataSources;
    }

    /**
     * For 12 this gives the strings 1 to 12 in order. A value below 1 gives an empty list.
     */
    private List<String> buildMonthDataSources(int maxMonth) {
        List<String> monthDataSources = new ArrayList<>();
        for (int i = 1; i <= maxMonth; i++) {
            monthDataSources.add("" + i);
        }
        return monthDataSources;
    }
}
