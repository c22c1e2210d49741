/*
 * Collects a land-contract application and submits it through the network worker's landApply call;
 * the application holds a region, an area, a contact phone and an optional description. Region,
 * area and phone are each chosen on a separate activity started for result, and onActivityResult
 * copies the returned "data" string into a field and onto its label. The submit click checks those
 * three fields and sends them with the user's token. The LAND_ADD callbacks show and then hide a
 * progress dialog around the request, report a failure, or confirm success and close the screen.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

// 包地申请
public class BaoDiApplyActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private Button right;
	private LinearLayout layout_district;
	private LinearLayout layout_num;
	private LinearLayout layout_phone;
	private TextView text_district;
	private TextView text_num;
	private TextView text_phone;

	private TextView text_submit;
	/**控件*/	
	private EditText edit_desc;
	/**
	 * These four fields stay null until a picker returns a value or, for desc, until submit is
	 * pressed; the submit check treats them as the form state.
	 */
	private String district;
	private String desc;
	private String num;
	private String phone;
	
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_baodiapply);
		super.onCreate(savedInstanceState);
		// The user is read once here, and its token is sent on every submit.
		user = hm_lshApplication.getInstance().getUser_2();
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only LAND_ADD gets a progress dialog; callAfterDataBack dismisses it for the same
		// request type.
		switch (information) {
		case LAND_ADD:
			showProgressDialog("正在提交申请...");
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LAND_ADD:
			cancelProgressDialog();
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
		case LAND_ADD:
			showTextDialog("申请已提交，请耐心等待");
			// Posting on the title view delays finish by 1000 ms, so the confirmation dialog stays
			// visible for about a second before the screen closes.
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					BaoDiApplyActivity.this.finish();
				}
			}, 1000);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case LAND_ADD:
			showTextDialog("提交失败，请稍后重试");
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		layout_district = (LinearLayout) findViewById(R.id.layout_0);
		text_district = (TextView) findViewById(R.id.textview_0);
		layout_num = (LinearLayout) findViewById(R.id.layout_1);
		text_num = (TextView) findViewById(R.id.textview_1);
		edit_desc = (EditText) findViewById(R.id.edittext);
		layout_phone = (LinearLayout) findViewById(R.id.layout_2);
		text_phone = (TextView) findViewById(R.id.textview_2);
		text_submit = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("包地申请");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_district.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectDistrictActivity.class);
				it.putExtra("parentid", "0");
				it.putExtra("count", 0);
				it.putExtra("flag", "1");
				// The request code R.id.textview is what onActivityResult matches to store the
				// region.
				startActivityForResult(it, R.id.textview);
			}
		});
		layout_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SetInputActivity.class);
				it.putExtra("name", "申请面积");
				it.putExtra("requestCode", R.id.linearlayout);
				// The result comes back under R.id.linearlayout, which onActivityResult maps to
				// the area field.
				startActivityForResult(it, R.id.linearlayout);
			}
		});
		layout_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SetInputActivity.class);
				it.putExtra("name", "联系方式");
				it.putExtra("requestCode", R.id.layout_1);
				// The result is routed by the request code R.id.gridview, not by the "requestCode"
				// extra, and onActivityResult stores it as the phone number.
				startActivityForResult(it, R.id.gridview);
			}
		});
		text_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The description is read only at submit time and is never validated, so an empty
				// string is sent as is.
				desc = edit_desc.getText().toString();
				// Checks run in the order region, area, phone, and only the first missing value is
				// reported.
				if (isNull(district)) {
					showTextDialog("请选择要包地的地区");
				} else if (isNull(num)) {
					showTextDialog("请填写要包的地的数量");
				} else if (isNull(phone)) {
					showTextDialog("请填写联系电话");
				} else {
					getNetWorker().landApply(user.getToken(), district, num, desc, phone);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, so a cancelled picker leaves the previous
		// value and label in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.linearlayout:// 申请面积
				num = data.getStringExtra("data");
				text_num.setText(num);
				break;
			case R.id.textview:// 地区
				district = data.getStringExtra("data");
				// Commas are removed only for display, while the field keeps them for submission;
				// for example, "A,B" is shown as "AB" but sent as "A,B".
				if (district.contains(",")) {
					text_district.setText(district.replace(",", ""));
				} else {
					text_district.setText(district);
				}
				break;
			case R.id.gridview:
				phone = data.getStringExtra("data");
				text_phone.setText(phone);
				break;
			default:
				break;
			}
		}
	}
}
