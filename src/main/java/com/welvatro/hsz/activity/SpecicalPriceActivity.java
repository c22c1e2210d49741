/*
 * Shows a special-price screen with a category list and a goods list for the selected category. On
 * create it requests the goods-type list from the network worker. The base class's callbacks then
 * show a progress dialog, report failures, or on success fill both lists. The shared types list
 * holds which category is checked, and changeTypeSelect uses the type adapter's pos as the new
 * selection and refreshes both lists. Tapping the title opens a search screen with typeId "0".
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.SpecicalPriceGoodsAdapter;
import com.welvatro.hsz.adapter.SpecicalPriceTypeAdapter;
import com.welvatro.hsz.module.MarkGoodsTypeInfor;

import java.util.ArrayList;

public class SpecicalPriceActivity extends BaseActivity {
	private ImageButton left;
	private TextView text_search;// 标题
	private ListView typeListView;// 分类
	private ListView goodListView;// 商品
	private SpecicalPriceTypeAdapter adapter;
	private SpecicalPriceGoodsAdapter goodAdapter;
	private ArrayList<MarkGoodsTypeInfor> types = new ArrayList<MarkGoodsTypeInfor>();// 分类集合

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_specialprice);
		super.onCreate(savedInstanceState);
		getTypeList();
	}

	private void getTypeList() {
		// The reply comes back through the callBefore/callBack overrides below, matched by the
		// MARK_GOODS_TYPE_LIST case.
		getNetWorker().markGoodsTypeList();
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MARK_GOODS_TYPE_LIST:
			// Closes the progress dialog that callBeforeDataBack opened for this request.
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MARK_GOODS_TYPE_LIST:
			showTextDialog("获取数据失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MARK_GOODS_TYPE_LIST:
			@SuppressWarnings("unchecked")
			HemaArrayResult<MarkGoodsTypeInfor> mResult = (HemaArrayResult<MarkGoodsTypeInfor>) baseResult;
			ArrayList<MarkGoodsTypeInfor> infors = mResult.getObjects();
			if (infors != null && infors.size() > 0) {
				// Only the first top-level entry is used; its children become the categories. With
				// no categories, only the category list's empty text is shown.
				types = infors.get(0).getChildren();
				if (types.size() > 0) {
					// Checking the first category makes it the initial selection, and setdata1(0)
					// shows its children as goods; with no categories the goods list is never set
					// up.
					types.get(0).setChecked(true);
					setdata1(0);
				}
			} else {
				showTextDialog("抱歉，暂时没有数据");
				// The delay is posted on the back button's view, so the "no data" dialog stays
				// visible for one second before the screen closes.
				left.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			// Runs on both branches, so the category list is always bound, showing its empty text
			// when types is empty.
			setdata0();
			break;

		default:
			break;
		}
	}

	private void setdata0() {
		// The first call binds the adapter to the current types list; later calls only update the
		// empty text and refresh.
		if (adapter == null) {
			adapter = new SpecicalPriceTypeAdapter(mContext, types);
			adapter.setEmptyString("抱歉，暂时没有分类");
			typeListView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，暂时没有分类");
			adapter.notifyDataSetChanged();
		}
	}

	public void changeTypeSelect() {
		// Every check is cleared first so that only the newly chosen category stays checked;
		// adapter.pos must be a valid index into types.
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).isChecked()) {
				types.get(i).setChecked(false);
			}
		}
		types.get(adapter.pos).setChecked(true);
		setdata0();
		setdata1(adapter.pos);
		// Scrolls the goods list back to the top so a new category does not keep the old scroll
		// position.
		goodListView.setSelection(0);
	}

	/**
	 * Goods are the children of the category at position, so position must be within types.
	 */
	public void setdata1(int position) {
		ArrayList<MarkGoodsTypeInfor> infors = types.get(position)
				.getChildren();
		if (goodAdapter == null) {
			goodAdapter = new SpecicalPriceGoodsAdapter(mContext, infors);
			goodAdapter.setTypes(infors);
			goodAdapter.setEmptyString("抱歉, 此分类下没有数据");
			goodListView.setAdapter(goodAdapter);
		} else {
			goodAdapter.setEmptyString("抱歉, 此分类下没有数据");
			// The existing adapter is handed the new child list before notifyDataSetChanged so
			// that it redraws with the new category's goods.
			goodAdapter.setTypes(infors);
			goodAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MARK_GOODS_TYPE_LIST:
			showProgressDialog("请稍后....");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		text_search = (TextView) findViewById(R.id.title_text);
		typeListView = (ListView) findViewById(R.id.listview);
		goodListView = (ListView) findViewById(R.id.listview1);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		text_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchSpecialPriceActivity.class);
				// typeId "0" is passed to the search screen no matter which category is selected.
				it.putExtra("typeId", "0");
				startActivity(it);
			}
		});
	}
}
