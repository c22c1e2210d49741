/*
 * Collects a second-hand post's title, price, condition, district, phone and description, checks
 * the required fields, sends the post, and then uploads the picked images one at a time before
 * closing. The condition and district lists are fetched the first time their rows are tapped. They
 * are cached in levels and districts and shown as pick dialogs that set level and district. After
 * SEEK_LITTEL_ADD succeeds, the id of the first returned object is passed to
 * ImagePickHelper.startUpload. Every FILE_UPLOAD outcome (success, server failure or network
 * failure) then calls uploadNext, so one failed image does not stop the rest.
 */
package com.welvatro.hsz.activity;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.DistrictInfor;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.util.ImagePickHelper;

import xtom.frame.util.XtomToastUtil;

/**
 * 发布帖子（二手物品）：标题、价格、新旧程度、所在区域、电话、描述和图片。
 * extra "keyid"为帖子模块的id，"keytype"为模块类型
 */
public class PublishPicUpActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText edit_name;
	private EditText edit_price;
	private View layout_level;
	private TextView text_level;
	private View layout_district;
	private TextView text_district;
	private EditText edit_phone;
	private EditText edit_content;
	private LinearLayout layout_images;
	private View image_add;
	private TextView text_submit;

	private String keyid;
	private User user;
	/**
	 * Created in setListener rather than at construction, so onActivityResult and the upload chain
	 * depend on setListener having already run.
	 */
	private ImagePickHelper images;
	/**
	 * Cached choices; an empty list counts as not fetched, so tapping the row again sends the
	 * request again.
	 */
	private ArrayList<TypeInfor> levels = new ArrayList<TypeInfor>();
	private ArrayList<DistrictInfor> districts = new ArrayList<DistrictInfor>();
	/**
	 * Only the chosen name is kept, not its id; it stays null until a dialog pick, and the submit
	 * check rejects null.
	 */
	private String level;
	private String district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView comes before super.onCreate, and edit_phone is used right after it, so
		// the views are expected to be bound inside super.onCreate.
		setContentView(R.layout.activity_publishpickup);
		super.onCreate(savedInstanceState);
		// user is dereferenced here and its token is reused for the post and for every image
		// upload, so this screen expects a logged-in user.
		user = hm_lshApplication.getInstance().getUser_2();
		edit_phone.setText(user.getUsername());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ImagePickHelper sees each result first; only when it returns false does the base class
		// handle it.
		if (!images.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// Each request kind gets its own progress message, and callAfterDataBack cancels the
		// dialog for every kind.
		switch (information) {
		case SEEK_LITTLE_LEVEL_LIST:
		case DISTRICT_LIST:
			showProgressDialog("正在获取...");
			break;
		case SEEK_LITTEL_ADD:
			showProgressDialog("正在发布...");
			break;
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case SEEK_LITTLE_LEVEL_LIST:
			levels.clear();
			// Replaces the cache and opens the dialog at once, so the tap that started the fetch
			// ends with the dialog showing.
			levels.addAll(((HemaArrayResult<TypeInfor>) baseResult).getObjects());
			showLevelDialog();
			break;
		case DISTRICT_LIST:
			districts.clear();
			districts.addAll(((HemaArrayResult<DistrictInfor>) baseResult).getObjects());
			showDistrictDialog();
			break;
		case SEEK_LITTEL_ADD:
			// The new post's id is the id of the first returned object; it and "3" are handed to
			// the helper, and uploadNext starts the chain. If uploadNext returns false at once,
			// the post finishes with no image.
			images.startUpload("3", ((HemaArrayResult<TypeInfor>) baseResult).getObjects().get(0).getId());
			uploadNext();
			break;
		case FILE_UPLOAD:
			// Each finished image moves on to the next; the same call follows both upload-failure
			// paths below.
			uploadNext();
			break;
		default:
			break;
		}
	}

	/** 帖子已发布，逐张上传它的图片，传完提示并关闭 */
	private void uploadNext() {
		// A true result leaves completion to the next upload's callback, which re-enters here;
		// false falls through to the success message.
		if (images.uploadNext(user.getToken()))
			return;
		showTextDialog("发布成功");
		// The 1000 ms delay posted on the title view keeps the success dialog on screen briefly
		// before the activity closes.
		title.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	private void showLevelDialog() {
		if (levels.size() == 0) {
			showTextDialog("抱歉，没有获取到数据");
			return;
		}
		// Names are built in list order, so the dialog's which index matches names[which]
		// directly.
		final String[] names = new String[levels.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = levels.get(i).getName();
		new AlertDialog.Builder(mContext).setTitle("新旧程度")
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						level = names[which];
						text_level.setText(level);
					}
				}).show();
	}

	private void showDistrictDialog() {
		if (districts.size() == 0) {
			showTextDialog("抱歉，没有获取到数据");
			return;
		}
		final String[] names = new String[districts.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = districts.get(i).getName();
		new AlertDialog.Builder(mContext).setTitle("所在区域")
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						district = names[which];
						text_district.setText(district);
					}
				}).show();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// A failed image is only reported in a toast, and the chain continues so the post can
			// still complete.
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			uploadNext();
			break;
		default:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// The form stays filled after a network failure on posting, so the user can tap submit
		// again.
		case SEEK_LITTEL_ADD:
			showTextDialog("发布失败");
			break;
		case FILE_UPLOAD:
			XtomToastUtil.showShortToast(mContext, "上传图片失败");
			uploadNext();
			break;
		// Covers failed condition and district fetches; the caches stay empty, so the next tap
		// retries.
		default:
			showTextDialog("获取数据失败");
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		edit_name = (EditText) findViewById(R.id.edittext);
		edit_price = (EditText) findViewById(R.id.edittext_0);
		layout_level = findViewById(R.id.layout_0);
		text_level = (TextView) findViewById(R.id.textview_0);
		layout_district = findViewById(R.id.layout_1);
		text_district = (TextView) findViewById(R.id.textview_1);
		edit_phone = (EditText) findViewById(R.id.edittext_1);
		edit_content = (EditText) findViewById(R.id.edittext_2);
		layout_images = (LinearLayout) findViewById(R.id.linearlayout);
		image_add = findViewById(R.id.imageview);
		text_submit = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		keyid = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void setListener() {
		title.setText("发布帖子");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetches on the first tap and reuses the cache after that; the success handler
				// opens the dialog.
				if (levels.size() == 0)
					getNetWorker().seekLittleLevelList();
				else
					showLevelDialog();
			}
		});
		layout_district.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (districts.size() == 0)
					getNetWorker().districtList(getCityId());
				else
					showDistrictDialog();
			}
		});
		images = new ImagePickHelper(this, layout_images, image_add, 5);
		text_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edit_name.getText().toString().trim();
				String price = edit_price.getText().toString().trim();
				String phone = edit_phone.getText().toString().trim();
				String content = edit_content.getText().toString().trim();
				// Checks run in this order and only the first missing field is reported. The
				// description is optional, and price is only checked for emptiness, so "0" passes.
				if (isNull(name)) {
					showTextDialog("请填写标题");
				} else if (isNull(price)) {
					showTextDialog("请填写价格，面议请填0");
				} else if (isNull(level)) {
					showTextDialog("请选择新旧程度");
				} else if (isNull(district)) {
					showTextDialog("请选择所在区域");
				} else if (isNull(phone)) {
					showTextDialog("请填写联系电话");
				} else {
					// level and district are sent as the display names picked in the dialogs.
					getNetWorker().seekLittleAdd(user.getToken(), keyid, "0", name, price, level, district,
							content, user.getNickname(), phone);
				}
			}
		});
	}
}
