/*
 * Settings screen that toggles WiFi-only image loading, checks for a newer app version and logs
 * the user out. The checkbox writes its state both to shared preferences and to XtomConfig.
 * Tapping the version row sends the INIT request. Its callbacks show progress, store the returned
 * system info, and then either start UpGrade or show a toast. The logout button opens a
 * confirmation dialog that is built once and kept in logoutDialog.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.UpGrade;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.SysInitInfo;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 设置：仅WiFi加载图片、检查新版本、退出登录
 */
public class SetActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private CheckBox wifiCheckBox;
	private LinearLayout versionLayout;
	private TextView versionTextView;
	private Button logoutButton;
	private HemaButtonDialog logoutDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		wifiCheckBox = (CheckBox) findViewById(R.id.checkbox);
		versionLayout = (LinearLayout) findViewById(R.id.layout_0);
		versionTextView = (TextView) findViewById(R.id.textview_0);
		logoutButton = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("设置");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The preference holds the string "true" or "false", and a missing key leaves the box
		// unchecked. The state is set before the listener is attached, so loading it does not
		// write it back.
		wifiCheckBox.setChecked("true".equals(XtomSharedPreferencesUtil.get(mContext, "imageload_onlywifi")));
		wifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// hm_lshApplication启动时读这个设置
				XtomSharedPreferencesUtil.save(mContext, "imageload_onlywifi", isChecked ? "true" : "false");
				// Setting the static flag as well applies the change right away in this run.
				XtomConfig.IMAGELOAD_ONLYWIFI = isChecked;
			}
		});
		// currentVersion returns an empty string if the package lookup throws, leaving only the
		// prefix.
		versionTextView.setText("当前版本" + currentVersion());
		versionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新取系统信息，得到最新的版本号
				getNetWorker().init();
			}
		});
		// Hidden when the application instance returns null from getUser_2; its click listener is
		// still attached.
		if (hm_lshApplication.getInstance().getUser_2() == null)
			logoutButton.setVisibility(View.GONE);
		logoutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});
	}

	private void showLogoutDialog() {
		// Built on first use and then reused, so its texts, colour and listener are set only once.
		if (logoutDialog == null) {
			logoutDialog = new HemaButtonDialog(mContext);
			logoutDialog.setText("确定要退出登录吗？");
			logoutDialog.setLeftButtonText("取消");
			logoutDialog.setRightButtonText("退出");
			logoutDialog.setRightButtonTextColor(getResources().getColor(R.color.hong));
			logoutDialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {
				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					// 通知服务器并清除登录信息、关闭所有界面，再从启动界面重新进入
					BaseUtil.clientLoginout(SetActivity.this);
					// getLaunchIntentForPackage can return null, in which case nothing is started
					// after logging out.
					Intent it = getPackageManager().getLaunchIntentForPackage(getPackageName());
					if (it != null)
						startActivity(it);
				}
			});
		}
		logoutDialog.show();
	}

	private String currentVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case INIT:
			showProgressDialog("正在检查新版本");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case INIT:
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
		case INIT:
			// Only the first object of the INIT result is used. It is stored on the application
			// instance before the version comparison.
			SysInitInfo info = ((HemaArrayResult<SysInitInfo>) baseResult).getObjects().get(0);
			hm_lshApplication.getInstance().setSysInitInfo(info);
			// Compares the server's latest Android version with the installed versionName. When
			// UpGrade.isNewer returns true, UpGrade takes over; otherwise a toast reports that the
			// app is up to date.
			if (UpGrade.isNewer(info.getAndroid_last_version(), currentVersion()))
				new UpGrade(mContext).check();
			else
				XtomToastUtil.showShortToast(mContext, "当前已是最新版本");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case INIT:
			// A rejected INIT shows the server's own message.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case INIT:
			// Shows a fixed message here, unlike callBackForServerFailed above, which shows the
			// server's msg.
			showTextDialog("检查新版本失败，请稍后重试");
			break;
		default:
			break;
		}
	}
}
