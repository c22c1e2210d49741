/*
 * Shows the details of one goods item that can be exchanged for points, and lets the user place an
 * exchange order through a popup form. The goods id from the intent drives a detail request, and
 * its server reply fills the shared infor field, then the image pager and text views. The exchange
 * button checks the user's points and the stock before it opens the form. The form checks its
 * fields, then sends an add request. The four callback methods route both requests by their
 * BaseHttpInformation value to progress, message or data handling.
 */
package com.welvatro.hsz.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.ImageContentViewPagerAdapter1;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.ExchangeGoodsDetailInfor;
import com.welvatro.hsz.module.ImageContentInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.AutoChangeViewPager;

import java.util.ArrayList;

/**
 * 兑换商品详情页
 */
public class ExchangeGoodsDetailInforActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;

	private String id;
	private ExchangeGoodsDetailInfor infor;
	private AutoChangeViewPager pager;
	private ImageContentViewPagerAdapter1 adapter;
	private RelativeLayout layout;
	private TextView text_goodname, text_remaincount, text_time, text_score,
			text_content, text_duihuan;
	private User user;

	private ViewGroup mViewGroup_name;
	private PopupWindow mWindow_name;
	private TextView text_cancel, text_ok;
	private EditText edit_name, edit_telephone, edit_desc;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exchangegooddetail);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		// getGoodDetail reads id, which only getExras assigns, so getExras must have run before
		// this request.
		getGoodDetail();
	}

	private void getGoodDetail() {
		// With no logged-in user the request is sent with an empty token rather than skipped.
		String token = "";
		if (user != null) {
			token = user.getToken();
		}
		getNetWorker().exchangeGoodsGet(token, id);
	}

	/**
	 * Runs only from the EXCHANGE_GOODS_GET success callback, so infor is already set from the
	 * server reply.
	 */
	private void initdata() {
		ArrayList<ImageContentInfor> images = infor.getImageItems();
		if (pager != null) {
			// Stops the pager's automatic paging before a new adapter replaces the old one.
			pager.stopNext();
		}
		adapter = new ImageContentViewPagerAdapter1(mContext, images, layout);
		adapter.setInfors(images);
		adapter.notifyDataSetChanged();
		pager.setAdapter(adapter);
		// A fresh listener is bound to the new adapter, so indicator updates follow the current
		// image set.
		pager.setOnPageChangeListener(new PageChangeListener(adapter));

		text_goodname.setText(infor.getName());
		text_score.setText(infor.getScore());
		text_remaincount.setText("库存"+infor.getRemaincount());
		if (isNull(infor.getEnddate())) {
			text_time.setText("数据错误");
		} else {
			// Drops the last three characters of the end date, so a value ending in ":45" is shown
			// without that part.
			text_time.setText("兑换截止日期:"
					+ infor.getEnddate().substring(0,
							infor.getEnddate().length() - 3));
		}
		text_content.setText(infor.getContent());
		text_duihuan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The user is read again at click time, so the points check uses the latest score
				// and not the one from onCreate.
				User user = hm_lshApplication.getInstance().getUser_2();
				int s = Integer.parseInt(user.getScore());
				int ss = Integer.parseInt(infor.getScore());
				// Both scores are parsed as ints; with 80 points and a goods score of 100, the
				// first branch shows the shortage message.
				if (s < ss) {
					showTextDialog("抱歉，您的积分不足以兑换此商品");
				} else if (infor.getRemaincount().equals("0")) {
					showTextDialog("商品的库存为0，无法兑换");
				} else {
					showExchangeDialog();
				}
			}
		});
	}

	private void showExchangeDialog() {
		// Dismisses any earlier popup, so repeated taps leave only one form on screen.
		if (mWindow_name != null) {
			mWindow_name.dismiss();
		}

		mWindow_name = new PopupWindow(mContext);
		mWindow_name.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_name.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_name.setBackgroundDrawable(new BitmapDrawable());
		mWindow_name.setFocusable(true);
		mWindow_name.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup_name = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_exchange, null);
		// Must run before setData_name, because the click listeners are attached to the views this
		// call looks up.
		findview_name();

		mWindow_name.setContentView(mViewGroup_name);
		mWindow_name.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);

		setData_name();
	}

	private void findview_name() {
		edit_name = (EditText) mViewGroup_name.findViewById(R.id.edittext_0);
		edit_telephone = (EditText) mViewGroup_name
				.findViewById(R.id.edittext_1);
		edit_desc = (EditText) mViewGroup_name.findViewById(R.id.edittext_2);
		text_cancel = (TextView) mViewGroup_name.findViewById(R.id.textview_0);
		text_ok = (TextView) mViewGroup_name.findViewById(R.id.textview_1);
	}

	private void setData_name() {
		text_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mWindow_name.dismiss();
			}
		});
		text_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The popup closes before validation, so after a validation message the user must
				// open the form again and retype.
				mWindow_name.dismiss();
				User user = hm_lshApplication.getInstance().getUser_2();

				String name = edit_name.getText().toString();
				String telephone = edit_telephone.getText().toString();
				String desc = edit_desc.getText().toString();
				if (isNull(name)) {
					showTextDialog("请填写姓名");
				} else if (isNull(telephone)) {
					showTextDialog("请填写手机号");
				} else if (isNull(desc)) {
					showTextDialog("请填写详细地址");
				} else if (!telephone.matches("^[1][3-8]\\d{9}$")) {
					showTextDialog("请填写正确的手机号码");
				} else {
					// The reply arrives as EXCHANGE_ADD, and its server message is shown on
					// success or failure.
					getNetWorker().exchangeAdd(user.getToken(), infor.getId(),
							name, telephone, desc);
				}
			}
		});
	}

	/**
	 * Keeps the adapter's indicator row in step with the pager by checking the radio button at the
	 * selected page index.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		ImageContentViewPagerAdapter1 mAdapter;

		public PageChangeListener(ImageContentViewPagerAdapter1 mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					// getChildAt returns null for an index past the last child, and the check
					// below skips that case.
					RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}

		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			// Both requests close their progress dialog here, whatever their outcome.
			cancelProgressDialog();
			break;
		case EXCHANGE_GOODS_GET:
			cancelProgressDialog();
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			showTextDialog("兑换失败");
			break;
		case EXCHANGE_GOODS_GET:
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case EXCHANGE_GOODS_GET:
			HemaArrayResult<ExchangeGoodsDetailInfor> gResult = ((HemaArrayResult<ExchangeGoodsDetailInfor>) baseResult);
			// Only the first element of the returned array is used as the goods detail.
			infor = gResult.getObjects().get(0);
			initdata();
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case EXCHANGE_ADD:
			// Each request shows its own progress text, and callAfterDataBack closes it again.
			showProgressDialog("请稍候...");
			break;
		case EXCHANGE_GOODS_GET:
			showProgressDialog("正在获取...");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Both requests show the server's own message when the server reports failure.
		case EXCHANGE_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case EXCHANGE_GOODS_GET:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		pager = (AutoChangeViewPager) findViewById(R.id.viewpager);
		layout = (RelativeLayout) findViewById(R.id.layout);
		text_goodname = (TextView) findViewById(R.id.textview);
		// These ids resolve within the activity layout; the popup's textview_1 is the confirm
		// button of a separate layout.
		text_remaincount  = (TextView) findViewById(R.id.textview_1);
		text_time = (TextView) findViewById(R.id.textview_4);
		text_score = (TextView) findViewById(R.id.textview_0);
		text_content = (TextView) findViewById(R.id.textview_2);
		text_duihuan = (TextView) findViewById(R.id.textview_3);
	}

	@Override
	protected void getExras() {
		// getStringExtra gives null when the extra is absent, and that null id is then sent with
		// the detail request.
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("商品详情");
		// The right title button is hidden but still takes up its space in the title bar.
		right.setVisibility(View.INVISIBLE);

		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
