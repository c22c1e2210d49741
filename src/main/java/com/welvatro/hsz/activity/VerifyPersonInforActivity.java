/*
 * Collects a name, ID number, phone and ID photos, then submits them in two stages. First
 * personCheckAdd sends the text fields. Its success marks the user as under review and starts
 * uploading the picked photos against the returned record id, one FILE_UPLOAD at a time. Each
 * upload's success starts the next one through uploadNext. When none are left, a success dialog is
 * shown and the screen closes after one second. A progress dialog opens before each request and
 * closes after each reply.
 */
package com.welvatro.hsz.activity;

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
import com.welvatro.hsz.module.TypeInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.util.ImagePickHelper;


/**
 * 身份验证（私人定制服务者）：姓名、身份证号、电话和身份证照片，提交后等待审核
 */
public class VerifyPersonInforActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText edit_name;
	private EditText edit_idcard;
	private EditText edit_phone;
	private LinearLayout layout_images;
	private View image_add;
	private TextView text_submit;

	private User user;
	private ImagePickHelper images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and edit_phone is only usable after
		// super.onCreate has run findView.
		setContentView(R.layout.activity_verifyperson);
		super.onCreate(savedInstanceState);
		user = hm_lshApplication.getInstance().getUser_2();
		// The phone field is prefilled with the user's username, and the user can edit it.
		edit_phone.setText(user.getUsername());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper returns true when the result is one of its picks; any other result goes to
		// the superclass.
		if (!images.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PERSON_CHECK_ADD:
			showProgressDialog("正在提交...");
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
		case PERSON_CHECK_ADD:
			// 申请已记下（审核中），照片随后挂到这份申请上
			user.setPerson_checkflag("1");
			// The id of the first returned object is the record that the uploaded photos are
			// attached to.
			images.startUpload("12", ((HemaArrayResult<TypeInfor>) baseResult).getObjects().get(0).getId());
			// The first upload is started right away; each later one starts from the FILE_UPLOAD
			// branch.
			uploadNext();
			break;
		case FILE_UPLOAD:
			uploadNext();
			break;
		default:
			break;
		}
	}

	/** 逐张上传照片，传完提示并关闭 */
	private void uploadNext() {
		// A true result means another upload was sent, and its success callback will come back
		// here. False means all photos are done.
		if (images.uploadNext(user.getToken()))
			return;
		showTextDialog("提交成功，请等待审核");
		// title is only used as a view to post on; the 1000 ms delay leaves the success dialog
		// visible before finish.
		title.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PERSON_CHECK_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		// A failed upload only shows the message and does not call uploadNext, so the remaining
		// photos are not sent.
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case PERSON_CHECK_ADD:
			showTextDialog("提交失败");
			break;
		case FILE_UPLOAD:
			showTextDialog("上传图片失败");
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
		edit_name = (EditText) findViewById(R.id.edittext);
		edit_idcard = (EditText) findViewById(R.id.edittext_0);
		edit_phone = (EditText) findViewById(R.id.edittext_1);
		layout_images = (LinearLayout) findViewById(R.id.linearlayout);
		image_add = findViewById(R.id.imageview);
		text_submit = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("身份验证");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The helper is created here rather than in onCreate, so it already exists when
		// onActivityResult reads it.
		images = new ImagePickHelper(this, layout_images, image_add, 3);
		text_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edit_name.getText().toString().trim();
				String idcard = edit_idcard.getText().toString().trim();
				String phone = edit_phone.getText().toString().trim();
				if (isNull(name)) {
					showTextDialog("请填写真实姓名");
				} else if (isNull(idcard)) {
					showTextDialog("请填写身份证号");
				} else if (idcard.length() != 15 && idcard.length() != 18) {
					showTextDialog("请填写正确的身份证号");
				} else if (isNull(phone)) {
					showTextDialog("请填写联系电话");
				} else if (images.getPaths().size() == 0) {
					showTextDialog("请上传身份证照片");
				} else {
					getNetWorker().personCheckAdd(user.getToken(), name, idcard, phone);
				}
			}
		});
	}
}
