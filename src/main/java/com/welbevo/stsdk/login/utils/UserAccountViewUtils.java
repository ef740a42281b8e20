package com.welbevo.stsdk.login.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

public class UserAccountViewUtils {

    public static void refreshThirdShowView(TextView bindSb, boolean isBind,int otgin_setting_text_color_int,String bindEdRightText,boolean isLdm3){
        if(bindSb == null){
            return;
        }

        try {
            bindSb.setTextColor(otgin_setting_text_color_int);
            Context mContext = bindSb.getContext();
            if(!isBind){
                bindSb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
                if(!isLdm3){
                    bindSb.setText(ResourceUtil.getString(mContext,"float_third_bind"));
                }else{
                    bindSb.setText(bindEdRightText);
                }
                bindSb.setCompoundDrawables(null, null, null, null);
            }else{
                bindSb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
                bindSb.setText(bindEdRightText);
                bindSb.setCompoundDrawablesWithIntrinsicBounds(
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
