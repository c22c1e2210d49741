/*
 * Fetches one user by the id from the intent and shows the avatar, nickname, sex and district,
 * with the nickname also becoming the title. The request goes out in onCreate, with an empty token
 * when nobody is logged in. The reply fills the page through setData, and failures only show a
 * dialog.
 */
package com.welvatro.hsz.activity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import xtom.frame.image.load.XtomImageTask;

/**
 * 个人主页：附近的人里点开的用户（extra "id"）的头像、昵称、性别和所在地区
 */
public class PersonHomeActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private ProgressBar progressBar;
	private View layout;
	private RoundedImageView image_avatar;
	private TextView text_nickname;
	private TextView text_sex;
	private TextView text_district;

	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personhome);
		super.onCreate(savedInstanceState);
		User user = hm_lshApplication.getInstance().getUser_2();
		// id must already be read from the intent at this point. A null user sends an empty token
		// instead of stopping the request.
		getNetWorker().clientGet(user == null ? "" : user.getToken(), id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Hides the spinner after any reply, since this page makes only one kind of request.
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			ArrayList<User> users = ((HemaArrayResult<User>) baseResult).getObjects();
			// On an empty result the content block is never made visible, and only a dialog
			// appears.
			if (users == null || users.size() == 0) {
				showTextDialog("抱歉，没有获取到数据");
				break;
			}
			setData(users.get(0));
			break;
		default:
			break;
		}
	}

	private void setData(User person) {
		layout.setVisibility(View.VISIBLE);
		// Replaces the fixed title set in setListener with the user's nickname.
		title.setText(person.getNickname());
		text_nickname.setText(person.getNickname());
		// A missing sex or district shows placeholder text instead of a blank.
		text_sex.setText(isNull(person.getSex()) ? "未填写" : person.getSex());
		text_district.setText(isNull(person.getDistrict_name()) ? "未填写" : person.getDistrict_name());
		// Both a missing avatar address and one that cannot be parsed as a URL show the default
		// avatar.
		if (isNull(person.getAvatar())) {
			image_avatar.setImageResource(R.drawable.default_avatar);
		} else {
			try {
				imageWorker.loadImage(new XtomImageTask(image_avatar, new URL(person.getAvatar()), mContext));
			} catch (MalformedURLException e) {
				image_avatar.setImageResource(R.drawable.default_avatar);
			}
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// A failed request leaves the page without content and only shows a generic message.
		showTextDialog("获取数据失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = findViewById(R.id.layout);
		image_avatar = (RoundedImageView) findViewById(R.id.imageview);
		text_nickname = (TextView) findViewById(R.id.textview_0);
		text_sex = (TextView) findViewById(R.id.textview_1);
		text_district = (TextView) findViewById(R.id.textview_2);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		// This fixed title shows only until the user data arrives.
		title.setText("个人主页");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
