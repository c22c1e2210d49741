/*
 * Shows coupons that a user can claim, and drives the claim flow. Tapping a row's action label
 * stores that row's coupon in the public couponInfor field. It then either shows a toast when the
 * coupon's gain flag is "1" or opens a shared confirm dialog. The dialog's right button reads
 * couponInfor and the current user again. With no user it opens LoginActivity; otherwise it asks
 * the BaseNetWorker to claim that coupon with the user's token.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.LoginActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.CouponInfor;
import com.welvatro.hsz.module.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import xtom.frame.util.XtomToastUtil;

public class CouponListAdapter extends HemaAdapter {
	private ArrayList<CouponInfor> infors;
	private HemaButtonDialog exitDialog;// 领取优惠券对话框
	/**
	 * Coupon of the last tapped label. The confirm button in showGainDialog claims this coupon, so
	 * it must be set before the dialog opens.
	 */
	public CouponInfor couponInfor;
	private BaseNetWorker netWorker;

	public CouponListAdapter(Context mContext,
			ArrayList<CouponInfor> infors,BaseNetWorker netWorker) {
		super(mContext);
		this.infors = infors;
		this.netWorker = netWorker;
	}

	@Override
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getCount() {
		return infors == null || infors.size() == 0 ? 1 : infors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_coupon, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		CouponInfor infor = infors.get(position);
		holder.text_name.setText(infor.getName());
		holder.text_money.setText(infor.getMoney());
		// A missing minimum spend is shown as 0.
		String minmoney = isNull(infor.getMinmoney()) ? "0" : infor
				.getMinmoney();
		holder.text_condition.setText("订单满" + minmoney + "使用");
		String start_date = infor.getStartdate();
		String end_date = infor.getEnddate();
		// If either date is missing, the fixed error text is shown. If both are present, they are
		// parsed from yyyy-MM-dd HH:mm:ss and joined with a dash.
		if (isNull(start_date) || isNull(end_date)) {
			holder.text_date.setText("数据错误");
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				String s_value = BaseUtil.transString(sdf.parse(start_date));
				String e_value = BaseUtil.transString(sdf.parse(end_date));
				holder.text_date.setText("使用时间" + s_value + "-" + e_value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Only gain flag "0" gets the claim-now label; any other value is labelled as already
		// claimed.
		if ("0".equals(infor.getGainflag())) {
			holder.layout.setBackgroundResource(R.drawable.bg_counpon_top_s);
			holder.text_get
					.setBackgroundResource(R.drawable.bg_counpon_n);
			holder.text_get.setText("立即领取");
			holder.text_get.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			holder.layout.setBackgroundResource(R.drawable.bg_counpon_top_s);
			holder.text_get.setBackgroundResource(R.drawable.bg_counpon_n);
			holder.text_get.setText("已领取");
			holder.text_get.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
		// The coupon is stored on the label, so the listener gets the tapped row's coupon even
		// when views are recycled.
		holder.text_get.setTag(R.id.button, infor);
		holder.text_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				couponInfor = (CouponInfor) v.getTag(R.id.button);
				// Only "1" stops at the toast; any other value goes on to the dialog.
				if ("1".equals(couponInfor.getGainflag())) {// 已领取
					XtomToastUtil.showShortToast(mContext, "抱歉，您已经领取过了");
				} else {
					showGainDialog();// 弹窗确认领取或去登录
				}
			}
		});
		return convertView;
	}

	public void showGainDialog() {
		// The user is read at show time to pick the wording. The right button reads the user again
		// on click, so a login that happens between the two is honoured.
		User user = hm_lshApplication.getInstance().getUser_2();
		// Built once and reused on later calls; its text and buttons follow the current user on
		// every call.
		if (exitDialog == null)
			exitDialog = new HemaButtonDialog(mContext);
		if (user == null) {
			exitDialog.setText("此操作需要登录，是否去登录？");
			exitDialog.setLeftButtonText("取消");
			exitDialog.setRightButtonText("登录");
		} else {
			exitDialog.setText("确定要领取当前优惠券？");
			exitDialog.setLeftButtonText("取消");
			exitDialog.setRightButtonText("确定");
		}
		exitDialog.setRightButtonTextColor(mContext.getResources()
				.getColor(R.color.title));
		// A fresh listener is attached on each show; it holds no state of its own and reads
		// couponInfor when it is pressed.
		exitDialog.setButtonListener(new ButtonListener());
		exitDialog.show();
	}

	/**
	 * The left button just closes the dialog. The right button closes it and then either sends the
	 * user to log in or claims couponInfor.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			User user = hm_lshApplication.getInstance().getUser_2();
			if (user == null) {
				Intent it = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(it);
			} else {// 领取优惠券接口
				netWorker.couponGain(user.getToken(),couponInfor.getId());
			}
		}

	}

	private void findview(ViewHolder holder, View view) {
		holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
		holder.text_name = (TextView) view.findViewById(R.id.textview);
		holder.text_money = (TextView) view.findViewById(R.id.textview_2);
		holder.text_condition = (TextView) view.findViewById(R.id.textview_3);
		holder.text_date = (TextView) view.findViewById(R.id.textview_4);
		holder.text_get = (TextView) view.findViewById(R.id.textview_5);
	}

	private static class ViewHolder {
		RelativeLayout layout;
		TextView text_name;
		TextView text_money;
		TextView text_condition;
		TextView text_date;
		TextView text_get;
	}
}
