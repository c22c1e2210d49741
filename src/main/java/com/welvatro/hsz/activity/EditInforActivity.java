/*
 * Shows and edits the logged-in user's profile. It displays the cached user at once and then
 * fetches a fresh copy. Nickname and sex are edited in SetInputActivity and sent with clientSave;
 * a new avatar from album or camera is uploaded and then followed by a save of the unchanged
 * nickname and sex; a phone change in ChangePhone0Activity triggers a refetch. Each get or save
 * reply replaces the user both here and in the application, then redraws. Request codes 1 and 2
 * belong to the image picker, and the row layout ids serve as request codes for the other screens.
 */
package com.welvatro.hsz.activity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 个人资料：头像（相册或拍照后上传）、昵称、性别、关联手机号
 */
public class EditInforActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes handed to HemaImageWay; they share the switch in onActivityResult with the
	 * layout ids, so the values must stay distinct from those.
	 */
	private static final int ALBUM = 1;
	private static final int CAMERA = 2;

	private ImageButton left;
	private Button right;
	private TextView title;
	private LinearLayout avatarLayout;
	private ImageView avatarImageView;
	private LinearLayout nicknameLayout;
	private TextView nicknameTextView;
	private LinearLayout sexLayout;
	private TextView sexTextView;
	private LinearLayout phoneLayout;
	private TextView phoneTextView;

	private User user;
	private HemaImageWay imageWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editinfor);
		super.onCreate(savedInstanceState);
		imageWay = new HemaImageWay(this, ALBUM, CAMERA);
		// Set before showUser and clientGet, which both read it.
		user = hm_lshApplication.getInstance().getUser_2();
		showUser();
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	private void showUser() {
		nicknameTextView.setText(user.getNickname());
		sexTextView.setText(user.getSex());
		phoneTextView.setText(user.getUsername());
		// An empty avatar and a malformed URL both fall back to the default image.
		if (isNull(user.getAvatar()))
			avatarImageView.setImageResource(R.drawable.default_avatar);
		else
			try {
				imageWorker.loadImage(new XtomImageTask(avatarImageView, new URL(user.getAvatar()), mContext));
			} catch (MalformedURLException e) {
				avatarImageView.setImageResource(R.drawable.default_avatar);
			}
	}

	/** 保存昵称、性别（头像上传时已记在服务器上） */
	private void save(String nickname, String sex) {
		// The district name is sent again unchanged with every save.
		getNetWorker().clientSave(user.getToken(), nickname, sex, user.getDistrict_name());
	}

	private void upload(String path) {
		// A successful upload leads to a save in callBackForServerSuccess, and the save reply
		// refreshes the stored user.
		getNetWorker().fileUpload(user.getToken(), "1", user.getId(), "0", "0", "无", path);
	}

	/** 相册给的是内容地址，复制成文件再上传 */
	private String copyToFile(Uri uri) {
		// The temporary file goes in the temp directory, named by XtomBaseUtil.getFileName with a
		// .jpg suffix.
		String path = XtomFileUtil.getTempFileDir(mContext) + XtomBaseUtil.getFileName() + ".jpg";
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(path);
			// Copies in 8 KB chunks until read returns -1.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			out.close();
			return path;
		} catch (Exception e) {
			// Any failure, such as an unreadable URI or a write error, returns null, which
			// onActivityResult reports as a failed read.
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code, before data is touched.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case ALBUM:
			// An album result without a content URI, or a failed copy, shows the read error
			// instead of uploading.
			String path = data == null || data.getData() == null ? null : copyToFile(data.getData());
			if (path == null)
				showTextDialog("读取图片失败");
			else
				upload(path);
			break;
		case CAMERA:
			// HemaImageWay supplies the path of the photo it asked the camera for.
			upload(imageWay.getCameraImage());
			break;
		case R.id.layout_1:
			// The new nickname comes from SetInputActivity's "data" extra, and the sex is kept as
			// it is.
			save(data.getStringExtra("data"), user.getSex());
			break;
		case R.id.layout_2:
			String sex = data.getStringExtra("data");
			// Only exactly 男 or 女 is accepted; anything else stops before any request is made.
			if (!"男".equals(sex) && !"女".equals(sex)) {
				showTextDialog("性别请填写男或女");
				return;
			}
			save(user.getNickname(), sex);
			break;
		case R.id.layout_3:
			// 手机号换了，取回新的资料
			getNetWorker().clientGet(user.getToken(), user.getId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		avatarLayout = (LinearLayout) findViewById(R.id.layout_0);
		avatarImageView = (ImageView) findViewById(R.id.imageview);
		nicknameLayout = (LinearLayout) findViewById(R.id.layout_1);
		nicknameTextView = (TextView) findViewById(R.id.textview_1);
		sexLayout = (LinearLayout) findViewById(R.id.layout_2);
		sexTextView = (TextView) findViewById(R.id.textview_2);
		phoneLayout = (LinearLayout) findViewById(R.id.layout_3);
		phoneTextView = (TextView) findViewById(R.id.textview_3);
	}

	@Override
	protected void setListener() {
		title.setText("个人资料");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		avatarLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.layout_0:
			imageWay.show();
			break;
		case R.id.layout_1:
			it = new Intent(mContext, SetInputActivity.class);
			// The row's layout id is used as the request code, and that is what onActivityResult
			// switches on.
			it.putExtra("requestCode", R.id.textview_1);
			it.putExtra("name", "昵称");
			it.putExtra("value", user.getNickname());
			startActivityForResult(it, R.id.layout_1);
			break;
		case R.id.layout_2:
			it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("requestCode", R.id.textview_2);
			it.putExtra("name", "性别");
			it.putExtra("value", user.getSex());
			startActivityForResult(it, R.id.layout_2);
			break;
		case R.id.layout_3:
			it = new Intent(mContext, ChangePhone0Activity.class);
			it.putExtra("username", user.getUsername());
			startActivityForResult(it, R.id.layout_3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传头像");
			break;
		case CLIENT_SAVE:
			showProgressDialog("正在保存");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case FILE_UPLOAD:
		case CLIENT_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_GET:
		case CLIENT_SAVE:
			// 本地保存的用户跟着改
			user = ((HemaArrayResult<User>) baseResult).getObjects().get(0);
			hm_lshApplication.getInstance().setUser(user);
			showUser();
			// Only a save shows a toast, so the fetch made on opening stays silent.
			if (netTask.getHttpInformation() == BaseHttpInformation.CLIENT_SAVE)
				XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;
		case FILE_UPLOAD:
			// A finished upload is followed by a save of the unchanged nickname and sex, whose
			// reply replaces the user and redraws the avatar.
			save(user.getNickname(), user.getSex());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_GET:
		case CLIENT_SAVE:
		case FILE_UPLOAD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case CLIENT_GET:
			showTextDialog("获取个人资料失败");
			break;
		case CLIENT_SAVE:
			showTextDialog("保存失败，请稍后重试");
			break;
		case FILE_UPLOAD:
			showTextDialog("上传头像失败");
			break;
		default:
			break;
		}
	}
}
