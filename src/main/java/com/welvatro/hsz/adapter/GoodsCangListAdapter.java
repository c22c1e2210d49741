/*
 * Shows goods two per row in a list view, each cell with a checkbox whose selection is kept in the
 * parallel flag list values, indexed by position in goods. getView inflates or reuses a row.
 * setData_3 picks the goods at indexes 2*row and 2*row+1, and setData fills both cells, queues
 * image loads on the list view and wires click handlers that keep each checkbox and its flag in
 * step. Every bound checkbox is also recorded in buttons, so showCheckbox and hideCheckbox can
 * switch visibility for all recorded checkboxes and reset every flag to false. After changing the
 * data, call setGoods so values stays as long as goods.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 收藏的商品列表适配器
 */
public class GoodsCangListAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	/**
	 * Screen width in pixels, read once in the constructor; setImageSize uses it to size each
	 * cell's image.
	 */
	private int width;
	private XtomListView mListView;
	/**
	 * Filled lazily as rows are bound, so it only holds goods whose rows have been drawn. A right
	 * cell with no item puts a null key here, which HashMap accepts.
	 */
	public HashMap<GoodsListInfor, CheckBox> buttons;
	/**
	 * One selection flag per goods index; setData reads values.get(row*2) and row*2+1, so this
	 * must be at least as long as goods.
	 */
	public ArrayList<Boolean> values = new ArrayList<Boolean>();

	public GoodsCangListAdapter(Context mContext,
			ArrayList<GoodsListInfor> goods, XtomListView mListView) {
		super(mContext);
		this.goods = goods;
		this.mListView = mListView;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// A null or empty list leaves values empty, which matches the single empty-view row that
		// getCount then reports.
		if (goods != null && goods.size() > 0) {
			for (int i = 0; i < goods.size(); i++) {
				values.add(i, false);
			}
		}
	}

	public void setGoods(ArrayList<GoodsListInfor> goods) {
		this.goods = goods;
		// Only a non-empty list rebuilds the flags as all false; otherwise values keeps its
		// previous entries.
		if (goods != null && goods.size() > 0) {
			values.clear();
			for (int i = 0; i < goods.size(); i++) {
				values.add(i, false);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row, e.g. 5 goods give 5/2+1 = 3 rows. With
		// no goods it returns 1, so getView has one row to fill with the empty view.
		if (goods != null && goods.size() != 0) {
			// two goods per row
			return goods.size() % 2 == 0 ? goods.size() / 2
					: goods.size() / 2 + 1;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			ViewHolder_3 holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_canggood, null);
				holder = new ViewHolder_3();
				findview(holder, convertView);
				// The holder is stored under a specific tag key, so other tags on the row view do
				// not clash with it.
				convertView.setTag(R.id.TAG, holder);
			} else {
				holder = (ViewHolder_3) convertView.getTag(R.id.TAG);
			}
			setData_3(holder, position);
			view = convertView;
		}
		return view;
	}

	private void setData_3(ViewHolder_3 holder, int position) {
		GoodsListInfor infor_0 = null;
		GoodsListInfor infor_1 = null;
		// Both indexes are bounds-checked; with 5 goods, row 2 asks for indexes 4 and 5, so
		// infor_0 is item 4 and infor_1 stays null.
		if (position * 2 < goods.size()) {
			infor_0 = goods.get(position * 2);
		}
		if (position * 2 + 1 < goods.size()) {
			infor_1 = goods.get(position * 2 + 1);
		}
		setData(holder, infor_0, infor_1, position);
		addCheckbox(infor_0, infor_1, holder.checkBox_0, holder.checkBox_1,
				position);
	}

	private void addCheckbox(GoodsListInfor infor_0, GoodsListInfor infor_1,
			CheckBox checkBox_0, CheckBox checkBox_1, int position) {
		if (buttons == null) {
			buttons = new HashMap<GoodsListInfor, CheckBox>();
		}
		buttons.put(infor_0, checkBox_0);
		buttons.put(infor_1, checkBox_1);
	}

	private void setData(final ViewHolder_3 holder, GoodsListInfor infor_0,
			GoodsListInfor infor_1, final int position) {
		// infor_0 is read without a null check; this holds because for any row below getCount with
		// non-empty goods, row*2 is below goods.size().
		if (isNull(infor_0.getImgurl())) {
			holder.image_0.setImageResource(R.drawable.default_image);
		} else {
			try {
				URL url = new URL(infor_0.getImgurl());
				XtomImageTask task = new XtomImageTask(holder.image_0, url,
						mContext);
				// The load is queued on the list view with the row and slot 0, so the left and
				// right images of a row are told apart.
				mListView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				holder.image_0.setImageResource(R.drawable.default_image);
			}
		}
		holder.name_0.setText(infor_0.getName());
		holder.price_0.setText(isNull(infor_0.getPrice()) ? "￥0" : "￥"
				+ infor_0.getPrice());
		if (isNull(infor_0.getOldprice())) {
			holder.oldprice_0.setText("");
		} else {
			holder.oldprice_0.setText(infor_0.getOldprice());
			holder.oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		holder.oldprice_0.setVisibility(View.GONE);
		if (values.get(position * 2)) {
			holder.checkBox_0.setChecked(true);
		} else {
			holder.checkBox_0.setChecked(false);
		}
		// Position and holder ride on the view as tags, and each bind rewrites them. A recycled
		// checkbox's listener therefore reads the row it currently shows instead of the row it was
		// first created for.
		holder.checkBox_0.setTag(R.id.kind_14, position);
		holder.checkBox_0.setTag(R.id.kind_15, holder);
		holder.checkBox_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder_3 holder = (ViewHolder_3) v
						.getTag(R.id.kind_15);
				int pos = (Integer) v
						.getTag(R.id.kind_14);
				// By the time onClick runs the checkbox has already toggled itself, so its new
				// state is copied into the flag; for row 1 that is index 2.
				if (holder.checkBox_0.isChecked()) {
					values.set(pos * 2, true);
				} else {
					values.set(pos * 2, false);
				}
			}
		});
		if (infor_1 == null) {
			// INVISIBLE rather than GONE keeps the empty right cell's space in the row layout.
			holder.view_1.setVisibility(View.INVISIBLE);
		} else {
			holder.view_1.setVisibility(View.VISIBLE);
			if (isNull(infor_1.getImgurl())) {
				holder.image_1.setImageResource(R.drawable.default_image);
			} else {
				try {
					URL url = new URL(infor_1.getImgurl());
					XtomImageTask task = new XtomImageTask(holder.image_1, url,
							mContext);
					mListView.addTask(position, 1, task);
				} catch (MalformedURLException e) {
					holder.image_1.setImageResource(R.drawable.default_image);
				}
			}
			holder.name_1.setText(infor_1.getName());
			holder.price_1.setText(isNull(infor_1.getPrice()) ? "￥0" : "￥"
					+ infor_1.getPrice());
			if (isNull(infor_1.getOldprice())) {
				holder.oldprice_1.setText("");
			} else {
				holder.oldprice_1.setText(infor_1.getOldprice());
				holder.oldprice_1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			holder.oldprice_1.setVisibility(View.GONE);
			// The flag is re-applied on every bind because a recycled checkbox still shows the
			// state of the row it last displayed.
			if (values.get(position * 2 + 1)) {
				holder.checkBox_1.setChecked(true);
			} else {
				holder.checkBox_1.setChecked(false);
			}
			holder.checkBox_1.setTag(R.id.kind_12, position);
			holder.checkBox_1.setTag(R.id.kind_13, holder);
			holder.checkBox_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewHolder_3 holder = (ViewHolder_3) v
							.getTag(R.id.kind_13);
					int pos = (Integer) v
							.getTag(R.id.kind_12);
					if (holder.checkBox_1.isChecked()) {
						values.set(pos * 2 + 1, true);
					} else {
						values.set(pos * 2 + 1, false);
					}
				}
			});
			holder.view_1.setTag(R.id.kind_11, position);
			holder.view_1.setTag(R.id.useLogo, holder);
			holder.view_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v
							.getTag(R.id.kind_11);
					ViewHolder_3 holder = (ViewHolder_3) v
							.getTag(R.id.useLogo);
					// Tapping anywhere on the cell flips the stored flag and sets the checkbox to
					// match; for row 1 this is index 3. The flag is read instead of the checkbox,
					// so the two cannot drift apart.
					if (values.get(pos * 2 + 1)) {
						holder.checkBox_1.setChecked(false);
						values.set(pos * 2 + 1, false);
					} else {
						holder.checkBox_1.setChecked(true);
						values.set(pos * 2 + 1, true);
					}
				}
			});
			setImageSize(holder.image_1);
		}
		holder.view_0.setTag(R.id.kind_10, position);
		holder.view_0.setTag(R.id.username, holder);
		holder.view_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v
						.getTag(R.id.kind_10);
				ViewHolder_3 holder = (ViewHolder_3) v
						.getTag(R.id.username);
				// Same flip for the left cell, at index row*2.
				if (values.get(pos * 2)) {
					holder.checkBox_0.setChecked(false);
					values.set(pos * 2, false);
				} else {
					holder.checkBox_0.setChecked(true);
					values.set(pos * 2, true);
				}
			}
		});
		setImageSize(holder.image_0);
	}

	/**
	 * Besides showing every recorded checkbox, this clears all flags so a new selection starts
	 * empty. Nothing happens before any row has been bound, because buttons is still null.
	 */
	public void showCheckbox() {
		if (buttons != null) {
			Set set = buttons.entrySet();
			Iterator entries = set.iterator();
			while (entries.hasNext()) {
				Map.Entry<GoodsListInfor, CheckBox> entry = (Map.Entry<GoodsListInfor, CheckBox>) entries
						.next();
				CheckBox button = entry.getValue();
				button.setVisibility(View.VISIBLE);
			}
			if (goods != null && goods.size() > 0) {
				values.clear();
				for (int i = 0; i < goods.size(); i++) {
					values.add(i, false);
				}
			}
		}
	}

	/**
	 * Mirrors showCheckbox: every recorded checkbox is hidden but keeps its layout space, and all
	 * flags reset to false.
	 */
	public void hideCheckbox() {
		if (buttons != null) {
			Set set = buttons.entrySet();
			Iterator entries = set.iterator();
			while (entries.hasNext()) {
				Map.Entry<GoodsListInfor, CheckBox> entry = (Map.Entry<GoodsListInfor, CheckBox>) entries
						.next();
				CheckBox button = entry.getValue();
				button.setVisibility(View.INVISIBLE);
			}
			if (goods != null && goods.size() > 0) {
				values.clear();
				for (int i = 0; i < goods.size(); i++) {
					values.add(i, false);
				}
			}
		}
	}

	private void setImageSize(View imageView) {
		int margin = mContext.getResources().getDimensionPixelOffset(
				R.dimen.margin_20);
		// Splits the width left after three margins (two sides and the gap between the cells)
		// across two cells. With width 1080 and a 20 px margin, w = (1080 - 60) / 2 = 510 and h =
		// 490.
		int w = (width - margin * 3) / 2;
		int h = w - 20;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		imageView.setLayoutParams(lp);
	}

	/**
	 * Holds the views of both cells of one row; the _0 fields are the left cell and the _1 fields
	 * the right.
	 */
	private static class ViewHolder_3 {
		RelativeLayout view_0, view_1;
		ImageView image_0, image_1;
		TextView name_0, name_1;
		TextView price_0, price_1;
		TextView oldprice_0, oldprice_1;
		CheckBox checkBox_0, checkBox_1;
	}

	/**
	 * Runs once per inflated row. The checkboxes are looked up under the imageview_2 and
	 * imageview_3 ids, and the right cell's texts under textview_4 to textview_6.
	 */
	private void findview(ViewHolder_3 holder, View view) {
		holder.view_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.image_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.checkBox_0 = (CheckBox) view.findViewById(R.id.imageview_2);
		holder.name_0 = (TextView) view.findViewById(R.id.textview_0);
		holder.price_0 = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice_0 = (TextView) view.findViewById(R.id.textview_2);
		holder.view_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		holder.image_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.checkBox_1 = (CheckBox) view.findViewById(R.id.imageview_3);
		holder.name_1 = (TextView) view.findViewById(R.id.textview_4);
		holder.price_1 = (TextView) view.findViewById(R.id.textview_5);
		holder.oldprice_1 = (TextView) view.findViewById(R.id.textview_6);
	}
}
