/*
 * Backs a ViewPager whose pages each list deliveries for one Params pair of keytype and status.
 * instantiateItem builds each Page on first use and caches it by position, so a page keeps its
 * list and page counter after the pager removes its view. Each Page owns a BaseNetWorker whose
 * callbacks come back to that Page. List results fill or extend the infors list that
 * OrderRenRenAdapter reads. Successful DISTRIBUTE, DELIVERY_CANCEL or ORDER_SAVEOPERATE requests
 * on that worker reload the list from page 0.
 */
package com.welvatro.hsz.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 快递包裹页的分页：每页是一种身份（keytype：1发货人，2快递人）下一种状态的包裹列表，
 * 可下拉刷新、上拉加载；列表里的操作（开始配送、取消、删除）成功后刷新该页
 */
public class OrderViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Params> params;
	/**
	 * Holds one slot per params entry, null until that page is first shown, so indexes must stay
	 * aligned with params.
	 */
	private ArrayList<Page> pages = new ArrayList<Page>();

	public OrderViewPagerAdapter(Context mContext, ArrayList<Params> params) {
		this.mContext = mContext;
		this.params = params;
		// Pre-filling with nulls gives pages.set in instantiateItem a slot at every position.
		for (int i = 0; i < params.size(); i++)
			pages.add(null);
	}

	@Override
	public int getCount() {
		return params.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Reuses the cached Page so returning to a tab does not reload its data; destroyItem only
		// removes the view, and the Page stays in the list.
		Page page = pages.get(position);
		if (page == null) {
			page = new Page(params.get(position));
			pages.set(position, page);
		}
		container.addView(page.view);
		return page.view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 一页的请求参数：身份与状态 */
	public static class Params {
		private String keytype;
		private String status;

		public Params(String keytype, String status) {
			this.keytype = keytype;
			this.status = status;
		}
	}

	private class Page implements HemaNetTask.OnTaskListener {
		private Params param;
		private View view;
		private RefreshLoadmoreLayout layout;
		private XtomListView listView;
		private ProgressBar progressBar;
		private ArrayList<Delivery> infors = new ArrayList<Delivery>();
		private OrderRenRenAdapter adapter;
		private BaseNetWorker netWorker;
		/**
		 * Zero-based page index sent with each list request: refresh sets it to 0, load-more
		 * increments it before the request, and listFailed decrements it when a load-more fails.
		 */
		private int page = 0;

		Page(Params param) {
			this.param = param;
			view = LayoutInflater.from(mContext).inflate(R.layout.viewpager_order, null);
			layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			listView = (XtomListView) view.findViewById(R.id.listview);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			netWorker = new BaseNetWorker(mContext, this);
			// infors is handed to the row adapter by reference, so onServerSuccess edits it in
			// place and then calls notifyDataSetChanged.
			adapter = new OrderRenRenAdapter(mContext, infors, listView, netWorker, param.keytype);
			adapter.setEmptyString("抱歉，目前没有数据");
			listView.setAdapter(adapter);
			layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
				@Override
				public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
					page = 0;
					getList();
				}

				@Override
				public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
					page++;
					getList();
				}
			});
			// Loads page 0 as soon as the page is built.
			getList();
		}

		private void getList() {
			// With no logged-in user no request is sent, so none of the callbacks below run.
			User user = hm_lshApplication.getInstance().getUser_2();
			if (user == null)
				return;
			netWorker.deliveryList(user.getToken(), "", "", param.keytype, param.status, page);
		}

		@Override
		public void onBefore(HemaNetTask task) {
		}

		@Override
		public void onAfter(HemaNetTask task) {
			// Only the list request hides the progress bar; action requests leave it alone.
			if (task.getHttpInformation() == BaseHttpInformation.DELIVERY_LIST)
				progressBar.setVisibility(View.GONE);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
			BaseHttpInformation information = (BaseHttpInformation) task.getHttpInformation();
			switch (information) {
			case DELIVERY_LIST:
				ArrayList<Delivery> list = ((HemaPageArrayResult<Delivery>) result).getObjects();
				// The page parameter carried by the finished request decides refresh versus
				// append, not the current field, and it is compared as the string "0".
				if ("0".equals(task.getParams().get("page"))) {
					layout.refreshSuccess();
					infors.clear();
					infors.addAll(list);
					int pagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
					// A full first page means more may follow; e.g. with pagesize 10, 10 results
					// enable load-more and 7 results disable it.
					layout.setLoadmoreable(list.size() >= pagesize);
				} else {
					layout.loadmoreSuccess();
					// An empty later page marks the end, so load-more is turned off and the user
					// is told.
					if (list.size() > 0) {
						infors.addAll(list);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case DISTRIBUTE:
			case DELIVERY_CANCEL:
			case ORDER_SAVEOPERATE:
				XtomToastUtil.showShortToast(mContext, result.getMsg());
				// After an action succeeds, the list is fetched again from the first page.
				page = 0;
				getList();
				break;
			default:
				break;
			}
		}

		@Override
		public void onServerFailed(HemaNetTask task, HemaBaseResult result) {
			listFailed(task);
			XtomToastUtil.showShortToast(mContext, result.getMsg());
		}

		@Override
		public void onGetDataFailed(HemaNetTask task, int failedType) {
			listFailed(task);
			XtomToastUtil.showShortToast(mContext, "获取数据失败啦");
		}

		/**
		 * Only list failures touch the layout; a failed load-more undoes the page++ from
		 * onStartLoadmore so the next attempt asks for the same page.
		 */
		private void listFailed(HemaNetTask task) {
			if (task.getHttpInformation() != BaseHttpInformation.DELIVERY_LIST)
				return;
			if ("0".equals(task.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				page--;
			}
		}
	}
}
