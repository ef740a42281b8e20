/*
 * Shows a read-only list of age and limit label pairs. setData copies the caller's list into the
 * adapter's own list and refreshes it. getView inflates a row or reuses one, and keeps its two
 * text views in a holder stored as the view tag. binView then fills them without looking them up
 * again.
 */
package com.welbevo.stsdk.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.modle.AgeLimit;

import java.util.ArrayList;
import java.util.List;

public class AgeLimitShowLabelAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the rows. It is never null, so getCount and getView work before
     * any setData call and just show nothing.
     */
    private List<AgeLimit> ageLimitArrayList = new ArrayList<>();
    /**
     * A null list is ignored and keeps the current rows. An empty list clears them and redraws.
     */
    public void setData(List<AgeLimit> ageLimitList) {
        if (ageLimitList != null) {
            ageLimitArrayList.clear();
            ageLimitArrayList.addAll(ageLimitList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return ageLimitArrayList.size();
    }

    @Override
    public AgeLimit getItem(int i) {
        return ageLimitArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a row only until the next setData.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        AgeLimitViewHolder holder = null;
        // On first use, inflate the layout by resource name through ResourceUtil and cache both
        // text views in a holder. A recycled row takes its holder back from the tag, so the
        // lookups run once per row view.
        if (convertView == null) {
            holder = new AgeLimitViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "adapter_item_age_limit_label"), viewGroup, false);
            holder.age_limit_left_tv = convertView.findViewById(ResourceUtil.getId(context, "age_limit_left_tv"));
            holder.age_limit_right_tv = convertView.findViewById(ResourceUtil.getId(context, "age_limit_right_tv"));
            convertView.setTag(holder);
        } else {
            holder = (AgeLimitViewHolder) convertView.getTag();
        }
        holder.binView(context, ageLimitArrayList.get(i));
        return convertView;
    }

    static class AgeLimitViewHolder {
        TextView age_limit_left_tv;
        TextView age_limit_right_tv;

        /**
         * Each text is set from the matching field; an empty field clears it, so a recycled row
         * keeps nothing of its previous item.
         */
        public void binView(Context context, AgeLimit ageLimit) {
            if(!TextUtils.isEmpty(ageLimit.age)){
                age_limit_left_tv.setText(ageLimit.age);
            } else {
                age_limit_left_tv.setText("");
            }
            if(!TextUtils.isEmpty(ageLimit.limit)){
                age_limit_right_tv.setText(ageLimit.limit);
            } else {
                age_limit_right_tv.setText("");
            }
        }
    }
}
