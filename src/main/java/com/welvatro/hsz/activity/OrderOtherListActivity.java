/*
 * Shows one order category as up to seven tabs, each a pull-to-refresh list of orders filtered by
 * a status code fetched from the server. Startup requests the status list. Its reply labels the
 * tabs with names and counts and, on first load, builds per-tab state in parallel lists indexed by
 * tab position (page number, order items, adapter, first-visit flag) before requesting page 0 of
 * the selected tab. Order-list replies are routed back to their tab by the status code they were
 * sent with, then either replace or extend that tab's items. A pull-to-refresh on any tab, or a
 * successful order operation, requests the status list again with flag set to 1, so the reply
 * relabels the tabs and reloads the selected tab instead of rebuilding the state.
 */
package com.welvatro.hsz.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.OrderListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.OrderListInfor;
import com.welvatro.hsz.module.OrderStatusInfor;
import com.welvatro.hsz.module.OrderTypeInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * <p>
 * 标题：其他订单列表界面
 * </p>
 * <p>
 * 功能:其他订单列表界面
 * </p>
 * 
 */
public class OrderOtherListActivity extends BaseActivity
{
	private ImageButton left;
	private Button right;
	private TextView title;
	
	/**
	 * Category passed in the intent extra "infor"; only its name is used, as the screen title.
	 */
	private OrderTypeInfor infor;
	
	private HorizontalScrollView scrollView;
	private TextView layout_0,layout_1,layout_2,layout_3,layout_4,layout_5,layout_6;
	/**
	 * texts, images, layouts and listviews each get seven entries in findView, in tab order; the
	 * data lists below get one entry per server status and stay empty until init runs.
	 */
	private ArrayList<TextView> texts = new ArrayList<TextView>();
	private ImageView image_0,image_1,image_2,image_3,image_4,image_5,image_6;
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private RefreshLoadmoreLayout layout0,layout1,layout2,layout3,layout4,layout5,layout6;
	private ArrayList<RefreshLoadmoreLayout> layouts = new ArrayList<RefreshLoadmoreLayout>();
	private XtomListView listview0,listview1,listview2,listview3,listview4,listview5,listview6;
	private ProgressBar progressBar;
	private ArrayList<XtomListView> listviews = new ArrayList<XtomListView>();
	private ArrayList<OrderListAdapter> adapters = new ArrayList<OrderListAdapter>();
	private ArrayList<ArrayList<OrderListInfor>> goods = new ArrayList<ArrayList<OrderListInfor>>();
	/**
	 * Per tab, true until that tab's first order-list request is sent; tab 0 starts false because
	 * init loads it directly.
	 */
	private ArrayList<Boolean> isFirsts = new ArrayList<Boolean>();
	/**
	 * Per tab, the last page number requested, starting at 0. Load-more increments it before
	 * sending, and a failed load-more can roll it back.
	 */
	private ArrayList<Integer> pages = new ArrayList<Integer>();
	/**
	 * Index of the selected tab; tabOf and the status-list failure handlers fall back to it.
	 */
	private int pos = 0;
	private float mCurrentCheckedRadioLeft;
	/**
	 * Display width in pixels, read once in onCreate; operate multiplies it by seven to scroll
	 * past the end of the tab strip.
	 */
	private int width;
	/**
	 * Nothing sets it back to 0, so once any refresh or operation has started, every later status
	 * reply takes the setLayoutsInfor path.
	 */
	private int flag = 0;//当前请求的标识：0-初始化，1-刷新
	
	private ArrayList<OrderStatusInfor> status = new ArrayList<OrderStatusInfor>();
	private User user;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_orderfour);
		super.onCreate(savedInstanceState);
		// This user's token goes with every request the screen sends.
		user = hm_lshApplication.getInstance().getUser_2();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// The first status request is sent while flag is still 0, so its reply goes to init.
		getStatusList();
	}
	/**
	 * 获取订单状态列表
	 */
	private void getStatusList()
	{
		getNetWorker().orderTradetypeList(user.getToken());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask)
	{
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the status list and order operations use the blocking progress dialog; order-list
		// requests rely on progressBar and the pull layouts instead.
		switch (information)
		{
			case ORDER_SAVEOPERATE:
				showProgressDialog("请稍后....");
				break;
			case ORDER_TRADETYPE_LIST:
				showProgressDialog("正在获取");
				break;
		}
	}
	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask)
	{
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information)
		{
			// Shows the list of the tab selected now (pos), which can differ from the tab the
			// reply belongs to.
			case ORDER_LIST:
				progressBar.setVisibility(View.GONE);
				setLayoutsVisible(pos);
				break;
			case ORDER_SAVEOPERATE:
				cancelProgressDialog();
				break;
			case ORDER_TRADETYPE_LIST:
				cancelProgressDialog();
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult)
	{
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information)
		{
			// The response is applied to the tab whose status code it was asked for, which may no
			// longer be the selected one.
			case ORDER_LIST:
				// The page travels as a string parameter; "0" marks a refresh and any other value
				// a load-more.
				String page = (String) netTask.getParams().get("page");
				int tab = tabOf(netTask);
				HemaPageArrayResult<OrderListInfor> gResult = (HemaPageArrayResult<OrderListInfor>) baseResult;
				ArrayList<OrderListInfor> notices = gResult
						.getObjects();
				if ("0".equals(page))
				{// 刷新
					layouts.get(tab).refreshSuccess();
					goods.get(tab).clear();
					goods.get(tab).addAll(notices);

					hm_lshApplication application = hm_lshApplication
							.getInstance();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					// Load-more stays on only when a full page came back: with a system page size
					// of 10, a first page of 7 orders turns it off, while exactly 10 leaves it on.
					if (notices.size() < sysPagesize)
					{// 不可加载
						layouts.get(tab).setLoadmoreable(false);
					} else
					{
						layouts.get(tab).setLoadmoreable(true);
					}
				} else
				{// 加载
					layouts.get(tab).loadmoreSuccess();
					// A short but non-empty later page keeps load-more on; only a following empty
					// page turns it off and shows the end-of-list toast.
					if (notices.size() > 0)
					{
						goods.get(tab).addAll(notices);
					} else
					{
						layouts.get(tab).setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				// The tab's item list was changed in place above, so freshData only has to bind or
				// notify the adapter.
				freshData(tab);
				break;
			// After an order operation succeeds, the statuses are fetched again so the counts
			// update, and flag 1 makes that reply reload the selected tab from page 0.
			case ORDER_SAVEOPERATE:
				//刷新列表
				getStatusList();
				flag = 1;
				break;
			case ORDER_TRADETYPE_LIST:
				HemaPageArrayResult<OrderStatusInfor> sResult = (HemaPageArrayResult<OrderStatusInfor>) baseResult;
				status = sResult.getObjects();
				// With no statuses there are no tabs to fill, so the screen shows a message and
				// closes itself one second later; title only serves to post the delayed finish on
				// the UI thread.
				if(status == null || status.size() == 0)
				{
					showTextDialog("抱歉，暂时没有分类数据");
					title.postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							finish();
						}
					}, 1000);
				}else
				{
					// init appends to the per-tab lists, so it runs only for the first reply;
					// later replies go through setLayoutsInfor, which only relabels and reloads.
					if(flag == 0)
					{//初始化状态时
						init();
					}else
					{//刷新
						setLayoutsInfor();
					}
				}
				break;
		}
	}
	/**
	 * 设置标题数据
	 */
	private void setLayoutsInfor()
	{
		for (int i = 0; i < status.size(); i++)
		{
			// Each count must be a decimal integer string or Integer.parseInt throws
			// NumberFormatException; a count of 3 on a status named A gives the label "A(3)", and
			// a count of 0 gives just "A".
			int count = Integer.parseInt(status.get(i).getCount());
			if(count == 0)
			{
				texts.get(i).setText(status.get(i).getName());
			}else
			{
				texts.get(i).setText(status.get(i).getName()+"("+count+")");
			}
		}
		// Only the selected tab is reset and reloaded; other tabs keep their items and page
		// numbers until they are refreshed while selected.
		pages.set(pos, 0);
		getNetWorker().orderList(
				user.getToken(), status.get(pos).getCode(),pages.get(pos));
	}
	/**
	 * 刷新数据
	 */
	private void freshData(int pos)
	{
		OrderListAdapter adapter = adapters.get(pos);
		// When the stored adapter reports flag 1, a new one built on the tab's item list, list
		// view and network worker replaces it and is marked 0. Every later call for that tab then
		// only sets the empty text again and notifies.
		if(adapter.getFlag() == 1)
		{
			// 设置adapter
			adapter = new OrderListAdapter(
					mContext, goods
							.get(pos),listviews.get(pos),getNetWorker());
			adapter.setEmptyString("抱歉，目前没有数据");
			listviews.get(pos).setAdapter(adapter);
			adapters.set(pos,adapter);
			adapter.setFlag(0);	
		}else
		{
			adapter.setEmptyString("抱歉，目前没有数据");
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 初始化设置
	 */
	private void init()
	{
		//初始化数据
		for (int i = 0; i < status.size(); i++)
		{
			// Tab 0 counts as visited because the request at the end of init loads it; every other
			// tab loads on its first click.
			if(i == 0)
			{
				isFirsts.add(0,false);
			}else
			{
				isFirsts.add(i,true);
			}
			pages.add(i,0);
			goods.add(i,new ArrayList<OrderListInfor>());
			adapters.add(i,new OrderListAdapter(mContext));
			// Labels follow the same count rule as setLayoutsInfor.
			int count = Integer.parseInt(status.get(i).getCount());
			if(count == 0)
			{
				texts.get(i).setText(status.get(i).getName());
			}else
			{
				texts.get(i).setText(status.get(i).getName()+"("+count+")");
			}
		}
		// Each pass overwrites the visibility, so only the last tab's entry counts: with three
		// statuses the flags are false, true, true and the bar ends visible, and with one status
		// it ends hidden. The order-list reply in callAfterDataBack hides it again.
		for (int i = 0; i < isFirsts.size(); i++)
		{
			if(isFirsts.get(i))
			{//第一次刷新时，显示进度条
				progressBar.setVisibility(View.VISIBLE);
			}else
			{//非第一次刷新时，隐藏进度条
				progressBar.setVisibility(View.GONE);
			}
		}
		//进行网络请求默认加载第一项
		getNetWorker().orderList(user.getToken(), status.get(pos).getCode(), pages.get(pos));
	}
	
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType)
	{
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information)
		{
			case ORDER_LIST:
				// Ends the refresh or load-more of the tab the request belonged to before the
				// message is shown.
				listFailed(netTask);
				showTextDialog("抱歉，获取数据失败");
				break;
			case ORDER_TRADETYPE_LIST:
				// A status request can come from a pull-to-refresh, so a refresh still running on
				// the selected tab is stopped.
				if (layouts.get(pos).isRefreshing())
					layouts.get(pos).refreshFailed();
				showTextDialog("抱歉，获取数据失败");
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult)
	{
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information)
		{
			case ORDER_LIST:
				listFailed(netTask);
				showTextDialog(baseResult.getMsg());
				break;
			// A failed operation leaves the lists as they are; only the server message is shown.
			case ORDER_SAVEOPERATE:
				showTextDialog(baseResult.getMsg());
				break;
			case ORDER_TRADETYPE_LIST:
				if (layouts.get(pos).isRefreshing())
					layouts.get(pos).refreshFailed();
				showTextDialog(baseResult.getMsg());
				break;
		}
	}

	/** 请求所属的标签：请求的状态码所在的位置 */
	private int tabOf(HemaNetTask netTask)
	{
		// Compares the request's code parameter with each status code and returns the first match.
		// If none matches, for example because the status list has since changed, it falls back to
		// the selected tab.
		String code = (String) netTask.getParams().get("code");
		for (int i = 0; i < status.size(); i++)
			if (status.get(i).getCode().equals(code))
				return i;
		return pos;
	}

	/** 列表请求失败：结束该标签的刷新或加载，加载失败的那页下次再取 */
	private void listFailed(HemaNetTask netTask)
	{
		int tab = tabOf(netTask);
		String page = (String) netTask.getParams().get("page");
		if ("0".equals(page))
			layouts.get(tab).refreshFailed();
		else
		{
			layouts.get(tab).loadmoreFailed();
			// Rolls back only if no later load-more has moved the counter. If pages[2] is 3 and
			// page 3 fails, it goes back to 2 and the next load-more asks for 3 again; if it
			// already reads 4, it is left alone.
			if (String.valueOf(pages.get(tab)).equals(page))
				pages.set(tab, pages.get(tab) - 1);
		}
	}

	@Override
	protected void findView()
	{
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		// Views are appended in tab order, so index i of texts, images, layouts and listviews all
		// belong to tab i.
		layout_0 = (TextView) findViewById(R.id.layout_0);
		texts.add(0,layout_0);
		layout_1 = (TextView) findViewById(R.id.layout_1);
		texts.add(1,layout_1);
		layout_2 = (TextView) findViewById(R.id.layout_2);
		texts.add(2,layout_2);
		layout_3 = (TextView) findViewById(R.id.layout_3);
		texts.add(3,layout_3);
		layout_4 = (TextView) findViewById(R.id.layout_4);
		texts.add(4,layout_4);
		layout_5 = (TextView) findViewById(R.id.layout_5);
		texts.add(5,layout_5);
		layout_6 = (TextView) findViewById(R.id.layout_6);
		texts.add(6,layout_6);
		image_0 = (ImageView) findViewById(R.id.imageview_0);
		images.add(0,image_0);
		image_1 = (ImageView) findViewById(R.id.imageview_1);
		images.add(1,image_1);
		image_2 = (ImageView) findViewById(R.id.imageview_2);
		images.add(2,image_2);
		image_3 = (ImageView) findViewById(R.id.imageview_3);
		images.add(3,image_3);
		image_4 = (ImageView) findViewById(R.id.imageview_4);
		images.add(4,image_4);
		image_5 = (ImageView) findViewById(R.id.imageview_5);
		images.add(5,image_5);
		image_6 = (ImageView) findViewById(R.id.imageview_6);
		images.add(6,image_6);
		layout0 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		layouts.add(0,layout0);
		layout1 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout1);
		layouts.add(1,layout1);
		layout2 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout2);
		layouts.add(2,layout2);
		layout3 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout3);
		layouts.add(3,layout3);
		layout4 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout4);
		layouts.add(4,layout4);
		layout5 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout5);
		layouts.add(5,layout5);
		layout6 = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout6);
		layouts.add(6,layout6);
		listview0 = (XtomListView) findViewById(R.id.listview);
		listviews.add(0,listview0);
		listview1 = (XtomListView) findViewById(R.id.listview1);
		listviews.add(1,listview1);
		listview2 = (XtomListView) findViewById(R.id.listview2);
		listviews.add(2,listview2);
		listview3 = (XtomListView) findViewById(R.id.listview3);
		listviews.add(3,listview3);
		listview4 = (XtomListView) findViewById(R.id.listview4);
		listviews.add(4,listview4);
		listview5 = (XtomListView) findViewById(R.id.listview5);
		listviews.add(5,listview5);
		listview6 = (XtomListView) findViewById(R.id.listview6);
		listviews.add(6,listview6);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras()
	{
		infor = (OrderTypeInfor) mIntent.getSerializableExtra("infor");
	}

	@Override
	protected void setListener()
	{
		// The back button closes the screen and the right title button is hidden but keeps its
		// space.
		title.setText(infor.getName());
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Each label click selects the tab with the same index.
		setListener(layout_0,0);
		setListener(layout_1,1);
		setListener(layout_2,2);
		setListener(layout_3,3);
		setListener(layout_4,4);
		setListener(layout_5,5);
		setListener(layout_6,6);
		// A tab's refresh resets its page to 0 and reloads the statuses, whose flag-1 reply
		// relabels all tabs and reloads the selected one. Load-more asks for the next page of that
		// tab's status only. The seven listeners differ only in the index.
		layout0.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener()
		{
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout)
			{
				pages.set(0,0);
				getStatusList();
				flag = 1;
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout)
			{
				int page = pages.get(0);
				// Pre-increment turns page 2 into 3. The value is stored before the request so
				// listFailed can compare it with the failed page.
				page = (++page);
				pages.set(0,page);
				getNetWorker().orderList(
						user.getToken(), status.get(0).getCode(),page);
			}
		});
		layout1.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener()
		{
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout)
			{
				pages.set(1,0);
				getStatusList();
				flag = 1;
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout)
			{
				int page = pages.get(1);
				page = (++page);
				pages.set(1,page);
				getNetWorker().orderList(
						user.getToken(), status.get(1).getCode(),page);
			}
		});
		layout2.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener()
		{
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout)
			{
				pages.set(2,0);
				getStatusList();
				flag = 1;
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout)
			{
				int page = pages.get(2);
				page = (++page);
				pages.set(2,page);
				getNetWorker().orderList(
						user.getToken(), status.get(2).getCode(),page);
			}
		});
		layout3.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener()
		{
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout)
			{
				pages.set(3,0);
				getStatusList();
				flag = 1;
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout)
			{
				int page = pages.get(3);
				page = (++page);
				pages.set(3,page);
				getNetWorker().orderList(
						user.getToken(), status.get(3).getCode(),page);
			}
		});
		layout4.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener()
		{
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout)
			{
				pages.set(4,0);
				getStatusList();
				flag = 1;
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout)
			{
				int page = pages.get(4);
				page = (++page);
				pages.set(4,page);
				getNetWorker().orderList(
						user.getToken(), status.get(4).getCode(),page);
			}
		});
		layout5.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener()
		{
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout)
			{
				pages.set(5,0);
				getStatusList();
				flag = 1;
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout)
			{
				int page = pages.get(5);
				page = (++page);
				pages.set(5,page);
				getNetWorker().orderList(
						user.getToken(), status.get(5).getCode(),page);
			}
		});
		layout6.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener()
		{
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout)
			{
				pages.set(6,0);
				getStatusList();
				flag = 1;
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout)
			{
				int page = pages.get(6);
				page = (++page);
				pages.set(6,page);
				getNetWorker().orderList(
						user.getToken(), status.get(6).getCode(),page);
			}
		});
	}

	private void setListener(View view,final int position)
	{
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Before the status reply, or past the server's statuses, a tab has no list.
				if (position >= isFirsts.size())
					return;
				// pos is set before operate and before the request, so callAfterDataBack shows
				// this tab when the reply comes.
				pos = position;
				operate(position);
				// Only the first visit fetches, and all lists stay hidden behind progressBar
				// meanwhile; later clicks just show the items already loaded.
				if(isFirsts.get(position))
				{
					for (int i = 0; i < layouts.size(); i++)
					{
						layouts.get(i).setVisibility(View.GONE);
					}
					progressBar.setVisibility(View.VISIBLE);
					isFirsts.set(position, false);
					getNetWorker().orderList(
							user.getToken(), status.get(position).getCode(), pages.get(position));
				}
			}
		});
	}
	/**
	 * 设置layout显示
	 * @param position
	 */
	private void setLayoutsVisible(int position)
	{
		for (int i = 0; i < layouts.size(); i++)
		{
			// The selected tab's indicator image is shown. The others are set INVISIBLE rather
			// than GONE, so they keep their space and the labels do not shift.
			if(i == position)
			{
				layouts.get(i).setVisibility(View.VISIBLE);
				images.get(i).setVisibility(View.VISIBLE);
			}else
			{
				layouts.get(i).setVisibility(View.GONE);
				images.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * 设置标题点击
	 * @param position
	 */
	private void operate(int position)
	{
		setLayoutsVisible(position);
		// This local array hides the field pos. getLocationInWindow writes the label's x into
		// index 0 and its y into index 1.
		int[] pos = new int[2];
		texts.get(position).getLocationInWindow(pos);
		mCurrentCheckedRadioLeft = pos[0];
		texts.get(position).setFocusable(true);
		// The last tab scrolls to seven screen widths, past any reachable offset.
		// HorizontalScrollView limits the target to its maximum, so the strip ends fully scrolled
		// to the right.
		if(position!=status.size()-1)
		scrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft, 0);
		else
		scrollView.smoothScrollTo(width*7, 0);
	}
}
