/*
 * Backs an expandable shopping-cart list in which each group is a merchant from infors and its
 * children are that merchant's items from goods at the same index, so the two lists must stay
 * parallel. Ticking a group sets all of its items, and ticking an item re-derives its group's flag
 * through check. After either, cal sums price times count over the ticked items into the
 * activity's total, and checkAll sets the activity's select-all flag and icon. The plus and minus
 * buttons change an item's count, tick it and send the new count through cartSaveOperate with "3".
 * A long press asks for confirmation, then removes the item and sends "1". With no merchants, a
 * single full-size placeholder group is drawn instead.
 */
package com.welvatro.hsz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.MyShopCartActivity;
import com.welvatro.hsz.module.CartGoodInfor;
import com.welvatro.hsz.module.CartListInfor;
import com.welvatro.hsz.view.ButtonDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.util.XtomToastUtil;

public class ShopCartAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	/**
	 * Merchant rows; entry i owns the item list goods.get(i).
	 */
	private List<CartListInfor> infors;
	/**
	 * Overwritten on every child bind, so it holds whichever item was drawn last, not a selected
	 * one.
	 */
	public CartGoodInfor good;
	/**
	 * Overwritten on every group bind with the merchant drawn last.
	 */
	public CartListInfor shop;
	private MyShopCartActivity mContext;
	private List<List<CartGoodInfor>> goods;
	private XtomImageWorker imageworker;
	/**
	 * Reset to zero and rebuilt from scratch on each cal call.
	 */
	private double totalFee = 0;

	public ShopCartAdapter(MyShopCartActivity mContext,
			List<CartListInfor> infors, List<List<CartGoodInfor>> goods) {
		super();
		this.mContext = mContext;
		this.infors = infors;
		this.goods = goods;
		imageworker = new XtomImageWorker(mContext);
	}

	/**
	 * True for a null or empty merchant list; this switches on the placeholder group and makes
	 * getChildrenCount return zero.
	 */
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getGroupCount() {
		// Reports one group when empty so the placeholder row still appears, e.g. null infors
		// gives one group with zero children.
		return infors == null || infors.size() == 0 ? 1 : infors.size();
	}

	public int getChildrenCount(int groupPosition) {
		if (isEmpty()) {
			return 0;
		}
		// Assumes goods has an entry for every merchant index.
		return goods.get(groupPosition).size();
	}

	/**
	 * No backing objects or ids are exposed; the views read infors and goods directly by position.
	 */
	public Object getGroup(int groupPosition) {
		return null;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call; convertView is never reused here.
		if (isEmpty()) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_empty, null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.textview);
			textView.setText("\u60a8\u7684\u8d2d\u7269\u8f66\u5185\u5c1a\u52a0\u5165\u5546\u54c1");
			int screenWidth = parent.getWidth();
			int screenHeight = parent.getHeight();
			// 空视图占满整个列表区域
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					screenWidth, screenHeight);
			convertView.setLayoutParams(param);
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_parent, null);
			ViewHolder holder = new ViewHolder();
			holder.top = convertView.findViewById(R.id.parent_top);
			holder.parent_check = (CheckBox) convertView
					.findViewById(R.id.parent_check);
			holder.parent_name = (TextView) convertView
					.findViewById(R.id.parent_name);
			shop = infors.get(groupPosition);
			// The top spacer is hidden only on the first merchant.
			if (groupPosition == 0) {
				holder.top.setVisibility(View.GONE);
			}
			holder.parent_name.setText(shop.getMerchant_name());
			holder.parent_check.setChecked(shop.isChecked());
			// The group position is stored on the checkbox so the listener finds its merchant when
			// it fires.
			holder.parent_check.setTag(groupPosition);
			holder.parent_check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The new state comes from the stored flag, not from isChecked, and is
							// copied to every item in the group. For example, an unticked shop
							// with three items ends with all four flags true; the list is then
							// redrawn, the total recomputed and select-all refreshed.
							int p = (Integer) buttonView.getTag();
							boolean bb = infors.get((Integer) p).isChecked();
							infors.get((Integer) p).setChecked(!bb);
							for (CartGoodInfor cg : goods.get((Integer) p)) {
								cg.setChecked(!bb);
							}
							notifyDataSetChanged();
							cal();
							checkAll();
						}
					});
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Each child view is inflated fresh, and its holder lives only for this call.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_child, null);
		ViewHolder holder = new ViewHolder();
		holder.allview = convertView.findViewById(R.id.child_allview);
		holder.child_check = (CheckBox) convertView
				.findViewById(R.id.child_check);
		holder.child_avatar = (ImageView) convertView
				.findViewById(R.id.imageview);
		holder.child_name = (TextView) convertView.findViewById(R.id.textview_0);
		holder.child_content = (TextView) convertView
				.findViewById(R.id.textview_5);
		holder.child_price = (TextView) convertView
				.findViewById(R.id.textview_1);
		holder.child_reduce = (ImageView) convertView
				.findViewById(R.id.imageview_1);
		holder.child_add = (ImageView) convertView.findViewById(R.id.imageview_2);
		holder.child_num = (TextView) convertView.findViewById(R.id.textview_4);

		good = goods.get(groupPosition).get(childPosition);
		holder.child_check.setChecked(good.isChecked());
		holder.child_name.setText(good.getName());
		holder.child_price.setText("￥" + good.getPrice());
		holder.child_content.setText(good.getContent());

		holder.child_num.setText(String.valueOf(good.getBuycount()));
		String avatarStr = good
				.getImgurl();
		// An image URL that is not well formed falls back to the default image instead of loading.
		try {
			imageworker.loadImage(new XtomImageTask(holder.child_avatar,
					new URL(avatarStr), mContext));
		} catch (MalformedURLException e) {
			holder.child_avatar.setImageResource(R.drawable.default_image);
		}
		// The item object itself is the tag on both count buttons, so onClick can act on it
		// without positions.
		holder.child_reduce.setTag(good);
		holder.child_reduce.setOnClickListener(this);

		holder.child_add.setTag(good);
		holder.child_add.setOnClickListener(this);

		// Positions are packed as "group,child", e.g. "2,0", and split back apart in the listener.
		holder.child_check.setTag(groupPosition + "," + childPosition);
		holder.child_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String[] ps = ((String) buttonView.getTag()).split(",");
						int p = Integer.valueOf(ps[0]);
						int cp = Integer.valueOf(ps[1]);
						// Flips the stored flag, then check rebuilds the merchant's flag from all
						// its items before the total and select-all are updated.
						boolean bb = goods.get(p).get(cp).isChecked();
						goods.get(p).get(cp).setChecked(!bb);
						List<CartGoodInfor> bbs = goods.get(p);
						check(p);
						cal();
						checkAll();
					}
				});
		holder.allview.setTag(good);
		holder.allview.setOnLongClickListener(new View.OnLongClickListener() {
			// Created on the first long press of this row and reused afterwards; later presses
			// only reset its text, so its ButtonListener keeps the item it was built with.
			private ButtonDialog buttonDialog;

			@Override
			public boolean onLongClick(View v) {
				CartGoodInfor c = (CartGoodInfor) v.getTag();
				showDialog("确定删除该商品?", c);
				// Returning true consumes the long press.
				return true;
			}

			private void showDialog(String msg, CartGoodInfor c) {
				if (buttonDialog == null) {
					buttonDialog = new ButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("确定");
					buttonDialog.setButtonListener(new ButtonListener(c));
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; all interaction goes through the checkbox, the count buttons
		// and the long press.
		return false;
	}

	private class ViewHolder {
		// 父
		private CheckBox parent_check;
		private TextView parent_name;
		View top;
		// 子
		View allview;
		private CheckBox child_check;
		private ImageView child_avatar;
		private TextView child_name, child_content, child_num, child_price;
		private ImageView child_reduce, child_add;
	}

	@Override
	public void onClick(View v) {
		// Both count buttons carry their CartGoodInfor as the tag.
		CartGoodInfor cg = (CartGoodInfor) v.getTag();
		switch (v.getId()) {
		case R.id.imageview_1:
			// 减
			Integer n = cg.getBuycount();
			// A count of one cannot go lower; the toast is shown and the method returns before the
			// total is recomputed.
			if (n <= 1) {
				XtomToastUtil.showShortToast(mContext, "抱歉，商品的数量不能少于1");
				return;
			}
			n -= 1;
			cg.setBuycount(n);
			// Changing a count also ticks the item, so the merchant's flag is re-derived; getP
			// returns -1 if the item is no longer in goods, and that check is skipped.
			cg.setChecked(true);
			int j = getP(cg);
			if (j >= 0) {
				check(getP(cg));
			}
			// The local count is updated before the request; "3" is sent with the new count as
			// text.
			mContext.cartSaveOperate(cg.getId(), "3", n.toString());
			break;
		case R.id.imageview_2:
			// 加
			Integer num = cg.getBuycount();
			num += 1;
			cg.setBuycount(num);
			cg.setChecked(true);
			int i = getP(cg);
			if (i >= 0) {
				check(getP(cg));
			}
			mContext.cartSaveOperate(cg.getId(), "3", num.toString());
			break;
		}
		// Runs after either button, keeping the total and select-all in step with the new count.
		cal();
		checkAll();
	}

	/**
	 * 判断是否全选
	 */
	public void checkAll() {
		// A single unticked item anywhere clears the flag; an empty goods list counts as all
		// selected.
		boolean bbb = true;
		for (List<CartGoodInfor> bs : goods) {
			for (CartGoodInfor b : bs) {
				if (!b.isChecked()) {
					bbb = false;
				}
			}
		}
		if (bbb) {
			mContext.isChecked = true;
			mContext.allchoose.setBackgroundResource(R.drawable.bt_select_s);
		} else {
			mContext.isChecked = false;
			mContext.allchoose.setBackgroundResource(R.drawable.bt_select_n);
		}
	}

	/**
	 * 判断是否选中该商家下商品
	 */
	public void check(int p) {
		// The merchant ends up ticked only if every item is ticked; an empty item list yields
		// true.
		List<CartGoodInfor> bs = goods.get(p);
		boolean bbb = true;
		for (CartGoodInfor b : bs) {
			if (!b.isChecked()) {
				bbb = false;
			}
		}
		// Both branches store the computed value and redraw the list.
		if (bbb) {
			infors.get(p).setChecked(bbb);
			notifyDataSetChanged();
		} else {
			infors.get(p).setChecked(bbb);
			notifyDataSetChanged();
		}
	}

	private void cal() {
		// Only ticked items count, e.g. price "12.5" × 2 plus "3" × 1 gives 28.0, shown as
		// "￥28.00"; a null or empty price counts as zero, and a non-numeric one throws
		// NumberFormatException.
		totalFee = 0;
		for (List<CartGoodInfor> bs : goods) {
			for (CartGoodInfor b : bs) {
				if (b.isChecked()) {
					String p = b.getPrice();
					if (p == null || "".equals(p)) {
						p = "0.0";
					}
					totalFee += Double.valueOf(p)
							* Integer.valueOf(b.getBuycount());
				}
			}
		}
		mContext.total.setText("￥" + format(totalFee));
	}

	/**
	 * Linear search with contains, so it matches by equals; returns the first merchant index
	 * holding the item, or -1.
	 */
	public int getP(CartGoodInfor cg) {
		for (int i = 0; i < goods.size(); i++) {
			if (goods.get(i).contains(cg)) {
				return i;
			}
		}
		return -1;
	}

	private String format(double d) {
		// Two decimals, formatted with the default locale.
		return String.format("%.2f", d);
	}

	/**
	 * Bound to one item when the dialog is first built.
	 */
	private class ButtonListener implements ButtonDialog.OnButtonListener {
		private CartGoodInfor cg;

		public ButtonListener(CartGoodInfor cg) {
			this.cg = cg;
		}

		@Override
		public void onLeftButtonClick(ButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(ButtonDialog dialog) {
			// Removes the item from its merchant. If that empties the merchant, the deletion is
			// sent and the activity reloads through init; otherwise only this merchant's flag, the
			// total and select-all are refreshed.
			dialog.cancel();
			int i = getP(cg);
			goods.get(i).remove(cg);
			if (goods.get(i).size() == 0) {
				// "1" with a count of "0" is the delete request sent to the activity.
				mContext.cartSaveOperate(cg.getId(), "1", "0");
				mContext.init();
			} else {
				mContext.cartSaveOperate(cg.getId(), "1", "0");
				check(i);
				cal();
				checkAll();
			}
		}

	}

	public List<List<CartGoodInfor>> getGoods() {
		return goods;
	}

	/**
	 * Replaces the outer item list only; infors is untouched and the list is not redrawn here.
	 */
	public void setGoods(List<List<CartGoodInfor>> goods) {
		this.goods = goods;
	}

}
