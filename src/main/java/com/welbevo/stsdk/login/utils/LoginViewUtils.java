/*
 * Renders the quick-login area of the login screen. It sets the icon and display name of a saved
 * account, sets the dropdown arrow and container background to match whether the saved-account
 * list is showing, and sets that list's height from how many saved accounts there are. Every
 * method is a stateless static that looks up drawables and dimensions by resource name through
 * ResourceUtil, using the context of a view passed in. Each method catches exceptions and only
 * prints the stack trace, so a missing resource or view leaves the UI partly updated instead of
 * crashing.
 */
package com.welbevo.stsdk.login.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

import java.util.List;

public class LoginViewUtils {

    /**
     * Fills the icon and text views from a saved account, and a null account clears both views.
     * The login type string is first mapped to an internal index, and that index then picks a
     * drawable name, so both switches must change together when a type is added.
     */
    public static void showQuickLoginTypeContent(final DBUserBean userBean, ImageView loginTypeIconIv, TextView loginShowUserTv){
        try {
            if(userBean == null){
                loginTypeIconIv.setImageDrawable(null);
                loginShowUserTv.setText("");
                return;
            }

            Context mContext = loginShowUserTv.getContext();
            String loginType = userBean.getLoginType();
            // A missing login type is treated as "1", which maps to index 5 and so falls through
            // to the default icon_user drawable.
            if(loginType == null){
                loginType = "1";
            }
            // Stays -1 for any string outside "1" to "6", which also reaches the default branch of
            // the next switch.
            int loginType_int = -1;
            switch(loginType){
                case "1":
                    loginType_int = 5;
                    break;
                case "2":
                    loginType_int = 4;
                    break;
                case "3":
                    loginType_int = 3;
                    break;
                case "4":
                    loginType_int = 2;
                    break;
                case "5":
                    loginType_int = 1;
                    break;
                case "6":
                    loginType_int = 0;
                    break;
            }

            // Indexes 0 to 4 each select a specific drawable. For example, a login type of "3"
            // becomes index 3 and shows icon_spinner_google, while "1" becomes 5 and takes the
            // default.
            switch (loginType_int){
                case 0:
                    loginTypeIconIv.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_spinner_line")));
                    break;
                case 1:
                    loginTypeIconIv.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_account_user")));
                    break;
                case 2:
                    loginTypeIconIv.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_spinner_twitter")));
                    break;
                case 3:
                    loginTypeIconIv.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_spinner_google")));
                    break;
                case 4:
                    loginTypeIconIv.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_spinner_facebook")));
                    break;
                default:
                    loginTypeIconIv.setImageDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_user")));
                    break;
            }

            // The text is set only after the icon lookup succeeds, so if a drawable lookup throws,
            // the catch below leaves the previous text in place.
            loginShowUserTv.setText(userBean.getShowUser());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Matches the dropdown arrow and history container background to the list's current
     * visibility, so it must be called after the list is shown or hidden. A null list makes it a
     * no-op, while a null arrow or container throws inside the try and is only logged.
     */
    public static void showQuickArrowWithQuickListViewStatus(ListView quickLoginListView, ImageView quickLoginChooseArrowIv, ViewGroup quickChooseLoginHistoryLl){
        if(quickLoginListView == null){
            return;
        }
        try {
            Context mContext = quickLoginListView.getContext();
            // While the list is VISIBLE the arrow points up and the container uses the
            // bottom-no-radius background. Both GONE and INVISIBLE get the down arrow and the
            // regular background.
            if(quickLoginListView.getVisibility() == View.VISIBLE){
                quickLoginChooseArrowIv.setImageDrawable(
                        mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_spinner_arrow_up"))
                );
                quickChooseLoginHistoryLl.setBackground(
                        mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"bg_spinner_login_bottom_no_radius"))
                );
            }else{
                quickLoginChooseArrowIv.setImageDrawable(
                        mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"icon_spinner_arrow_down"))
                );
                quickChooseLoginHistoryLl.setBackground(
                        mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext,"bg_spinner_login"))
                );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With three or more accounts the list gets a fixed height, and otherwise it wraps its
     * content. A null or empty account list counts as short.
     */
    public static void setQuickLoginListViewMaxHeight(List<DBUserBean> localUserList, ListView listView){
        if(listView == null){
            return;
        }
        try {
            Context mContext = listView.getContext();

            if(localUserList != null && localUserList.size() > 2){
                // For example, if login_frame_height resolves to 48 px, any list of three or more
                // accounts gets a fixed height of 96 px.
                final int maxHeight = mContext.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(mContext,"login_frame_height"))*2;
                // The layout change is posted to the view's message queue rather than applied
                // immediately. A failure inside the runnable, such as null LayoutParams, must be
                // caught there because the outer try has already returned by the time it runs.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            params.height = maxHeight;
                            listView.setLayoutParams(params);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewGroup.LayoutParams params = listView.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            listView.setLayoutParams(params);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
