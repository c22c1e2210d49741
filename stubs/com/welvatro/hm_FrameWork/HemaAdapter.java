// Stands in for the maker's framework (com.welvatro.hm_FrameWork), which can't be had: written from the app's callers.
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import xtom.frame.XtomAdapter;
import xtom.frame.XtomFragment;

/**
 * 列表适配器基类：没有数据时getView返回getEmptyView，显示setEmptyString设的文字
 */
public abstract class HemaAdapter extends XtomAdapter {
	private String emptyString = "暂无数据";

	public HemaAdapter(Context mContext) {
		super(mContext);
	}

	public HemaAdapter(XtomFragment mFragment) {
		super(mFragment);
	}

	public void setEmptyString(String emptyString) {
		this.emptyString = emptyString;
	}

	public String getEmptyString() {
		return emptyString;
	}

	/**
	 * 空列表时的一行：居中显示空提示，尽量占满列表高度
	 */
	public View getEmptyView(ViewGroup parent) {
		TextView view = new TextView(mContext);
		view.setText(emptyString);
		view.setTextColor(Color.GRAY);
		view.setTextSize(15);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (30 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		int height = parent != null && parent.getHeight() > 0 ? parent.getHeight()
				: AbsListView.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		return view;
	}

	/**
	 * 空提示行不进回收：有数据后getView收到的convertView总是自己的行
	 */
	@Override
	public int getItemViewType(int position) {
		return isEmpty() ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
	}

	protected boolean isNull(String str) {
		return str == null || "".equals(str.trim()) || "null".equals(str.trim());
	}
}
