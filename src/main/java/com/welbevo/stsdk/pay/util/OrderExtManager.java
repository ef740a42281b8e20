/*
 * Keeps per-order details in a private SharedPreferences file between placing an order and its
 * purchase, then feeds them to analytics trackers and deletes them. saveOrderInfo stores a JSON
 * record keyed by order_id in an executor worker. reportPurchaseEvent reads the profile id from
 * the purchase's raw JSON and uses it as the lookup key. It sends the record to AppsFlyer, Adjust
 * and Firebase in the post-execute step, then removes the key in another worker. The shared state
 * is the one preferences instance held by the lazily built singleton.
 * getGooglePayErrorMsgFromErrorCode is a separate static helper that turns a billing response code
 * into a localized message.
 */
package com.welbevo.stsdk.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.manager.PreferenceHelper;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.utils.GlobalUtil;
import com.welbevo.stsdk.utils.TideGamesAsyncExecutor;
import com.selvabex.sdk.plugin.adjust.AdjustAnalytics;
import com.selvabex.sdk.plugin.appsflyer.AppsFlyerCenter;
import com.selvabex.sdk.plugin.firebase.FirebaseCenter;

import org.json.JSONObject;

// 只是为了保存订单信息 上报用，用完就清空

public class OrderExtManager {

    private static final String PREF_FILE = "Sp_Game_Order_Info";
    /**
     * Stays null if opening the file throws in the constructor; every later access sits inside a
     * try block, so calls then do nothing or return an empty string.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * The field is volatile so that, under double-checked locking, other threads see a fully built
     * instance.
     */
    private volatile static OrderExtManager sInstance;

    private OrderExtManager(Context context) {
        try {
            mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's context is used to open the preferences file; contexts passed later
     * are ignored.
     */
    public static OrderExtManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OrderExtManager.class) {
                if (sInstance == null) {
                    sInstance = new OrderExtManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The write goes through PreferenceHelper's save, and a second save with the same order_id
     * overwrites the earlier record.
     */
    private void setOrderInfoJsonString(String order_id, String orderInfoJsonString) {
        // 保存下单信息到sp文件中
        try {
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putString(order_id, orderInfoJsonString);
            PreferenceHelper.getInstance().save(edit);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the key is missing or reading fails; reportPurchaseEvent then fails to parse
     * that and ends up with a null record.
     */
    private String getOrderInfoJsonString(String order_id) {
        try {
            String orderInfoJsonString = "";

            orderInfoJsonString = mSharedPreferences.getString(order_id, "");
            LOG.i("GOOGLE_PAY_TAG", "OrderExtManager 获取下单信息从本地文件SP orderInfoJsonString = " + orderInfoJsonString);
            return orderInfoJsonString;
        } catch (Exception e) {
            return "";
        }

    }

    private void removeOrderInfoFromSp(String order_id) {
        try {
            // 移除下单信息
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.remove(order_id);
            PreferenceHelper.getInstance().save(edit);
            LOG.i("GOOGLE_PAY_TAG", "OrderExtManager 移除下单信息 从本地文件SP order_id = " + order_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and writes the record inside the executor's doInBackground step, not in the calling
     * code, and failures are only printed. The currency symbol is captured from GlobalUtil at save
     * time, not at report time.
     */
    public void saveOrderInfo(final String productId, final String pricesIn, final String productName, final String gameOrderId, final String order_id) {
        TideGamesAsyncExecutor stSdkAsyncExecutor = new TideGamesAsyncExecutor();
        stSdkAsyncExecutor.execute(new TideGamesAsyncExecutor.Worker<Object>() {
            @Override
            protected Object doInBackground() {
                try {
                    // Example: the record
                    // {"productId":"p1","prices":"0.99","productName":"Gem","gameOrderId":"g1","order_id":"o1","currencySymbol":...}
                    // is stored under the key "o1". The price stays a string here and is parsed
                    // later for Firebase.
                    JSONObject object = new JSONObject();
                    object.put("productId", productId);
                    object.put("prices", pricesIn);
                    object.put("productName", productName);
                    object.put("gameOrderId", gameOrderId);
                    object.put("order_id", order_id);
                    object.put("currencySymbol", GlobalUtil.getCurrencySymbol());
                    String orderInfoJsonString = object.toString();
                    LOG.i("GOOGLE_PAY_TAG", "OrderExtManager 保存下单信息到本地文件SP orderInfoJsonString = " + orderInfoJsonString);
                    setOrderInfoJsonString(order_id, orderInfoJsonString);

                } catch (
                        Throwable throwable) {
                    throwable.printStackTrace();
                }

                return null;
            }
        });

    }

    /**
     * The background step only reads the record; the tracker calls run in onPostExecute, and the
     * cleanup runs in a third worker.
     */
    public void reportPurchaseEvent(final Context context, final Purchase purchase) {
        TideGamesAsyncExecutor stSdkAsyncExecutor = new TideGamesAsyncExecutor();
        stSdkAsyncExecutor.execute(new TideGamesAsyncExecutor.Worker<JSONObject>() {
            @Override
            protected JSONObject doInBackground() {
                JSONObject obj = null;
                try {
                    String PurchaseOriginalJson = purchase.getOriginalJson();
                    JSONObject json = new JSONObject(PurchaseOriginalJson);
                    // The profile id is the lookup key, so a record is found only when it equals
                    // the order_id given to saveOrderInfo; optString gives "" when the field is
                    // absent.
                    String obfuscatedProfileId = json.optString("obfuscatedProfileId");
                    LOG.i("GOOGLE_PAY_TAG", "OrderExtManager obfuscatedProfileId = " + obfuscatedProfileId + " 原始JSON = " + json);

                    String orderInfoJsonString = getOrderInfoJsonString(obfuscatedProfileId);
                    // A missing or unreadable record makes this throw, so null is handed to
                    // onPostExecute.
                    obj = new JSONObject(orderInfoJsonString);

                } catch (
                        Throwable throwable) {
                    throwable.printStackTrace();
                }

                return obj;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // This stays empty unless the record is read, so when jsonObject is null the first
                // optString throws, and the finally block then removes nothing.
                String order_id = "";
                try {

                    String currencySymbol = jsonObject.optString("currencySymbol");
                    String gameOrderId = jsonObject.optString("gameOrderId");
                    String productName = jsonObject.optString("productName");

                    String prices = jsonObject.optString("prices");
                    order_id = jsonObject.optString("order_id");
                    LOG.i("GOOGLE_PAY_TAG", "OrderExtManager 上报媒体 货币Symbol = " + currencySymbol + " 渠道订单号 = " + gameOrderId + " 商品名 = " + productName + " 价格 = " + prices);
                    try {// AppsFlyer依赖
                        // Class.forName throws when the plugin class is absent; the catch absorbs
                        // that, so each tracker is skipped on its own without affecting the
                        // others.
                        if (Class.forName("com.selvabex.sdk.plugin.appsflyer.AppsFlyerCenter") != null) {
                            String productId = jsonObject.optString("productId");

                            // AppsFlyer receives productId and the SDK order_id, while Adjust and
                            // Firebase receive gameOrderId.
                            AppsFlyerCenter.purchaseEvent(context, currencySymbol, productId, order_id, prices);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    try {// Adjust依赖
                        if (Class.forName("com.selvabex.sdk.plugin.adjust.AdjustAnalytics") != null) {
                            AdjustAnalytics.purchase(gameOrderId, prices, currencySymbol);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    try {// Firebase依赖
                        if (Class.forName("com.selvabex.sdk.plugin.firebase.FirebaseCenter") != null) {

                            Bundle eventValues = new Bundle();
                            eventValues.putString("currency", currencySymbol);
                            eventValues.putString("transaction_id", gameOrderId);
                            // parseDouble throws for an empty or non-numeric price, which skips
                            // only the Firebase event; for example, "4.99" becomes 4.99.
                            eventValues.putDouble("value", Double.parseDouble(prices));
                            Bundle item1 = new Bundle();
                            item1.putString("item_id", gameOrderId);
                            item1.putString("item_name", productName);
                            // The event lists a single item, keyed by the game order id and
                            // product name.
                            Parcelable[] parcelables = {item1};
                            eventValues.putParcelableArray("items", parcelables);
                            FirebaseCenter.postPurchaseEvent(context, eventValues);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {

                    // The id is copied into a final variable so the anonymous worker can capture
                    // it.
                    final String finalOrder_id = order_id;
                    TideGamesAsyncExecutor stSdkAsyncExecutor = new TideGamesAsyncExecutor();
                    stSdkAsyncExecutor.execute(new TideGamesAsyncExecutor.Worker<Object>() {
                        @Override
                        protected Object doInBackground() {

                            try {

                                // An empty id skips removal. The removed key is the record's
                                // stored order_id, which is the same key as the lookup id whenever
                                // the lookup succeeded.
                                if (!TextUtils.isEmpty(finalOrder_id)) {
                                    removeOrderInfoFromSp(finalOrder_id);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            return null;
                        }
                    });
                }
            }
        });

    }


    /**
     * Picks a localized string from the SDK activity's resources by response code, then appends
     * the code and any extra info. For example, code 13 with extra info "sig" gives the message
     * plus "(Code = 13 ExtraInfo = sig)". Codes not listed, such as 0, 2 or 3, return "" with no
     * suffix, and an exception is printed and returns what was built so far.
     */
    public static String getGooglePayErrorMsgFromErrorCode(int responseCode, String extraInfo) {
        String errorMsg = "";
        try {

            Activity activity = STSDK.getInstance().getContext();
            switch (responseCode) {
                case 4:
                    //商品id错误或者商品状态错误
                    errorMsg = ResourceUtil.getString(activity, "sdk_pay_query_product_not_exist");
                    break;
                case 5:
                // Codes 5 through 8 share the same retry-later message.
                case 6:
                case 7:
                case 8:
                    errorMsg = ResourceUtil.getString(activity, "sdk_pay_query_product_fail_wait_later");
                    break;
                case 9:
                case 10:
                    errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_launch_fail");
                    break;
                case 14:
                    errorMsg = ResourceUtil.getString(activity, "sdk_pay_exception");
                    break;
                case 11:
                case 12:
                    errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_certificate_consume_fail");
                    break;
                case 13:
                    //服务器验证失败
                    errorMsg = ResourceUtil.getString(activity, "sdk_pay_google_certificate_check_fail");
                    break;
                case 1:
                    //pending状态
                    errorMsg = ResourceUtil.getString(activity, "sdk_pay_pending_wait_result");
                    break;
            }

            // The suffix is added only when a message was found, so an empty result still tells
            // callers the code is unmapped.
            if (!TextUtils.isEmpty(errorMsg)) {
                if (!TextUtils.isEmpty(extraInfo)) {
                    errorMsg = errorMsg + ("(Code = " + responseCode + " ExtraInfo = " + extraInfo + ")");
                } else {
                    errorMsg = errorMsg + ("(Code = " + responseCode + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorMsg;
    }


}
