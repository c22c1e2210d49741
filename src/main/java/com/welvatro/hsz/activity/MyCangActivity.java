/*
 * Shows the user's saved items in three tabs (goods, shops and services), each with its own paged
 * list, adapter and pending-deletion state, chosen by flag. Goods load in onCreate, while shops
 * and services load the first time their tab is opened. Pull-to-refresh and load-more change that
 * tab's page counter and request again. Network replies arrive through the callBack overrides,
 * which switch on the request kind to merge the page into the backing list and rebind the adapter
 * via freshData. Deletion gathers the checked rows, then removes them one request at a time:
 * toDelete sends the first pending item, and each success drops it and sends the next.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.GoodsCangListAdapter;
import com.welvatro.hsz.adapter.ServiceCangListAdapter;
import com.welvatro.hsz.adapter.ShopCangListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.GoodsPersonListInfor;
import com.welvatro.hsz.module.ShopListInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/** 我的收藏 */
public class MyCangActivity extends BaseActivity {
	private TextView title;
	private ImageButton left;
	private Button right; // 编辑

	private TextView text_goods; // 商品
	private ImageView image_goods; // 商品下的横线
	private RefreshLoadmoreLayout layout_goods;
	private XtomListView listView_good;
	private GoodsCangListAdapter adapter_goods;
	/**
	 * Page index last requested for goods. A refresh sets it to 0, load-more adds one before
	 * requesting, and a failed load-more steps it back.
	 */
	private int page_good = 0; // 当前页数
	/**
	 * Backing list handed to the goods adapter. It is cleared and refilled on a page-0 reply and
	 * appended to on later pages.
	 */
	private ArrayList<GoodsListInfor> goods = new ArrayList<GoodsListInfor>();
	/**
	 * Goods still waiting for removal. It is rebuilt from the checked rows on each delete press
	 * and drained from the front, one item per successful request.
	 */
	private ArrayList<GoodsListInfor> cangGoods = new ArrayList<GoodsListInfor>();
	/**
	 * Set by toDelete so the removal success callback knows which goods item to drop from every
	 * list.
	 */
	private GoodsListInfor good;// 正在删除的商品

	/**
	 * The shop fields below play the same roles as the goods fields above, for flag 2.
	 */
	private TextView text_shop;// 商家
	private ImageView image_shop;// 商家下的横线
	private RefreshLoadmoreLayout layout_shop;
	private XtomListView listView_shop;
	private ShopCangListAdapter adapter_shops;
	private int page_shop = 0;
	private ArrayList<ShopListInfor> shops = new ArrayList<ShopListInfor>();
	private ArrayList<ShopListInfor> cangShops = new ArrayList<ShopListInfor>();
	private ShopListInfor shop;// 正在删除的商家

	/**
	 * The service fields below play the same roles as the goods fields, for flag 3.
	 */
	private TextView text_service;// 服务
	private ImageView image_service;// 服务下的横线
	private RefreshLoadmoreLayout layout_service;
	private XtomListView listView_service;
	private ServiceCangListAdapter adapter_service;
	private int page_service = 0;
	private ArrayList<GoodsPersonListInfor> services = new ArrayList<GoodsPersonListInfor>();
	private ArrayList<GoodsPersonListInfor> cangServices = new ArrayList<GoodsPersonListInfor>();
	private GoodsPersonListInfor service;// 正在删除的服务

	/**
	 * A single spinner shared by all three tabs. It is shown on a tab's first load and hidden when
	 * any list reply comes back.
	 */
	private ProgressBar progressBar;
	private LinearLayout layout_bottom;
	private TextView text_delete; // 删除

	private User user;
	/**
	 * Active tab, set only by the three tab click handlers. The edit button, delete and the
	 * removal callbacks all branch on it.
	 */
	private int flag = 1;// 1表示商品,2表示商家,3表示服务
	/**
	 * Read once in onCreate and sent unchanged with every goods and shop list request.
	 */
	private String lng,lat;//经纬度
	// 首次
	private boolean isFirst = true;
	// 首次
	private boolean isFirst1 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycang);
		super.onCreate(savedInstanceState);
		// The user and the coordinates are read once here. Later requests reuse these values even
		// if the stored ones change.
		user = hm_lshApplication.getInstance().getUser_2();
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// Only the goods list is fetched at start because flag begins at 1. The shop and service
		// lists wait until their tabs are first clicked.
		getGoodsList();
	}

	// 获取商品列表
	private void getGoodsList() {
		// Only the token, district name, coordinates and page differ between calls. The other
		// arguments are fixed strings.
		getNetWorker().goodsList(
				user.getToken(),
				"3",
				"0",
				"无",
				"0",
				"0",
				"1",
				"0",
				getDistrictName(),
				"0", 
				lng,
				lat,
				page_good);
	}

	// 获取商家列表
	private void getShopList() {
		// Same fixed argument pattern as the goods request, paged by page_shop.
		getNetWorker().shopList(
				user.getToken(),
				"3",
				"0",
				"无",
				"0",
				"0",
				"1",
				"0",
				getDistrictName(),
				"0",
				lng,
				lat,
				page_shop);
	}

	// 获取服务列表
	private void getPersonList() {
		// The service request sends no coordinates and is paged by page_service.
		getNetWorker().goodsPersonList(user.getToken(), "3", "0",
				getDistrictName(), "1", "0", "0", page_service);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SHIP_REMOVE:
			showProgressDialog("正在删除");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			layout_goods.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case SHOP_LIST:
			layout_shop.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case GOODS_PERSON_LIST:
			layout_service.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		// The dialog is closed only when the active tab's pending list is empty. A chain of
		// sequential removals therefore keeps a single dialog up until the last item is gone.
		case SHIP_REMOVE:
			if (flag == 1) {
				if (cangGoods.size() == 0) {
					cancelProgressDialog();
				}
			} else if (flag == 2) {
				if (cangShops.size() == 0) {
					cancelProgressDialog();
				}
			} else if (flag == 3) {
				if (cangServices.size() == 0) {
					cancelProgressDialog();
				}
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Handles successful replies by request kind.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST: {  // 商品列表
			// The page is read back from the request's own parameters rather than from page_good,
			// so the reply is filed against the page that was actually asked for.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodsListInfor> cResult = (HemaPageArrayResult<GoodsListInfor>) baseResult;
			ArrayList<GoodsListInfor> cashs = cResult.getObjects();
			if ("0".equals(page)) {
				layout_goods.refreshSuccess();
				goods.clear();
				goods.addAll(cashs);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// Example with a system page size of 10. A first page of 7 items turns load-more
				// off. A page of exactly 10 leaves it on, and if the next page then comes back
				// empty, the toast below shows and load-more is turned off.
				if (cashs.size() < sysPagesize) {
					layout_goods.setLoadmoreable(false);
				}else {
					layout_goods.setLoadmoreable(true);
				}
			} else {
				layout_goods.loadmoreSuccess();
				if (cashs.size() > 0) {
					goods.addAll(cashs);
				} else {
					layout_goods.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Runs after both branches so the adapter is created on the first reply and refreshed
			// on later ones.
			freshData(1);
			break;
		}
		case SHOP_LIST: {// 商家列表
			// Same page and load-more rules as goods, applied to the shop list.
			String page1 = (String) netTask.getParams().get("page");
			HemaPageArrayResult<ShopListInfor> sResult = (HemaPageArrayResult<ShopListInfor>) baseResult;
			ArrayList<ShopListInfor> shop = sResult.getObjects();
			if ("0".equals(page1)) {
				layout_shop.refreshSuccess();
				shops.clear();
				shops.addAll(shop);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (shop.size() < sysPagesize) {
					layout_shop.setLoadmoreable(false);
				}else {
					layout_shop.setLoadmoreable(true);
				}
			} else {
				layout_shop.loadmoreSuccess();
				if (shop.size() > 0) {
					shops.addAll(shop);
				} else {
					layout_shop.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData(2);
			break;
		}
		case GOODS_PERSON_LIST: {// 服务列表
			// Same page and load-more rules as goods, applied to the service list.
			String page2 = (String) netTask.getParams().get("page");
			HemaPageArrayResult<GoodsPersonListInfor> pResult = (HemaPageArrayResult<GoodsPersonListInfor>) baseResult;
			ArrayList<GoodsPersonListInfor> service = pResult.getObjects();
			if ("0".equals(page2)) {
				layout_service.refreshSuccess();
				services.clear();
				services.addAll(service);
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				if (service.size() < sysPagesize) {
					layout_service.setLoadmoreable(false);
				}else {
					layout_service.setLoadmoreable(true);
				}
			} else {
				layout_service.loadmoreSuccess();
				if (service.size() > 0) {
					services.addAll(service);
				} else {
					layout_service.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData(3);
			break;
		}
		case SHIP_REMOVE:// 删除
			// 删除成功后，更新数据，并继续删除剩余选中项
			if (flag == 1) {
				// The item is dropped by object from the backing list, from the pending list, and
				// from the adapter's buttons collection. Rows that are still shown therefore keep
				// matching their checkbox state.
				goods.remove(good);
				cangGoods.remove(good);
				adapter_goods.buttons.remove(good);
				if (cangGoods != null && cangGoods.size() > 0) {
					toDelete(1);
				} else {
					freshData(1);
				}
			} else if (flag == 2) {
				shops.remove(this.shop);
				cangShops.remove(this.shop);
				adapter_shops.buttons.remove(this.shop);
				if (cangShops.size() > 0) {
					toDelete(2);
				} else {
					freshData(2);
				}
			} else if (flag == 3) {
				services.remove(this.service);
				cangServices.remove(this.service);
				adapter_service.buttons.remove(this.service);
				if (cangServices.size() > 0) {
					toDelete(3);
				} else {
					freshData(3);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds each adapter lazily on its first call and attaches it to the list view. Later calls
	 * pass the same backing list back and notify. Any type other than 1 or 2 is treated as
	 * services.
	 */
	private void freshData(int type) {
		if (type == 1) {
			if (adapter_goods == null) {
				adapter_goods = new GoodsCangListAdapter(mContext, goods, listView_good);
				adapter_goods.setEmptyString("抱歉，您尚未收藏任何商品");
				listView_good.setAdapter(adapter_goods);
			} else {
				adapter_goods.setGoods(goods);
				adapter_goods.setEmptyString("抱歉，您尚未收藏任何商品");
				adapter_goods.notifyDataSetChanged();
			}
		} else if (type == 2) {
			if (adapter_shops == null) {
				adapter_shops = new ShopCangListAdapter(mContext, shops, listView_shop);
				adapter_shops.setEmptyString("抱歉，您尚未收藏任何商家");
				listView_shop.setAdapter(adapter_shops);
			} else {
				adapter_shops.setShops(shops);
				adapter_shops.setEmptyString("抱歉，您尚未收藏任何商家");
				adapter_shops.notifyDataSetChanged();
			}
		} else {
			if (adapter_service == null) {
				adapter_service = new ServiceCangListAdapter(mContext, services, listView_service);
				adapter_service.setEmptyString("抱歉，您尚未收藏任何服务");
				listView_service.setAdapter(adapter_service);
			} else {
				adapter_service.setShops(services);
				adapter_service.setEmptyString("抱歉，您尚未收藏任何服务");
				adapter_service.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// 商品列表
			String page = (String) netTask.getParams().get("page");
			// A failed first page still calls freshData, so the adapter exists and its empty-list
			// message can show.
			if ("0".equals(page)) {
				layout_goods.refreshFailed();
				freshData(1);
			} else {
				// This undoes the increment made in onStartLoadmore. Example: page 2 fails and the
				// counter drops back to 1, so the next load-more asks for page 2 again.
				page_good--;
				layout_goods.loadmoreFailed();
			}

			break;
		case SHOP_LIST:
			// 商家列表
			String page1 = (String) netTask.getParams().get("page");
			if ("0".equals(page1)) {
				layout_shop.refreshFailed();
				freshData(2);
			} else {
				page_shop--;
				layout_shop.loadmoreFailed();
			}
			break;
		case GOODS_PERSON_LIST:
			// 服务列表
			String page2 = (String) netTask.getParams().get("page");
			if ("0".equals(page2)) {
				layout_service.refreshFailed();
				freshData(3);
			} else {
				page_service--;
				layout_service.loadmoreFailed();
			}
			break;
		case SHIP_REMOVE:
			// The removal chain stops here. Items left in the pending list are not retried; the
			// next delete press rebuilds that list from the checkboxes.
			cancelProgressDialog();
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// 商品列表
			String page = (String) netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout_goods.refreshFailed();
				freshData(1);
			} else {
				page_good--;
				layout_goods.loadmoreFailed();
			}
			break;
		case SHOP_LIST:
			// 商家列表
			String page1 = (String) netTask.getParams().get("page");
			if ("0".equals(page1)) {
				layout_shop.refreshFailed();
				freshData(2);
			} else {
				page_shop--;
				layout_shop.loadmoreFailed();
			}
			break;
		case GOODS_PERSON_LIST:
			// 服务列表
			String page2 = (String) netTask.getParams().get("page");
			if ("0".equals(page2)) {
				layout_service.refreshFailed();
				freshData(3);
			} else {
				page_service--;
				layout_service.loadmoreFailed();
			}
			break;
		case SHIP_REMOVE:
			cancelProgressDialog();
			showTextDialog("删除关系失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		// Each tab has its own header text, underline, refresh layout and list view. The progress
		// bar, the bottom bar and the delete text are shared by all three.
		left = (ImageButton) this.findViewById(R.id.title_btn_left);
		right = (Button) this.findViewById(R.id.title_btn_right);

		title = (TextView) this.findViewById(R.id.title_text);
		text_goods = (TextView) this.findViewById(R.id.layout_0);
		image_goods = (ImageView) this.findViewById(R.id.imageview_0);
		layout_goods = (RefreshLoadmoreLayout) this.findViewById(R.id.refreshLoadmoreLayout);
		listView_good = (XtomListView) this.findViewById(R.id.listview);

		text_shop = (TextView) this.findViewById(R.id.layout_1);
		image_shop = (ImageView) this.findViewById(R.id.imageview_1);
		layout_shop = (RefreshLoadmoreLayout) this.findViewById(R.id.refreshLoadmoreLayout1);
		listView_shop = (XtomListView) this.findViewById(R.id.listview1);

		text_service = (TextView) this.findViewById(R.id.layout_2);
		image_service = (ImageView) this.findViewById(R.id.imageview_2);
		layout_service = (RefreshLoadmoreLayout) this.findViewById(R.id.refreshLoadmoreLayout2);
		listView_service = (XtomListView) this.findViewById(R.id.listview2);

		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		layout_bottom = (LinearLayout) this.findViewById(R.id.linearlayout);
		text_delete = (TextView) this.findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("我的收藏");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setText("编辑");
		// The button's label is the edit-mode state. Pressing it while it reads 编辑 switches it to
		// 保存 and shows the bottom delete bar and the checkboxes. Pressing it again reverses both.
		// Only the active tab's adapter is touched, and only once that adapter exists.
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String value = ((Button) v).getText().toString();
				if ("编辑".equals(value)) {
					right.setText("保存");
					layout_bottom.setVisibility(View.VISIBLE);
					if (flag == 1 && adapter_goods != null) {
						adapter_goods.showCheckbox();
						adapter_goods.notifyDataSetChanged();
					} else if (flag == 2 && adapter_shops != null) {
						adapter_shops.showCheckbox();
						adapter_shops.notifyDataSetChanged();
					} else if (flag == 3 && adapter_service != null) {
						adapter_service.showCheckbox();
						adapter_service.notifyDataSetChanged();
					}
				} else {
					right.setText("编辑");
					layout_bottom.setVisibility(View.GONE);
					if (flag == 1 && adapter_goods != null) {
						adapter_goods.hideCheckbox();
						adapter_goods.notifyDataSetChanged();
					} else if (flag == 2 && adapter_shops != null) {
						adapter_shops.hideCheckbox();
						adapter_shops.notifyDataSetChanged();
					} else if (flag == 3 && adapter_service != null) {
						adapter_service.hideCheckbox();
						adapter_service.notifyDataSetChanged();
					}
				}
			}
		});
		// The goods tab triggers no load here because onCreate already requested it. Edit mode is
		// left, and the other two tabs' checkboxes are hidden, only when the button currently
		// reads 保存.
		text_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flag = 1;
				image_goods.setVisibility(View.VISIBLE);
				layout_goods.setVisibility(View.VISIBLE);
				layout_shop.setVisibility(View.GONE);
				image_shop.setVisibility(View.INVISIBLE);
				layout_service.setVisibility(View.GONE);
				image_service.setVisibility(View.INVISIBLE);

				String value = right.getText().toString();
				if("保存".equals(value)){
					right.setText("编辑");
					layout_bottom.setVisibility(View.GONE);
					if(adapter_shops!=null){
						adapter_shops.hideCheckbox();
						adapter_shops.notifyDataSetChanged();
					}
					if(adapter_service!=null){
						adapter_service.hideCheckbox();
						adapter_service.notifyDataSetChanged();
					}
				}
			}
		});
		layout_goods
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
					@Override
					public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
						page_good = 0;
						getGoodsList();
					}

					@Override
					public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
						page_good++;
						getGoodsList();
					}
				});
		text_shop.setOnClickListener(new View.OnClickListener() {

			// isFirst limits the automatic shop load to the first time the tab is opened. Unlike
			// the goods tab, this handler always hides the goods and service checkboxes, whether
			// or not edit mode was on.
			@Override
			public void onClick(View v) {
				flag = 2;
				image_goods.setVisibility(View.INVISIBLE);
				layout_goods.setVisibility(View.GONE);
				layout_shop.setVisibility(View.VISIBLE);
				image_shop.setVisibility(View.VISIBLE);
				layout_service.setVisibility(View.GONE);
				image_service.setVisibility(View.INVISIBLE);
				if (isFirst) {
					isFirst = false;
					progressBar.setVisibility(View.VISIBLE);
					getShopList();
				}
				
				String value = right.getText().toString();
				if("保存".equals(value)){
					right.setText("编辑");
					layout_bottom.setVisibility(View.GONE);
				}
				if(adapter_goods!=null){
					adapter_goods.hideCheckbox();
					adapter_goods.notifyDataSetChanged();
				}
				if(adapter_service!=null){
					adapter_service.hideCheckbox();
					adapter_service.notifyDataSetChanged();
				}
			}
		});
		// The shop tab pages the same way as the goods tab, using page_shop.
		layout_shop.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				page_shop = 0;
				getShopList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page_shop++;
				getShopList();
			}
		});
		text_service.setOnClickListener(new View.OnClickListener() {

			// Same pattern as the shop tab, with isFirst1 guarding the first service load.
			@Override
			public void onClick(View v) {
				flag = 3;
				image_goods.setVisibility(View.INVISIBLE);
				layout_goods.setVisibility(View.GONE);
				layout_shop.setVisibility(View.GONE);
				image_shop.setVisibility(View.INVISIBLE);
				layout_service.setVisibility(View.VISIBLE);
				image_service.setVisibility(View.VISIBLE);
				if (isFirst1) {
					isFirst1 = false;
					progressBar.setVisibility(View.VISIBLE);
					getPersonList();
				}
				
				String value = right.getText().toString();
				if("保存".equals(value)){
					right.setText("编辑");
					layout_bottom.setVisibility(View.GONE);
				}
				if(adapter_goods != null){
					adapter_goods.hideCheckbox();
					adapter_goods.notifyDataSetChanged();
				}
				if(adapter_shops != null){
					adapter_shops.hideCheckbox();
					adapter_shops.notifyDataSetChanged();
				}
			}
		});
		// The service tab pages the same way, using page_service.
		layout_service
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
					@Override
					public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
						page_service = 0;
						getPersonList();
					}

					@Override
					public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
						page_service++;
						getPersonList();
					}
				});
		text_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete();
			}
		});
	}

	/**
	 * Works only on the active tab. An empty backing list stops with a toast, and a selection with
	 * no checked rows stops with a dialog.
	 */
	private void delete() {
		if (flag == 1) {//删除商品
			if (goods == null || goods.size() == 0) {
				XtomToastUtil.showShortToast(mContext, "您尚未收藏商品，无法删除");
				return;
			}
			// A fresh list on every press means leftovers from an interrupted removal chain are
			// discarded.
			cangGoods = new ArrayList<GoodsListInfor>();
			// The adapter's values are read as one flag per row, matched to goods by index.
			// Example: values [true, false, true] queues goods 0 and 2. This relies on values
			// being no longer than goods.
			for (int i = 0; i < adapter_goods.values.size(); i++) {
				if (adapter_goods.values.get(i)) {
					cangGoods.add(goods.get(i));
				}
			}
			if (cangGoods == null || cangGoods.size() == 0) {
				showTextDialog("抱歉，您尚未选中任何商品");
				return;
			}
			toDelete(1);
		} else if (flag == 2) {// 删除商家
			if (shops == null || shops.size() == 0) {
				XtomToastUtil.showShortToast(mContext, "您尚未收藏商家，无法删除");
				return;
			}
			// Shops are selected by index in the same way.
			cangShops = new ArrayList<ShopListInfor>();
			for (int i = 0; i < adapter_shops.values.size(); i++) {
				if (adapter_shops.values.get(i)) {
					cangShops.add(shops.get(i));
				}
			}
			if (cangShops == null || cangShops.size() == 0) {
				showTextDialog("抱歉，您尚未选中任何商家");
				return;
			}
			toDelete(2);
		} else if (flag == 3) {// 删除服务
			if (services == null || services.size() == 0) {
				XtomToastUtil.showShortToast(mContext, "您尚未收藏服务，无法删除");
				return;
			}
			// Services are selected by index in the same way.
			cangServices = new ArrayList<GoodsPersonListInfor>();
			for (int i = 0; i < adapter_service.values.size(); i++) {
				if (adapter_service.values.get(i)) {
					cangServices.add(services.get(i));
				}
			}
			if (cangServices == null || cangServices.size() == 0) {
				showTextDialog("抱歉，您尚未选中任何服务");
				return;
			}
			toDelete(3);
		}
	}

	// 逐个删除选中项中的第一个
	private void toDelete(int type) {
		if (type == 1) {
			good = cangGoods.get(0);
			getNetWorker().shipRemove(user.getToken(), "2", good.getId());
		} else if (type == 2) {
			shop = cangShops.get(0);
			getNetWorker().shipRemove(user.getToken(), "3", shop.getId());
		} else if (type == 3) {
			service = cangServices.get(0);
			getNetWorker().shipRemove(user.getToken(), "1", service.getId());
		}
	}
}
