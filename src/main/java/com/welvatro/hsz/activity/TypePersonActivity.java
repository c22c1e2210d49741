/*
 * Shows a category's list of people and a button for calling a service. onCreate reads the stored
 * location and the logged-in user's token, then requests the type list. When that request returns,
 * by success or by failure, the goods-person list is requested. The results fill two shared lists,
 * types and goods, which freshData hands to one adapter. The refresh layout drives paging through
 * the page field: refresh resets it to 0 and reloads types, load-more increments it, and a failed
 * load-more decrements it.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.TypePersonAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsPersonListInfor;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 分类人才列表，可呼叫服务
 */
public class TypePersonActivity extends BaseActivity {

	// 标题栏
	private ImageButton left;
	private Button right;
	private TextView title;

	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;
	private ImageView image_callservice;
	private TypePersonAdapter adapter;
	private HemaButtonDialog dialog;

	
	// 数据
	private String tpltype;//二级分类的类型;
	private String tplid;//分类的id
	private String typeName;
	/**
	 * Page index sent with the goods request, where 0 is the first page; the callbacks compare the
	 * request's "page" parameter with "0" to tell a refresh from a load-more.
	 */
	private int page = 0;
	/**
	 * Passed to the adapter once in freshData; both lists are cleared and refilled in place rather
	 * than replaced, so notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();
	private ArrayList<GoodsPersonListInfor> goods = new ArrayList<GoodsPersonListInfor>();
	/**
	 * Stays empty when no user is logged in at onCreate; it is read only there, so a later login
	 * does not change it.
	 */
	private String token = "";
	private String lng;
	private String lat;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_typeperson);
		super.onCreate(savedInstanceState);
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null) {
			token = user.getToken();
		}
		// Starts the chain: types first, then goods once types come back.
		getTypeList();
	}

	private void getTypeList() {
		getNetWorker().personTypeList();
	}

	private void getGoodList() {
		// Sends the current page field and the token captured in onCreate.
		getNetWorker().goodsPersonList(token, "4", "0","", "0","0", "0", page);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_PERSON_LIST:
			// Reveals the list and call button and hides the progress bar once a goods response
			// arrives.
			layout.setVisibility(View.VISIBLE);
			image_callservice.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_PERSON_LIST:
			// Reads the page from the request's own parameters, so the branch matches the request
			// that produced this result even if the field has moved on.
			String page = (String)netTask.getParams().get("page");
			HemaPageArrayResult<GoodsPersonListInfor> cResult = (HemaPageArrayResult<GoodsPersonListInfor>) baseResult;
			ArrayList<GoodsPersonListInfor> cashs = cResult.getObjects();
			if("0".equals(page)){
				layout.refreshSuccess();
				goods.clear();
				goods.addAll(cashs);
				hm_lshApplication application = (hm_lshApplication)hm_lshApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// With a system page size of 10, a first page of 7 rows turns load-more off, while
				// 10 rows leave it on.
				if(cashs.size() < sysPagesize)
					layout.setLoadmoreable(false);
				else
					layout.setLoadmoreable(true);
			}else{
				layout.loadmoreSuccess();
				// A later page with rows is appended without a size check; only an empty page ends
				// paging and shows the end-of-list toast.
				if(cashs.size() > 0)
					goods.addAll(cashs);
				else{
					layout.setLoadmoreable(false); 
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		case PERSON_TYPE_LIST:
			HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			types.clear();
			types.addAll(tResult.getObjects());
			// Goods are fetched only after types arrive, so the adapter gets both lists.
			getGoodList();
			break;
		}
	}
	
	
	private void freshData() {
		// The adapter is built on the first call; later calls only refresh it.
		if(adapter == null){
			adapter = new TypePersonAdapter(mContext, types, goods,lng, lat,mListView);
			adapter.setEmptyString("抱歉, 目前尚未有此类数据");
			mListView.setAdapter(adapter);
		}else{
			adapter.setEmptyString("抱歉, 目前尚未有此类数据");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GOODS_PERSON_LIST:
			String page = (String)netTask.getParams().get("page");
			// A first-page failure still calls freshData so the empty message can show; a
			// load-more failure undoes the earlier page++, so if page 2 fails the field returns to
			// 1 and the next load-more asks for 2 again.
			if("0".equals(page)){
				layout.refreshFailed();
				freshData();
			}else{
				layout.loadmoreFailed();
				this.page--;
			}
			break;
		case PERSON_TYPE_LIST:
			// A type-list failure shows the message but still goes on to load goods.
			showTextDialog(baseResult.getMsg());
			getGoodList();
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information){
		case GOODS_PERSON_LIST:
			String page = (String)netTask.getParams().get("page");
			if("0".equals(page)){
				layout.refreshFailed();
				freshData();
			}else{
				layout.loadmoreFailed();
				this.page--;
			}
			break;
		case PERSON_TYPE_LIST:
			showTextDialog("获取数据失败");
			getGoodList();
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout)findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		mListView = (XtomListView)findViewById(R.id.listview);
		this.image_callservice = (ImageView) findViewById(R.id.imageview);
	}

	@Override
	protected void getExras() {
		tpltype = mIntent.getStringExtra("type");
		tplid = mIntent.getStringExtra("typeId");
		typeName = mIntent.getStringExtra("typeName");
	}

	@Override
	protected void setListener() {
		title.setText(typeName);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				// Refresh resets paging and restarts the whole chain from the type list.
				page = 0;
				getTypeList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {
				page++;
				getGoodList();
			}
		});
		
		image_callservice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				User user = hm_lshApplication
						.getInstance().getUser_2();
				// No user opens login; checkflag "0" shows the verify dialog; "1" shows the
				// pending-review toast; any other value, null included, opens
				// PersonCallServiceActivity with this screen's type and id.
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					String person_checkflag = user.getPerson_checkflag();
					if ("0".equals(person_checkflag)) {
						showVerifyDialog();
					} else if ("1".equals(person_checkflag)) {
						XtomToastUtil.showShortToast(mContext, "您的身份正在审核，请耐心等待...");
					} else {
						Intent it = new Intent(mContext,
								PersonCallServiceActivity.class);
						it.putExtra("keytype", tpltype);
						it.putExtra("keyid", tplid);
						startActivity(it);
					}
				}
			}

		});
	}
	
	/**
	 * 身份验证提示弹窗
	 */
	private void showVerifyDialog() {

		// The dialog is built once and reused on later taps.
		if (dialog == null) {
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("对不起您还没有呼叫权限\n请先进行身份验证");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("去验证");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
			dialog.setButtonListener(new ButtonListener());
		}
		dialog.show();
	}

	/**
	 * The left button only closes the dialog; the right one closes it and opens
	 * VerifyPersonInforActivity.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			Intent it = new Intent(mContext, VerifyPersonInforActivity.class);
			startActivity(it);
		}
	}

}
