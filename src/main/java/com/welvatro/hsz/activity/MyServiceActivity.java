/*
 * Shows the logged-in user's published services as a paged, pull-to-refresh list, gated by the
 * user's identity-check flag. onCreate reads the user from the application; flag "0" or "1" shows
 * an empty layout with a verify prompt, and any other value shows a spinner and requests page 0.
 * The framework's network callbacks then handle two requests, the list fetch and deletion. The
 * shared `page` counter and the `goods` list tie them together: `goods` is also the adapter's
 * backing list. The adapter's `good` field supplies the item to delete.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.MyGoodsPersonListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsPersonListInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的服务 用于显示我发布的服务列表
 */
public class MyServiceActivity extends BaseActivity{
	private ImageButton left; //顶部左侧按钮
	private Button right; //顶部右侧按钮
	private TextView title; //顶部标题
	
	private View layout_empty; //用于显示缺省的布局
	private TextView text_content0;
	private TextView text_content1;
	private TextView text_toverify; //用于显示提示去验证身份
	
	private RefreshLoadmoreLayout layout; //用于刷新和加载更多
	private ProgressBar progressBar;
	private XtomListView mListView;
	private MyGoodsPersonListAdapter adapter;
	
	private int page = 0; //记录当前加载的数据的页码
	
	//我的业务商品集合
	private ArrayList<GoodsPersonListInfor> goods = new ArrayList<GoodsPersonListInfor>();
	
	private String person_flag; //记录验证状态
	private User user; //通过application提前存储///登录的用户的实体类的对象
	
	/**
	 * 重写方法 设置自定义布局，缺省布局，请求网络接口加载数据
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myservice);
		super.onCreate(savedInstanceState);
		//初始化数据
		user = hm_lshApplication.getInstance().getUser_2();
		// Read once to choose the initial layout; the click handlers below re-read the flag from
		// `user` each time.
		person_flag = user.getPerson_checkflag();
		//判断是否身份验证 
		if("0".equals(person_flag)|| "1".equals(person_flag)){//如果正在申请或者没有申请显示空数据布局
			layout_empty.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			
			text_content0.setText("您暂时还没有发布服务?");
			text_content1.setText("如若发布请先进行身份验证 ?");
			text_toverify.setText("去验证 ?");
			text_toverify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// "0" means no application yet, so the user goes to the verification screen;
					// any other value reaching here is treated as pending review.
					if("0".equals(user.getPerson_checkflag())){//还未有过申请
						Intent it = new Intent(mContext,VerifyPersonInforActivity.class);
						startActivity(it);
					}else{//已提交申请，正在审核
						showTextDialog("您已经提交过申请，现在正在审核，请稍后...");
					}
				}
			});
		}else{//其他状态，显示数据布局
			layout_empty.setVisibility(View.GONE);
			// The list stays hidden behind the progress bar until callAfterDataBack reveals it for
			// the list request.
			layout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			
			//请求网络接口加载数据
			getServiceList();
		}
	}
	
	/**
	 * 请求网络获取我的服务的数据
	 */
	private void getServiceList(){
		// `page` is sent as an int, but the callbacks read it back as the String "page" parameter
		// to tell a refresh ("0") from a load-more.
		getNetWorker().goodsPersonList(user.getToken(), "5", "0", "", "1", "0","0", page);
	}

	/**
	 * 网络加载数据之前回调 如果是删除的话 显示进度对话框ProgressDialog
	 */
	protected void callBeforeDataBack(HemaNetTask netTask){
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case REMOVE: //删除我的服务项目
				// Only deletion uses a blocking dialog; the list fetch relies on the progress bar
				// instead.
				showProgressDialog("正在删除...");
				break;
			default:
				break;
		}
	}
	
	/**
	 * 网络加载数据之后回调
	 */
	protected void callAfterDataBack(HemaNetTask netTask){
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case GOODS_PERSON_LIST: //获取我的服务列表之后 显示自定义布局
				// This runs after the list request whether it succeeded or failed, so the spinner
				// never stays up.
				layout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case REMOVE: //删除结束 关闭进度对话框
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 请求网络成功 加载数据成功之后回调
	 */
	@SuppressWarnings("unchecked")
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case GOODS_PERSON_LIST: //获取我的服务列表
				// This local shadows the field and reflects the page actually requested, which
				// stays correct even if the field changed since the request.
				String page = (String) netTask.getParams().get("page");
				HemaPageArrayResult<GoodsPersonListInfor>  cResult= (HemaPageArrayResult<GoodsPersonListInfor> ) baseResult;
				ArrayList<GoodsPersonListInfor> cashs = (ArrayList<GoodsPersonListInfor>) cResult.getObjects();
				// On a refresh the list is replaced, and load-more is enabled only for a full
				// page. For example, with a page size of 20, 12 items disables it and 20 items
				// enables it.
				if ("0".equals(page)) {
					layout.refreshSuccess();
					goods.clear();
					goods.addAll(cashs);
					//获取pagesize
					hm_lshApplication application = hm_lshApplication.getInstance();
					int sysPagesize = application.getSysInitInfo().getSys_pagesize();
					if (cashs.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					}else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// A non-empty later page is appended even if short; only an empty page turns
					// load-more off.
					if (cashs.size() > 0) {
						goods.addAll(cashs);
					}else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					}
				}
				freshData();
				break;
			case REMOVE: //删除我的服务项目
				showTextDialog(baseResult.getMsg());
				// Removes the adapter's recorded `good` by object equality; if it is not in
				// `goods`, the list is unchanged.
				goods.remove(adapter.good);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
		}
	}

	/**
	 * 加载列表的数据
	 */
	private void freshData() {
		// The adapter is created on the first result and wraps the same `goods` list, so later
		// changes need only a notify.
		if (adapter == null) {
			adapter = new MyGoodsPersonListAdapter(mContext, goods,mListView);
			adapter.setEmptyString("抱歉，您暂时没有发布服务");
			mListView.setAdapter(adapter);
		}else {
			adapter.setEmptyString("抱歉，您暂时没有发布服务");
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 服务器返回失败
	 */
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case GOODS_PERSON_LIST:	//获取我的服务列表
				String page = (String) netTask.getParams().get("page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					// Even a failed refresh binds the adapter, so its empty message can show
					// instead of a blank screen.
					freshData();
				}else {
					// The load-more listener already advanced `page`, so rolling it back makes the
					// next load-more retry the same page. For example, if page 2 fails the counter
					// returns to 1, and the next pull asks for 2 again.
					this.page--;
					layout.loadmoreFailed();
				}
				break;
			case REMOVE: //删除失败
				showTextDialog(baseResult.getMsg());
				break;

			default:
				break;
		}
	}
	
	/**
	 * 加载服务器的数据失败
	 */
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Mirrors callBackForServerFailed for requests that got no usable server reply; deletion
		// shows a fixed message because there is no server text.
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case GOODS_PERSON_LIST:	//获取我的服务列表
				String page = (String) netTask.getParams().get("page");
				if ("0".equals(page)) {
					layout.refreshFailed();
					freshData();
				}else {
					this.page--;
					layout.loadmoreFailed();
				}
				break;
			case REMOVE: //删除失败
				showTextDialog("删除服务失败");
				break;

			default:
				break;
		}
	}
	
	/**
	 * 初始化控件
	 */
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout_empty =  findViewById(R.id.linearlayout);
		text_content0 = (TextView) layout_empty.findViewById(R.id.textview);
		text_content1 = (TextView) layout_empty.findViewById(R.id.textview_0);
		text_toverify =  (TextView) layout_empty.findViewById(R.id.button);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar)  findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	protected void getExras() {
	}

	protected void setListener() {
			title.setText("我的服务");
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			right.setText("发布");
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only flag "2" may publish; "1" is told review is pending and any other value
					// is told to verify first.
					if ("2".equals(user.getPerson_checkflag())) { //身份验证成功 可以发布
						Intent it = new Intent(mContext, PublishPersonGoodsActivity.class);
						startActivity(it);
					}else if ("1".equals(user.getPerson_checkflag())){//如果已经申请了 但是还未验证通过，跳提示
						showTextDialog("您已经提交了申请，现在正在审核...");
					}else { //没有申请 抱歉 没有权限 先去验证
						showTextDialog("抱歉，您尚未进行身份验证，请先验证");
					}
				}
			});
			//设置上拉和下拉的监听器
			layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener(){

				@Override
				public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
					// Resetting to 0 makes the success callback clear and replace the list rather
					// than append.
					page = 0;
					getServiceList();
				}

				@Override
				public void onStartLoadmore(
						XtomRefreshLoadmoreLayout refreshLayout) {
					// The counter is advanced before the request; the failure callbacks undo it if
					// the request fails.
					page += 1;
					getServiceList();
				}});
	}
}
