/*
 * A BaseView whose init inflates nothing, so it adds no layout of its own.
 */
package com.welbevo.stsdk.thirdlogin.x.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.welbevo.stsdk.base.widget.BaseView;

public class XSchemeEmptyView extends BaseView {

    public XSchemeEmptyView(Context context) {
        super(context);
    }

    @Override
    public void init(LayoutInflater inflater) {

    }
}
