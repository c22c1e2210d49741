/*
 * Searches special-price goods by keyword and shows the results in a list that can be refreshed
 * and paged. Typing switches the title button between search and cancel labels, and searching by
 * button or keyboard action resets page to 0 before getClientList sends a markGoodsList request.
 * The network callbacks then show a progress dialog, replace or extend the shared users list, and
 * refresh the adapter. A failed load-more request moves page back by one.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.SpecicalPriceGoodsListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.MarkGoodsListInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 *  搜索特价商品
 */
public class SearchSpecialPriceActivity extends BaseActivity implements TextView.OnEditorActionListener {
	private RefreshLoadmoreLayout layout;
	private XtomListView listview;
	private EditText edittext;//搜索框
	private Button right;//取消  button_title_right
	private String keytype="1";
	private String keyid="0";
	private String keyword;
	private ArrayList<MarkGoodsListInfor> users = new ArrayList<MarkGoodsListInfor>();
	/**
	 * Zero-based page index sent with each request; 0 means a fresh search that replaces the list.
	 */
	private int page = 0;
	private SpecicalPriceGoodsListAdapter adapter;
	// 用户信息
	private User user;
	/**
	 * Stays empty when no user is available, and the request is still sent with it.
	 */
	private String token = "";
	
	private String typeId;
	
	private String district_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchspecialprice);
		super.onCreate(savedInstanceState);
		// 获得用户信息
		user = hm_lshApplication.getInstance().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		String city = getCityName();
		String district = getDistrictName();
		// Names are joined only when they differ: city "A" and district "B" give "AB", while equal
		// names are used once.
		if(!city.equals(district)){
			district_name=city+district;
		}else{
			district_name=city;
		}
	}
	
	private void getClientList() {
		// Sends the current keyword, typeId, district_name and page as one list request; results
		// arrive in the callbacks below.
		getNetWorker().markGoodsList(token, keytype, keyid, keyword, "1",
				typeId, district_name,
				page);
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MARK_GOODS_LIST:
			cancelProgressDialog();
			// The list layout is made visible once the request finishes, whether it succeeded or
			// failed.
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedReason) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MARK_GOODS_LIST:
			// The page parameter is read back as a String, so "0" identifies a failed first-page
			// request.
			String page = (String) netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();
				// Redraws the list so the empty-result text can show after a failed first load.
				freshdata();
			} else {
				// onStartLoadmore had already incremented page, so rolling it back makes the next
				// load-more request the same page again.
				this.page--;
				layout.loadmoreFailed();
			}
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
		case MARK_GOODS_LIST:
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<MarkGoodsListInfor> cResult = (HemaPageArrayResult<MarkGoodsListInfor>) baseResult;
			ArrayList<MarkGoodsListInfor> cashs = cResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				users.clear();
				users.addAll(cashs);
				// 是否可以加载
				hm_lshApplication application = hm_lshApplication.getInstance();
				int sysPagesize = application
						.getSysInitInfo().getSys_pagesize();
				// A short first page means there is nothing more to load: with pagesize 20, 12
				// results turn load-more off and 20 results keep it on.
				if (cashs.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// Later pages append to the list, and an empty page turns load-more off and tells
				// the user the end is reached.
				if (cashs.size() > 0)
					users.addAll(cashs);
				else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}

			freshdata();
			break;
		default:
			break;
		}
	}

	private void freshdata() {
		// The adapter is built once over the same users list, so later calls only need
		// notifyDataSetChanged to show the changes made in place.
		if (adapter == null) {
			adapter = new SpecicalPriceGoodsListAdapter(mContext, users, listview);
			adapter.setEmptyString("抱歉，没有搜索到结果");
			listview.setAdapter(adapter);
		} else {
			adapter.setEmptyString("抱歉，没有搜索到结果");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case MARK_GOODS_LIST:
			showProgressDialog("请稍候....");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		edittext = (EditText) findViewById(R.id.edittext);
		right=(Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listview = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		typeId = mIntent.getStringExtra("typeId");
		
	}

	@Override
	protected void setListener() {
		edittext.setOnEditorActionListener(this);
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button label follows the text, and onClick decides between searching and
				// closing by reading that label.
				if (s.length() > 0) {
					right.setText("搜索");
				} else {
					right.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		right.setText("取消");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = ((Button) v).getText().toString();
				// The keyword is captured at click time, so the search uses whatever text is
				// currently in the box.
				keyword=edittext.getText().toString();
				if ("搜索".equals(text)) {
					page = 0;
					getClientList();
				} else {
					finish();
				}
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
				page = 0;
				getClientList();

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
				// The page is advanced before the request, and the failure callback undoes this
				// step.
				page++;
				getClientList();
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
				keyword=v.getText().toString();
				// When isNull reports the keyword, the action is consumed without any search being
				// made.
				if(isNull(keyword)){
					return true;
				}else{
				if (keyword.length()>0) {
					right.setText("搜索");
					layout.setRefreshable(true);
					layout.setLoadmoreable(true);
				} else {
					right.setText("取消");
					layout.setRefreshable(false);
					layout.setLoadmoreable(false);
				}
				// Hides the keyboard before starting a fresh search from page 0.
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				page = 0;
				getClientList();
				return true;
			}
		}

		// Other editor actions are not consumed, so the default handling still applies.
		return false;
	}

}
