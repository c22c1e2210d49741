// Stands in for the maker's framework (xtom.frame), which can't be had: written from the app's callers.
package xtom.frame;

import android.content.Context;
import android.widget.BaseAdapter;

import xtom.frame.util.XtomLogger;

/**
 * 适配器基类
 */
public abstract class XtomAdapter extends BaseAdapter {
	protected Context mContext;
	protected XtomFragment mFragment;

	public XtomAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public XtomAdapter(XtomFragment mFragment) {
		this.mFragment = mFragment;
		this.mContext = mFragment.getActivity();
	}

	protected void log_i(String msg) {
		XtomLogger.i(getClass().getSimpleName(), msg);
	}
}
