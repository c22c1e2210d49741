/*
 * Wraps a full-screen PopupWindow built from one layout: a current-city label, a change-city text
 * and a non-scrolling grid of districts fed from the districts list through an inner adapter.
 * Callers set the grid and change-city listeners, push districts, then show it under an anchor. A
 * tap on the layout root, or a call to dimiss, closes it.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.module.DistrictInfor;

/**
 * 首页的区域下拉框：当前城市与"切换城市"，下面是城区格子
 */
public class CityPopupMenu {
	private Activity activity;
	private PopupWindow popupWindow;
	private TextView cityText;
	private TextView nowText;
	private CityGridView gridView;
	private ArrayList<DistrictInfor> districts = new ArrayList<DistrictInfor>();
	/**
	 * Field initializers run before the constructor body, so the adapter already exists when the
	 * grid receives it.
	 */
	private GridAdapter adapter = new GridAdapter();

	public CityPopupMenu(Activity activity) {
		this.activity = activity;
		ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.pop_city, null);
		cityText = (TextView) view.findViewById(R.id.textview);
		nowText = (TextView) view.findViewById(R.id.textview_0);
		gridView = (CityGridView) view.findViewById(R.id.gridview);
		gridView.setAdapter(adapter);
		view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dimiss();
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent background together with focus lets the popup take key events such as
		// back, while only the layout's own drawing shows.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
	}

	public void setgridviewclick(OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	/** "切换城市"的点击 */
	public void setnowlisner(View.OnClickListener listener) {
		nowText.setOnClickListener(listener);
	}

	public void setdistricts(ArrayList<DistrictInfor> districts) {
		// The given list itself is kept, not a copy. A null argument becomes an empty list, so the
		// adapter never sees null.
		this.districts = districts == null ? new ArrayList<DistrictInfor>() : districts;
		adapter.notifyDataSetChanged();
	}

	public void showAsDropDown(View anchor, String cityName) {
		// Showing a window for a finishing activity can fail, so the call is skipped.
		if (activity.isFinishing())
			return;
		// A null cityName shows as the text "null".
		cityText.setText("当前城市：" + cityName);
		FilterPopupMenu.showBelow(popupWindow, anchor);
	}

	public void dimiss() {
		if (popupWindow.isShowing())
			popupWindow.dismiss();
	}

	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return districts.size();
		}

		@Override
		public Object getItem(int position) {
			return districts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled cells and inflates a new one only when none is given.
			if (convertView == null)
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_citygrid, null);
			((TextView) convertView.findViewById(R.id.textview)).setText(districts.get(position).getName());
			return convertView;
		}
	}
}
