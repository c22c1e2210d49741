/*
 * Shared base for the two agent earnings screens: a paged list of monthly agent account entries
 * for the keytype a subclass supplies, under a header with the subclass's head text and the user's
 * total earnings. Page 0 is loaded once in onCreate and again on pull-to-refresh; page 0 results
 * replace the list and later pages append. The subclass adapter reports taps by calling resetdata,
 * which uses the position the adapter recorded to toggle that month's checked state.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.AgentAccountListInfor;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 代理收益的共同部分：按月的代理账户列表，点开一月看明细；
 * 会员代理与区域代理两页只在下面几个抽象方法上不同
 */
public abstract class AgentAccountActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView headTextView;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView mListView;

	/**
	 * Read once in onCreate and not refreshed later on this screen.
	 */
	private User user;
	private int page = 0;
	/**
	 * Shared with the adapter created in freshData, so changes here show after a notify.
	 */
	private ArrayList<AgentAccountListInfor> infors = new ArrayList<AgentAccountListInfor>();
	private HemaAdapter adapter;

	/** 代理账户类型（keytype）："1" 区域代理，"2" 会员代理 */
	protected abstract String getKeytype();

	/** 标题 */
	protected abstract String getTitleText();

	/** 表头：代理编号或代理区域 */
	protected abstract String getHeadText(User user);

	/** 本页的适配器（点某月时回调 resetdata） */
	protected abstract HemaAdapter newAdapter(ArrayList<AgentAccountListInfor> infors);

	/** 适配器记下的、刚点的那一月的位置 */
	protected abstract int getClickedPos(HemaAdapter adapter);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agent);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		// A blank total is shown as 0.
		headTextView.setText(getHeadText(user) + "    累计收益：￥"
				+ (isNull(user.getAgentaccount()) ? "0" : user.getAgentaccount()));
		getList();
	}

	private void getList() {
		getNetWorker().agentAccountList(user.getToken(), getKeytype(), page);
	}

	/** 适配器点了某月（pos）之后调用：展开或收起这一月 */
	public void resetdata() {
		// getClickedPos must already hold the tapped position when this runs; flipping the checked
		// flag means a second tap collapses what the first expanded.
		AgentAccountListInfor infor = infors.get(getClickedPos(adapter));
		infor.setChecked(!infor.isChecked());
		adapter.notifyDataSetChanged();
	}

	private void freshData() {
		// The adapter is made on the first result, success or page-0 failure, and after that is
		// only notified.
		if (adapter == null) {
			adapter = newAdapter(infors);
			adapter.setEmptyString("暂无代理收益");
			mListView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		headTextView = (TextView) findViewById(R.id.textview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		title.setText(getTitleText());
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case AGENT_ACCOUNT_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case AGENT_ACCOUNT_LIST:
			ArrayList<AgentAccountListInfor> objects = ((HemaPageArrayResult<AgentAccountListInfor>) baseResult)
					.getObjects();
			// Page 0 replaces the entries, and load more stays on only if it came back full, e.g.
			// with a page size of 20, 20 entries allow more and 12 do not.
			if ("0".equals(netTask.getParams().get("page"))) {
				layout.refreshSuccess();
				infors.clear();
				infors.addAll(objects);
				int sys_pagesize = hm_lshApplication.getInstance().getSysInitInfo().getSys_pagesize();
				layout.setLoadmoreable(objects.size() >= sys_pagesize);
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns off loading more and shows a toast.
				if (objects.size() > 0)
					infors.addAll(objects);
				else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case AGENT_ACCOUNT_LIST:
			// The server's message is shown before the list state is reset.
			showTextDialog(baseResult.getMsg());
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case AGENT_ACCOUNT_LIST:
			showTextDialog("获取代理收益失败");
			listFailed(netTask);
			break;
		default:
			break;
		}
	}

	/**
	 * A failed page 0 ends the refresh and redraws so the empty text can show; a failed later page
	 * steps page back so the next load more asks for it again, e.g. a failed page 3 leaves page at
	 * 2.
	 */
	private void listFailed(HemaNetTask netTask) {
		if ("0".equals(netTask.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			layout.loadmoreFailed();
			page--;
		}
	}
}
