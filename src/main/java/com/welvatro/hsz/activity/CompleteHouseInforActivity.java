/*
 * Screen where a user fills in house details for a village passed in through the intent: building,
 * unit and room are picked from wheel popups, and owner name and phone are typed in. Each picker
 * list is fetched from the server on first tap through villageInforList with a keytype of "1", "2"
 * or "3". The success callback stores the result in the matching list and opens the popup.
 * Confirming a popup copies the chosen name into building, cell or room. Submit checks all five
 * values and then sends houseAdd; on success the user's village id is updated and the screen
 * closes after a second.
 */
package com.welvatro.hsz.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.Time2ListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.module.VillageTypeInfor;
import com.welvatro.hsz.view.wheelview.WheelView;

import java.util.ArrayList;

public class CompleteHouseInforActivity extends BaseActivity{
	
	private ImageButton left;
	private Button right;
	/**
	 * text_0, text_1 and text_2 show the chosen building, unit and room; text_village shows the
	 * village name.
	 */
	private TextView title , text_village , text_0 , text_1 , text_2 , text_submit;
	private RelativeLayout layout_0 , layout_1 , layout_2;
	private EditText edit_name , edit_phone;
	
	private User user;
	/**
	 * id and name come from the intent; building, cell and room stay unset until picked in a
	 * popup; client_name and client_phone are read from the edit texts on submit.
	 */
	private String id , name , building , cell , room , client_name , client_phone;
	
	// 楼栋/单元/房号选择
	private PopupWindow timePop;
	private ViewGroup timeViewGroup;
	private WheelView timeListView;
	private TextView clear , ok , type;
	/**
	 * Cached picker lists for keytype "1", "2" and "3". An empty list means not fetched yet, so
	 * the next tap requests it again.
	 */
	private ArrayList<VillageTypeInfor> infors_0 = new ArrayList<VillageTypeInfor>();
	private ArrayList<VillageTypeInfor> infors_1 = new ArrayList<VillageTypeInfor>();
	private ArrayList<VillageTypeInfor> infors_2 = new ArrayList<VillageTypeInfor>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_completehouseinfor);
		// The layout is set before super.onCreate, and text_village and name are read after it.
		// findView and getExras must therefore have run by this point for the label to show the
		// village name.
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		
		text_village.setText("所属小区:" + name);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Both request types show a progress dialog here, which callAfterDataBack dismisses.
		switch (information) {
		case VILLAGE_INFOR_LIST:
			showProgressDialog("正在获取...");
			break;
		case HOUSE_ADD:
			showProgressDialog("正在提交...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case VILLAGE_INFOR_LIST:
			cancelProgressDialog();
			break;
		case HOUSE_ADD:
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
		case VILLAGE_INFOR_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<VillageTypeInfor> vResult = (HemaPageArrayResult<VillageTypeInfor>) baseResult;
			// The keytype sent with the request picks which cache to refill. Any other value
			// refills none, but showPopWindow still runs and falls through to the room list.
			String keytype = (String) netTask.getParams().get("keytype");
			ArrayList<VillageTypeInfor> infors = vResult.getObjects();
			if("1".equals(keytype)){
				infors_0.clear();
				infors_0.addAll(infors);
			}else if("2".equals(keytype)){
				infors_1.clear();
				infors_1.addAll(infors);
			}else if("3".equals(keytype)){
				infors_2.clear();
				infors_2.addAll(infors);
			}
			showPopWindow(keytype);
			break;
		case HOUSE_ADD:
			showTextDialog("提交成功");
			// The cached user gets the village id this house was added under.
			user.setVillage_id(id);
			// The view posts finish 1000 ms later, so the success message is visible briefly
			// before the screen closes.
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only a failed submit is reported to the user; a failed list fetch just leaves the cache
		// empty and opens no popup.
		switch (information) {
		case HOUSE_ADD:
			showTextDialog("提交失败");
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		text_village = (TextView) findViewById(R.id.textview);
		layout_0 = (RelativeLayout) findViewById(R.id.layout_0);
		text_0 = (TextView) findViewById(R.id.textview_0);
		layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
		text_1 = (TextView) findViewById(R.id.textview_1);
		layout_2 = (RelativeLayout) findViewById(R.id.layout_2);
		text_2 = (TextView) findViewById(R.id.textview_2);
		edit_name = (EditText) findViewById(R.id.edittext);
		edit_phone = (EditText) findViewById(R.id.edittext_0);
		text_submit = (TextView) findViewById(R.id.button);
	}
	
	@Override
	protected void getExras() {
		id  = mIntent.getStringExtra("id");
		name = mIntent.getStringExtra("name");
	}

	@Override
	protected void setListener() {
		title.setText("填写住房信息");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setListener(layout_0);
		setListener(layout_1);
		setListener(layout_2);
		text_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				client_name = edit_name.getText().toString();
				client_phone = edit_phone.getText().toString();
				// Checks run in on-screen order, and the first missing value shown in the dialog
				// stops the submit.
				if(isNull(building)){
					showTextDialog("请填写所在楼栋");
				}else if(isNull(cell)){
					showTextDialog("请填写所在单元");
				}else if(isNull(room)){
					showTextDialog("请填写房号");
				}else if(isNull(client_name)){
					showTextDialog("请填写户主姓名");
				}else if(isNull(client_phone)){
					showTextDialog("请填写户主电话");
				}else{
					// The user token, village id and all five values go out in one request; the
					// HOUSE_ADD callbacks handle the result.
					getNetWorker().houseAdd(user.getToken(), id, building, cell, room, client_name, client_phone);
				}
			}
		});
	}
	
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout_0:
					// First tap: the fetch's success callback opens the popup. Later taps reuse
					// the cache. Example: tapping layout_1 with infors_1 empty calls
					// getTypeList("2"), and the reply fills infors_1 and shows the unit popup.
					if (infors_0 == null || infors_0.size() == 0) {
						getTypeList("1");
					}else{
						showPopWindow("1");
					}
					break;
				case R.id.layout_1:
					if (infors_1 == null || infors_1.size() == 0) {
						getTypeList("2");
					}else{
						showPopWindow("2");
					}
					break;
				case R.id.layout_2:
					if (infors_2 == null || infors_2.size() == 0) {
						getTypeList("3");
					}else{
						showPopWindow("3");
					}
					break;
				default:
					break;
				}
			}
		});
	}
	private void getTypeList(String keytype) {
		// Only the village id and keytype are sent, so each list is fetched without regard to the
		// building or unit already chosen.
		getNetWorker().villageInforList(id, keytype);
	}
	
	/**
	 * 显示选择弹出框
	 */
	private void showPopWindow(final String keytype) {
		// The popup is rebuilt on every call, and any open one is dismissed first, so only one
		// picker is on screen at a time.
		if (timePop != null) {
			timePop.dismiss();
		}
		timePop = new PopupWindow(mContext);
		timePop.setWidth(LayoutParams.MATCH_PARENT);
		timePop.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background drawable together with setFocusable(true) is what lets an outside
		// tap dismiss a PopupWindow.
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.setFocusable(true);
		timePop.setAnimationStyle(R.style.PopupAnimation);
		timeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_time1, null);
		timeListView = (WheelView) timeViewGroup.findViewById(R.id.listview1);
		clear = (TextView) timeViewGroup.findViewById(R.id.clear);
		ok = (TextView) timeViewGroup.findViewById(R.id.ok);
		type = (TextView) timeViewGroup.findViewById(R.id.textview);
		timePop.setContentView(timeViewGroup);
		timePop.showAtLocation(timeViewGroup, Gravity.CENTER, 0, 0);
		if("1".equals(keytype)){
			type.setText("选择楼栋");
			timeListView.setViewAdapter(new Time2ListAdapter(mContext, infors_0));
		}else if("2".equals(keytype)){
			type.setText("选择单元");
			timeListView.setViewAdapter(new Time2ListAdapter(mContext, infors_1));
		}else{
			type.setText("选择房号");
			timeListView.setViewAdapter(new Time2ListAdapter(mContext, infors_2));
		}
		timeListView.setVisibleItems(5);
		// The wheel starts on index 1, the second entry, not the first.
		timeListView.setCurrentItem(1);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timePop.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePop.dismiss();
				// The wheel index is used directly as the list index. Example: with three
				// buildings and the wheel on position 2, building becomes
				// infors_0.get(2).getName().
				int t = timeListView.getCurrentItem();
				if("1".equals(keytype)){
					// An empty cache here means the server returned no entries, so an apology is
					// shown and the previous choice is kept.
					if(infors_0 == null || infors_0.size() == 0){
						showTextDialog("抱歉，目前尚无该小区的楼栋信息");
					}else{
						building = infors_0.get(t).getName();
						text_0.setText(building);
					}
				}else if("2".equals(keytype)){
					if(infors_1 == null || infors_1.size() == 0){
						showTextDialog("抱歉，目前尚无该楼栋的单元信息");
					}else{
						cell = infors_1.get(t).getName();
						text_1.setText(cell);
					}
				}else if("3".equals(keytype)){
					if(infors_2 == null || infors_2.size() == 0){
						showTextDialog("抱歉，目前尚无该单元的房间信息");
					}else{
						room = infors_2.get(t).getName();
						text_2.setText(room);
					}
				}
			}
		});
	}
}
