/*
 * Base for the app's ordinary screens. onCreate fills the shared fields, registers the activity
 * with XtomActivityManager, then calls getExras, findView and setListener in that order; onDestroy
 * dismisses any progress dialog and unregisters. The activity is the listener for its own
 * BaseNetWorker and passes each task stage to the matching abstract hook. By default a server
 * failure's message is shown in a dialog.
 */
package com.welvatro.hsz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.util.XtomLogger;

/**
 * 所有界面的基类：子类先setContentView再调用super.onCreate
 */
public abstract class BaseActivity extends Activity implements HemaNetTask.OnTaskListener {
	protected Activity mContext;
	protected Intent mIntent;
	protected InputMethodManager mInputMethodManager;
	public XtomImageWorker imageWorker;
	private BaseNetWorker netWorker;
	/**
	 * Created on the first showProgressDialog call and reused after that; onDestroy dismisses it
	 * so it does not stay up over a destroyed activity.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIntent = getIntent();
		imageWorker = new XtomImageWorker(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		XtomActivityManager.add(this);
		// Extras are read before views are found, and views before listeners are attached.
		// Subclasses call setContentView before super.onCreate, so findView already sees the
		// layout.
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		cancelProgressDialog();
		XtomActivityManager.remove(this);
		super.onDestroy();
	}

	@Override
	public hm_lshApplication getApplicationContext() {
		// The cast requires the application class to be hm_lshApplication; any other class would
		// throw ClassCastException here.
		return (hm_lshApplication) super.getApplicationContext();
	}

	public BaseNetWorker getNetWorker() {
		// One worker per activity, created on first use with this activity as its listener, so
		// every request's results come back through the on* methods below.
		if (netWorker == null)
			netWorker = new BaseNetWorker(this, this);
		return netWorker;
	}

	/** 取传入的数据 */
	protected abstract void getExras();

	/** 查找控件 */
	protected abstract void findView();

	/** 设置监听 */
	protected abstract void setListener();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask, int failedType);

	@Override
	public void onBefore(HemaNetTask task) {
		callBeforeDataBack(task);
	}

	@Override
	public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
		callBackForServerSuccess(task, result);
	}

	@Override
	public void onServerFailed(HemaNetTask task, HemaBaseResult result) {
		callBackForServerFailed(task, result);
	}

	@Override
	public void onGetDataFailed(HemaNetTask task, int failedType) {
		callBackForGetDataFailed(task, failedType);
	}

	@Override
	public void onAfter(HemaNetTask task) {
		callAfterDataBack(task);
	}

	/** 返回键；默认关闭界面，子类返回false时界面保留 */
	protected boolean onKeyBack() {
		finish();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to onKeyBack and are then reported as handled, so the framework's
		// default back handling does not run and whether the screen closes depends on onKeyBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showTextDialog(String text) {
		if (isFinishing())
			return;
		new AlertDialog.Builder(this).setMessage(text).setPositiveButton("确定", null).show();
	}

	public void showProgressDialog(String text) {
		if (isFinishing())
			return;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Not cancelable, so the back key cannot dismiss it; cancelProgressDialog closes it.
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		// Does nothing when no dialog exists or it is not showing, which lets onDestroy call it
		// unconditionally.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	public String getCityName() {
		return BaseUtil.getCityName(this);
	}

	public String getCityId() {
		return BaseUtil.getCityId(this);
	}

	public String getDistrictName() {
		return BaseUtil.getDistrictName(this);
	}

	public boolean isNull(String str) {
		return BaseUtil.isNull(str);
	}

	protected void log_i(String msg) {
		// The tag is the runtime subclass's simple name, so each screen's messages carry its own
		// class name.
		XtomLogger.i(getClass().getSimpleName(), msg);
	}

	protected void log_d(String msg) {
		XtomLogger.d(getClass().getSimpleName(), msg);
	}

	protected void log_w(String msg) {
		XtomLogger.w(getClass().getSimpleName(), msg);
	}

	protected void log_e(String msg) {
		XtomLogger.e(getClass().getSimpleName(), msg);
	}
}
