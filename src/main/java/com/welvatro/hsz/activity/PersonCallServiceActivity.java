/*
 * Collects a service request (a category, the current area and an optional price range) and
 * forwards it to PersonCallServiceResultActivity. The area comes from the cached AMap location at
 * start. When that gives no address, a receiver waits for the app's "<package>.location" broadcast
 * to fill it in later and is unregistered in onDestroy. The category is picked in
 * SelectTypeActivity, started with R.id.layout as the request code and read back in
 * onActivityResult. The next button checks that a category and an address exist before sending
 * everything on.
 */
package com.welvatro.hsz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseLocation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;

/**
 * 呼叫个人
 *
 */
public class PersonCallServiceActivity extends BaseActivity {
	/**
	 * Extras passed through unchanged to SelectTypeActivity when the user chooses a category.
	 */
	private String keytype;
	private String keyid;

	private LinearLayout layout_kind;// 选择所属分类的布局
	private TextView title;
	private ImageButton left;
	private Button right;
	private TextView btn_gonext;

	private TextView text_kind;// 选择所属分类
	private TextView text_address;// 地址
	private EditText edit_minprice;// 最低金额
	private EditText edit_maxprice;// 最高金额

	/**
	 * Set only from SelectTypeActivity's result; the next button refuses to proceed while it is
	 * empty.
	 */
	private String kind_id;
	private String kind_name;

	private String minprice;
	private String maxprice;

	/**
	 * City followed by district with no separator; lat and lng are always written together with
	 * it, from the same location object.
	 */
	private String address;
	private double lat;
	private double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_callservice);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and writes text_address, so it relies on findView having
		// assigned that view by then.
		getLocationCity();
	}

	/**
	 * Non-null only when registration happened, which is how onDestroy knows whether to
	 * unregister.
	 */
	private LoacationReceiver loacationReceiver;

	private void getLocationCity() {
		AMapLocation location = BaseLocation.getInstance().getaMapLocation();
		if (location != null) {
			address = location.getCity() + location.getDistrict();
			text_address.setText(address);
			text_address.setTextColor(mContext.getResources().getColor(R.color.word_black));
			lat = location.getLatitude();
			lng = location.getLongitude();
		}

		// getLocationCity runs once from onCreate, so at most one receiver is registered, and it
		// stays registered until onDestroy.
		if (isNull(address)) {
			hm_lshApplication application = hm_lshApplication.getInstance();
			String action = application.getPackageName() + ".location";
			IntentFilter mFilter = new IntentFilter(action);
			loacationReceiver = new LoacationReceiver();
			registerReceiver(loacationReceiver, mFilter);
		}
	}

	@Override
	protected void onDestroy() {
		if (loacationReceiver != null) {
			unregisterReceiver(loacationReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, and super is not called for them either.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Matches the request code passed in layout_kind's click handler.
			case R.id.layout:
				kind_name = data.getStringExtra("name");
				text_kind.setText(kind_name);
				kind_id = data.getStringExtra("id");
				text_kind.setTextColor(mContext.getResources().getColor(R.color.word_black));
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		layout_kind = (LinearLayout) findViewById(R.id.layout);
		text_kind = (TextView) findViewById(R.id.textview);

		text_address = (TextView) findViewById(R.id.textview_0);

		edit_minprice = (EditText) findViewById(R.id.edittext_0);
		edit_maxprice = (EditText) findViewById(R.id.edittext_1);
		btn_gonext = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		keyid = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void setListener() {
		title.setText("呼叫服务");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_kind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectTypeActivity.class);
				it.putExtra("keytype", keytype);
				it.putExtra("keyid", keyid);
				startActivityForResult(it, R.id.layout);
			}
		});
		btn_gonext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, category first and then address, so a missing category
				// is reported even when location has also failed.
				if (isNull(kind_id)) {
					showTextDialog("请选择目标分类");
				} else if (isNull(address)) {
					showTextDialog("定位失败");
				} else {

					minprice = edit_minprice.getText().toString();
					maxprice = edit_maxprice.getText().toString();

					// Blank price fields are sent as "0"; any other text is passed on as typed,
					// without being parsed as a number.
					if (isNull(minprice)) {
						minprice = "0";
					}
					if (isNull(maxprice)) {
						maxprice = "0";
					}

					// The result screen is started 10 ms later, posted on the title view, rather
					// than inline in the click.
					title.postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent it = new Intent(mContext, PersonCallServiceResultActivity.class);
							it.putExtra("district_name", address);
							it.putExtra("type_id", kind_id);
							it.putExtra("minprice", minprice);
							it.putExtra("maxprice", maxprice);
							it.putExtra("lat", lat);
							it.putExtra("lng", lng);
							startActivity(it);
						}
					}, 10);

				}
			}
		});
	}

	private class LoacationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			hm_lshApplication application = hm_lshApplication.getInstance();
			String realAction = application.getPackageName() + ".location";
			String action = intent.getAction();
			// Filters on the same action string used at registration; the location itself is read
			// again from BaseLocation, not from the intent.
			if (realAction.equals(action)) {
				AMapLocation location = BaseLocation.getInstance().getaMapLocation();
				address = location.getCity() + location.getDistrict();
				text_address.setText(address);
				text_address.setTextColor(mContext.getResources().getColor(R.color.word_black));
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
		}

	}
}
