/*
 * Shows up to three saved delivery addresses, fetched from the server for the current user, and
 * either returns one to the caller or opens SetAddressActivity to edit it. onCreate requests the
 * list. callBackForServerSuccess stores it in infor, and managedata/setdata draw it into three
 * fixed rows whose views findView collects into parallel lists (row 0 is the default address, rows
 * 1 and 2 are spares). When the "flag" extra is "1", every row opens the editor. Otherwise the
 * title-bar button switches type between selection, where tapping a filled row sends it back
 * through setResult, and editing. An edit that returns RESULT_OK redraws its row and reloads the
 * list.
 */
package com.welvatro.hsz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.module.UserAddress;

import java.io.Serializable;
import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Overrides BaseActivity's hooks: findView, getExras, setListener and the four network callbacks,
 * which all branch on BaseHttpInformation. Request codes 1, 2 and 3 passed to
 * startActivityForResult are row numbers, and onActivityResult maps them back to rows.
 */
public class AddressListActivity extends BaseActivity{
	
	private ImageButton left;
	private Button right;
	private TextView title;

	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	/**
	 * Parallel per-row lists filled by findView at indexes 0, 1 and 2. setdata, check and the edit
	 * toggle all index names, tels, text_addresses, images and checkBoxs with the same i, so the
	 * lists must stay the same length and in the same row order.
	 */
	private ArrayList<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
	private RelativeLayout layout1;
	private ArrayList<TextView> names  = new ArrayList<TextView>();
	private TextView name1;
	private ArrayList<TextView> tels = new ArrayList<TextView>();
	private TextView tel1;
	private ArrayList<TextView> text_addresses = new ArrayList<TextView>();
	private TextView text_address_1;
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private ImageView img_gonext_1;
	private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	private CheckBox checkBox_1;

	private RelativeLayout layout2;
	private TextView name2;
	private TextView tel2;
	private TextView text_address_2;
	private ImageView img_gonext_2;
	private CheckBox checkBox_2;

	private RelativeLayout layout3;
	private TextView name3;
	private TextView tel3;
	private TextView text_address_3;
	private ImageView img_gonext_3;
	private CheckBox checkBox_3;

	
	private User user;
	/**
	 * Latest address list; position i is drawn in row i. It starts empty, so the size checks in
	 * the click handlers work before the first response arrives.
	 */
	private ArrayList<UserAddress> infor = new ArrayList<UserAddress>();
	/**
	 * Ids of the rows last opened for editing; each is set just before SetAddressActivity is
	 * launched for an existing address.
	 */
	private String id1 = "";
	private String id2 = "";
	private String id3 = "";
	
	private UserAddress addr;
	/**
	 * Read in getExras. "1" means rows always open the editor and the toggle button is hidden. A
	 * missing extra or any other value gives selection mode with the toggle.
	 */
	private String flag;
	private int type = 0;  //0 选择模式 1 编辑状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addresslist);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		getList();
	}
	
	private void getList()
	{
		// Asks for the list with the user's token. The result is handled under ADDRESS_LIST in the
		// callbacks below; pull-to-refresh sends the same request.
		getNetWorker().addressList(user.getToken());
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled edit leaves the rows as they were and is not
		// passed to super.
		if(Activity.RESULT_OK == resultCode)
		{
			switch (requestCode) {
			case 1:
				// The edited address is shown at once by concatenating position and address, then
				// getList reloads from the server so infor matches the rows again.
				addr = (UserAddress) data.getSerializableExtra("address");
				// Placeholder rows use the grey qianhui colour, so a filled row needs the black
				// colour set again.
				name1.setText(addr.getName());
				name1.setTextColor(mContext.getResources().getColor(R.color.word_black));
				tel1.setText(addr.getTel());
				tel1.setVisibility(View.VISIBLE);
				tel1.setTextColor(mContext.getResources().getColor(R.color.word_black));
				text_address_1.setText(addr.getPosition()+addr.getAddress());
				text_address_1.setVisibility(View.VISIBLE);
				text_address_1.setTextColor(mContext.getResources().getColor(R.color.qianhui));
				// Resets the toggle label to its selection-mode text, consistent with the type
				// chosen just below.
				right.setText("编辑");
				// Any flag other than "1" goes back to selection mode after an edit, matching the
				// "编辑" button text; flag "1" keeps type in edit mode.
				if(!"1".equals(flag))
					type = 0;
				else type = 1;
				getList();
				break;

			case 2:
				addr = (UserAddress) data.getSerializableExtra("address");
				name2.setText(addr.getName());
				name2.setTextColor(mContext.getResources().getColor(R.color.word_black));
				tel2.setText(addr.getTel());
				tel2.setVisibility(View.VISIBLE);
				text_address_2.setText(addr.getPosition()+addr.getAddress());
				text_address_2.setVisibility(View.VISIBLE);
				right.setText("编辑");
				if(!"1".equals(flag))
					type = 0;
				else type = 1;
				getList();
				break;

			case 3:
				addr = (UserAddress) data.getSerializableExtra("address");
				name3.setText(addr.getName());
				name3.setTextColor(mContext.getResources().getColor(R.color.word_black));
				tel3.setText(addr.getTel());
				tel3.setVisibility(View.VISIBLE);
				text_address_3.setText(addr.getPosition()+addr.getAddress());
				text_address_3.setVisibility(View.VISIBLE);
				right.setText("编辑");
				if(!"1".equals(flag))
					type = 0;
				else type = 1;
				getList();
				break;


			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	private void managedata()
	{
		// A null or empty list falls through to setdata(0), which draws every row as a
		// placeholder.
		if(infor == null || infor.size() == 0)
			setdata(0);
		else
		{
			setdata(infor.size());
		}
	}
	
	
	
	
	
	/**
	 * Draws the rows from infor. With size 0, row 0 reads "add default address" and the others
	 * "add spare address". Otherwise rows below size show the name, tel and address, and rows at
	 * or past size become spare placeholders. For example, size 2 fills rows 0 and 1 and blanks
	 * row 2. The loop runs over names.size(), so at most three entries are shown. In every branch,
	 * flag "1" shows the arrow image and hides the checkbox; any other flag does the reverse.
	 */
	private void setdata(int size)
	{
		if(size == 0)
		{
			for (int i = 0; i < names.size(); i++) {
				if(i == 0){
					names.get(i).setText("添加默认收货地址");
				}else{
					names.get(i).setText("添加备用收货地址");
				}
				names.get(i).setTextColor(mContext.getResources().getColor(R.color.qianhui));
				// INVISIBLE rather than GONE keeps the space these views take, so an empty row
				// keeps the height of a filled one.
				tels.get(i).setVisibility(View.INVISIBLE);
				text_addresses.get(i).setVisibility(View.INVISIBLE);
				if("1".equals(flag))
				{
					images.get(i).setVisibility(View.VISIBLE);
					checkBoxs.get(i).setVisibility(View.GONE);
				}
				else
				{
					images.get(i).setVisibility(View.GONE);
					checkBoxs.get(i).setVisibility(View.VISIBLE);
				}
			}
			return;
		}
		for (int i = 0; i < names.size(); i++) {
		
				if(i >= size){
					{
						names.get(i).setText("添加备用收货地址");
						names.get(i).setTextColor(mContext.getResources().getColor(R.color.qianhui));
						tels.get(i).setVisibility(View.INVISIBLE);
						text_addresses.get(i).setVisibility(View.INVISIBLE);
						if("1".equals(flag))
						{
							images.get(i).setVisibility(View.VISIBLE);
							checkBoxs.get(i).setVisibility(View.GONE);
						}
						else
						{
							images.get(i).setVisibility(View.GONE);
							checkBoxs.get(i).setVisibility(View.VISIBLE);
						}
					}
				}else{
					UserAddress address = infor.get(i);
					names.get(i).setText(address.getName());
					tels.get(i).setVisibility(View.VISIBLE);
					tels.get(i).setText(address.getTel());
					text_addresses.get(i).setVisibility(View.VISIBLE);
					text_addresses.get(i).setText(address.getPosition()+address.getAddress());
					if("1".equals(flag))
					{
						images.get(i).setVisibility(View.VISIBLE);
						checkBoxs.get(i).setVisibility(View.GONE);
					}
					else
					{
						images.get(i).setVisibility(View.GONE);
						checkBoxs.get(i).setVisibility(View.VISIBLE);
					}
				}
			}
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

		// When the list request completes, the progress bar is swapped for the list.
		case ADDRESS_LIST:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			// The list arrives as a paged result; refreshSuccess ends any pull-to-refresh before
			// the rows are redrawn.
			HemaPageArrayResult<UserAddress> iResult = (HemaPageArrayResult<UserAddress>) baseResult;
			infor = iResult.getObjects();
			layout.refreshSuccess();
			managedata();
			break;

		
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			// The server's own message is shown. The "page" parameter then decides which indicator
			// to stop: a missing page or "0" counts as a refresh, and anything else as a
			// load-more.
			showTextDialog(baseResult.getMsg());
			String page = (String) netTask.getParams().get("page");
			if (isNull(page)) {
				layout.refreshFailed();
			} else if ("0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			// Request or parse failures have no server message, so a fixed text is shown instead.
			// The refresh/load-more choice works as in the server-failure case.
			showTextDialog("获取收货地址失败");
			String page = (String) netTask.getParams().get("page");
			if (isNull(page)) {
				layout.refreshFailed();
			} else if ("0".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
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
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		// The add(index, view) calls run in order 0, 1, 2, so list position i matches the views
		// with ids name(i+1), imageview_i and checkbox_i.
		layouts.add(0, layout1);
		name1 = (TextView) findViewById(R.id.name1);
		names.add(0, name1);
		tel1 = (TextView) findViewById(R.id.tel1);
		tels.add(0, tel1);
		text_address_1 = (TextView) findViewById(R.id.address1);
		text_addresses.add(0, text_address_1);
		img_gonext_1 = (ImageView) findViewById(R.id.imageview_0);
		images.add(0, img_gonext_1);
		checkBox_1 = (CheckBox) findViewById(R.id.checkbox_0);
		checkBoxs.add(0, checkBox_1);

		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layouts.add(1, layout2);
		name2 = (TextView) findViewById(R.id.name2);
		names.add(1, name2);
		tel2 = (TextView) findViewById(R.id.tel2);
		tels.add(1, tel2);
		text_address_2 = (TextView) findViewById(R.id.address2);
		text_addresses.add(1, text_address_2);
		img_gonext_2 = (ImageView) findViewById(R.id.imageview_1);
		images.add(1, img_gonext_2);
		checkBox_2 = (CheckBox) findViewById(R.id.checkbox_1);
		checkBoxs.add(1, checkBox_2);

		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layouts.add(2, layout3);
		name3 = (TextView) findViewById(R.id.name3);
		names.add(2, name3);
		tel3 = (TextView) findViewById(R.id.tel3);
		tels.add(2, tel3);
		text_address_3 = (TextView) findViewById(R.id.address3);
		text_addresses.add(2, text_address_3);
		img_gonext_3 = (ImageView) findViewById(R.id.imageview_2);
		images.add(2, img_gonext_3);
		checkBox_3 = (CheckBox) findViewById(R.id.checkbox_2);
		checkBoxs.add(2, checkBox_3);
	}
	
	@Override
	protected void getExras() {
		// Null when the extra is absent. Every check in this class uses "1".equals(flag), so null
		// counts as selection mode.
		flag = mIntent.getStringExtra("flag");
	}

	@Override
	protected void setListener() {
		title.setText("收货地址");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// With flag "1" the rows always edit, so the mode toggle is hidden.
		if("1".equals(flag))
			right.setVisibility(View.INVISIBLE);
		else
		{
			right.setVisibility(View.VISIBLE);
			right.setText("编辑");
			right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button's label holds the mode. "编辑" switches to editing: type becomes 1,
					// arrows replace checkboxes and the label becomes "完成". "完成" reverses all
					// three. The loops use images.size() for both lists because every per-row list
					// has the same length.
					String str = right.getText().toString();
					if("编辑".equals(str))
					{
						for (int i = 0; i < images.size(); i++) {
							checkBoxs.get(i).setVisibility(View.GONE);
							images.get(i).setVisibility(View.VISIBLE);
						}
						type = 1;
						right.setText("完成");
						return;
					}else if("完成".equals(str))
					{
						for (int i = 0; i < images.size(); i++) {
							checkBoxs.get(i).setVisibility(View.VISIBLE);
							images.get(i).setVisibility(View.GONE);
						}
						type = 0 ;
						right.setText("编辑");
						return;
					}else return;
				}
			});
		}
		
		
		// Pull-to-refresh repeats the list request. Load-more does nothing and is switched off
		// just below, so only refresh starts requests.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {getNetWorker().addressList(user.getToken());
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {}
		});
		layout.setLoadmoreable(false);
		
		// One listener serves the three rows and three checkboxes; it dispatches on the clicked
		// view's id.
		setListener(layout1);
		setListener(layout2);
		setListener(layout3);
		setListener(checkBox_1);
		setListener(checkBox_2);
		setListener(checkBox_3);
	}
	
	private void setListener(View view)
	{
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Row taps: with flag "1" or type 1 the editor opens with request code equal to
				// the row number. The id and address extras are added only when infor has that
				// row, so an empty row opens the editor with no address. With type 0, a filled row
				// is returned and the activity finishes. For example, if infor holds one address,
				// tapping row 2 shows the "edit first" dialog.
				switch (v.getId()) {
				case R.id.layout1:
					log_i("-------- flag = "+flag+", type = "+type);
					if("1".equals(flag))
					{
						Intent it = new Intent(mContext, SetAddressActivity.class);
						if(infor.size() > 0)
						{
							id1 = infor.get(0).getId();
							it.putExtra("id", id1);
							it.putExtra("address", (Serializable) infor.get(0));
						}
						startActivityForResult(it, 1);
					}
					else if(type == 1)
					{
						Intent it = new Intent(mContext, SetAddressActivity.class);
						if(infor.size() > 0)
						{
							id1 = infor.get(0).getId();
							it.putExtra("id", id1);
							it.putExtra("address", (Serializable) infor.get(0));
						}
						startActivityForResult(it, 1);
					}
					else if(type == 0)
					{
						// check clears the other boxes before this one is ticked, so at most one
						// box shows as checked.
						check(0);
						checkBox_1.setChecked(true);
						if(infor.size() > 0)
						{
							// The result reuses mIntent, so it carries any extras mIntent already
							// holds, such as flag, along with "address".
							mIntent.putExtra("address", (Serializable) infor.get(0));
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}
						else showTextDialog("抱歉，您需要先编辑地址");
					}
					break;
				case R.id.layout2:
					if("1".equals(flag))
					{
						Intent it = new Intent(mContext, SetAddressActivity.class);
						if(infor.size() > 1)
						{
							id2 = infor.get(1).getId();
							it.putExtra("id", id2);
							it.putExtra("address", (Serializable) infor.get(1));
						}
						startActivityForResult(it, 2);
					}
					else if(1 == type)
					{
						Intent it = new Intent(mContext, SetAddressActivity.class);
						if(infor.size() > 1)
						{
							id2 = infor.get(1).getId();
							it.putExtra("id", id2);
							it.putExtra("address", (Serializable) infor.get(1));
						}
						startActivityForResult(it, 2);
					}
					else if(type == 0)
					{
						if(infor.size() < 2)
						{
							showTextDialog("抱歉，您需要先编辑地址");
							return;
						}
						check(1);
						checkBox_2.setChecked(true);
						mIntent.putExtra("address", (Serializable) infor.get(1));
						setResult(Activity.RESULT_OK, mIntent);
						finish();
					}
					break;
				case R.id.layout3:
					if("1".equals(flag))
					{
						Intent it = new Intent(mContext, SetAddressActivity.class);
						if(infor.size() > 2)
						{
							id3 = infor.get(2).getId();
							it.putExtra("id", id3);
							it.putExtra("address", (Serializable) infor.get(2));
						}
						startActivityForResult(it, 3);
					}
					else if(type == 1)
					{
						Intent it = new Intent(mContext, SetAddressActivity.class);
						if(infor.size() > 2)
						{
							id3 = infor.get(2).getId();
							it.putExtra("id", id3);
							it.putExtra("address", (Serializable) infor.get(2));
						}
						startActivityForResult(it, 3);
					}
					else if(type == 0)
					{
						if(infor.size() < 3)
						{
							showTextDialog("抱歉,此地址尚未添加,请添加");
							return;
						}
						check(2);
						checkBox_3.setChecked(true);
						mIntent.putExtra("address", (Serializable) infor.get(2));
						setResult(Activity.RESULT_OK, mIntent);
						finish();
					}
					break;
					
				// Checkbox taps always update the other boxes, but only selection mode (type 0)
				// returns the address. An unfilled row shows a dialog instead of finishing.
				case R.id.checkbox_0:
					check(0);
					if(type == 0)
					{
						if(infor.size() > 0)
						{
							mIntent.putExtra("address", (Serializable) infor.get(0));
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}
						else showTextDialog("抱歉，您需要先编辑地址");
					}
					break;
					
				case R.id.checkbox_1:
					check(1);
					if(type == 0)
					{
						if(infor.size() > 1)
						{
							mIntent.putExtra("address", (Serializable) infor.get(1));
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}
						else showTextDialog("抱歉，您需要先编辑地址");
					}
					break;
					
				case R.id.checkbox_2:
					check(2);
					if(type == 0)
					{
						if(infor.size() < 3)
						{
							showTextDialog("抱歉,此地址尚未添加,请添加");
							return;
						}
						check(2);
						checkBox_3.setChecked(true);
						mIntent.putExtra("address", (Serializable) infor.get(2));
						setResult(Activity.RESULT_OK, mIntent);
						finish();
					}
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	// Unchecks every checkbox except the one at the given position.
	private void check(int position)
	{
		// Clears each box except the one at position, which is left unchanged; callers that need
		// it ticked call setChecked(true) themselves.
		for(int i= 0; i < checkBoxs.size(); i++)
		{
			if(i!= position)
				checkBoxs.get(i).setChecked(false);
		}
	}
}
