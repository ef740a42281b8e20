/*
 * Lists payment methods as rows with an icon and a selection mark, and tracks which one is chosen.
 * The chosen state lives in each PayWayModel's isSelect flag. A row click goes through
 * notifySelect, which sets the flag on the clicked model, clears it on all others and redraws.
 * getCurrentPayWayType reads the flags back. Row height comes from listViewHeight, which the
 * caller sets once the list's height is known.
 */
package com.welbevo.stsdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.pay.model.PayWayModel;

import java.util.ArrayList;
import java.util.List;

public class PayWayChooseAdapter extends BaseAdapter {

    /**
     * Pay way codes. getCurrentPayWayType returns TYPE_NONE when no model is flagged.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_MY_CARD = 1;
    public static final int TYPE_PAYPAL = 2;

    public static final int TYPE_AIRWALLEX = 3;
    public static final int TYPE_ALIPAY_H5_HK = 4;
    public static final int TYPE_PAYPAY = 5;

    private List<PayWayModel> payWayModelList = new ArrayList<>();

    /**
     * The list's height in pixels. It is 0 until setListViewHeight is called, and rows then get a
     * height of 0.
     */
    private int listViewHeight;

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        notifyDataSetChanged();
    }

    /**
     * Only references are copied, so the isSelect flags written later land on the caller's model
     * objects.
     */
    public void setData(List<PayWayModel> payWayModelList) {
        if (payWayModelList != null) {
            this.payWayModelList.clear();
            this.payWayModelList.addAll(payWayModelList);
            notifyDataSetChanged();
        }
    }

    /**
     * Compares by reference, so only that exact instance becomes selected. Passing a model that is
     * not in the list clears every flag.
     */
    public void notifySelect(PayWayModel payWayModel) {
        if (payWayModelList != null && payWayModelList.size() > 0) {
            for (PayWayModel tempPayWayModel : payWayModelList) {
                tempPayWayModel.isSelect = tempPayWayModel == payWayModel;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * If more than one model is flagged, the last one in list order wins. With none flagged, or an
     * empty list, the result stays TYPE_NONE.
     */
    public int getCurrentPayWayType() {
        int payWay = TYPE_NONE;
        if (payWayModelList != null && payWayModelList.size() > 0) {
            for (PayWayModel tempPayWayModel : payWayModelList) {
                if (tempPayWayModel.isSelect) {
                    payWay = tempPayWayModel.payWay;
                }
            }
        }
        return payWay;
    }

    @Override
    public int getCount() {
        return payWayModelList.size();
    }

    @Override
    public PayWayModel getItem(int i) {
        return payWayModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Each call resets the row height and the divider, so a recycled row never keeps the
        // values of its previous position.
        Context context = viewGroup.getContext();
        PayWayViewHolder holder = null;
        if (convertView == null) {
            holder = new PayWayViewHolder();
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "adapter_item_pay_way_select"), viewGroup, false);
            holder.payWayParentLl = convertView.findViewById(ResourceUtil.getId(context, "ll_pay_way_parent"));
            holder.payWayIconIv = convertView.findViewById(ResourceUtil.getId(context, "iv_pay_way_icon"));
            holder.payWaySelectIv = convertView.findViewById(ResourceUtil.getId(context, "image_pay_select_icon"));
            holder.bottomLineView = convertView.findViewById(ResourceUtil.getId(context, "view_bottom_line"));
            convertView.setTag(holder);
        } else {
            holder = (PayWayViewHolder) convertView.getTag();
        }
        int sizeCount = payWayModelList.size();
        try {
            // 动态设置高度
            int height = (int) (listViewHeight / 3.5f);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // A row that has not been attached yet may have no layout params, so new ones are
            // created with the computed height.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            convertView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The divider shows on every row but the last. With three rows or fewer it shows on the
        // last row too. For example, with five rows, rows 0 to 3 show it and row 4 hides it.
        boolean isShowBottomLineView = i != payWayModelList.size() - 1 || sizeCount <= 3;
        holder.binView(context, isShowBottomLineView, payWayModelList.get(i), this);
        return convertView;
    }

    static class PayWayViewHolder {
        LinearLayout payWayParentLl;
        ImageView payWayIconIv;
        ImageView payWaySelectIv;

        View bottomLineView;

        public void binView(Context context, boolean isShowBottomLineView, PayWayModel payWayModel, PayWayChooseAdapter payWayChooseAdapter) {
            payWayIconIv.setImageResource(ResourceUtil.getDrawableId(context, payWayModel.payIconResName));
            // Enabled and selected are always set as opposites, so the mark's drawable can tell
            // the chosen row from either state.
            payWaySelectIv.setEnabled(!payWayModel.isSelect);
            payWaySelectIv.setSelected(payWayModel.isSelect);
            payWayParentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payWaySelectIv.setEnabled(!payWayModel.isSelect);
                    payWaySelectIv.setSelected(payWayModel.isSelect);
                    // notifySelect redraws the whole list, so every row's mark is rebound from the
                    // updated flags.
                    payWayChooseAdapter.notifySelect(payWayModel);
                }
            });
            bottomLineView.setVisibility(isShowBottomLineView ? View.VISIBLE : View.GONE);
        }
    }
}
