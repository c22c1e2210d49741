/*
 * Two-level category picker for the map. The left ListView shows modules through an inner adapter,
 * and the right ListView shows types through FenleiPopTwoAdapter, with a progress bar for the
 * second level. The caller drives it: it listens for clicks on each list, moves the highlight with
 * setitems_sel, fills the right side with setitems2, and toggles the progress bar while types
 * load. The selected index sel is shared between the setters and the left adapter, and each setter
 * refreshes the left list. Showing reuses FilterPopupMenu.showBelow, so the window ends at the
 * screen bottom.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.FenleiPopTwoAdapter;
import com.welvatro.hsz.module.ModuleInfor;
import com.welvatro.hsz.module.TypeInfor;

/**
 * 地图找店的两级分类下拉框：左边模块（选中的一项高亮），右边该模块的分类
 */
public class MapTypePopupMenu {
	private Activity activity;
	private PopupWindow popupWindow;
	private ListView listView;
	private ListView listView2;
	private ProgressBar progressBar2;
	private ArrayList<ModuleInfor> items;
	/**
	 * Index of the highlighted module. It is not range-checked, so a value outside the list, such
	 * as -1, leaves every row unhighlighted.
	 */
	private int sel;
	/**
	 * Created in the field initialiser, before the constructor body runs, so the setitems call at
	 * the end of the constructor can notify it.
	 */
	private FirstAdapter adapter = new FirstAdapter();
	private FenleiPopTwoAdapter adapter2;

	public MapTypePopupMenu(Activity activity, ArrayList<ModuleInfor> items, int sel) {
		this.activity = activity;
		ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pop_maptype, null);
		listView = (ListView) view.findViewById(R.id.listview);
		listView2 = (ListView) view.findViewById(R.id.listview1);
		progressBar2 = (ProgressBar) view.findViewById(R.id.progressbar);
		// The second-level adapter starts with a null list, and its flag is set to true until
		// setitems2 changes it.
		adapter2 = new FenleiPopTwoAdapter(activity, null);
		adapter2.setnothaveone(true);
		listView.setAdapter(adapter);
		listView2.setAdapter(adapter2);
		view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Runs last, after both adapters are attached to their lists, so the first notify redraws
		// the left list with the given selection.
		setitems(items, sel);
	}

	public void setitems(ArrayList<ModuleInfor> items, int sel) {
		// Null becomes an empty list, so the left adapter never reads a null list after this call.
		this.items = items == null ? new ArrayList<ModuleInfor>() : items;
		setitems_sel(sel);
	}

	public void setitems_sel(int sel) {
		this.sel = sel;
		adapter.notifyDataSetChanged();
	}

	/** 第二级：nothaveone为true时不显示 */
	public void setitems2(ArrayList<TypeInfor> types, boolean nothaveone) {
		// The types and the flag are both set before the single notify, so the right list redraws
		// once with both.
		adapter2.setfenleis(types);
		adapter2.setnothaveone(nothaveone);
		adapter2.notifyDataSetChanged();
	}

	public void setlistviewclick(OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setlistviewclick2(OnItemClickListener listener) {
		listView2.setOnItemClickListener(listener);
	}

	public void setondismisslisener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void setProgressBar2vis(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
		progressBar2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showAsDropDown(View anchor) {
		// Skipped while the activity is finishing. Otherwise the window is sized to end at the
		// screen bottom, as the filter menus are.
		if (!activity.isFinishing())
			FilterPopupMenu.showBelow(popupWindow, anchor);
	}

	public void dimiss() {
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}

	private class FirstAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Guards against null even though the constructor sets items, because this adapter
			// exists before the constructor body runs.
			return items == null ? 0 : items.size();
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
			if (convertView == null)
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_filter, null);
			TextView text = (TextView) convertView.findViewById(R.id.textview);
			text.setText(items.get(position).getName());
			// The row at sel gets the highlight text colour and background, and every other row
			// gets black text on opaque white. Both are set on every call because rows are reused.
			text.setTextColor(activity.getResources().getColor(position == sel ? R.color.hong : R.color.word_black));
			convertView.setBackgroundColor(position == sel ? activity.getResources().getColor(R.color.map_pop_sel) : 0xFFFFFFFF);
			// The tick image from the shared row layout is hidden on every row of this list.
			convertView.findViewById(R.id.imageview).setVisibility(View.INVISIBLE);
			return convertView;
		}
	}
}
