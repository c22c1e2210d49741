/*
 * Walks down the district tree from parentid, one level per screen, until the count reaches
 * MAX_COUNT or a chosen district has no children, then returns the choice. A tap below the limit
 * becomes pending and requests that district's children. Only when the answer arrives is the
 * pending district added to selects, count increased, and the children listed. callAfterDataBack
 * clears pending after every response, and taps are ignored while it is set. For example, with
 * count 0, tapping a province fetches its cities (selects gets the province, count becomes 1), and
 * tapping a city then returns at once.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.welvatro.hsz.module.DistrictInfor;

/**
 * 选择地区：列出parentid下的地区。
 * count为已选的级数，选一级加一，不足两级时接着列出所选地区的下级（没有下级时结束）。
 * 返回最后选中的"name"和"id"；flag为"1"时另以"data"返回逗号连接的各级名称，如"山东省,青岛市"
 */
public class SelectDistrictActivity extends BaseActivity {
	/** 选到这一级为止 */
	private static final int MAX_COUNT = 2;

	private ImageButton left;
	private Button right;
	private TextView title;
	private ListView listView;
	private ProgressBar progressBar;

	private String name;
	private String parentid;
	private int count;
	private String flag;

	/**
	 * Districts currently listed; tap positions index this list.
	 */
	private ArrayList<DistrictInfor> districts = new ArrayList<DistrictInfor>();
	/** 已选各级 */
	private ArrayList<DistrictInfor> selects = new ArrayList<DistrictInfor>();
	/** 正在取下级的地区，取到后才算选中 */
	private DistrictInfor pending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectlist);
		super.onCreate(savedInstanceState);
		// Loads the first level under parentid; getExras has already replaced a missing parentid
		// with "0".
		getNetWorker().districtList(parentid);
	}

	@Override
	protected void getExras() {
		name = mIntent.getStringExtra("name");
		parentid = mIntent.getStringExtra("parentid");
		if (isNull(parentid))
			parentid = "0";
		// Defaults to 0. A caller passing 1 gets a single-level pick, because 1 + 1 is not below
		// MAX_COUNT, so the first tap returns straight away.
		count = mIntent.getIntExtra("count", 0);
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		title.setText(isNull(name) ? "选择地区" : name);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DistrictInfor district = districts.get(position);
				// Taps are ignored while a child fetch is in flight, so a second tap cannot start
				// a competing request.
				if (pending != null)
					return;
				// Below the limit, the tap only fetches children; the district counts as selected
				// once they arrive.
				if (count + 1 < MAX_COUNT) {
					pending = district;
					getNetWorker().districtList(district.getId());
				} else {
					selects.add(district);
					back();
				}
			}
		});
	}

	/** 返回已选的地区 */
	private void back() {
		// selects is never empty here: the tap branch adds to it first, and the empty-result
		// branch checks its size.
		DistrictInfor last = selects.get(selects.size() - 1);
		Intent it = new Intent();
		it.putExtra("name", last.getName());
		it.putExtra("id", last.getId());
		// Joins the names in the order they were selected, comma-separated with no trailing comma.
		if ("1".equals(flag)) {
			StringBuilder data = new StringBuilder();
			for (DistrictInfor district : selects) {
				if (data.length() > 0)
					data.append(",");
				data.append(district.getName());
			}
			it.putExtra("data", data.toString());
		}
		setResult(RESULT_OK, it);
		finish();
	}

	private void showDistricts() {
		ArrayList<String> names = new ArrayList<String>();
		for (DistrictInfor district : districts)
			names.add(district.getName());
		listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listitem_select,
				R.id.textview, names));
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			progressBar.setVisibility(View.GONE);
			// Cleared after success and failure alike, so after a failed fetch the tapped district
			// stays unselected and the list is tappable again.
			pending = null;
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			ArrayList<DistrictInfor> result = ((HemaArrayResult<DistrictInfor>) baseResult)
					.getObjects();
			// This relies on pending still being set, which holds only if this handler runs before
			// callAfterDataBack clears it.
			if (pending != null) {
				selects.add(pending);
				count++;
				title.setText("选择" + pending.getName() + "下的地区");
			}
			// A district with no children is returned as the final choice. An empty top level,
			// with nothing selected, only shows a message.
			if (result == null || result.size() == 0) {
				// 所选地区没有下级时就以它为准
				if (selects.size() > 0)
					back();
				else
					showTextDialog("抱歉，暂无地区数据");
				return;
			}
			// The children replace the listed districts, so later tap positions refer to the new
			// level.
			districts = result;
			showDistricts();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			// On failure the pending district is not added and count is unchanged, so the user can
			// tap again.
			showTextDialog("获取地区失败");
			break;
		default:
			break;
		}
	}
}
