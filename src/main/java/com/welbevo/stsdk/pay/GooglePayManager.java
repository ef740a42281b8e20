/*
 * Runs every billing step as a chain of callbacks. pay goes through connect, queryProductAndLaunch
 * and launch. The store answers in mPurchasesUpdatedListener, which passes each purchase to
 * handlePurchase for the server notice, the consume and the report. Repair takes the same
 * handlePurchase path but never reports. connect queues its callers while one connection is being
 * set up, and billing answers are posted to the main handler, so the flags, the queue and the
 * reports are handled on that thread. isPaying is the single gate every result to the game passes
 * through.
 */
package com.welbevo.stsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;
import com.welbevo.stsdk.pay.http.HttpRequestCallback;
import com.welbevo.stsdk.pay.http.PayHttpManager;
import com.welbevo.stsdk.pay.util.OrderExtManager;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.STNTSLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play billing of the SDK (singleton). It owns the one BillingClient: it connects, looks the
 * order's product up and launches its purchase, has the server credit each purchase
 * (/pay/notify/google) and then consumes it, and after login settles the purchases still owned
 * (order repair). Only the order being paid reports to the game, through STSDK.onResult: 9 paid,
 * 11 cancelled, 10 failed with a text from OrderExtManager.getGooglePayErrorMsgFromErrorCode.
 * Every billing answer is handled on the main thread, except the consume answer, which is only
 * logged.
 */
public class GooglePayManager {

    public static final String TAG = "GOOGLE_PAY_TAG";

    // Failed steps, as numbered by OrderExtManager.getGooglePayErrorMsgFromErrorCode.
    private static final int ERROR_PENDING = 1;
    /**
     * Every code reaches the game only through payFailed, as its errorCode argument.
     */
    private static final int ERROR_PRODUCT_NOT_EXIST = 4;
    /**
     * Passed by connect to every waiting caller when set-up finishes with a non-OK code; pay hands
     * it on to payFailed unchanged.
     */
    private static final int ERROR_CONNECT_FAIL = 5;
    /**
     * Given to callers still queued when the service drops before set-up answers.
     */
    private static final int ERROR_DISCONNECTED = 6;
    private static final int ERROR_QUERY_FAIL = 7;
    private static final int ERROR_NO_ONE_TIME_OFFER = 8;
    private static final int ERROR_LAUNCH_FAIL = 9;
    private static final int ERROR_PURCHASE_FAIL = 10;
    /**
     * Used for every server answer other than success, onRepair included.
     */
    private static final int ERROR_SERVER_CHECK_FAIL = 13;
    /**
     * Used for anything thrown by a step. The extra text is the exception message, which may be
     * null.
     */
    private static final int ERROR_EXCEPTION = 14;

    /**
     * volatile, so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile GooglePayManager sInstance;

    /**
     * All billing answers except the consume answer are posted here, so the state below is read
     * and written on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Built once in connect and kept for the process; only its connection is renewed.
     */
    private BillingClient mBillingClient;

    /**
     * Work waiting for the connection that is being set up; all of it is answered by that set-up.
     */
    private final List<OnConnectListener> mConnectListeners = new ArrayList<>();
    /**
     * True from startConnection until takeConnectListeners. While it is set, a new connect only
     * queues instead of starting a second connection.
     */
    private boolean isConnecting = false;

    /**
     * True while a payment waits for its result. The first result reported to the game clears it,
     * so each payment reports once.
     */
    private boolean isPaying = false;

    private GooglePayManager() {
    }

    public static GooglePayManager getInstance() {
        if (sInstance == null) {
            synchronized (GooglePayManager.class) {
                if (sInstance == null) {
                    sInstance = new GooglePayManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Called by STSDK.init for every channel, before the init request. Builds the client and
     * connects; a failed connection is only logged, and every later use connects again.
     */
    public void initGoogleBilling() {
        // Nothing waits on this connect beyond logging. An early failure does not block pay, which
        // simply tries to connect again.
        connect(new OnConnectListener() {
            @Override
            public void onConnected() {
                STNTSLogUtils.logGooglePay("GooglePayManager billing connected");
            }

            @Override
            public void onConnectFail(int errorCode, String extraInfo) {
                STNTSLogUtils.logGooglePay("GooglePayManager billing connect fail code = " + errorCode + " " + extraInfo);
            }
        });
    }

    /**
     * Called after each login to finish Google purchases left unfinished: every purchase still
     * owned is sent to the server again and consumed once credited. Nothing reaches the game, and
     * no failure leaves this method.
     */
    public void doRepairFromGooglePurchaseList(final boolean isFromLogin) {
        // Catches only what is thrown while starting; failures inside the later callbacks are
        // handled there.
        try {
            STNTSLogUtils.logGooglePay("GooglePayManager repair start isFromLogin = " + isFromLogin);
            connect(new OnConnectListener() {
                @Override
                public void onConnected() {
                    // Only one-time products are queried, matching the INAPP products that pay
                    // buys.
                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
                    mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchases) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    STNTSLogUtils.logGooglePay("GooglePayManager repair owned purchases " + describe(billingResult)
                                            + " count = " + (purchases == null ? 0 : purchases.size()));
                                    // A failed query or a null list repairs nothing; the owned
                                    // purchases wait for the next call.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                        for (Purchase purchase : purchases) {
                                            // false keeps repair silent even while a payment is
                                            // waiting, so that payment's result still comes from
                                            // the purchase flow.
                                            handlePurchase(purchase, false);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onConnectFail(int errorCode, String extraInfo) {
                    STNTSLogUtils.logGooglePay("GooglePayManager repair skipped, billing connect fail code = " + errorCode + " " + extraInfo);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Buys googleProductId for the SDK order orderId (from PayUtil.payToGoogle). The order id goes
     * into the purchase as its obfuscated profile id: the server notice and
     * OrderExtManager.reportPurchaseEvent find the order by it. The result reaches the game
     * through STSDK.onResult; no failure leaves this method.
     */
    public void pay(final Activity activity, final String googleProductId, final String orderId) {
        // Set before anything else, so even a failure thrown on the first line reaches the game
        // through payFailed.
        isPaying = true;
        try {
            STNTSLogUtils.logGooglePay("GooglePayManager pay start productId = " + googleProductId + " order_id = " + orderId);
            connect(new OnConnectListener() {
                @Override
                public void onConnected() {
                    queryProductAndLaunch(activity, googleProductId, orderId);
                }

                @Override
                public void onConnectFail(int errorCode, String extraInfo) {
                    // errorCode is ERROR_CONNECT_FAIL or ERROR_DISCONNECTED from connect.
                    payFailed(errorCode, extraInfo);
                }
            });
        } catch (Throwable e) {
            payFailed(ERROR_EXCEPTION, e.getMessage());
        }
    }

    private void queryProductAndLaunch(final Activity activity, final String googleProductId, final String orderId) {
        try {
            // Looks up just the ordered product, as a one-time item.
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(googleProductId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(product))
                    .build();
            mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(final BillingResult billingResult, final List<ProductDetails> productDetailsList) {
                    // Posted so that launch, and the launchBillingFlow it calls, run on the main
                    // thread.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            launch(activity, googleProductId, orderId, billingResult, productDetailsList);
                        }
                    });
                }
            });
        } catch (Throwable e) {
            payFailed(ERROR_EXCEPTION, e.getMessage());
        }
    }

    private void launch(Activity activity, String googleProductId, String orderId, BillingResult billingResult, List<ProductDetails> productDetailsList) {
        try {
            // describe joins the response code and the debug text, so the game's message carries
            // both.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                payFailed(ERROR_QUERY_FAIL, describe(billingResult));
                return;
            }
            ProductDetails productDetails = null;
            if (productDetailsList != null) {
                // The loop has no break, so with duplicate ids the last match wins; entries for
                // other ids are passed over.
                for (ProductDetails details : productDetailsList) {
                    if (googleProductId.equals(details.getProductId())) {
                        productDetails = details;
                    }
                }
            }
            // An empty or null reply, or one without this id, ends here with code 4.
            if (productDetails == null) {
                payFailed(ERROR_PRODUCT_NOT_EXIST, googleProductId);
                return;
            }
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            // A product that has no one-time offer details fails with code 8 before anything is
            // launched.
            if (offerDetails == null) {
                payFailed(ERROR_NO_ONE_TIME_OFFER, googleProductId);
                return;
            }
            // The store's currency tells the player's billing country (see
            // STSDK.setGooglePayCountryByBillingCurrencyListener).
            STSDK.getInstance().notifyGooglePayCountryCode(offerDetails.getPriceCurrencyCode());

            BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build();
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                    .setObfuscatedProfileId(orderId)
                    .build();
            BillingResult launchResult = mBillingClient.launchBillingFlow(activity, flowParams);
            STNTSLogUtils.logGooglePay("GooglePayManager launch " + describe(launchResult));
            // On OK the outcome comes to onPurchasesUpdated.
            if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                payCanceled();
            } else if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Goes through failWithResult, so an ITEM_ALREADY_OWNED launch also starts a
                // repair.
                failWithResult(ERROR_LAUNCH_FAIL, launchResult);
            }
        } catch (Throwable e) {
            payFailed(ERROR_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Registered on the client when it is built, so it gets every purchase update, including a
     * pending purchase that completes long after its pay call.
     */
    private final PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    STNTSLogUtils.logGooglePay("GooglePayManager purchases updated " + describe(billingResult));
                    int responseCode = billingResult.getResponseCode();
                    // Each purchase is handled as coming from the purchase flow, so the first one
                    // to settle reports to the game.
                    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase, true);
                        }
                    } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        payCanceled();
                    } else {
                        // Any other code, ITEM_ALREADY_OWNED included, fails with 10;
                        // failWithResult then repairs an owned item.
                        failWithResult(ERROR_PURCHASE_FAIL, billingResult);
                    }
                }
            });
        }
    };

    /**
     * A purchased item is sent to the server; once credited it is reported to the plug-ins and
     * consumed. A pending one waits: it comes back through onPurchasesUpdated or the next repair.
     * Only a purchase from the purchase flow reports to the game.
     */
    private void handlePurchase(final Purchase purchase, boolean fromPurchaseFlow) {
        // Worked case: pay runs and the purchase is PENDING, so payFailed(1) reports and clears
        // isPaying. When the purchase later arrives as PURCHASED, reportToGame is false. The
        // server is still notified and the item consumed, but the game hears nothing more.
        final boolean reportToGame = fromPurchaseFlow && isPaying;
        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                if (reportToGame) {
                    payFailed(ERROR_PENDING, "");
                }
                return;
            }
            // Any state other than PURCHASED or PENDING is left alone.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                return;
            }
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            // Null when the purchase carries no account identifiers; it is then passed on to the
            // server call as null.
            final String orderId = accountIdentifiers == null ? null : accountIdentifiers.getObfuscatedProfileId();
            // Only the first product of a purchase is sent; a purchase with none sends "".
            String productId = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
            // The uid comes from getUid, so a repair right after login uses the new user.
            PayHttpManager.doPostPaySuccY(getUid(), purchase.getPurchaseToken(), purchase.getOrderId(), orderId, productId, purchase.getPackageName(), new HttpRequestCallback() {
                @Override
                public void onSuccess(String msg) {
                    Context context = STSDK.getInstance().getContext();
                    // Order after credit is the plug-in report, then the consume, then the game
                    // notice, so a purchase is consumed only after the server has credited it.
                    OrderExtManager.getInstance(context).reportPurchaseEvent(context, purchase);
                    consume(purchase);
                    if (reportToGame) {
                        paySucceeded(orderId);
                    }
                }

                @Override
                public void onFail(String msg) {
                    // Every failure path leaves the purchase unconsumed, so the next repair sends
                    // it again.
                    if (reportToGame) {
                        payFailed(ERROR_SERVER_CHECK_FAIL, msg);
                    }
                }

                @Override
                public void onFail4040(String msg) {
                    if (reportToGame) {
                        payFailed(ERROR_SERVER_CHECK_FAIL, msg);
                    }
                }

                @Override
                public void onRepair(boolean isRequestError, String msg) {
                    // Left unconsumed, so the next repair finds it again.
                    if (reportToGame) {
                        payFailed(ERROR_SERVER_CHECK_FAIL, msg);
                    }
                }
            });
        } catch (Throwable e) {
            // Outside the purchase flow an exception is dropped silently.
            if (reportToGame) {
                payFailed(ERROR_EXCEPTION, e.getMessage());
            }
        }
    }

    /**
     * Consumes a credited purchase so the product can be bought again. A failed consume is only
     * logged: the purchase stays owned and the next repair sends it again.
     */
    private void consume(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The answer is logged from the client's own callback, not through the main handler.
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                STNTSLogUtils.logGooglePay("GooglePayManager consume " + describe(billingResult));
            }
        });
    }

    /**
     * Runs the listener once the client is connected, on the main thread. The client is built on
     * first use, with the SDK's application context.
     */
    private void connect(OnConnectListener listener) {
        // STSDK's context must be set before the first use of this class, since the application
        // context is taken from it here.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(STSDK.getInstance().getContext().getApplicationContext())
                    .setListener(mPurchasesUpdatedListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        if (mBillingClient.isReady()) {
            // When the client is ready, the listener runs at once within this call, without a
            // post.
            listener.onConnected();
            return;
        }
        // Example: initGoogleBilling, then pay before set-up answers, puts both listeners in the
        // queue. The second call sees isConnecting and starts nothing, and the one set-up answers
        // both.
        mConnectListeners.add(listener);
        if (isConnecting) {
            return;
        }
        isConnecting = true;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // One answer settles every queued caller, success or not; none is kept for
                        // a later try.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (OnConnectListener l : takeConnectListeners()) {
                                l.onConnected();
                            }
                        } else {
                            for (OnConnectListener l : takeConnectListeners()) {
                                l.onConnectFail(ERROR_CONNECT_FAIL, describe(billingResult));
                            }
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a finished set-up nothing waits here; the next use connects again.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A set-up that never finished fails its queued callers with code 6 and
                        // clears isConnecting, so the next connect starts over.
                        for (OnConnectListener l : takeConnectListeners()) {
                            l.onConnectFail(ERROR_DISCONNECTED, "billing service disconnected");
                        }
                    }
                });
            }
        });
    }

    private List<OnConnectListener> takeConnectListeners() {
        // isConnecting is cleared and the queue is copied and emptied before any listener runs. A
        // listener that calls connect again then queues into the emptied list and may start a new
        // connection, without changing the list being looped over.
        isConnecting = false;
        List<OnConnectListener> listeners = new ArrayList<>(mConnectListeners);
        mConnectListeners.clear();
        return listeners;
    }

    /**
     * An item the player already owns blocks its purchase until consumed, so a repair runs too.
     */
    private void failWithResult(int errorCode, BillingResult billingResult) {
        payFailed(errorCode, describe(billingResult));
        // The failure is reported first. The repair then runs through handlePurchase with false,
        // so it cannot report a second result.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            doRepairFromGooglePurchaseList(false);
        }
    }

    private void payFailed(int errorCode, String extraInfo) {
        STNTSLogUtils.logGooglePay("GooglePayManager pay fail code = " + errorCode + " " + extraInfo);
        // A result with no payment waiting is only logged, for example the second purchase of one
        // update after the first has already reported.
        if (!isPaying) {
            return;
        }
        isPaying = false;
        // The text is built from the numbered code plus the extra info.
        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_FAILED, OrderExtManager.getGooglePayErrorMsgFromErrorCode(errorCode, extraInfo));
    }

    private void payCanceled() {
        STNTSLogUtils.logGooglePay("GooglePayManager pay canceled");
        if (!isPaying) {
            return;
        }
        isPaying = false;
        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_CANCEL, "Pay Cancel");
    }

    private void paySucceeded(String orderId) {
        STNTSLogUtils.logGooglePay("GooglePayManager pay success order_id = " + orderId);
        if (!isPaying) {
            return;
        }
        isPaying = false;
        // orderId is the one read back from the purchase and may be null.
        STSDK.getInstance().onResult(STSDKCode.CODE_PAY_SUCCESS, orderId);
    }

    /**
     * The logged-in user's uid; right after login UserManager has it before Constants does.
     */
    private static String getUid() {
        // Prefers the in-memory user and falls back to Constants.getUid when no user is set.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            return user.getUid();
        }
        return Constants.getUid();
    }

    private static String describe(BillingResult billingResult) {
        // For example, a result with code 7 (ITEM_ALREADY_OWNED) gives "7 " followed by its debug
        // message.
        return billingResult.getResponseCode() + " " + billingResult.getDebugMessage();
    }

    /**
     * Each connect call answers its listener at most once, with one of these two methods.
     */
    private interface OnConnectListener {
        void onConnected();

        void onConnectFail(int errorCode, String extraInfo);
    }
}
