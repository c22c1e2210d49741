/*
 * Lets the user pick the current city. On open it shows up to four recently visited cities from a
 * local database and requests the province list with parent id "0"; each province in that reply
 * triggers one city request, counted in loading. Once every city request has returned, whether it
 * succeeded or failed, the collected cities are sorted by pinyin and listed. Choosing a city, from
 * the list or from a recent button, records the visit, saves it to shared preferences and finishes
 * with RESULT_OK.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;
import java.util.Collections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.db.VisitCityDBHelper;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.util.PinyinComparator;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 切换城市：各省下的城市按拼音索引排列，另列最近访问的城市。
 * 选中后存为当前城市（区域为全城），返回RESULT_OK
 */
public class CityActivity extends BaseActivity {
	/**
	 * The cap on how many recent cities are read and turned into buttons.
	 */
	private static final int VISIT_COUNT = 4;

	private ImageButton left;
	private Button right;
	private TextView title;
	private TextView text_now;
	private View layout_visit;
	private LinearLayout layout_visits;
	private ListView listView;
	private ProgressBar progressBar;

	/**
	 * Cities from all provinces collect here as replies arrive; they are sorted and shown only
	 * once loading reaches zero.
	 */
	private ArrayList<DistrictInfor> citys = new ArrayList<DistrictInfor>();
	/** 还未返回的各省城市请求数 */
	private int loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city);
		super.onCreate(savedInstanceState);
		showVisits();
		// Parent id "0" asks for the top level, the provinces; the success callback tells the two
		// stages apart by this same parameter.
		getNetWorker().districtList("0");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_now = (TextView) findViewById(R.id.textview);
		layout_visit = findViewById(R.id.layout);
		layout_visits = (LinearLayout) findViewById(R.id.layout_0);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		title.setText("选择城市");
		right.setVisibility(View.INVISIBLE);
		text_now.setText("当前城市：" + getCityName());
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(citys.get(position));
			}
		});
	}

	/** 最近访问的城市 */
	private void showVisits() {
		VisitCityDBHelper helper = new VisitCityDBHelper(mContext);
		ArrayList<DistrictInfor> visits = helper.select(VISIT_COUNT);
		helper.close();
		layout_visits.removeAllViews();
		// The whole recent section is hidden when the database holds no visits.
		layout_visit.setVisibility(visits.size() > 0 ? View.VISIBLE : View.GONE);
		for (final DistrictInfor city : visits) {
			Button button = new Button(mContext);
			button.setText(city.getName());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(city);
				}
			});
			// A width of 0 with weight 1 splits the row evenly, so four buttons take a quarter
			// each.
			layout_visits.addView(button, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** 存为当前城市，区域重置为全城 */
	private void select(DistrictInfor city) {
		VisitCityDBHelper helper = new VisitCityDBHelper(mContext);
		// Recording the visit makes the city show among the recent ones next time.
		helper.insert(city);
		helper.close();
		XtomSharedPreferencesUtil.save(mContext, "city_id", city.getId());
		XtomSharedPreferencesUtil.save(mContext, "city_name", city.getName());
		// The district name is set to the city name itself, which resets the district to the whole
		// city.
		XtomSharedPreferencesUtil.save(mContext, "district_name", city.getName());
		setResult(RESULT_OK);
		finish();
	}

	private void showCitys() {
		// Sorting must happen before the adapter is set, because getView compares each row's index
		// letter with the row before it.
		Collections.sort(citys, new PinyinComparator());
		listView.setAdapter(new CityAdapter());
	}

	/** 城市一行；拼音索引变化处显示索引字母 */
	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_select, null);
			TextView text_index = (TextView) convertView.findViewById(R.id.textview_0);
			TextView text_name = (TextView) convertView.findViewById(R.id.textview);
			DistrictInfor city = citys.get(position);
			String index = city.getCharindex();
			// A header letter shows on the first row and wherever the letter changes; indexes A,
			// A, B show headers on rows 0 and 2 only.
			if (position == 0 || !index.equals(citys.get(position - 1).getCharindex())) {
				text_index.setText(index);
				text_index.setVisibility(View.VISIBLE);
			} else {
				text_index.setVisibility(View.GONE);
			}
			text_name.setText(city.getName());
			return convertView;
		}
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
			// The bar stays visible while any city request is still outstanding.
			if (loading == 0)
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
			// Parent id "0" marks the province reply; any other value is one province's cities.
			if ("0".equals(netTask.getParams().get("parentid"))) {
				// 省份：再取各省的城市
				for (DistrictInfor province : result) {
					// One count per province request sent.
					loading++;
					getNetWorker().districtList(province.getId());
				}
			} else {
				loading--;
				// Cities with an empty pinyin index are dropped, since the list and its headers
				// are ordered by that index.
				for (DistrictInfor city : result)
					if (!isNull(city.getCharindex()))
						citys.add(city);
				if (loading == 0)
					showCitys();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			// A failed city request still counts as returned, so the list is shown with whatever
			// arrived; a failed province request leaves loading at 0 and nothing gets listed.
			if (!"0".equals(netTask.getParams().get("parentid")) && --loading == 0)
				showCitys();
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case DISTRICT_LIST:
			if (!"0".equals(netTask.getParams().get("parentid")) && --loading == 0)
				showCitys();
			showTextDialog("获取城市失败");
			break;
		default:
			break;
		}
	}
}
