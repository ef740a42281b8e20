/*
 * Lists one row per account-binding option, where each item is an integer type code. For every
 * row, the holder reads the current account info from UserManager and picks a label, icon, action
 * text and colour. It decides whether the option is already bound from the matching account field.
 * The row's look is then handed to UserAccountViewUtils. A click sends the row's type code and its
 * bound state, as worked out at bind time, to the listener.
 */
package com.welbevo.stsdk.login.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevo.stsdk.login.utils.UserAccountViewUtils;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class ThirdBindAdapter extends BaseAdapter {

    /**
     * Type codes that the list items hold. binView compares each item against these values, and
     * any other value gets no label, an icon id of -1 and the default blue colour.
     */
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_GOOGLE = 2;
    public static final int TYPE_FACEBOOK = 3;
    public static final int TYPE_TWITTER = 4;
    public static final int TYPE_LDM3 = 5;
    public static final int TYPE_LINE = 6;


    /**
     * Holds copies of the caller's type codes in display order; duplicates produce duplicate rows.
     */
    private List<Integer> bindTypeList = new ArrayList<>();
    private OnBindItemClickListener onBindItemClickListener;

    /**
     * Null is accepted here, and row clicks then do nothing.
     */
    public void setOnBindItemClickListener(OnBindItemClickListener onBindItemClickListener) {
        this.onBindItemClickListener = onBindItemClickListener;
    }

    /**
     * A null argument is ignored entirely: the old rows stay and no refresh happens.
     */
    public void setData(List<Integer> listBind) {
        if (listBind != null) {
            bindTypeList.clear();
            bindTypeList.addAll(listBind);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return bindTypeList == null ? 0 : bindTypeList.size();
    }

    @Override
    public Integer getItem(int i) {
        return bindTypeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ThirdViewHolder viewHolder;
        // Inflation and view lookup run only for new rows; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            viewHolder = new ThirdViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "adapter_item_third_bind"), parent, false);
            viewHolder.rootLl = convertView.findViewById(ResourceUtil.getId(context, "item_third_bind_ll"));
            viewHolder.descIv = convertView.findViewById(ResourceUtil.getId(context, "third_bind_desc_iv"));
            viewHolder.descTv = convertView.findViewById(ResourceUtil.getId(context, "third_bind_desc_tv"));
            viewHolder.actionTv = convertView.findViewById(ResourceUtil.getId(context, "third_bind_action_tv"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ThirdViewHolder) convertView.getTag();
        }
        viewHolder.binView(context, bindTypeList.get(position), onBindItemClickListener);
        return convertView;
    }

    static class ThirdViewHolder {
        RelativeLayout rootLl;
        ImageView descIv;
        TextView descTv;
        TextView actionTv;

        /**
         * Runs on every bind, so the bound state always reflects the account info held at that
         * moment.
         */
        public void binView(Context context, Integer bindType, OnBindItemClickListener onBindItemClickListener) {
            AccountInfo accountInfo = UserManager.getInstance().getAccountInfo();
            // Without account info the method returns before touching any view, so a recycled row
            // keeps the text, icon and click listener from its earlier bind.
            if (accountInfo == null) {
                return;
            }
            boolean isBind = false;
            String descShowStr = "";
            String actionStr = "";
            // Blue is the default and is kept for the email and LDM3 rows and for any option that
            // is not bound.
            int actionColor = Color.parseColor("#26ACFC");
            // Stays -1 when bindType matches none of the type codes.
            int descIconId = -1;
            if (bindType == TYPE_EMAIL) {
                descShowStr = ResourceUtil.getString(context, "float_account_email");
                descIconId = ResourceUtil.getDrawableId(context, "icon_float_email");
                actionStr = ResourceUtil.getString(context, "float_third_change_bind");
                // The email row counts as bound when the email is non-empty, but it always uses
                // blue and the change-bind text.
                isBind = !TextUtils.isEmpty(accountInfo.email);
                actionColor = Color.parseColor("#26ACFC");
            } else if (bindType == TYPE_GOOGLE) {
                descShowStr = ResourceUtil.getString(context, "float_account_google");
                descIconId = ResourceUtil.getDrawableId(context, "icon_float_google");
                actionStr = ResourceUtil.getString(context, "float_third_un_bind_action");
                isBind = !TextUtils.isEmpty(accountInfo.googleId);
                // With a non-empty googleId, isBind is true and the action turns red; with an
                // empty one it stays false and blue. The Facebook, X and LINE rows follow the same
                // rule with their own id fields.
                actionColor = isBind ? Color.parseColor("#FF5B40") : Color.parseColor("#26ACFC");
            } else if (bindType == TYPE_FACEBOOK) {
                descShowStr = ResourceUtil.getString(context, "float_account_facebook");
                descIconId = ResourceUtil.getDrawableId(context, "icon_float_facebook");
                actionStr = ResourceUtil.getString(context, "float_third_un_bind_action");
                isBind = !TextUtils.isEmpty(accountInfo.faceBookId);
                actionColor = isBind ? Color.parseColor("#FF5B40") : Color.parseColor("#26ACFC");
            } else if (bindType == TYPE_TWITTER) {
                descShowStr = ResourceUtil.getString(context, "float_account_twitter");
                descIconId = ResourceUtil.getDrawableId(context, "icon_float_x");
                actionStr = ResourceUtil.getString(context, "float_third_un_bind_action");
                isBind = !TextUtils.isEmpty(accountInfo.twitterId);
                actionColor = isBind ? Color.parseColor("#FF5B40") : Color.parseColor("#26ACFC");
            } else if (bindType == TYPE_LDM3) {
                descShowStr = ResourceUtil.getString(context, "float_ldm3_float_view");
                descIconId = ResourceUtil.getDrawableId(context, "icon_float_ldm3");
                actionStr = ResourceUtil.getString(context, "float_ldm3_to_open");
                actionColor = Color.parseColor("#26ACFC");
            } else if (bindType == TYPE_LINE) {
                descShowStr = ResourceUtil.getString(context, "sdk_login_type_line");
                descIconId = ResourceUtil.getDrawableId(context, "icon_float_line");
                actionStr = ResourceUtil.getString(context, "float_third_un_bind_action");
                isBind = !TextUtils.isEmpty(accountInfo.lineId);
                actionColor = isBind ? Color.parseColor("#FF5B40") : Color.parseColor("#26ACFC");
            }
            // An empty label leaves the previous text in place, which on a recycled row is the
            // text from its earlier bind.
            if (!TextUtils.isEmpty(descShowStr)) {
                descTv.setText(descShowStr);
            }
            descIv.setImageResource(descIconId);
            // The last argument tells the helper whether this is the LDM3 row.
            UserAccountViewUtils.refreshThirdShowView(actionTv, isBind, actionColor, actionStr, bindType == TYPE_LDM3);
            // The anonymous listener below can only capture an effectively final variable, and
            // isBind is reassigned above.
            boolean finalIsBind = isBind;
            rootLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBindItemClickListener != null) {
                        // The listener receives the bound state from bind time, so if the account
                        // changes it stays stale until the row is bound again.
                        onBindItemClickListener.onClick(bindType, finalIsBind);
                    }
                }
            });
        }
    }


    public interface OnBindItemClickListener {
        void onClick(Integer bindType, boolean isBind);
    }

}
