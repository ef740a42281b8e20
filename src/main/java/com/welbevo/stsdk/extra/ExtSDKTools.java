/*
 * Loads channel settings from the properties asset u8_developer_config.properties into a shared
 * static ExtSDKParams and answers a few configuration questions from it. readYFYSDKParams fills
 * this cache on an RxJava io thread. The getters read it directly, so a call made before that load
 * finishes sees null and uses its default. isChannelSDKInitAddPackageAreaCode is different: it
 * loads the file on the calling thread when the cache is empty. Each public lookup swallows its
 * exceptions and returns a default.
 */
package com.welbevo.stsdk.extra;

import android.content.Context;
import android.text.TextUtils;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.opensdk.common.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ExtSDKTools {

    /**
     * An empty value means not yet resolved, so getChannelCode recomputes it on each call until
     * the result is non-empty.
     */
    private static String sChannelCode = "";
    /**
     * Stays null until a load succeeds, because getSDKParams returns null on failure.
     */
    private static ExtSDKParams sExtSDKParams;

    public static void readYFYSDKParams(final Context context) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    String threadName = Thread.currentThread().getName();
                    LOG.d("ExtSDKTools", "currentThread Name : " + threadName);
                    // Failures are caught here, so the emitter never signals onError. subscribe()
                    // has no observer, so the emitted values are dropped.
                    sExtSDKParams = getSDKParams(context);

                    emitter.onNext("线程启动");
                    emitter.onComplete();
                } catch (Throwable e) {
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    public static String getChannelCode() {
        try {
            if (TextUtils.isEmpty(sChannelCode)) {
                if (sExtSDKParams != null && sExtSDKParams.contains("U8_Channel_code")) {
                    // An int value such as 1001 becomes "1001". If getInt throws, control jumps to
                    // the catch, skips the Constants fallback and returns "", and the lookup is
                    // retried on the next call.
                    sChannelCode = sExtSDKParams.getInt("U8_Channel_code") + "";
                }
                if (TextUtils.isEmpty(sChannelCode)) {
                    sChannelCode = Constants.getChanelId();
                }
            }
        } catch (Throwable e) {

        }
        return sChannelCode;
    }


    public static boolean isShowSwitchLanguageModule() {
        // Defaults to true when the params are not loaded or the key is absent.
        boolean result = true;
        try {
            if (sExtSDKParams != null && sExtSDKParams.contains("CHANNEL_SDK_LANGUAGE_SWITCH_MODULE")) {
                result = sExtSDKParams.getBoolean("CHANNEL_SDK_LANGUAGE_SWITCH_MODULE");
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean isChannelSDKInitAddPackageAreaCode(Context context) {
        // Defaults to false when the params cannot be loaded or the key is absent.
        boolean result = false;
        try {
            if (sExtSDKParams == null) {
                sExtSDKParams = getSDKParams(context);
            }
            if (sExtSDKParams != null && sExtSDKParams.contains("IS_INIT_MUST_ADD_PACKAGE_AREA_CODE")) {
                result = sExtSDKParams.getBoolean("IS_INIT_MUST_ADD_PACKAGE_AREA_CODE");
            }
        } catch (Throwable e) {

        }
        return result;
    }

     private static ExtSDKParams getSDKParams(Context context) {
        try {
            String assetsPropertiesFile = "u8_developer_config.properties";
            Map<String, String> properties = getAssetPropConfig(context, assetsPropertiesFile);
            return new ExtSDKParams(properties);
        } catch (Throwable e) {
        }
        return null;
    }

    private static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        try {
            LOG.i("ExtSDKTools", "assetsPropertiesFile:" + assetsPropertiesFile);
            Properties p = new Properties();
            // Try-with-resources closes the asset stream. The file is read as UTF-8, whereas
            // Properties.load on a raw InputStream would use ISO-8859-1.
            try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(assetsPropertiesFile), "UTF-8")) {
                p.load(reader);
            }

            Map<String, String> properties = new HashMap<String, String>();
            Iterator<Map.Entry<Object, Object>> itr = p.entrySet().iterator();
            Map.Entry<Object, Object> entry = null;
            while (itr.hasNext()) {
                entry = itr.next();
                // Keys and values are trimmed. If trimming makes two keys equal, only the first
                // one met in the table's iteration order is kept.
                String keyStr = entry.getKey().toString().trim();
                String keyVal = entry.getValue().toString().trim();
                LOG.i("YFYSDK", String.format("keyStr=%s,keyVal=%s", keyStr, keyVal));

                if (!properties.containsKey(keyStr)) {
                    properties.put(keyStr, keyVal);
                }

            }

            return properties;
        } catch (Throwable e) {
            System.out.println("-----------------------");
            e.printStackTrace();
            System.out.println("-----------------------");
        }
        return null;
    }
}
