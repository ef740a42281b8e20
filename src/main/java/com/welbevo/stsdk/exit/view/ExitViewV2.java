/*
 * Builds an exit confirmation view whose three buttons share one click handler. Cancel and close
 * only call finish. Exit clears the cached dialog URLs, reports CODE_EXIT to the SDK callback 500
 * ms later through a Handler, and finishes the view at once.
 */
package com.welbevo.stsdk.exit.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.stnts.dl.utils.LOG;
import com.welbevo.stsdk.base.common.ShowDialogCacheUrl;
import com.welbevo.stsdk.base.widget.BaseView;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;
import com.welbevo.stsdk.opensdk.platform.STSDKCode;

public class ExitViewV2 extends BaseView implements View.OnClickListener {

	private static final String TAG = "ExitView";

	private Button canclebtn;

	private Button exitbtn;

	private ImageView closebtn;

	private View convertView;

	public ExitViewV2(Context context) {
		super(context);
	}

	@Override
	public void init(LayoutInflater layoutInflater) {
		LOG.i(TAG, "init");
		// With a non-null root, inflate attaches the layout to this view and returns the root, so
		// convertView is this view itself.
		convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(getContext(), "activity_view_exit_v_two"), this);
		canclebtn = convertView.findViewById(ResourceUtil.getId(getContext(), "exit_left_btn"));
		exitbtn = convertView.findViewById(ResourceUtil.getId(getContext(), "exit_right_btn"));
		closebtn = convertView.findViewById(ResourceUtil.getId(getContext(), "closebtn"));

		canclebtn.setOnClickListener(this);
		exitbtn.setOnClickListener(this);
		closebtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name again on each click and compared with the clicked view's id.
		if (id == ResourceUtil.getId(getContext(), "exit_left_btn")) {
			finish();
		} else if (id == ResourceUtil.getId(getContext(), "exit_right_btn")) {
			// 点击退出按钮
			try {
				ShowDialogCacheUrl.clean();
				// new Handler() binds to the calling thread's Looper. The result is delivered 500
				// ms after finish has already run.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "退出");
					}
				}, 500);
			} catch (Exception e) {
				// If clean or the Handler setup throws, the exit result is reported immediately
				// instead of after the delay.
				STSDK.getInstance().onResult(STSDKCode.CODE_EXIT, "退出");
			}

			LOG.i(TAG, "退出");
			finish();
		} else if (id == ResourceUtil.getId(getContext(), "closebtn")) {
			finish();
		}
	}
}
