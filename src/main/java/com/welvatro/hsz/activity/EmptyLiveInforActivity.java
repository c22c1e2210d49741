/*
 * Lists the villages of the user's district, sorted with VillagePinyinComparator, so a user with
 * no bound village can pick one and go on to enter housing details. onCreate requests the list
 * once. The success callback refills the shared villages list and refreshes the adapter. Both
 * failure callbacks report the error and still call freshData, so the list gets its adapter and
 * empty message. onResume closes the screen as soon as the stored user has a real village id.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;
import java.util.Collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.adapter.VillageSelectListAdapter;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.module.VillageInfor;
import com.welvatro.hsz.util.VillagePinyinComparator;

/**
 * 还没有绑定小区时进入物业（extra "type" "1"）或居委会（"2"）：按字母列出当前地区的小区，选一个去填写住房信息
 */
public class EmptyLiveInforActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_tip;
	private ProgressBar progressBar;
	private ListView mListView;
	private VillageSelectListAdapter adapter;

	private String typeName;
	/**
	 * The extra "2" selects the neighbourhood-committee wording in the tip; any other value,
	 * including null, falls back to the property-management wording.
	 */
	private String type;
	/**
	 * Shared with the adapter by reference: server results are copied in with clear and addAll, so
	 * assigning a new list to this field would leave the adapter showing the old one.
	 */
	private ArrayList<VillageInfor> villages = new ArrayList<VillageInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_emptyliveinfor);
		super.onCreate(savedInstanceState);
		// Requested only here and not in onResume, so coming back from the housing screen does not
		// reload the list.
		getNetWorker().villageList(getDistrictName(), "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在填写住房信息界面提交后用户已有小区，本界面不再需要
		User user = hm_lshApplication.getInstance().getUser_2();
		// A null, empty or "0" village id all count as having no village and keep the screen open;
		// any other id finishes it.
		if (user != null && !isNull(user.getVillage_id()) && !"0".equals(user.getVillage_id()))
			finish();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case VILLAGE_LIST:
			progressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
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
		case VILLAGE_LIST:
			villages.clear();
			// The VILLAGE_LIST response is read as a HemaArrayResult of VillageInfor; clearing
			// first keeps a repeated response from duplicating rows.
			villages.addAll(((HemaArrayResult<VillageInfor>) baseResult).getObjects());
			// 字母头按相邻行比较，须先按字母排好
			Collections.sort(villages, new VillagePinyinComparator());
			freshData();
			break;
		default:
			break;
		}
	}

	private void freshData() {
		if (adapter == null) {
			adapter = new VillageSelectListAdapter(mContext, villages);
			// The empty message is set before the adapter is attached, so a district with no
			// villages shows this text; the failure callbacks call freshData so the message
			// appears even when no data arrived.
			adapter.setEmptyString("抱歉，您所在的地区暂无小区信息");
			mListView.setAdapter(adapter);
		} else {
			// The adapter already holds the villages list, so a refill only needs a notify.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
		// Still builds the adapter, so the list has its empty message after a server error.
		freshData();
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("获取小区失败");
		freshData();
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_tip = (TextView) findViewById(R.id.textview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mListView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		typeName = mIntent.getStringExtra("typeName");
		type = mIntent.getStringExtra("type");
	}

	@Override
	protected void setListener() {
		title.setText(typeName);
		right.setVisibility(View.INVISIBLE);
		text_tip.setText("您还没有绑定小区，绑定后即可查看" + ("2".equals(type) ? "居委会" : "物业")
				+ "信息。请选择您所在的小区：");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 行的R.id.TAG上是该行的小区，空提示行没有
				VillageInfor infor = (VillageInfor) view.getTag(R.id.TAG);
				if (infor == null)
					return;
				Intent it = new Intent(mContext, CompleteHouseInforActivity.class);
				// The village id and name travel as "id" and "name"; once that flow binds a
				// village, onResume here finishes this screen.
				it.putExtra("id", infor.getId());
				it.putExtra("name", infor.getName());
				startActivity(it);
			}
		});
	}
}
