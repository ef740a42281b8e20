/*
 * Shows saved user records as a quick-login list, where each row raises a click or delete callback
 * for its record. setData copies the given records into the adapter's own list and refreshes the
 * view. getView inflates each row once from a layout looked up by name at runtime and caches its
 * child views in a holder stored as the row's tag. The holder then rebinds that row for whatever
 * position it is reused for.
 */
package com.welbevo.stsdk.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbevo.stsdk.db.DBUserBean;
import com.welbevo.stsdk.login.utils.LoginViewUtils;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷登录列表适配器
 */
public class QuickLoginListAdapter extends BaseAdapter {

    /**
     * Holds the adapter's own list: setData copies element references in, so later edits to the
     * caller's list appear only after another setData call.
     */
    private List<DBUserBean> mList = new ArrayList<>();
    private OnItemListener onItemClickListener;

    /**
     * A null argument keeps the current rows, but notifyDataSetChanged is still called.
     */
    public void setData(List<DBUserBean> dataList) {
        if (dataList != null) {
            mList.clear();
            mList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * A null listener is ignored, so passing null cannot clear one already set.
     */
    public void setOnItemClickListener(OnItemListener onItemListener) {
        if (onItemListener != null) {
            onItemClickListener = onItemListener;
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DBUserBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        AgeLimitViewHolder viewHolder;
        // Layout and view lookups run only for a new row; a recycled row reuses the holder saved
        // in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new AgeLimitViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "adapter_item_quick_login"), parent, false);
            viewHolder.itemLayout = convertView.findViewById(ResourceUtil.getId(context, "adapter_item_quick_login_ll"));
            viewHolder.loginTypeIconIv = convertView.findViewById(ResourceUtil.getId(context, "login_item_img"));
            viewHolder.loginShowUserTv = convertView.findViewById(ResourceUtil.getId(context, "login_item_pst"));
            viewHolder.deleteItemIv = convertView.findViewById(ResourceUtil.getId(context, "login_item_delete"));
            viewHolder.splitLineView = convertView.findViewById(ResourceUtil.getId(context, "adapter_item_quick_split_line_view"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AgeLimitViewHolder) convertView.getTag();
        }
        // The total count is passed so the holder can tell whether this row is the last one.
        viewHolder.binView(getItem(position), position, getCount(), onItemClickListener);
        return convertView;
    }

    static class AgeLimitViewHolder {
        //view is clickable
        LinearLayout itemLayout;

        ImageView loginTypeIconIv;

        TextView loginShowUserTv;

        ImageView deleteItemIv;

        View splitLineView;

        /**
         * Both click listeners are set again on every bind, because a recycled row must report the
         * record for its current position, not the one it held before.
         */
        public void binView(DBUserBean dbUserBean, int position, int size, OnItemListener onItemListener) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemListener != null) {
                        onItemListener.onItemClick(dbUserBean);
                    }
                }
            });
            LoginViewUtils.showQuickLoginTypeContent(dbUserBean, loginTypeIconIv, loginShowUserTv);
            deleteItemIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemListener != null) {
                        onItemListener.onItemDelete(dbUserBean);
                    }
                }
            });
            // The divider is hidden only under the last row: with size 3, positions 0 and 1 show
            // it and position 2 hides it.
            splitLineView.setVisibility(position == size - 1 ? View.GONE : View.VISIBLE);
        }
    }


    public interface OnItemListener {
        void onItemClick(DBUserBean dbUserBean);
        void onItemDelete(DBUserBean dbUserBean);
    }

}
