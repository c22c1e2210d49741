/*
 * Collects a service's category, name, price, description and pictures, checks that the user is
 * verified and that coordinates are known, then publishes the service. Categories are fetched on
 * the first tap and cached in types. A successful publish starts a chain of picture uploads keyed
 * by the new item's id. Every upload reply, whether it succeeds or fails, calls uploadNext. When
 * uploadNext reports nothing left, the page shows success and closes a second later.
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

import com.amap.api.location.AMapLocation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.BaseLocation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.util.ImagePickHelper;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 发布服务（私人定制）：分类、名称、价格、描述和图片，在当前位置发布。只有验证通过的用户能发布
 */
public class PublishPersonGoodsActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private View layout_type;
	private TextView text_type;
	private EditText edit_name;
	private EditText edit_price;
	private EditText edit_content;
	private LinearLayout layout_images;
	private View image_add;
	private TextView text_submit;

	/**
	 * Read once in onCreate and then reused for the verification checks, the token and the
	 * username.
	 */
	private User user;
	private ImagePickHelper images;
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();
	private String type_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publishpersongoods);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		// 先开始定位，发布时用当前位置
		BaseLocation.getInstance();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are handled by the helper first; any other result goes to the base class.
		if (!images.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PERSON_TYPE_LIST:
			showProgressDialog("正在获取...");
			break;
		case GOODS_PERSON_ADD:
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
		// Closes the progress dialog opened in callBeforeDataBack.
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PERSON_TYPE_LIST:
			// The cached list is replaced rather than extended, so fetching again leaves no
			// duplicates.
			types.clear();
			types.addAll(((HemaArrayResult<TypeInfor>) baseResult).getObjects());
			showTypeDialog();
			break;
		case GOODS_PERSON_ADD:
			// The id of the first returned object is the key that the pictures are uploaded
			// against.
			images.startUpload("4", ((HemaArrayResult<TypeInfor>) baseResult).getObjects().get(0).getId());
			uploadNext();
			break;
		case FILE_UPLOAD:
			// Each finished upload moves on to the next picture.
			uploadNext();
			break;
		default:
			break;
		}
	}

	/** 服务已发布，逐张上传它的图片，传完提示并关闭 */
	private void uploadNext() {
		// True means another upload was started and its reply will come back here; false ends the
		// chain.
		if (images.uploadNext(user.getToken()))
			return;
		showTextDialog("发布成功");
		// The short delay keeps the success dialog on screen before the page closes.
		title.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	private void showTypeDialog() {
		// An empty category list shows a notice and opens no picker.
		if (types.size() == 0) {
			showTextDialog("抱歉，目前没有服务分类");
			return;
		}
		String[] names = new String[types.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = types.get(i).getName();
		new AlertDialog.Builder(mContext).setTitle("选择服务分类")
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is an index into names, and names was built in the same order as
						// types.
						type_id = types.get(which).getId();
						text_type.setText(types.get(which).getName());
					}
				}).show();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// A failed picture only shows a toast and the chain continues, so the remaining pictures
		// still upload and the page can still finish.
		case FILE_UPLOAD:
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
		case PERSON_TYPE_LIST:
			showTextDialog("获取分类失败");
			break;
		// A failed publish sends no picture uploads.
		case GOODS_PERSON_ADD:
			showTextDialog("发布失败");
			break;
		// A network failure on an upload is handled like a server failure: a toast, then the next
		// picture.
		case FILE_UPLOAD:
			XtomToastUtil.showShortToast(mContext, "上传图片失败");
			uploadNext();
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
		layout_type = findViewById(R.id.layout);
		text_type = (TextView) findViewById(R.id.textview);
		edit_name = (EditText) findViewById(R.id.edittext);
		edit_price = (EditText) findViewById(R.id.edittext_0);
		edit_content = (EditText) findViewById(R.id.edittext_1);
		layout_images = (LinearLayout) findViewById(R.id.linearlayout);
		image_add = findViewById(R.id.imageview);
		text_submit = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("发布服务");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Categories are requested only while none are cached, and the reply opens the
				// picker itself.
				if (types.size() == 0)
					getNetWorker().personTypeList();
				else
					showTypeDialog();
			}
		});
		// images exists only after setListener runs, and both onActivityResult and the upload
		// chain use it.
		images = new ImagePickHelper(this, layout_images, image_add, 5);
		text_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	private void publish() {
		// 与“我的服务”的发布按钮一样：只有验证通过（"2"）的用户能发布
		if ("1".equals(user.getPerson_checkflag())) {
			showTextDialog("您已经提交了申请，现在正在审核...");
			return;
		}
		// Any flag other than "1" or "2", including no flag at all, is refused before the form is
		// read.
		if (!"2".equals(user.getPerson_checkflag())) {
			showTextDialog("抱歉，您尚未进行身份验证，请先验证");
			return;
		}
		String name = edit_name.getText().toString().trim();
		String price = edit_price.getText().toString().trim();
		String content = edit_content.getText().toString().trim();
		// type_id is set only by picking a category in the dialog.
		if (isNull(type_id)) {
			showTextDialog("请选择服务分类");
			return;
		}
		if (isNull(name)) {
			showTextDialog("请填写服务名称");
			return;
		}
		if (isNull(price)) {
			showTextDialog("请填写价格");
			return;
		}
		// 服务列表按位置算距离，发布时须有坐标
		String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		// The saved coordinates are the fallback; a current fix replaces both values.
		AMapLocation location = BaseLocation.getInstance().getaMapLocation();
		if (location != null) {
			lng = String.valueOf(location.getLongitude());
			lat = String.valueOf(location.getLatitude());
		}
		// With no current fix and nothing saved, publishing stops here.
		if (isNull(lng) || isNull(lat)) {
			showTextDialog("定位失败");
			return;
		}
		// The user's own district is used when set; getDistrictName is used only when it is empty.
		String district = isNull(user.getDistrict_name()) ? getDistrictName() : user.getDistrict_name();
		// An empty string is sent in the slot after the district. The description is not checked,
		// so it may be empty.
		getNetWorker().goodsPersonAdd(user.getToken(), type_id, name, price, content, district, "",
				user.getUsername(), lng, lat);
	}
}
