/*
 * Backs a one-column pick list of strings, such as years or months, with one value shown as
 * selected. The adapter keeps its own copy of the values, the selected string and a click
 * listener. getView binds each row through a holder, which marks the row selected when its text
 * equals selectItem and wires a click that hands the row's text to the listener. The caller
 * decides what a click does, including calling setSelectItem to move the highlight.
 */
package com.welbevo.stsdk.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AgeLimitYearMonthAdapter extends BaseAdapter {

    private List<String> yearOrMonthList = new ArrayList<>();
    /**
     * Matched by text, not by position. A null selection, or one that is not in the list, leaves
     * every row unselected.
     */
    private String selectItem;

    private OnItemClickListener onItemClickListener;

    /**
     * Null arguments are skipped. A later call with a null listener keeps the earlier listener,
     * and a null list keeps the current rows.
     */
    public void setData(List<String> yearOrMonthList, OnItemClickListener onItemClickListener) {
        if (yearOrMonthList != null) {
            this.yearOrMonthList.clear();
            this.yearOrMonthList.addAll(yearOrMonthList);
            notifyDataSetChanged();
        }
        if(onItemClickListener != null){
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * Redraws only when there are rows. Otherwise the value is just stored and used at the next
     * bind.
     */
    public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;
        if(this.yearOrMonthList!=null && this.yearOrMonthList.size() > 0){
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return yearOrMonthList.size();
    }

    @Override
    public String getItem(int i) {
        return yearOrMonthList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        AgeLimitViewHolder holder = null;
        if (convertView == null) {
            holder = new AgeLimitViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "adapter_item_year_or_month"), viewGroup, false);
            holder.year_or_month_tv = convertView.findViewById(ResourceUtil.getId(context, "year_or_month_tv"));
            holder.item_year_or_month_ll = convertView.findViewById(ResourceUtil.getId(context, "item_year_or_month_ll"));
            convertView.setTag(holder);
        } else {
            holder = (AgeLimitViewHolder) convertView.getTag();
        }
        holder.binView(yearOrMonthList.get(i), selectItem, onItemClickListener);
        return convertView;
    }

    public interface OnItemClickListener {
        /**
         * Receives the exact text of the tapped row.
         */
        void onItemClick(String year_or_mouth);
    }


    static class AgeLimitViewHolder {
        TextView year_or_month_tv;
        LinearLayout item_year_or_month_ll;

        public void binView(String year_or_mouth, String selectItem, OnItemClickListener onItemClickListener) {
            year_or_month_tv.setText(year_or_mouth);
            // 选中
            item_year_or_month_ll.setSelected(TextUtils.equals(year_or_mouth, selectItem));
            // 设置点击事件
            item_year_or_month_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(year_or_mouth);
                    }
                }
            });
        }
    }
}
