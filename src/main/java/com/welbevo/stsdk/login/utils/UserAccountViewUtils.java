/*
 * Styles the action label beside a third-party account entry according to whether that account is
 * bound. The colour is always applied first, then the text size, text and trailing icon are set
 * for the bound or unbound state, with strings and drawables looked up by name through
 * ResourceUtil.
 */
package com.welbevo.stsdk.login.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class UserAccountViewUtils {

    public static void refreshThirdShowView(TextView actionTv, boolean isBind,int actionColor,String bindEdRightText,boolean isLdm3){
        if(actionTv == null){
            return;
        }

        try {
            actionTv.setTextColor(actionColor);
            Context mContext = actionTv.getContext();
            // Unbound state: 12 dip text showing the float_third_bind string, or the caller's
            // bindEdRightText when isLdm3 is set, with any compound icon removed. Bound state: 11
            // dip text with bindEdRightText and icon_float_bind on the right.
            if(!isBind){
                actionTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
                if(!isLdm3){
                    actionTv.setText(ResourceUtil.getString(mContext,"float_third_bind"));
                }else{
                    actionTv.setText(bindEdRightText);
                }
                actionTv.setCompoundDrawables(null, null, null, null);
            }else{
                actionTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
                actionTv.setText(bindEdRightText);
                actionTv.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(mContext, ResourceUtil.getDrawableId(mContext,"icon_float_bind")),
                        null
                );
            }
            
            
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
