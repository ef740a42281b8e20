/*
 * Keeps one shared LanguageManager that links the SDK's language picker to callbacks installed
 * from outside. These are a lifecycle listener that activity hooks are forwarded to, a provider of
 * the current language code, a handler that performs a change, and a list of observers told about
 * changes. showPopWindow builds a five-row list from the provider's code, and picking a different
 * row opens a confirmation dialog whose confirm button calls changeLanguage. changeLanguage passes
 * the code to the handler, or shows a toast when none is set. Each callback sits in one field that
 * its setter replaces, so nothing is forwarded until that setter has run.
 */
package com.welbevo.stsdk.opensdk.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.language.listener.OnActivityLifeByLanguageListener;
import com.welbevo.stsdk.opensdk.language.listener.OnChangeLanguageListener;
import com.welbevo.stsdk.opensdk.language.listener.OnGetSDKCurrentLanguageListener;
import com.welbevo.stsdk.opensdk.language.listener.OnLanguageChangeListener;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.widget.dialog.BaseDialog;
import com.welbevo.stsdk.widget.dialog.SDKCommonTwoButtonTipDialog;
import com.welbevo.stsdk.widget.popwindow.DisplayUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description 融合层切换语言管理类
 */
public class LanguageManager {
    /**
     * Locale-style codes. The popup uses only ja, en and ko from this group, and uses the zh-Hans
     * and zh-Hant constants for Chinese instead of the zh_* ones.
     */
    public static final String LANGUAGE_KO = "ko"; //韩文
    public static final String LANGUAGE_JA = "ja"; //日文
    public static final String LANGUAGE_EN = "en"; //英文
    public static final String LANGUAGE_ZH_CN = "zh_CN"; //简体中文(中国大陆)
    public static final String LANGUAGE_ZH_TW = "zh_TW"; //繁体中文(台湾)
    public static final String LANGUAGE_ZH_HK = "zh_HK"; //繁体中文(港澳地区)
    public static final String LANGUAGE_ZH_MO = "zh_MO"; //繁体中文(港澳地区)


    // 游戲內切換語言名稱統一用下面兩個
    //--简体中文
    public static final String LANGUAGE_ZH_HAS = "zh-Hans";
    //--繁體中文
    public static final String LANGUAGE_ZH_HAT = "zh-Hant";

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that happen once even across threads.
     */
    private static class LanguageManagerHolder {
        private static final LanguageManager sInstance = new LanguageManager();
    }

    /**
     * 渠道层设置的监听
     */
    private OnActivityLifeByLanguageListener onActivityLifeByLanguageListener;
    /**
     * Queried by getSDKCurrentLanguage; while it is null, that method returns an empty string.
     */
    private OnGetSDKCurrentLanguageListener onGetSDKCurrentLanguageListener;
    /**
     * Target of changeLanguage; while it is null, a selection only produces a toast.
     */
    private OnChangeLanguageListener onChangeLanguageListener;

    /**
     * 支持注册多个渠道层实现了监听的回调的类
     */
    private CopyOnWriteArrayList<OnLanguageChangeListener> onLanguageChangeListeners = new CopyOnWriteArrayList<>();


    private LanguageManager() {
    }

    public static LanguageManager getInstance() {
        return LanguageManagerHolder.sInstance;
    }

    /**
     * 去注册一个语言变化回调的类
     *
     * @param onLanguageChangeListener
     */
    public void registerOnLanguageChangeListener(OnLanguageChangeListener onLanguageChangeListener) {
        try {
            // Null listeners and ones already present are skipped, so registering the same object
            // twice still gives a single onChange call per notification.
            if (onLanguageChangeListener != null && onLanguageChangeListeners != null && !onLanguageChangeListeners.contains(onLanguageChangeListener)) {
                onLanguageChangeListeners.add(onLanguageChangeListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 去取消注册一个语言变化回调的类
     *
     * @param onLanguageChangeListener
     */
    public void unRegisterOnLanguageChangeListener(OnLanguageChangeListener onLanguageChangeListener) {
        try {
            // Unregistering an object that was never added does nothing.
            if (onLanguageChangeListener != null && onLanguageChangeListeners != null && onLanguageChangeListeners.contains(onLanguageChangeListener)) {
                onLanguageChangeListeners.remove(onLanguageChangeListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 去通知某一个类:触发相关类中自定义实现的代码逻辑
     */
    public void notifyOnLanguageChangeListener(String currentLanguage, boolean needSDKRestartActivityAndShowRoot){
        try {
            // The for-each walks a snapshot of the CopyOnWriteArrayList, so a listener that
            // registers or unregisters inside onChange does not disturb this pass; the change
            // applies from the next notification. Because the try surrounds the whole loop, a
            // Throwable from one listener stops the remaining ones from being called.
            if(onLanguageChangeListeners != null && onLanguageChangeListeners.size() > 0){
                for(OnLanguageChangeListener onLanguageChangeListener: onLanguageChangeListeners){
                    onLanguageChangeListener.onChange(currentLanguage,needSDKRestartActivityAndShowRoot);
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Only one lifecycle listener is kept: a later call replaces the earlier one, and passing null
     * turns forwarding off.
     */
    public void setOnActivityLifeByLanguageListener(OnActivityLifeByLanguageListener onActivityLifeByLanguageListener) {
        try {
            this.onActivityLifeByLanguageListener = onActivityLifeByLanguageListener;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在Activity调用setContentView之前通知渠道层
     *
     * @param activity
     */
    public void onActivityOnCreateBeforeSetContentView(Activity activity) {
        try {
            // Without a listener the hook does nothing, so activities created before
            // setOnActivityLifeByLanguageListener are never forwarded.
            if (onActivityLifeByLanguageListener == null) return;
            onActivityLifeByLanguageListener.onActivityOnCreateBeforeSetContentView(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 在Activity配置变化时通知渠道层
     *
     * @param activity
     */
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        try {
            if (onActivityLifeByLanguageListener == null) return;
            onActivityLifeByLanguageListener.onActivityConfigurationChanged(activity, newConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setOnGetSDKCurrentLanguageListener(OnGetSDKCurrentLanguageListener onGetSDKCurrentLanguageListener) {
        try {
            this.onGetSDKCurrentLanguageListener = onGetSDKCurrentLanguageListener;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the setters, this has no try/catch, so an exception from the provider reaches the
     * caller; in showPopWindow the catch takes it and no popup appears. A null from the provider
     * is returned unchanged.
     */
    public String getSDKCurrentLanguage() {
        if (onGetSDKCurrentLanguageListener != null) {
            String sdkCurrentLanguage = onGetSDKCurrentLanguageListener.getSDKCurrentLanguage();
            LOG.i("YFY_SDK_Language_Tag", "##渠道层调用当前语言方法 sdkCurrentLanguage = " + sdkCurrentLanguage);
            return sdkCurrentLanguage;
        }
        return "";
    }

    public void setOnChangeLanguageListener(OnChangeLanguageListener onChangeLanguageListener) {
        try {
            this.onChangeLanguageListener = onChangeLanguageListener;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 渠道层给融合层的快捷切换语言弹框的适配器中调用的方法
     *
     * @param languageName
     */
    public void changeLanguage(String languageName) {
        // From the popup the code is a pair value such as zh-Hant, not a zh_TW-style constant.
        // Without a handler, the toast uses the context held by STSDK rather than any activity.
        try {
            if (onChangeLanguageListener != null) {
                onChangeLanguageListener.toChange(languageName);
            } else {
                STToast.show(STSDK.getInstance().getContext(), "需要接入YFY融合层后才可以实现");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity    需要一个能显示出弹框的Activity
     * @param anchorView  需要指定弹框的父布局
     */
    public static void showPopWindow(Context activity, View anchorView) {
        // The layout and list view are looked up by resource name through ResourceUtil, so both
        // names must exist in the app's resources for the popup to appear.
        try {
            View rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "popup_window_sdk_switch_language"), null);
            final PopupWindow popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

            //设置数据
            //--日文  ja
            //--英文  en
            //--韩文  ko
            //--简体中文  zh-Hans
            //--繁体中文  zh-Hant
            Pair[] pairs = new Pair[]{
                    Pair.create("日本語", LANGUAGE_JA),
                    Pair.create("English", LANGUAGE_EN),
                    Pair.create("한국어", LANGUAGE_KO),
                    Pair.create("简体中文", LANGUAGE_ZH_HAS),
                    Pair.create("繁體中文", LANGUAGE_ZH_HAT)
            };
            // Read once and handed to the adapter, so the highlight reflects the language at the
            // moment the popup opens. Example: a provider returning ja highlights the first row;
            // one returning zh_TW or an empty string matches no pair, so no row is highlighted and
            // every row reacts to taps.
            String sdkCurrentLanguage = LanguageManager.getInstance().getSDKCurrentLanguage();
            ListView listView = rootView.findViewById(ResourceUtil.getId(activity, "popup_window_switch_language_list_view"));
            PopWindowLanguageAdapter languageAdapter = new PopWindowLanguageAdapter(popupWindow, activity, pairs, sdkCurrentLanguage);
            listView.setAdapter(languageAdapter);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Shows the popup below anchorView. The activity parameter only needs to be a Context
            // that can inflate the layout.
            popupWindow.showAsDropDown(anchorView);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Turns each Pair into one centred text row: first is the visible label, and second is the
     * language code that is compared and passed on.
     */
    static class PopWindowLanguageAdapter extends BaseAdapter {
        private Context mContext;
        private PopupWindow switchLanguagePopupWindow;
        private Pair[] languageResources = null;
        /**
         * Set once at construction, so rows never re-read the provider while the popup is open.
         */
        private String currentSDKLanguage = "";

        public PopWindowLanguageAdapter(PopupWindow switchLanguagePopupWindow,Context context, Pair[] languageResources,String currentSDKLanguage) {
            super();
            this.mContext = context;
            this.languageResources = languageResources;
            this.currentSDKLanguage = currentSDKLanguage;
            this.switchLanguagePopupWindow = switchLanguagePopupWindow;
        }

        @Override
        public int getCount() {
            return languageResources.length;
        }

        @Override
        public Pair getItem(int position) {
            return languageResources[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final Context context = parent.getContext();
            // Rows created here are always plain TextViews, so the cast below holds for views this
            // adapter recycles.
            if (convertView == null) {
                convertView = new TextView(context);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView tv = (TextView) convertView;
            // Styling is reapplied on every bind, not only at creation, so recycled and new rows
            // look the same.
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tv.setTextColor(Color.parseColor("#424242"));
            // 10 dp is converted to pixels for the current display and used as top and bottom
            // padding.
            int dp10 = DisplayUtils.dp2px(context,10);
            tv.setPadding(0,dp10,0,dp10);
            Pair item = languageResources[position];
            // Both branches set a background, so a recycled row that was highlighted at one
            // position does not stay highlighted at another.
            if(TextUtils.equals((String) item.second, currentSDKLanguage)){
                tv.setBackgroundColor(Color.parseColor("#EAF9FF"));
            }else {
                tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // A fresh click listener is attached on each bind, replacing the one from the row's
            // previous position, and captures this position's item.
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // Tapping the language that is already active does nothing and leaves the
                        // popup open.
                        if(TextUtils.equals(currentSDKLanguage,(String) item.second)){
                            return;
                        }
                        // The dialog has an empty title and a message from a string resource. Only
                        // confirm leads to changeLanguage; cancel does nothing.
                        SDKCommonTwoButtonTipDialog.showDialog(mContext,"",ResourceUtil.getString(mContext,"sdk_switch_language_tips_desc"), new BaseDialog.OnClickListener() {
                            @Override
                            public void onConfirm() {
                                LanguageManager.getInstance().changeLanguage((String) item.second);
                            }

                            @Override
                            public void onCancel() {}
                        });
                        // The popup closes once the dialog has been requested, whichever button is
                        // later chosen, so the dialog callbacks never touch it.
                        if(switchLanguagePopupWindow != null && switchLanguagePopupWindow.isShowing()){
                            switchLanguagePopupWindow.dismiss();
                        }

                    }catch(Throwable e){
                        e.printStackTrace();
                    }
                }
            });

            // The row text is pair.first, e.g. English for the code en.
            tv.setText((String) item.first);
            return convertView;
        }
    }

}
