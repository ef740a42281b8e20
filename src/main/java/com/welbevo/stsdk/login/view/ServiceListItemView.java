/*
 * Builds one clickable row for a service list. The constructor inflates a shared layout into this
 * LinearLayout, picks an icon and label from an integer service type, and sets a click handler on
 * the row's root view. On click, the email type copies an address through a helper. The other
 * types read a URL from the SDK's loaded config and open it in the system browser, and the
 * online-service URL also carries the logged-in user's uid.
 */
package com.welbevo.stsdk.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.sdk.SDKMatrix;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;
import com.welbevo.stsdk.utils.CustomTabsUtils;
import com.welbevo.stsdk.utils.FunctionUtils;

public class ServiceListItemView extends LinearLayout {


    /**
     * Service type codes passed to the constructor. A value outside 1 to 5 leaves the icon and
     * label as the layout defines them, and a click on that row opens nothing because its URL
     * stays empty.
     */
    public static final int TYPE_FACEBOOK = 1;
    public static final int TYPE_X = 2;
    public static final int TYPE_YOUTUBE = 3;
    public static final int TYPE_SERVICE_ONLINE = 4;
    public static final int TYPE_SERVICE_EMAIL = 5;

    public ServiceListItemView(Context context, int serviceType) {
        super(context);
        initViews(context, serviceType);

    }

    private void initViews(Context context, int serviceType) {
        // Inflating with this as the parent attaches the layout's children to this row, so v is
        // this view itself and the lookups below search its subtree.
        View v = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "item_service_layout"), this);
        ViewGroup rootLayout = v.findViewById(ResourceUtil.getId(context, "adapter_item_service_root_layout"));
        ImageView icon = v.findViewById(ResourceUtil.getId(context, "item_service_icon"));
        TextView name = v.findViewById(ResourceUtil.getId(context, "item_service_name"));
        if (serviceType == TYPE_FACEBOOK) {
            icon.setImageResource(ResourceUtil.getDrawableId(context, "icon_service_type_facebook"));
            name.setText(ResourceUtil.getString(context, "sdk_service_type_facebook"));
        } else if (serviceType == TYPE_X) {
            icon.setImageResource(ResourceUtil.getDrawableId(context, "icon_service_type_x"));
            name.setText(ResourceUtil.getString(context, "sdk_service_type_x"));
        } else if (serviceType == TYPE_YOUTUBE) {
            icon.setImageResource(ResourceUtil.getDrawableId(context, "icon_service_type_youtube"));
            name.setText(ResourceUtil.getString(context, "sdk_service_type_youtube"));
        } else if (serviceType == TYPE_SERVICE_ONLINE) {
            icon.setImageResource(ResourceUtil.getDrawableId(context, "icon_service_type_service_online"));
            name.setText(ResourceUtil.getString(context, "sdk_service_type_service_online"));
        } else if (serviceType == TYPE_SERVICE_EMAIL) {
            icon.setImageResource(ResourceUtil.getDrawableId(context, "icon_service_type_service_email"));
            name.setText(ResourceUtil.getString(context, "sdk_service_type_service_email"));
        }

        // The listener captures serviceType and context, so each row keeps the type it was built
        // with for its whole life.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceType == TYPE_SERVICE_EMAIL) {
                    FunctionUtils.copyServiceEmail(context);
                } else {
                    // uid stays empty when no user is logged in, and only the online-service URL
                    // uses it.
                    String uid = "";
                    User user = UserManager.getInstance().getUser();
                    if (user != null) {
                        uid = UserManager.getInstance().getUser().getUid();
                    }
                    String url = "";
                    if (serviceType == TYPE_FACEBOOK) {

                        url = SDKMatrix.configUrl.getFacebook();
                    } else if (serviceType == TYPE_X) {
                        url = SDKMatrix.configUrl.getX();
                    } else if (serviceType == TYPE_YOUTUBE) {
                        url = SDKMatrix.configUrl.getYoutube();
                    } else if (serviceType == TYPE_SERVICE_ONLINE && !TextUtils.isEmpty(SDKMatrix.configUrl.getService())) {
                        url = SDKMatrix.configUrl.getService() + "?uid=" + uid + "&type=1";
                    }
                    // An empty URL, whether unconfigured or from an unmatched type, skips opening
                    // the browser.
                    if (!TextUtils.isEmpty(url)) {
                        CustomTabsUtils.openSystemBrowser(context, url);
                    }
                }

            }
        });

    }

}
