/*
 * Shows a list of ShopListInfor rows with an image, name, tag text, star rating and a selection
 * checkbox. The checked state is kept in values, indexed by position, so a reused row view can be
 * restored correctly. getView inflates or reuses a row and calls setdata to fill it and attach
 * click listeners. addCheckbox then stores the row's checkbox in buttons, so showCheckbox and
 * hideCheckbox can switch selection mode. Each of these paths resets every selection to false
 * whenever the list is non-empty.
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
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.ShopListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class ShopCangListAdapter extends HemaAdapter {
	private ArrayList<ShopListInfor> shops;
	private XtomListView mListView;
	/**
	 * Filled in by getView, one entry per item drawn so far; it stays null until the first real
	 * row is shown.
	 */
	public HashMap<ShopListInfor, CheckBox> buttons;
	/**
	 * One flag per item in shops; it must be at least as long as shops, because setdata reads
	 * values.get(position).
	 */
	public 	ArrayList<Boolean> values = new ArrayList<Boolean>();

	public ShopCangListAdapter(Context context,
			ArrayList<ShopListInfor> shops, XtomListView mListView) {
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
	 * Resets selections only for a non-empty list; with a null or empty list, getView shows just
	 * the empty view and never reads values.
	 */
	public void setShops(ArrayList<ShopListInfor> shops) {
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

	@Override
	public int getCount() {
		// Empty data still yields one row, which getView fills with getEmptyView.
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
			// A row is inflated only when no reused view is passed in; otherwise the holder stored
			// under R.id.TAG is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_cangshop, null);
				holder = new ViewHolder();
				findview(convertView, holder);
				convertView.setTag(R.id.TAG, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.TAG);
			}
			ShopListInfor shop = shops.get(position);
			setdata(shop, holder, convertView, position);
			addCheckbox(shop, holder.checkBox);
			return convertView;
		}
	}

	private void addCheckbox(ShopListInfor infor, CheckBox checkBox) {
		if (buttons == null) {
			buttons = new HashMap<ShopListInfor, CheckBox>();
		}
		buttons.put(infor, checkBox);
	}

	/**
	 * Does nothing before any row has been drawn, because buttons is still null.
	 */
	public void showCheckbox() {
		if (buttons != null) {
			for (Map.Entry<ShopListInfor, CheckBox> entry : buttons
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
			for (Map.Entry<ShopListInfor, CheckBox> entry : buttons
					.entrySet()) {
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

	private void setdata(ShopListInfor infor, ViewHolder holder, View view,
			int position) {
		try {
			URL iconUrl = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, iconUrl,
					mContext);
			// The image load is queued on the list view under this row position; a URL that cannot
			// be parsed shows the default drawable instead.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e1) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(infor.getName());
		// The price field shows the tag name, or 0 when isNull reports it missing.
		holder.price.setText(isNull(infor.getTagname()) ? "0"
				: infor.getTagname());
		String starcount = infor.getReplycount();
		String scorecount = infor.getScore();
		// BaseUtil.transScore receives the five star views with the reply count and score strings
		// to fill in the rating.
		BaseUtil.transScore(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4, starcount, scorecount);
		// Restores the checked state from values, since the reused view may hold another row's
		// state.
		if (values.get(position)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setTag(R.id.kind_10, holder);
		holder.checkBox.setTag(R.id.kind_11, position);
		// The CheckBox toggles itself before onClick, so the listener only records the new state
		// for the position taken from the tag.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag(R.id.kind_10);
				int position = (Integer) v.getTag(R.id.kind_11);
				if (holder.checkBox.isChecked()) {
					values.set(position, true);
				} else {
					values.set(position, false);
				}
			}
		});
		view.setTag(R.id.kind_12, holder);
		view.setTag(R.id.kind_13, position);
		// A row click flips the box and values together; the redraw comes from the CheckBox's own
		// state change, not from notifyDataSetChanged.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag(R.id.kind_12);
				int position = (Integer) v.getTag(R.id.kind_13);
				if (!holder.checkBox.isChecked()) {
					values.set(position, true);
					holder.checkBox.setChecked(true);
				} else {
					values.set(position, false);
					holder.checkBox.setChecked(false);
				}
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.checkBox = (CheckBox) view.findViewById(R.id.imageview_5);
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
	}

	private static class ViewHolder {
		private ImageView imageView;
		private TextView name;
		private TextView price;
		private CheckBox checkBox;
		private ImageView star_0;
		private ImageView star_1;
		private ImageView star_2;
		private ImageView star_3;
		private ImageView star_4;
	}
}
