/*
 * Shows one shop's goods and a running cart total, with a popup of detail for a single item.
 * onCreate resets the stored cart count and money to zero and requests the shop record. The
 * SHOP_GET reply fills the header, refreshes the total and then requests the goods list. Each
 * GOODS_LIST reply appends to goods and feeds the list adapter. getGooddetail requests one item,
 * and its reply opens the popup. setGoodCount keeps the application-wide selected list in step
 * with the list adapter's selection and recomputes the badge and total from the "food_num" and
 * "money" preferences.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.FoodAdapter;
import com.welvatro.hsz.adapter.FoodShopListAdapter;
import com.welvatro.hsz.adapter.FoodViewPagerAdapter;
import com.welvatro.hsz.db.VisitShopDBHelper;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.ImageContentInfor;
import com.welvatro.hsz.module.ShopDetailInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.AutoChangeViewPager;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;

/***
 * 美食商家商品信息列表 Activity
 * 
 */
public class FoodGoodsDetailInforActivity extends BaseActivity {
	/**
	 * flag decides what a tap on the title does; district is sent with the goods-list request.
	 */
	private String id, district, flag;// 商家id,按地区搜索
	private ListView foodListView;
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private ImageView bt_close,image_container;
	private ImageButton left;
	private TextView title, text_goodcount, text_totalprice,
			text_ok, text_sendfee;
	private RelativeLayout relativeLayout;
	private LinearLayout foodPopMenu;
	private ProgressBar progressBar;
	/**
	 * Accumulates every GOODS_LIST reply, and the FoodShopListAdapter is built over this same
	 * list.
	 */
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	/**
	 * Null until SHOP_GET succeeds; setGoodCount and the order button both read it.
	 */
	private ShopDetailInfor infor;
	private FoodShopListAdapter adapter;
	/**
	 * Sent as the page parameter of the goods-list request.
	 */
	private int page = 0;
	private User user;
	private String token = "",  tplid, tpltype; // 令牌,模板id,模板类型
	private String lng, lat;
	private FoodAdapter foodAdapter;

	private PopupWindow mWindow;
	private GoodsInfor good;
	private ViewGroup mViewGroup;
	private AutoChangeViewPager pager;
	private FoodViewPagerAdapter adapter_img;
	private TextView text_jianjie, text_good_desc, text_old, text_price,
			good_title;
	private ArrayList<ImageContentInfor> images = new ArrayList<ImageContentInfor>();
	/**
	 * Tracks whether the selected-goods panel is open, so the cart icon toggles it.
	 */
	private boolean isShow = false;
	private RelativeLayout view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the views used just below must already be
		// bound when that call returns.
		super.setContentView(R.layout.activity_fooddetailinfor);
		super.onCreate(savedInstanceState);
		district = getDistrictName();
		String city = getCityName();
		// The city is prefixed unless the two names are equal: city "A" with district "B" gives
		// "AB", while "A" with "A" stays "A".
		if (!district.equals(city))
			district = city + district;

		// Starts the cart from zero for this screen; setGoodCount later reads these same keys
		// back.
		XtomSharedPreferencesUtil.save(mContext, "money", "0");
		XtomSharedPreferencesUtil.save(mContext, "food_num", "0");
		text_goodcount.setText("0");
		text_totalprice.setText("￥0.00");

		// With no logged-in user the token stays "", and the order button then sends the user to
		// log in.
		user = hm_lshApplication.getInstance().getUser_2();
		if (user != null)
			token = user.getToken();

		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");

		// Only the shop is requested here, because the goods list depends on the shop reply and is
		// requested from SHOP_GET.
		getshopdetail();
	}

	private void getshopdetail() {
		getNetWorker().shopGet(token, id);
	}

	private void getBlogList() {
		getNetWorker().goodsList(token, "5", id, "", tpltype, tplid, "1", "0",
				district, "0", lng, lat, page);
	}

	/**
	 * 商品详情
	 * 
	 * @param id
	 */

	public void getGooddetail(String id) {
		// The reply arrives as GOODS_GET: callBeforeDataBack shows a progress dialog,
		// callAfterDataBack cancels it, and success opens the popup.
		getNetWorker().goodsGet(token, id);
	}

	/**
	 * Dismisses any earlier popup so only one is shown, then builds a fresh window and view tree
	 * on each call. The background drawable lets the focusable window close on an outside touch.
	 * The views are found before the content is set and shown, and setData fills them from the
	 * good field.
	 */
	private void showPop(GoodsInfor good) {

		if (mWindow != null)
			mWindow.dismiss();
		mWindow = new PopupWindow(mContext);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);

		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.popup_food, null);

		findview();

		mWindow.setContentView(mViewGroup);
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
		setData();
	}

	private void findview() {
		pager = (AutoChangeViewPager) mViewGroup.findViewById(R.id.viewpager);
		good_title = (TextView) mViewGroup.findViewById(R.id.textview_0);
		bt_close = (ImageView) mViewGroup.findViewById(R.id.image);
		view = (RelativeLayout) mViewGroup.findViewById(R.id.layout);
		text_jianjie = (TextView) mViewGroup.findViewById(R.id.textview_1);
		text_good_desc = (TextView) mViewGroup.findViewById(R.id.textview_3);
		text_old = (TextView) mViewGroup.findViewById(R.id.textview_4);
		text_price = (TextView) mViewGroup.findViewById(R.id.textview_5);

	}

	/**
	 * Binds the close button, the image pager and the text views to the current good; the old
	 * price is drawn struck through.
	 */
	private void setData() {
		good_title.setText(good.getName());
		bt_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		// The pager shows the goods' own pictures from the detail reply. With no images,
		// auto-advance is stopped so the pager does not cycle an empty set.
		images = good.getImageItems();
		if (images == null || images.size() == 0) {
			pager.stopNext();
		}
		adapter_img = new FoodViewPagerAdapter(mContext, images, view);
		pager.setAdapter(adapter_img);
		pager.setOnPageChangeListener(new PageChangeListener(adapter_img));
		text_jianjie.setVisibility(View.GONE);
		text_good_desc.setText(good.getContent());
		text_old.setText("￥" + good.getOldprice());
		text_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		text_price.setText(good.getPrice());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		case GOODS_GET:
			showProgressDialog("正在获取...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// The first list reply, whether it succeeds or fails, swaps the progress bar for the list
		// and bottom bar.
		case GOODS_LIST:
			layout.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case GOODS_GET:
			cancelProgressDialog();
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
		case GOODS_GET:
			HemaArrayResult<GoodsInfor> iResult = (HemaArrayResult<GoodsInfor>) baseResult;
			// Only the first object of the reply is used.
			good = iResult.getObjects().get(0);
			showPop(good);
			break;
		case GOODS_LIST:
			HemaPageArrayResult<GoodsListInfor> gResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> infors = gResult.getObjects();
			// Replies are appended, not replaced, so the list grows with each reply.
			goods.addAll(infors);
			freshdata();
			break;
		case SHOP_GET:
			HemaArrayResult<ShopDetailInfor> sResult = (HemaArrayResult<ShopDetailInfor>) baseResult;
			// The shop is recorded in the visited-shops table each time its detail loads.
			infor = sResult.getObjects().get(0);
			VisitShopDBHelper.get(mContext).insert(infor);

			title.setText(infor.getName());

			text_sendfee.setText("配送费￥" + infor.getTransmoney() + ",满￥"
					+ infor.getMintransmoney() + "免运费");
			// Type 3 matches no branch in setGoodCount, so this call only refreshes the badge and
			// total once infor is set.
			setGoodCount(3);
			getBlogList();
			break;

		default:
			break;
		}
	}

	/**
	 * Creates the list adapter on first use and afterwards only tells it that goods changed, so
	 * the adapter keeps pointing at the same list.
	 */
	private void freshdata() {
		if (adapter == null) {
			adapter = new FoodShopListAdapter(mContext, infor, goods, mListView);
			adapter.setEmptyString("抱歉, 该商家尚没有商品");
			mListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉, 该商家尚没有商品");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case IMG_LIST:
			cancelProgressDialog();
			showTextDialog("获取数据失败");
			break;
		case GOODS_LIST:
			// The page parameter of the failed request decides the case: null or "0" means a first
			// load, which marks the refresh as failed and still binds the adapter so its empty
			// text can show; any other value marks load-more as failed.
			String page = (String) netTask.getParams().get("page");
			if (((isNull(page)) || ("0".equals(page)))) {
				layout.refreshFailed();
				freshdata();
				break;
			}
			layout.loadmoreFailed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
		relativeLayout = (RelativeLayout) findViewById(R.id.layout);
		text_goodcount = (TextView) findViewById(R.id.textview_0);
		image_container = (ImageView) findViewById(R.id.imageview_1);
		text_sendfee = (TextView) findViewById(R.id.textview_2);
		text_totalprice = (TextView) findViewById(R.id.textview_1);
		text_ok = (TextView) findViewById(R.id.textview_3);
		foodPopMenu = (LinearLayout) findViewById(R.id.layout_0);
		foodListView = (ListView) findViewById(R.id.listview1);
	}

	@Override
	protected void getExras() {
		// id is the shop id, used in both the shop request and the goods-list request.
		id = mIntent.getStringExtra("id");
		tpltype = mIntent.getStringExtra("tpltype");
		tplid = mIntent.getStringExtra("tplid");
		flag = mIntent.getStringExtra("flag");
	}

	/**
	 * type picks how the shared selection changes: 0 appends adapter.good_sel; 1 removes it when
	 * its count is 0, else replaces matching entries; 2 only replaces; 4 removes
	 * foodAdapter.operateInfor from both lists and refreshes both adapters. Other values leave the
	 * list alone. Types 0 to 2 read adapter, so they need the list adapter to exist, and every
	 * call needs infor.
	 */
	public void setGoodCount(int type) {

		ArrayList<GoodsListInfor> goods = hm_lshApplication
				.getInstance().getSelected_goods();
		if (goods == null)
			goods = new ArrayList<GoodsListInfor>();

		if (type == 0)
			goods.add(adapter.good_sel);
		else if (type == 1) {
			if (adapter.good_sel.getCount() == 0) {

				goods.remove(adapter.good_sel);

			} else {
				// Matching uses equals, so each element equal to good_sel is swapped for good_sel
				// itself.
				for (int i = 0; i < goods.size(); i++) {
					if (goods.get(i).equals(adapter.good_sel))
						goods.set(i, adapter.good_sel);
				}

			}
		} else if (type == 2) {

			for (int i = 0; i < goods.size(); i++) {
				if (goods.get(i).equals(adapter.good_sel))
					goods.set(i, adapter.good_sel);
			}
		} else if (type == 4) {
			if (foodAdapter != null) {
				adapter.selected.remove(foodAdapter.operateInfor);
				goods.remove(foodAdapter.operateInfor);
				foodAdapter.setfenleis(goods);
				foodAdapter.notifyDataSetChanged();
				adapter.setVisibable(adapter.contentholder,
						foodAdapter.operateInfor);
				adapter.notifyDataSetChanged();
			}

		}
		// Writes the list back so the shared selection always holds the result.
		hm_lshApplication.getInstance().setSelected_goods(goods);

		String count = XtomSharedPreferencesUtil.get(mContext, "food_num");
		if (isNull(count))
			count = "0";
		text_goodcount.setText(count);
		// An empty cart also closes the selected-goods panel.
		if (isNull(count) || "0".equals(count))
			foodPopMenu.setVisibility(View.GONE);

		String money = XtomSharedPreferencesUtil.get(mContext, "money");
		if (isNull(money))
			money = "0";
		String mintransmoney = infor.getMintransmoney();
		String transmoney = infor.getTransmoney();

		double moneyValue = Double.parseDouble(money);
		if (isNull(mintransmoney))
			mintransmoney = "0";
		double minTransValue = Double.parseDouble(mintransmoney);
		if (isNull(transmoney))
			transmoney = "0";
		double transValue = Double.parseDouble(transmoney);

		double value = 0;
		// Delivery is charged only below the free-delivery minimum: money 15 with minimum 20 and
		// fee 5 gives 20.00, while money 25 gives 25.00.
		if (moneyValue < minTransValue)
			value = moneyValue + transValue;
		else
			value = moneyValue;

		// The total is shown in the same two-decimal form set in onCreate.
		text_totalprice.setText("￥" + String.format("%.2f", value));

	}

	@Override
	protected void setListener() {
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When flag is "1" the title closes this screen; otherwise it opens
				// FoodShopDetailInforActivity for the same shop, passing flag "1".
				if ("1".equals(flag))
					finish();
				else {
					Intent it = new Intent(mContext,
							FoodShopDetailInforActivity.class);
					it.putExtra("id", id);
					it.putExtra("flag", "1");
					startActivity(it);
				}
			}
		});
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Pull-to-refresh and load-more are both off, so the list holds just the replies requested
		// by this screen.
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
		text_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is read from the badge text that setGoodCount keeps; an empty badge
				// counts as 0.
				String count = text_goodcount.getText().toString();
				if (isNull(count))
					count = "0";
				if (user == null)
					ToLogin.showLogin(mContext);
				else if (Integer.parseInt(count) == 0)
					showTextDialog("抱歉,您尚未选中任何商品");
				else {
					Intent it = new Intent(mContext, FoodOrderActivity.class);
					it.putExtra("shop_infor", infor);
					// The current selection is published before the order screen starts, so that
					// screen sees adapter.selected.
					hm_lshApplication.getInstance().setSelected_goods(
							adapter.selected);
					startActivity(it);
				}
			}
		});
		image_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the panel is open, it closes; if not, it opens only when the list adapter
				// exists and has at least one selected item.
				if (isShow) {
					isShow = false;
					foodPopMenu.setVisibility(View.GONE);
				} else {
					if (adapter == null)
						showTextDialog("抱歉,您尚未选中任何商品");
					else if (adapter.selected.size() == 0)
						showTextDialog("抱歉,您尚未选中任何商品");
					else {
						isShow = true;
						foodPopMenu.setVisibility(View.VISIBLE);
						showSelectedGood();
					}
				}
			}
		});
	}

	/**
	 * Reuses one FoodAdapter and hands it adapter.selected each time, so the panel reflects the
	 * latest selection.
	 */
	private void showSelectedGood() {
		if (foodAdapter == null) {
			foodAdapter = new FoodAdapter(mContext, adapter.selected);
			foodAdapter.setEmptyString("抱歉,您尚未选中任何商品");
			foodListView.setAdapter(foodAdapter);
		} else {
			foodAdapter.setfenleis(adapter.selected);
			foodAdapter.setEmptyString("抱歉,您尚未选中任何商品");
			foodAdapter.notifyDataSetChanged();
		}
		// A tap on the panel closes it and clears isShow, matching the cart icon's toggle state.
		foodPopMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				foodPopMenu.setVisibility(View.GONE);
				isShow = false;
			}
		});
	}

	private class PageChangeListener implements OnPageChangeListener {
		FoodViewPagerAdapter mAdapter;

		public PageChangeListener(FoodViewPagerAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Checks the radio button at the selected index in the adapter's indicator group; a
		 * missing group or child ends the call with no change.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator == null)
					return;
				RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
				if (rbt == null)
					return;
				rbt.setChecked(true);
			}
		}

	}
}
