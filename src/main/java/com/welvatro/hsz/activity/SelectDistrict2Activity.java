/*
 * Lists the current city's districts; the user taps one, types a detailed address, and confirms. A
 * valid confirm returns the district name joined directly to the address under "backdata" with
 * RESULT_OK. Confirm refuses to close until both a district and an address are given. The district
 * list comes from one DISTRICT_LIST request made at start, with a progress bar shown while it
 * runs.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
 * 帮帮跑的发货、收货地址：当前城市的区县加详细地址，以"backdata"返回，如"市南区香港中路10号"
 */
public class SelectDistrict2Activity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_district;
	private EditText editText;
	private ListView listView;
	private ProgressBar progressBar;

	private ArrayList<DistrictInfor> districts = new ArrayList<DistrictInfor>();
	/**
	 * Tapped district; null until a row is tapped, which the confirm check reports first.
	 */
	private DistrictInfor district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectdistrict2);
		super.onCreate(savedInstanceState);
		// Requests districts for the current city; the list fills in callBackForServerSuccess.
		getNetWorker().districtList(getCityId());
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_district = (TextView) findViewById(R.id.textview);
		editText = (EditText) findViewById(R.id.edittext);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		title.setText("选择地址");
		text_district.setText(getCityName() + "：请选择区县");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				district = districts.get(position);
				listView.setItemChecked(position, true);
				// The label shows the city name and district name together, but the returned value
				// leaves the city name out.
				text_district.setText(getCityName() + district.getName());
			}
		});
		right.setText("确定");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String address = editText.getText().toString().trim();
				if (district == null) {
					showTextDialog("请选择区县");
					return;
				}
				if (isNull(address)) {
					showTextDialog("请输入详细地址");
					return;
				}
				Intent it = new Intent();
				it.putExtra("backdata", district.getName() + address);
				setResult(RESULT_OK, it);
				finish();
			}
		});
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
			// A null result keeps the previous list; the adapter is rebuilt either way, so a first
			// null answer leaves an empty list.
			if (result != null)
				districts = result;
			ArrayList<String> names = new ArrayList<String>();
			for (DistrictInfor d : districts)
				names.add(d.getName());
			// Names are added in the same order as districts, so the tapped position indexes
			// districts directly.
			listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.listitem_select,
					R.id.textview, names));
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			showTextDialog("获取地区失败");
			break;
		default:
			break;
		}
	}
}
