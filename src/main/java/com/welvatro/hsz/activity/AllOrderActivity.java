/*
 * Lists the order types fetched from the server and opens an order screen for whichever row is
 * tapped. onCreate starts the ORDER_TYPE_LIST request with the logged-in user's token. The success
 * callback refills the shared types list and appends the local parcel row when no server type has
 * tpltype "5". freshData then binds or refreshes TypeAdapter, which reads types directly. Each row
 * keeps its OrderTypeInfor as the view tag, and openType picks the target screen from it.
 */
package com.welvatro.hsz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.OrderTypeInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * 全部订单：按订单类型列出，点击进入该类型的订单列表；快递包裹进入人人快递的订单
 */
public class AllOrderActivity extends BaseActivity {
	/** 人人快递模块的类型 */
	private static final String TPLTYPE_RENREN = "5";

	private ImageButton left;
	private Button right;
	private TextView title;
	private XtomListView mListView;
	private ProgressBar progressBar;

	private User user;
	private ArrayList<OrderTypeInfor> types = new ArrayList<OrderTypeInfor>();
	/** 列表最后固定的一行：我的快递包裹 */
	private OrderTypeInfor parcel = new OrderTypeInfor("0", "快递包裹");
	private TypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because findView looks views up by id, and that
		// only works once this layout is the content view.
		setContentView(R.layout.activity_allorder);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		getNetWorker().orderTypeList(user.getToken());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	/**
	 * Once the type request returns, the spinner is hidden and the list is shown.
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_TYPE_LIST:
			progressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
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
		case ORDER_TYPE_LIST:
			HemaArrayResult<OrderTypeInfor> tResult = (HemaArrayResult<OrderTypeInfor>) baseResult;
			// Clearing first means a repeated response replaces the rows instead of doubling them.
			// When getObjects is null, the list stays empty until the parcel check below.
			types.clear();
			if (tResult.getObjects() != null)
				types.addAll(tResult.getObjects());
			// 快递包裹不在订单类型里，放在最后
			boolean hasParcel = false;
			// A server type with tpltype "5" already leads to the express orders, so the local row
			// would be a duplicate. For example, types with tpltypes "1" and "5" stay at two rows,
			// while "1" and "2" get the parcel row as a third.
			for (OrderTypeInfor t : types) {
				if (TPLTYPE_RENREN.equals(t.getTpltype()))
					hasParcel = true;
			}
			if (!hasParcel)
				types.add(parcel);
			freshData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_TYPE_LIST:
			XtomToastUtil.showShortToast(mContext, "获取订单类型失败");
			break;
		default:
			break;
		}
	}

	/**
	 * The first call creates the adapter and attaches it. Later calls only notify, since the
	 * adapter reads the same types list that was just changed.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new TypeAdapter(mContext);
			adapter.setEmptyString("抱歉，目前没有订单类型");
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/** 快递包裹进入人人快递订单，其他类型进入该类型的订单列表 */
	private void openType(OrderTypeInfor infor) {
		Intent it;
		// The parcel row is matched by reference because it is the one instance created in this
		// class. Either that row or a server type with tpltype "5" opens the express order screen
		// without extras.
		if (infor == parcel || TPLTYPE_RENREN.equals(infor.getTpltype())) {
			it = new Intent(mContext, OrderRenRenActivity.class);
		} else {
			it = new Intent(mContext, OrderOtherListActivity.class);
			it.putExtra("infor", infor);
		}
		startActivity(it);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		mListView = (XtomListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		title.setText("全部订单");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 订单类型列表 */
	private class TypeAdapter extends HemaAdapter {

		public TypeAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public boolean isEmpty() {
			return types.size() == 0;
		}

		/**
		 * When types is empty, one row is still reported so getView can return the empty view with
		 * its empty string.
		 */
		@Override
		public int getCount() {
			return types.size() == 0 ? 1 : types.size();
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
			if (isEmpty())
				return getEmptyView(parent);
			// The R.id.TAG tag caches the row's TextView. A recycled empty view lacks that tag, so
			// a fresh row is inflated in that case.
			if (convertView == null || convertView.getTag(R.id.TAG) == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_ordertype, null);
				convertView.setTag(R.id.TAG, convertView.findViewById(R.id.textview));
			}
			OrderTypeInfor infor = types.get(position);
			((TextView) convertView.getTag(R.id.TAG)).setText(infor.getName());
			// The plain tag holds the row's current item, and the click reads it back. A recycled
			// row therefore opens what it now shows, not what it first showed.
			convertView.setTag(infor);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openType((OrderTypeInfor) v.getTag());
				}
			});
			return convertView;
		}
	}
}
