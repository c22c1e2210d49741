/*
 * Runs the system INIT request as soon as the launch screen is created. On success it stores the
 * first returned SysInitInfo in the application context, then opens MainActivity and closes
 * itself. Any network failure only shows a retry message, and the screen stays where it is.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.module.SysInitInfo;

/**
 * 启动页：系统初始化（INIT），保存初始化信息后进入主页
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNetWorker().init();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case INIT:
			@SuppressWarnings("unchecked")
			SysInitInfo info = ((HemaArrayResult<SysInitInfo>) baseResult).getObjects().get(0);
			getApplicationContext().setSysInitInfo(info);
			startActivity(new Intent(mContext, MainActivity.class));
			// Finishing removes the launch screen, so pressing back in the main screen does not
			// return here.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// No request is re-sent here, so the user stays on this screen after the dialog.
		showTextDialog("初始化失败，请稍后重试");
	}
}
