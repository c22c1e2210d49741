/*
 * Base for pages hosted in a BaseFragmentActivity. onCreate creates the image worker, then calls
 * findView and setListener. The fragment listens to its own BaseNetWorker, and every task stage
 * except onBefore reaches the subclass hooks only while getActivity() is non-null. Dialogs are
 * delegated to the host activity, and the city and district helpers pass the host to BaseUtil.
 */
package com.welvatro.hsz;

import android.os.Bundle;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomFragment;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 主界面各页的基类：子类先setContentView再调用super.onCreate；对话框由所在的BaseFragmentActivity显示
 */
public abstract class BaseFragment extends XtomFragment implements HemaNetTask.OnTaskListener {
	public XtomImageWorker imageWorker;
	private BaseNetWorker netWorker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageWorker = new XtomImageWorker(getActivity());
		findView();
		setListener();
	}

	private BaseFragmentActivity host() {
		// Requires the host to be a BaseFragmentActivity, or the cast throws ClassCastException.
		// While the fragment is detached getActivity() is null, so the dialog helpers that call
		// this must run while it is attached.
		return (BaseFragmentActivity) getActivity();
	}

	public BaseNetWorker getNetWorker() {
		if (netWorker == null)
			netWorker = new BaseNetWorker(getActivity(), this);
		return netWorker;
	}

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask, int failedType);

	@Override
	public void onBefore(HemaNetTask task) {
		callBeforeDataBack(task);
	}

	@Override
	public void onServerSuccess(HemaNetTask task, HemaBaseResult result) {
		// Once detached, getActivity() returns null, so results that arrive late are dropped
		// instead of reaching hooks that may touch views or the context; the same guard is on
		// every stage below.
		if (getActivity() != null)
			callBackForServerSuccess(task, result);
	}

	@Override
	public void onServerFailed(HemaNetTask task, HemaBaseResult result) {
		if (getActivity() != null)
			callBackForServerFailed(task, result);
	}

	@Override
	public void onGetDataFailed(HemaNetTask task, int failedType) {
		if (getActivity() != null)
			callBackForGetDataFailed(task, failedType);
	}

	@Override
	public void onAfter(HemaNetTask task) {
		if (getActivity() != null)
			callAfterDataBack(task);
	}

	public void showTextDialog(String text) {
		// The host keeps one dialog, so the host and all its fragments share the same progress
		// dialog.
		host().showTextDialog(text);
	}

	public void showProgressDialog(String text) {
		host().showProgressDialog(text);
	}

	public void cancelProgressDialog() {
		host().cancelProgressDialog();
	}

	public String getCityName() {
		return BaseUtil.getCityName(getActivity());
	}

	public String getCityId() {
		return BaseUtil.getCityId(getActivity());
	}

	public String getDistrictName() {
		return BaseUtil.getDistrictName(getActivity());
	}

	public void saveDistrictName(String name) {
		// Stored in shared preferences under the key "district_name", with the host activity as
		// context.
		XtomSharedPreferencesUtil.save(getActivity(), "district_name", name);
	}

	public boolean isNull(String str) {
		return BaseUtil.isNull(str);
	}
}
