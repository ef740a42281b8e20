/*
 * Shows a holding screen for one order while payment happens elsewhere, then polls the server to
 * learn whether the order was paid. onCreate reads the PayInfo and the html_url and scheme_url
 * extras, then calls createOrder. createOrder opens the scheme URL in an outside app; if the
 * scheme is empty or fails to launch, it opens HtmlActivity under request code 100. When the user
 * comes back, onResume posts mPayResultCheckRunnable, which calls checkOrder_C. Each failed check
 * re-posts the runnable until a success finishes the activity with result 200, or until onPause or
 * finishing stops the handler.
 */
package com.welbevo.stsdk.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stnts.dl.utils.LOG;
import com.stnts.xq.log.android.StntsLog;
import com.welbevo.stsdk.base.activity.BaseActivity;
import com.welbevo.stsdk.hover.activity.HtmlActivity;
import com.welbevo.stsdk.hover.view.HtmlView;
import com.welbevo.stsdk.http.HttpService;
import com.welbevo.stsdk.http.HttpSubscriber;
import com.welbevo.stsdk.http.compose.InitConvertSchedulers;
import com.welbevo.stsdk.http.listener.SimpleNetResponseListener;
import com.welbevo.stsdk.http.widget.IDialog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.pay.model.PayComplete;
import com.welbevo.stsdk.pay.model.PayInfo;
import com.welbevo.stsdk.pay.util.PayUtil;
import com.welbevo.stsdk.utils.GlobalUtil;

import java.util.HashMap;

public class CreateOrderActivity extends BaseActivity {

    /**
     * Built from the intent extras in onCreate; initView and checkOrder_C both dereference it.
     */
    private PayInfo mPayInfo;
    /**
     * Container for the product name and price, kept hidden until a payment page is actually
     * showing.
     */
    private LinearLayout view;
    private TextView productNameTv,priceTv;
    /**
     * hasCallbackSuccess lets a success be reported to STSDK only once, even when both the
     * close-button check and a polled check succeed. isFirst skips polling on the resume that
     * directly follows onCreate, before the user has left to pay.
     */
    private boolean hasCallbackSuccess = false, isFirst = true;
    /**
     * Delays in milliseconds between failed checks: 2 s while fewer than ten polls have run, 5 s
     * afterwards.
     */
    private final static int RUNNABLE_DURATION_1_10 = 2000, RUNNABLE_DURATION_10_MAX = 5000;
    /**
     * Counts runnable runs only, not close-button checks, and is never reset. After ten polls the
     * 5 s delay therefore also applies after a pause and resume.
     */
    private int currentCount = 0;
    /**
     * Bound to the main looper, so the runnable runs on the UI thread, where the lifecycle checks
     * and fields are read.
     */
    private Handler mPayResultCheckHandler = new Handler(Looper.getMainLooper());
    private Runnable mPayResultCheckRunnable = new Runnable() {
        public void run() {
            try {
                // A run already queued when the activity began closing must not start another
                // request.
                if (isFinishing() || isDestroyed()) {
                    LOG.i("ORDER_CHECKER", "轮训，页面已经关了，停止查询");
                    stopPayResultCheckHandlerRunnable();
                }else{
                    // Incremented before the request, so the delay chosen in onError counts this
                    // attempt. For example, the ninth failed poll waits 2 s and the tenth waits 5
                    // s.
                    currentCount ++;
                    LOG.i("ORDER_CHECKER", "轮训，Runnable，继续查询 currentCount = "+currentCount);
                    checkOrder_C();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this,"activity_create_order"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before initView, which reads the name and price from mPayInfo.
        mPayInfo = PayUtil.getPayInfoByBundle(getIntent().getExtras());
        initView();

        if(getIntent()!=null){
            // YOrderAppPayActivity puts both extras. Either may be an empty string when the
            // gateway response lacked it.
            createOrder(getIntent().getStringExtra("html_url"),getIntent().getStringExtra("scheme_url"));
        }
    }

    private void initView(){
        view = findViewById(ResourceUtil.getId(this,"create_order_ll"));
        // Made visible only once the outside app has launched or HtmlActivity reports
        // RESULT_PAY_PAGE_SHOWN.
        view.setVisibility(View.GONE);

        productNameTv = findViewById(ResourceUtil.getId(this,"create_order_product_name_tv"));
        productNameTv.setText(mPayInfo.getProductName());

        priceTv = findViewById(ResourceUtil.getId(this,"create_order_price_tv"));
        String price = GlobalUtil.getCurrencySymbol() + " " + mPayInfo.getProductPrices();
        priceTv.setText(price);

        findViewById(ResourceUtil.getId(this,"pay_check_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires one last check without waiting for its answer. CODE_PAY_CANCEL is reported
                // right after, whatever that check later returns.
                checkOrder_C();
                try {
                    // 200 is one of the two codes YOrderAppPayActivity accepts as completion under
                    // its request code 1.
                    setResult(200);
                    that.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL,"Pay Cancel");
            }
        });
    }

    // 根据 PayInfo 查询订单是否已支付
    private void checkOrder_C(){
        // The check is keyed by the game order id. The map returned by buildApiCommonParams
        // replaces the local one.
        HashMap<String,Object> map = new HashMap<>();
        map.put("order_id",mPayInfo.getGameOrderId());
        map = GlobalUtil.buildApiCommonParams(map);
        HttpService.getInstance()
                .CheckOrder(map)
                .compose(new InitConvertSchedulers<>())
                .subscribe(new HttpSubscriber(this, IDialog.UN_LOADING, new SimpleNetResponseListener<PayComplete>() {
                    @Override
                    public void onSucceed(PayComplete data, String method) {
                        // Several checks can be in flight, so only the first success calls
                        // onResult. Every success still finishes the activity.
                        if (!hasCallbackSuccess) {
                            STSDK.getInstance().onResult(9,data.toString());
                            hasCallbackSuccess = true;
                            try {
                                StntsLog.getInstance().log("H5 Pay Success");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            setResult(200);
                            that.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        try {
                            // Failed checks are retried only while the window is visible, so
                            // onPause together with this test ends polling in the background.
                            if (CreateOrderActivity.this.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
                                // 页面还是可见的，要开启延迟查询了
                                LOG.i("ORDER_CHECKER", "请求失败，页面仍然可见，延迟查询");
                                startCheckHandlerRunnableDelay();
                            } else {
                                LOG.i("ORDER_CHECKER", "请求失败，但页面当前不可见了，不用查询了");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    private void createOrder(String html_url,String scheme_url){
        // The scheme URL is preferred. If no app can handle it, startActivity throws and the web
        // page is used instead.
        if(!TextUtils.isEmpty(scheme_url)){
            try{
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(scheme_url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Shown only after the outside app started without throwing.
                view.setVisibility(View.VISIBLE);
            }catch (Exception e){
                startPayWithWeb(html_url);
            }
        }else{
            startPayWithWeb(html_url);
        }
    }

    private void startPayWithWeb(String html_url) {
        Bundle bundle = new Bundle();
        bundle.putString("html_url", html_url);
        bundle.putInt("page_type", HtmlView.PAGE_TYPE_PAY);
        bundle.putBoolean("restoreBackgroundWhite", true);

        // Request code 100 is the one onActivityResult checks.
        startActivityForResult(bundle, HtmlActivity.class, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100&&resultCode==HtmlView.RESULT_PAY_PAGE_SHOWN){
            view.setVisibility(View.VISIBLE);
        }
        // Backing out of the web page closes this screen as well. No SDK result is reported on
        // this path.
        if(requestCode==100&&resultCode==RESULT_CANCELED){
            that.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            LOG.i("ORDER_CHECKER", "初次进入，不查询");
        } else {
            // Every later resume, typically returning from the payment app or page, checks at once
            // rather than after a delay.
            startCheckHandlerRunnable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops pending polls when leaving the screen; onResume starts them again.
        stopPayResultCheckHandlerRunnable();
    }

    private void startCheckHandlerRunnable(){
        try {
            LOG.i("ORDER_CHECKER", "启用自动查询");
            mPayResultCheckHandler.post(mPayResultCheckRunnable);
        } catch(Exception e) { }
    }

    private void startCheckHandlerRunnableDelay() {
        try {
            if (isFinishing() || isDestroyed()) {
                LOG.i("ORDER_CHECKER", "轮训，页面已经关了，停止查询");
                stopPayResultCheckHandlerRunnable();
            } else {
                int duration = RUNNABLE_DURATION_10_MAX;
                if (currentCount < 10) {
                    duration = RUNNABLE_DURATION_1_10;
                }
                LOG.i("ORDER_CHECKER", "延迟查询 currentCount = " + currentCount + " duration = " + duration);
                // The same runnable instance is reused, so the stop methods can remove it by
                // reference.
                mPayResultCheckHandler.postDelayed(mPayResultCheckRunnable, duration);
            }
        } catch (Exception e) { }
    }

    private void stopPayResultCheckHandlerRunnable() {
        try {
            LOG.i("ORDER_CHECKER", "到后台，停止查询");
            mPayResultCheckHandler.removeCallbacks(mPayResultCheckRunnable);
            // Also clears any other callbacks or messages queued on this handler.
            mPayResultCheckHandler.removeCallbacksAndMessages(null);
        } catch (Throwable ignore) { }
    }
}
