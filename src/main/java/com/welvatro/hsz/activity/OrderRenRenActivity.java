/*
 * Shows the courier's parcel lists in a three-page ViewPager, or an empty view with an apply
 * button when there is no current user or their p2p_checkflag is not "2". findView collects the
 * six status tabs into two ordered lists whose index equals the pager page. setListener wires the
 * tabs, the pagers and the title switch, and setBackGround recolours the tabs to match the
 * selected page. Each OrderViewPagerAdapter is built from the three Params that getParams returns
 * for its role. The shipper list is hidden at start and only gets its adapter the first time its
 * title is tapped.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.OrderViewPagerAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 快递包裹页
 *
 */
public class OrderRenRenActivity extends BaseActivity {
	private LinearLayout layout_delivery;// 当我是快递人的时候显示内容布局
	private LinearLayout layout_fahuo;// 当我是发货人的时候显示内容布局

	private User user;
	/**
	 * Copied from the user's p2p_checkflag in onCreate; only "2" shows the courier list, and null
	 * means there is no user.
	 */
	private String isDelivery;// 是不是快递人
	private View empty_view;// 当我不是快递人时显示的空布局
	private TextView text_toapply;// 我要申请快递人的按钮（在empty_view中）

	/**
	 * Tab views in page order: index i highlights page i of its pager, so the add order in
	 * findView must match the order getParams builds pages in.
	 */
	private ArrayList<TextView> layouts_delivery = new ArrayList<TextView>();
	private ArrayList<TextView> layouts_fahuo = new ArrayList<TextView>();
	private TextView layout_0;// 快递人列表状态选择按钮
	private TextView layout_1;// 快递人列表状态选择按钮
	private TextView layout_2;// 快递人列表状态选择按钮
	private TextView layout_3;// 发货人列表状态选择按钮
	private TextView layout_4;// 发货人列表状态选择按钮
	private TextView layout_5;// 发货人列表状态选择按钮

	private ViewPager pager_delivery;// 快递人包裹列表
	private ViewPager pager_fahuo;// 发货人包裹列表

	private TextView text_delivery;
	private ImageView image_delivery;
	private TextView text_fahuo;
	private ImageView image_fahuo;
	private ImageButton left;
	private Button right;

	private OrderViewPagerAdapter adapter_delivery;// 快递人包裹显示的适配器
	private OrderViewPagerAdapter adapter_fahuo;// 发货人包裹显示的适配器

	/**
	 * Guards the one-time creation of adapter_fahuo in the shipper title click, so later clicks
	 * reuse the existing adapter instead of building a new one.
	 */
	private boolean isFrist = true;// 是不是第一次切换到发货人的界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderrenren);
		// setContentView comes first because the view fields read just below, such as layout_fahuo
		// and pager_delivery, are looked up from this layout in findView and must be non-null once
		// super.onCreate returns.
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		isDelivery = user == null ? null : user.getP2p_checkflag();
		//下面的发货人列表现在不显示了
		layout_fahuo.setVisibility(View.GONE);
		// The courier list is shown for flag "2" only; any other flag, or no user, shows
		// empty_view, whose button leads to the application flow.
		if (user == null || !"2".equals(isDelivery)) {
			layout_delivery.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
		} else {
			layout_delivery.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.GONE);
			pager_delivery.setCurrentItem(0);
			// A limit of 100 is far above the three pages getParams supplies, so every page stays
			// alive once it has been created.
			pager_delivery.setOffscreenPageLimit(100);
			adapter_delivery = new OrderViewPagerAdapter(mContext,
					getParams("2"));
			pager_delivery.setAdapter(adapter_delivery);
		}

	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		empty_view = findViewById(R.id.layout_7);

		text_toapply = (TextView) findViewById(R.id.button);

		text_delivery = (TextView) findViewById(R.id.title_text_0);
		image_delivery = (ImageView) findViewById(R.id.imageview_0);
		text_fahuo = (TextView) findViewById(R.id.title_text_1);
		image_fahuo = (ImageView) findViewById(R.id.imageview_1);

		layout_delivery = (LinearLayout) findViewById(R.id.layout_9);
		layout_fahuo = (LinearLayout) findViewById(R.id.layout_8);

		layout_0 = (TextView) findViewById(R.id.layout_0);
		// Explicit indices keep each tab at the position of the page it selects, which
		// setBackGround relies on when it compares the index with the page.
		layouts_delivery.add(0, layout_0);
		layout_1 = (TextView) findViewById(R.id.layout_1);
		layouts_delivery.add(1, layout_1);
		layout_2 = (TextView) findViewById(R.id.layout_2);
		layouts_delivery.add(2, layout_2);
		layout_3 = (TextView) findViewById(R.id.layout_3);
		layouts_fahuo.add(0, layout_3);
		layout_4 = (TextView) findViewById(R.id.layout_4);
		layouts_fahuo.add(1, layout_4);
		layout_5 = (TextView) findViewById(R.id.layout_5);
		layouts_fahuo.add(2, layout_5);

		pager_delivery = (ViewPager) findViewById(R.id.viewpager);
		pager_fahuo = (ViewPager) findViewById(R.id.viewpager1);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		text_delivery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				image_delivery.setVisibility(View.VISIBLE);
				image_fahuo.setVisibility(View.INVISIBLE);
				// Repeats the check from onCreate, so switching back never reveals the courier
				// list to a user without flag "2".
				layout_delivery.setVisibility(user == null || !"2".equals(isDelivery) ? View.GONE : View.VISIBLE);
				layout_fahuo.setVisibility(View.GONE);

			}
		});
		text_fahuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				image_delivery.setVisibility(View.INVISIBLE);
				image_fahuo.setVisibility(View.VISIBLE);
				layout_delivery.setVisibility(View.GONE);
				layout_fahuo.setVisibility(View.VISIBLE);
				// The shipper adapter is built lazily here with type "1" parameters; the flag is
				// cleared first, so a second tap skips this whole block.
				if (isFrist) {
					isFrist = false;
					pager_fahuo.setCurrentItem(0);
					pager_fahuo.setOffscreenPageLimit(100);
					adapter_fahuo = new OrderViewPagerAdapter(mContext,
							getParams("1"));
					pager_fahuo.setAdapter(adapter_fahuo);
				}

			}
		});

		pager_delivery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the tab colours in step when the user swipes between pages instead of
				// tapping a tab.
				setBackGround(1, arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		pager_fahuo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setBackGround(2, arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// One shared click handler serves all six tabs and dispatches on the view id.
		setListener(layout_0);
		setListener(layout_1);
		setListener(layout_2);
		setListener(layout_3);
		setListener(layout_4);
		setListener(layout_5);

		text_toapply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag "0" opens the application screen and "1" shows an under-review toast; "2"
				// or any other value does nothing here.
				if (user == null) {
					return;
				}
				if ("0".equals(user.getP2p_checkflag())) {
					Intent it = new Intent(mContext, ApplyKuaiDiActivity.class);
					startActivity(it);
				} else if ("1".equals(user.getP2p_checkflag())) {
					XtomToastUtil.showShortToast(mContext, "您的快递员身份正在审核中...");
				}

			}
		});
	}

	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each case both moves its pager and recolours the tabs directly, so the highlight
				// is set even if the page does not change.
				switch (v.getId()) {
				case R.id.layout_0:
					pager_delivery.setCurrentItem(0);
					setBackGround(1, 0);
					break;
				case R.id.layout_1:
					pager_delivery.setCurrentItem(1);
					setBackGround(1, 1);
					break;
				case R.id.layout_2:
					pager_delivery.setCurrentItem(2);
					setBackGround(1, 2);
					break;
				case R.id.layout_3:
					pager_fahuo.setCurrentItem(0);
					setBackGround(2, 0);
					break;
				case R.id.layout_4:
					pager_fahuo.setCurrentItem(1);
					setBackGround(2, 1);
					break;
				case R.id.layout_5:
					pager_fahuo.setCurrentItem(2);
					setBackGround(2, 2);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Colours the tab at position with R.color.hong and every other tab in the chosen list with
	 * word_black1; type 1 picks the courier tabs, any other value the shipper tabs. For example,
	 * type 1 with position 2 colours layout_2 hong and layout_0 and layout_1 word_black1, while a
	 * position outside 0..2 leaves all three in word_black1.
	 */
	private void setBackGround(int type, int position) {
		if (type == 1) {
			for (int i = 0; i < layouts_delivery.size(); i++) {
				if (i == position) {
					layouts_delivery.get(i).setTextColor(
							mContext.getResources().getColor(R.color.hong));
				} else {
					layouts_delivery.get(i).setTextColor(
							mContext.getResources().getColor(R.color.word_black1));
				}
			}
		} else {
			for (int i = 0; i < layouts_fahuo.size(); i++) {
				if (i == position) {
					layouts_fahuo.get(i).setTextColor(
							mContext.getResources().getColor(R.color.hong));
				} else {
					layouts_fahuo.get(i).setTextColor(
							mContext.getResources().getColor(R.color.word_black1));
				}
			}
		}
	}

	/**
	 * Returns three Params in page order. Type "2" yields courier pages with first value "2" and
	 * second values "5", "3", "4"; any other type yields first value "1" with "0", "1", "3".
	 */
	private ArrayList<OrderViewPagerAdapter.Params> getParams(String type) {

		if ("2".equals(type)) {
			ArrayList<OrderViewPagerAdapter.Params> datas = new ArrayList<OrderViewPagerAdapter.Params>();
			datas.add(0, new OrderViewPagerAdapter.Params("2", "5"));
			datas.add(1, new OrderViewPagerAdapter.Params("2", "3"));
			datas.add(2, new OrderViewPagerAdapter.Params("2", "4"));
			return datas;
		} else {
			ArrayList<OrderViewPagerAdapter.Params> datas = new ArrayList<OrderViewPagerAdapter.Params>();
			datas.add(0, new OrderViewPagerAdapter.Params("1", "0"));
			datas.add(1, new OrderViewPagerAdapter.Params("1", "1"));
			datas.add(2, new OrderViewPagerAdapter.Params("1", "3"));
			return datas;
		}
	}
}
