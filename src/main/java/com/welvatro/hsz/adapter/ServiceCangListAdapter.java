/*
 * Shows a list of GoodsPersonListInfor rows that can be selected by checkbox, and keeps each row's
 * checked state in values, indexed by position. getView reuses row views through ViewHolder and
 * calls setdata to fill in the data and click listeners. It also stores each bound checkbox in
 * buttons, so showCheckbox and hideCheckbox can switch selection mode. The constructor, setShops
 * and both mode switches refill values with false, and it must hold one entry per item before a
 * row is drawn.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.GoodsPersonListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ServiceCangListAdapter extends HemaAdapter {
	private ArrayList<GoodsPersonListInfor> shops;
	private XtomListView mListView;
	/**
	 * Maps each item drawn so far to the checkbox in its row view; addCheckbox creates it on first
	 * use, so it stays null until a real row has been drawn.
	 */
	public HashMap<GoodsPersonListInfor, CheckBox> buttons;
	/**
	 * Checked flags in the same order as shops, so values.get(i) belongs to item i; setdata reads
	 * it by position.
	 */
	public 	ArrayList<Boolean> values = new ArrayList<Boolean>();

	public ServiceCangListAdapter(Context context,
			ArrayList<GoodsPersonListInfor> shops, XtomListView mListView) {
		super(context);
		this.shops = shops;
		this.mListView = mListView;
		if (shops != null && shops.size() > 0) {
			for (int i = 0; i < shops.size(); i++) {
				values.add(i, false);
			}
		}
	}

	/**
	 * With a null or empty list, values is left as it was, because getView then draws only the
	 * empty row and never reads it.
	 */
	public void setShops(ArrayList<GoodsPersonListInfor> shops) {
		this.shops = shops;
		if (shops != null && shops.size() > 0) {
			values.clear();
			for (int i = 0; i < shops.size(); i++) {
				values.add(i, false);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return shops == null || shops.size() == 0;
	}

	/**
	 * Adds one row when empty, so the empty view can show: 0 items gives a count of 1, and
	 * position 0 returns getEmptyView.
	 */
	@Override
	public int getCount() {
		return isEmpty() ? 1 : shops.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		} else {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_cangservice, null);
				holder = new ViewHolder();
				findview(convertView, holder);
				convertView.setTag(R.id.TAG, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.TAG);
			}
			GoodsPersonListInfor shop = shops.get(position);
			setdata(shop, holder, convertView, position);
			addCheckbox(shop, holder.checkBox);
			return convertView;
		}
	}

	private void addCheckbox(GoodsPersonListInfor infor, CheckBox checkBox) {
		if (buttons == null) {
			buttons = new HashMap<GoodsPersonListInfor, CheckBox>();
		}
		buttons.put(infor, checkBox);
	}

	/**
	 * Affects only checkboxes already stored by getView, and also clears every selection.
	 */
	public void showCheckbox() {
		if (buttons != null) {
			for (Map.Entry<GoodsPersonListInfor, CheckBox> entry : buttons
					.entrySet()) {
				entry.getValue().setVisibility(View.VISIBLE);
			}
			if (shops != null && shops.size() > 0) {
				values.clear();
				for (int i = 0; i < shops.size(); i++) {
					values.add(i, false);
				}
			}
		}
	}

	public void hideCheckbox() {
		if (buttons != null) {
			for (Map.Entry<GoodsPersonListInfor, CheckBox> entry : buttons
					.entrySet()) {
				// INVISIBLE keeps the checkbox's layout space, so rows do not shift when leaving
				// selection mode.
				entry.getValue().setVisibility(View.INVISIBLE);
			}
			if (shops != null && shops.size() > 0) {
				values.clear();
				for (int i = 0; i < shops.size(); i++) {
					values.add(i, false);
				}
			}
		}
	}

	private void setdata(GoodsPersonListInfor infor, ViewHolder holder,
			View view, int position) {
		try {
			// A malformed URL falls back to the default drawable; a valid one is queued on the
			// list view under this row position.
			URL iconUrl = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, iconUrl,
					mContext);
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e1) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.text_name.setText(infor.getName());
		holder.text_price.setText(isNull(infor.getPrice()) ? "0" : infor
				.getPrice());
		holder.text_distance.setVisibility(View.GONE);
		// A reused row may still show another item's state, so the box is reset from values on
		// each bind.
		if (values.get(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		// Holder and position are stored as tags so the listener reads whichever row this reused
		// view currently shows.
		holder.checkBox.setTag(R.id.kind_10, holder);
		holder.checkBox.setTag(R.id.kind_11, position);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag(R.id.kind_10);
				int position = (Integer) v.getTag(R.id.kind_11);
				// The CheckBox has already toggled itself when onClick runs, so its new state is
				// copied into values.
				if (holder.checkBox.isChecked()) {
					values.set(position, true);
				} else {
					values.set(position, false);
				}
			}
		});
		view.setTag(R.id.kind_12, holder);
		view.setTag(R.id.kind_13, position);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag(R.id.kind_12);
				int position = (Integer) v.getTag(R.id.kind_13);
				// A click anywhere on the row flips the box by hand, stores the result in values
				// and redraws the list.
				if (!holder.checkBox.isChecked()) {
					values.set(position, true);
					holder.checkBox.setChecked(true);
				} else {
					values.set(position, false);
					holder.checkBox.setChecked(false);
				}
				notifyDataSetChanged();
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.checkBox = (CheckBox) view.findViewById(R.id.imageview_5);
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.text_name = (TextView) view.findViewById(R.id.textview_0);
		holder.text_price = (TextView) view.findViewById(R.id.textview_1);
		holder.text_distance = (TextView) view.findViewById(R.id.textview_3);
	}

	private static class ViewHolder {
		private ImageView imageView;
		private TextView text_name;
		private TextView text_price;
		private TextView text_distance;
		private CheckBox checkBox;
	}
}
