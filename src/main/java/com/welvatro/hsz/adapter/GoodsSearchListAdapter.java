/*
 * Lays out search results two goods per row, each cell with its own checkbox whose visibility can
 * be switched for all rows at once. Checks are recorded in the public values list and count.
 * getCount halves the list size, rounding up. setData_3 picks items 2p and 2p+1 for row p, and
 * setData binds both cells, hiding the right cell when no item is left for it. addCheckbox records
 * each item's checkbox so showCheckbox and hideCheckbox can reach every box bound so far. Tapping
 * a cell opens a detail screen chosen by the item's tpltype. An empty list yields one row holding
 * the inherited empty view.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.activity.PickUpDetailInforActivity;
import com.welvatro.hsz.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class GoodsSearchListAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	/**
	 * Screen width in pixels, read once at construction; setImageSize splits it between the two
	 * cells of a row.
	 */
	private int width;
	private XtomListView mListView;
	/**
	 * Selection flags indexed by item position: 2p for a row's left cell and 2p+1 for its right
	 * cell. The listeners use ArrayList.set, so the list must already hold an entry at each index
	 * they write, or set throws IndexOutOfBoundsException.
	 */
	public ArrayList<Boolean> values = new ArrayList<Boolean>();
	/**
	 * Maps each bound item to the CheckBox showing it. Because rows are recycled, several items
	 * can end up mapped to the same CheckBox. On odd-sized lists, the missing right item is stored
	 * under the null key, which HashMap permits.
	 */
	private HashMap<GoodsListInfor, CheckBox> buttons;
	/**
	 * Number of checked boxes: it rises on every check and falls on every uncheck.
	 */
	public int count = 0;

	public GoodsSearchListAdapter(Context mContext,
			ArrayList<GoodsListInfor> goods, XtomListView mListView) {
		super(mContext);
		this.goods = goods;
		this.mListView = mListView;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Only replaces the list; the caller must still notify the adapter for the rows to change.
	 */
	public void setGoods(ArrayList<GoodsListInfor> goods) {
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {

		// Rows hold two items, rounding up: 5 items give size 2 and state 1, so 3 rows; 4 items
		// give 2 rows; an empty list keeps the single placeholder row.
		int count = 1;
		if (goods != null && goods.size() != 0) {
			int size = goods.size() / 2;
			int state = goods.size() % 2;
			if (state == 0) {
				count = size;
			} else  {
				count = size + 1;
			}
		}
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			convertView = getEmptyView(parent);
		} else {
			ViewHolder_3 holder_3 = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_canggood, null);
				holder_3 = new ViewHolder_3();
				findview(holder_3, convertView);
				convertView.setTag(R.id.TAG, holder_3);
			} else {
				holder_3 = (ViewHolder_3) convertView.getTag(R.id.TAG);
			}
			setData_3(holder_3, position);
		}
		return convertView;
	}

	private void setData_3(final ViewHolder_3 holder, final int position) {
		GoodsListInfor infor_0 = null;
		GoodsListInfor infor_1 = null;

		// Bounds checks let the last row of an odd list have no right item: with 5 items, row 2
		// gets index 4, and index 5 fails the check, so infor_1 stays null.
		if (position * 2 < goods.size()) {
			infor_0 = goods.get(position * 2);
		}
		if (position * 2 + 1 < goods.size()) {
			infor_1 = goods.get(position * 2 + 1);
		}
		setData(holder, infor_0, infor_1, position);
		addCheckbox(infor_0, infor_1, holder.checkBox_0, holder.checkBox_1,position);
	}

	private void addCheckbox(GoodsListInfor infor_0, GoodsListInfor infor_1,
			CheckBox checkBox_0, CheckBox checkBox_1, int positon) {
		if (buttons == null)
			buttons = new HashMap<GoodsListInfor, CheckBox>();
		buttons.put(infor_0, checkBox_0);
		buttons.put(infor_1, checkBox_1);
	}

	private void setData(final ViewHolder_3 holder, GoodsListInfor infor_0,
			GoodsListInfor infor_1, final int position) {
		// The left item is taken as non-null, which getCount guarantees because row p only exists
		// when index 2p does.
		if (isNull(infor_0.getImgurl())) {
			holder.image_0.setImageResource(R.drawable.default_image);
		} else {
			try {
				URL url = new URL(infor_0.getImgurl());
				XtomImageTask imageTask = new XtomImageTask(holder.image_0, url,
						mContext);
				// Slot 0 is the left image and slot 1 the right image, so the two loads of one row
				// are queued separately.
				mListView.addTask(position, 0, imageTask);
			} catch (MalformedURLException e) {
				holder.image_0.setImageResource(R.drawable.default_image);
			}
		}
		holder.name_0.setText(infor_0.getName());
		holder.price_0.setText(isNull(infor_0.getPrice()) ? "0" : infor_0
				.getPrice());
		if (isNull(infor_0.getOldprice()))
			holder.oldprice_0.setText("");
		else {
			holder.oldprice_0.setText("￥" + infor_0.getOldprice());
			// The old price is drawn with strike-through; setPaintFlags replaces the view's paint
			// flags with this single flag.
			holder.oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// The listener is replaced on each bind so a recycled checkbox writes to the new row's
		// index and not the old one.
		holder.checkBox_0
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							values.set(position * 2, true);
							count ++;
						} else {
							values.set(position * 2, false);
							count --;
						}
					}
				});

		// INVISIBLE, unlike GONE, keeps the right cell's layout space, so the left cell is laid
		// out as in full rows.
		if (infor_1 == null)
			holder.view_1.setVisibility(View.INVISIBLE);
		else {
			holder.view_1.setVisibility(View.VISIBLE);
			if (isNull(infor_1.getImgurl())) {
				holder.image_1.setImageResource(R.drawable.default_image);
			} else {
				try {
					URL url = new URL(infor_1.getImgurl());
					XtomImageTask imageTask = new XtomImageTask(holder.image_1,
							url, mContext);
					mListView.addTask(position, 1, imageTask);
				} catch (MalformedURLException e) {
					holder.image_1.setImageResource(R.drawable.default_image);
				}
			}
			holder.name_1.setText(infor_1.getName());
			holder.price_1.setText(isNull(infor_1.getPrice()) ? "0" : infor_1
					.getPrice());
			if (isNull(infor_1.getOldprice()))
				holder.oldprice_1.setText("");
			else {
				holder.oldprice_1.setText("￥" + infor_1.getOldprice());
				holder.oldprice_1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			holder.checkBox_1
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								values.set(position * 2 + 1, true);
								count ++;
							} else {
								values.set(position * 2 + 1, false);
								count --;
							}
						}
					});
			// The right cell's item goes under kind_11 and the left cell's under kind_10, so each
			// listener reads the item currently bound to its own cell.
			holder.view_1.setTag(R.id.kind_11, infor_1);
			holder.view_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Routing by tpltype: "4" opens the person detail with the id; "6" opens
					// pick-up detail with the id; "9" opens food detail with the shop id plus
					// tpltype and tplid. Any other value, null included, opens the generic detail
					// with the id and flag "1". Comparing from the literal makes a null tpltype
					// fall through to the last branch.
					GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_11);
					String tpltype = infor.getTpltype();
					if("4".equals(tpltype)){
						Intent it = new Intent(mContext,GoodsPersonDetailInforActivity.class);
						it.putExtra("id", infor.getId());
						mContext.startActivity(it);
					}else if("6".equals(tpltype)){
						Intent it = new Intent(mContext,PickUpDetailInforActivity.class);
						it.putExtra("id", infor.getId());
						mContext.startActivity(it);
					}else if("9".equals(tpltype)){
						Intent it = new Intent(mContext,FoodGoodsDetailInforActivity.class);
						it.putExtra("id", infor.getShop_id());
						it.putExtra("tpltype", tpltype);
						it.putExtra("tplid", infor.getTplid());
						mContext.startActivity(it);
					}else{
						Intent it = new Intent(mContext,GoodsDetailInforActivity.class);
						it.putExtra("id", infor.getId());
						it.putExtra("flag", "1");
						mContext.startActivity(it);
					}
				}
			});
			setImageSize(holder.image_1);
		}

		holder.view_0.setTag(R.id.kind_10, infor_0);
		holder.view_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same tpltype routing as the right cell, applied to the left cell's item.
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_10);
				String tpltype = infor.getTpltype();
				if("4".equals(tpltype)){
					Intent it = new Intent(mContext,GoodsPersonDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}else if("6".equals(tpltype)){
					Intent it = new Intent(mContext,PickUpDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}else if("9".equals(tpltype)){
					Intent it = new Intent(mContext,FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getShop_id());
					it.putExtra("tpltype", tpltype);
					it.putExtra("tplid", infor.getTplid());
					mContext.startActivity(it);
				}else{
					Intent it = new Intent(mContext,GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("flag", "1");
					mContext.startActivity(it);
				}
			}
		});
		setImageSize(holder.image_0);
	}
	//显示checkBox
	public void showCheckbox(){
		// Does nothing before any row has been bound, since the map is created on the first bind.
		if(buttons!=null)
		{
			for(Map.Entry<GoodsListInfor, CheckBox> entry:buttons.entrySet()){
				entry.getValue().setVisibility(View.VISIBLE);
			}
		}
	}
	//隐藏checkBox
	public void hideCheckbox(){
		if(buttons!=null)
		{
			for(Map.Entry<GoodsListInfor, CheckBox> entry:buttons.entrySet()){
				entry.getValue().setVisibility(View.INVISIBLE);
			}
		}
	}
	private void setImageSize(View iamgeView) {
		int dp = mContext.getResources().getDimensionPixelOffset(
				R.dimen.margin_20);
		// Two images share the width left after three margins. If margin_20 resolves to 20 px on a
		// 1080 px screen, m = (1080 − 60) / 2 = 510, giving 510 × 490 px images.
		int m = (width - dp * 3) / 2;
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(m, m - 20);
		iamgeView.setLayoutParams(ll);
	}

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

	private static class ViewHolder_3 {
		RelativeLayout view_0;
		ImageView image_0;
		CheckBox checkBox_0;
		TextView name_0;
		TextView price_0;
		TextView oldprice_0;

		RelativeLayout view_1;
		ImageView image_1;
		CheckBox checkBox_1;
		TextView name_1;
		TextView price_1;
		TextView oldprice_1;
	}
}
