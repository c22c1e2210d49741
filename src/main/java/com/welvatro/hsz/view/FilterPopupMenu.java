/*
 * Base for the filter bar's drop-downs. It builds a full-width PopupWindow that holds a ListView,
 * and an inner adapter draws one row per entry of the items list. Subclasses give each row its
 * text and its ticked state. Callers hand over the items with setitems, attach the row-click and
 * dismiss listeners, then call showAsDropDown. The adapter refreshes on every show, so flags
 * changed in place on the items appear. showBelow is static and is shared with MapTypePopupMenu,
 * so both windows end at the bottom of the screen.
 */
package com.welvatro.hsz.view;

import java.util.ArrayList;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hsz.R;

/**
 * 筛选栏的下拉列表：点哪一项由setlistviewclick的监听处理，列表的getItemAtPosition返回该项本身；
 * 点列表外的阴影处收起
 */
public abstract class FilterPopupMenu<T> {
	private PopupWindow popupWindow;
	private ListView listView;
	private ItemAdapter adapter;
	/**
	 * Starts empty and is never null after setitems, which turns null into a new list, so the
	 * adapter's count and get always have a list to read.
	 */
	private ArrayList<T> items = new ArrayList<T>();
	private Activity activity;

	public FilterPopupMenu(Activity activity) {
		this.activity = activity;
		ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pop_filter, null);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent background is set so that, together with the focusable and
		// outside-touchable flags, a touch outside the window dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
	}

	/** 一项显示的文字 */
	protected abstract String getName(T item);

	/** 一项是否打勾 */
	protected boolean isChecked(T item) {
		return false;
	}

	public void setitems(ArrayList<T> items) {
		// The caller's list is kept by reference, not copied, so later changes made by the caller
		// appear after the next notify or show.
		this.items = items == null ? new ArrayList<T>() : items;
		adapter.notifyDataSetChanged();
	}

	public void setlistviewclick(OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setondismisslisener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void showAsDropDown(View anchor) {
		// Does nothing once the activity is finishing, so no window is attached to an activity
		// that is closing.
		if (activity.isFinishing())
			return;
		// Rows are redrawn before showing, so ticked flags changed on the items since the last
		// show are drawn correctly.
		adapter.notifyDataSetChanged();
		showBelow(popupWindow, anchor);
	}

	/** 在anchor下方显示，高度到屏幕底部为止（阴影不盖住筛选栏） */
	static void showBelow(PopupWindow popupWindow, View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// This is the space from the anchor's bottom edge to the screen's bottom. For example, a
		// 1920 px screen with the anchor's top at 200 and a height of 100 gives 1620.
		int height = anchor.getResources().getDisplayMetrics().heightPixels - location[1]
				- anchor.getHeight();
		// An anchor at or below the screen bottom gives zero or less, and the window then falls
		// back to full height.
		popupWindow.setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.showAsDropDown(anchor);
	}

	public void dimiss() {
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the list passes one back, so text, colour and tick are set on
			// every call and nothing from an earlier item stays.
			if (convertView == null)
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_filter, null);
			T item = items.get(position);
			boolean checked = isChecked(item);
			TextView text = (TextView) convertView.findViewById(R.id.textview);
			text.setText(getName(item));
			text.setTextColor(activity.getResources().getColor(checked ? R.color.title : R.color.word_black));
			((ImageView) convertView.findViewById(R.id.imageview))
					.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
