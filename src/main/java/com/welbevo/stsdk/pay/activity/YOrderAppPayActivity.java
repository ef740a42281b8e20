/*
 * Lets a logged-in user pick a payment method for an order and asks the server for a payment
 * gateway. If there is no current user, onCreate reports CODE_PAY_FAILED and closes. Otherwise it
 * reads PayInfo and order_id from the extras and builds the screen in initView, listing only the
 * methods enabled in SDKMatrix.payConfig, with the first one preselected. The pay button disables
 * itself and calls payGateWay, whose response supplies the body and scheme URLs passed to
 * CreateOrderActivity under request code 1. Each failure path shows a toast and calls
 * resetPayButton; a result of 200 or RESULT_OK finishes this screen and reports
 * ST_PAY_CODE_EXT_COMPLETION.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.extra.ExtSDKTools;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.RetryWhenNetwork;
import com.welbevo.stsdk.http.listener.HttpResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.pay.adapter.PayWayChooseAdapter;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.model.PayWayModel;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.InnerResourceUtils;
import com.welbevo.stsdk.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class YOrderAppPayActivity extends BaseActivity {

    /**
     * Stays null when the intent has no extras. initView then returns at once, so the views are
     * never bound and payBtn stays null.
     */
    private PayInfo mPayInfo;
    /**
     * Sent to the gateway as order_id. CreateOrderActivity's status check uses getGameOrderId from
     * PayInfo instead.
     */
    private String order_id;
    private Button payBtn;
    /**
     * Holds the shown methods and the current selection, which the pay button reads.
     */
    private PayWayChooseAdapter payWayChooseAdapter;
    private final String TAG = "YOrderAppPayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"activity_y_order"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Checked before reading any extras. The failure is reported after finish is called, and
        // return keeps initView from running.
        if(getCurrentUser()==null){
            String message=ResourceUtil.getString(this,"check_login_message");
            showToast(message);
            finish();
            STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED,message);
            return;
        }

        if(getIntent().getExtras()!=null){
            mPayInfo = PayUtil.getPayInfoByBundle(getIntent().getExtras());
            order_id=getIntent().getStringExtra("order_id");
        }

        initView();
    }

    private void initView(){
        if(mPayInfo == null) return;

        findViewById(ResourceUtil.getId(this,"order_pay_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL,"Pay Cancel");
            }
        });

        TextView roleNameTv = findViewById(ResourceUtil.getId(this,"order_role_name_tv"));
        roleNameTv.setText(mPayInfo.getRoleName());

        TextView productNameTv = findViewById(ResourceUtil.getId(this,"order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());

        TextView priceTv = findViewById(ResourceUtil.getId(this,"order_price_tv"));
        String price = GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices();
        priceTv.setText(price);

        final ListView listView = findViewById(ResourceUtil.getId(this,"pay_way_list_view"));
        payWayChooseAdapter = new PayWayChooseAdapter();
        listView.setAdapter(payWayChooseAdapter);
        // Posted, so the height is read after the ListView has been laid out; before layout the
        // measured height is 0.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (payWayChooseAdapter != null) {
                    payWayChooseAdapter.setListViewHeight(listView.getMeasuredHeight());
                }
            }
        });

        // The order of these checks sets the display order and decides which method is selected by
        // default.
        List<PayWayModel> list = new ArrayList<>();
        if (SDKMatrix.payConfig != null) {
            if (SDKMatrix.payConfig.getAllowAirWallExPay()) {
                list.add(new PayWayModel(PayWayChooseAdapter.TYPE_AIRWALLEX, "icon_item_pay_airwallex"));
            }

            if (SDKMatrix.payConfig.getAllowPayPal()) {
                list.add(new PayWayModel(PayWayChooseAdapter.TYPE_PAYPAL, "icon_item_pay_paypal"));
            }

            if (SDKMatrix.payConfig.getAllow_alipay_h5_hk()) {
                list.add(new PayWayModel(PayWayChooseAdapter.TYPE_ALIPAY_H5_HK, "icon_item_pay_alipay_hk"));
            }

            if (SDKMatrix.payConfig.getAllowMyCardPay()) {
                list.add(new PayWayModel(PayWayChooseAdapter.TYPE_MY_CARD, "icon_item_pay_my_card"));
            }

            if (SDKMatrix.payConfig.getAllowPayPay()) {
                list.add(new PayWayModel(PayWayChooseAdapter.TYPE_PAYPAY, "icon_item_pay_paypay"));
            }

            // Marks only the first entry as selected. For example, if only the second and fourth
            // flags are true, the list holds two methods and the first of them is selected.
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isSelect = (i == 0);
                }
            }
        }
        // Empty when payConfig is null or no method is enabled.
        payWayChooseAdapter.setData(list);

        payBtn = findViewById(ResourceUtil.getId(this,"order_pay_btn"));
        payBtn.setText(ResourceUtil.getString(this,"sdk_to_pay_btn") + GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices());
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeat taps while the request runs. Every path below,
                // success included, re-enables it through resetPayButton.
                payBtn.setEnabled(false);
                payBtn.setText(ResourceUtil.getString(v.getContext(),"sdk_pay_ing_please_wait"));
                int currentPayWayType = payWayChooseAdapter.getCurrentPayWayType();
                if (currentPayWayType == PayWayChooseAdapter.TYPE_NONE) {
                    STToast.show(YOrderAppPayActivity.this, ResourceUtil.getString(v.getContext(), "sdk_choose_pay_way"));
                    resetPayButton();
                    return;
                }
                payGateWay(currentPayWayType);
            }
        });
    }

    private void resetPayButton(){
        payBtn.setEnabled(true);
        // Rebuilds the same label initView set, so the text returns to its first state.
        payBtn.setText(ResourceUtil.getString(this,"sdk_to_pay_btn") + GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices());
    }

    private void payGateWay(int type){
        String bcPaymentInfoString = GlobalUtil.getBcPaymentInfoString();
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("uid", mPayInfo.getUid());
        // e_ticket_id is always sent empty.
        map.put("e_ticket_id", "");
        map.put("bc_payment_info", bcPaymentInfoString);
        map.put("tmp_id", Constants.getTmpId());
        // Each known type maps to one fixed sourceCode string; any other type sends no sourceCode
        // at all.
        if (type == PayWayChooseAdapter.TYPE_MY_CARD) {
            map.put("sourceCode", "mycard");
        } else if (type == PayWayChooseAdapter.TYPE_PAYPAL) {
            map.put("sourceCode", "paypal");
        } else if (type == PayWayChooseAdapter.TYPE_AIRWALLEX) {
            map.put("sourceCode", "airwallex_split_card");
        } else if (type == PayWayChooseAdapter.TYPE_ALIPAY_H5_HK) {
            map.put("sourceCode", "alipay_h5_hk");
        } else if (type == PayWayChooseAdapter.TYPE_PAYPAY) {
            map.put("sourceCode", "paypay");
        }
        String sdkScheme= Utils.getSDKScheme(this);
        // return_scheme is added only when the SDK scheme is non-empty.
        if(!TextUtils.isEmpty(sdkScheme)){
            map.put("return_scheme", sdkScheme);
        }
        HashMap<String, Object> apiMap = GlobalUtil.buildApiCommonParams(map);
        HttpService.getInstance().PayGateway(apiMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork())
                .subscribe(new HttpSubscriber(this, IDialog.FORBID_LOADING, new HttpResponseListener<String>() {
                    @Override
                    public void onSucceed(String data, String method) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int responseCode = jsonObject.getInt("code");
                            // The body carries its own code. A body code other than 200 is routed
                            // to onError(Throwable) with the server's msg, so it reaches the same
                            // toast path.
                            if (responseCode == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // optString returns "" for a missing key. An empty scheme makes
                                // CreateOrderActivity fall back to the web page.
                                final String html_url = dataObject.optString("body");
                                final String scheme_url = dataObject.optString("scheme");

                                Bundle bundle= PayUtil.getBundleByPayInfo(mPayInfo);
                                Intent intent=new Intent(YOrderAppPayActivity.this,CreateOrderActivity.class);
                                intent.putExtras(bundle);
                                intent.putExtra("html_url",html_url);
                                intent.putExtra("scheme_url",scheme_url);
                                // Request code 1 is the one onActivityResult matches.
                                startActivityForResult(intent,1);

                                // Resetting here lets the user pay again after coming back from
                                // CreateOrderActivity without a completion result.
                                resetPayButton();
                            } else {
                                String serverMsg = jsonObject.getString("msg");
                                onError(new Throwable(serverMsg));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The "N" tag marks a failure while parsing or handling the body, for
                            // example a missing data object.
                            String msg = e.getMessage() + "(channel : " + ExtSDKTools.getChannelCode() + ",type: N)";
                            STToast.show(that, msg);
                            resetPayButton();
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // "H" marks an HttpException and "S" any other Throwable, including the
                        // Throwable built from a non-200 body code.
                        String code = exception instanceof HttpException ? "H" : "S";
                        String message = InnerResourceUtils.string_http_not_200_with_Exception(exception) + "(channel : " + ExtSDKTools.getChannelCode() + ",type: " + code + ")";
                        STToast.show(that, message);
                        resetPayButton();
                    }

                    @Override
                    public void onError(int resultCode, String result) {
                        String message;
                        // isHttpNot200 decides whether the text comes from the HTTP status code or
                        // from the returned result string.
                        if (InnerResourceUtils.isHttpNot200(result)) {
                            String string_http_not_200_code = InnerResourceUtils.string_http_not_200_with_code(resultCode);
                            message = string_http_not_200_code + "(" + ExtSDKTools.getChannelCode() + ": " + resultCode + ",type: H)";
                        } else {
                            message = result + "(" + ExtSDKTools.getChannelCode() + ": " + resultCode + ",type: S)";
                        }
                        STToast.show(that, message);
                        resetPayButton();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CreateOrderActivity sets 200 both when a check succeeds and when its close button is
        // tapped; either code finishes this screen before completion is reported.
        if(requestCode==1&&(resultCode==200||resultCode==RESULT_OK)){
            finish();
            STSDK.getInstance().onResult(STSDKCode.ST_PAY_CODE_EXT_COMPLETION,"");
        }
    }
}
