/*
 * Shows a food order list in which each row gives an item's name, its count and its line total,
 * with an expandable panel of delete, minus and plus buttons. getView inflates or reuses a row,
 * and setGoodInfor binds one GoodsListInfor to it. The click handlers change the item's count and
 * keep two shared-preference totals in step: "food_num", the number of portions, and "money", the
 * running sum. After each change they call setGoodCount on the hosting
 * FoodGoodsDetailInforActivity with a code. For that reason the adapter has to be built with that
 * activity as its context.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.module.GoodsListInfor;

import java.math.BigDecimal;
import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 菜品List适配器
 */
public class FoodAdapter extends HemaAdapter {
	/**
	 * Backing list, never null after the constructor or setfenleis has run. The caller's list is
	 * kept by reference, so the caller's own changes to it show up here.
	 */
	private ArrayList<GoodsListInfor> fenleis;
	private Context mContext;// 上下文
	/**
	 * Set by the delete, minus and plus handlers before they act, so it always holds the item
	 * touched most recently. It is public, so code outside the adapter can read it.
	 */
	public GoodsListInfor operateInfor;// 被操作的商品

	/**
	 * A null list is replaced with an empty one, so getCount returns 0 and never throws.
	 */
	public FoodAdapter(Context context, ArrayList<GoodsListInfor> fenlei) {
		super(context);
		mContext = context;
		if (fenlei == null) {
			fenleis = new ArrayList<GoodsListInfor>();
		} else {
			this.fenleis = fenlei;
		}
	}

	/**
	 * Only swaps the list reference. The shown code does not refresh the view itself, so the
	 * caller still has to trigger a redraw.
	 */
	public void setfenleis(ArrayList<GoodsListInfor> fenlei) {
		if (fenlei == null) {
			fenleis = new ArrayList<GoodsListInfor>();
		} else {
			this.fenleis = fenlei;
		}
	}

	public int getCount() {
		return fenleis.size();
	}

	public Object getItem(int position) {
		return fenleis.get(position);
	}

	/**
	 * Every row reports id 0, so row ids cannot tell items apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A standard view-holder pattern: a new row is inflated and its holder cached in the row tag,
	 * while a recycled row gets its cached holder back. In both cases the row is then rebound to
	 * the item at the given position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_foodpop, null);

			holder = new ViewHolder();
			findview(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsListInfor infor = fenleis.get(position);
		setGoodInfor(holder, convertView, infor);
		return convertView;
	}



	/**
	 * 对商品数据进行绑定
	 * 
	 * @param holder
	 * @param infor
	 */
	private void setGoodInfor(final ViewHolder holder, View view,
			GoodsListInfor infor) {
		holder.name.setText(infor.getName());
		int count = infor.getCount();
		holder.count.setText(count + "份");
		String string = infor.getPrice();
		// The line total is the unit price times the count, worked in BigDecimal. A price of
		// "12.5" with a count of 3 gives 37.5, shown as "￥37.5". When isNull flags the price, "0"
		// is used in its place, so the total shows as 0.0.
		Double c = BigDecimal.valueOf(Double.parseDouble(isNull(string) ? "0" : string))
				.multiply(BigDecimal.valueOf(count)).doubleValue();
		holder.price.setText("￥" + c);

		// The button panel is collapsed on every bind, so a recycled row does not keep the panel
		// open from the item it showed before.
		holder.layout_operate.setVisibility(View.GONE);
		holder.text_num.setText(count + "");

		// The holder goes into a tag, so the listener toggles the panel of the row it was clicked
		// in.
		holder.layout_goodinfor.setTag(R.id.button, holder);
		holder.layout_goodinfor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag(R.id.button);
				if (holder.layout_operate.getVisibility() == View.VISIBLE) {
					holder.layout_operate.setVisibility(View.GONE);
				} else {
					holder.layout_operate.setVisibility(View.VISIBLE);
				}
			}
		});

		// The item and holder are tagged fresh on each bind, so a recycled row's buttons always
		// act on the item currently shown.
		holder.image_delete.setTag(R.id.button_0, infor);
		holder.image_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting takes the item's whole count off "food_num" and its whole line total
				// off "money". With money at 50.0, a price of 12.5 and a count of 2, money becomes
				// 50 - 25 = 25.0.
				operateInfor = (GoodsListInfor) v.getTag(R.id.button_0);
				String foodNum = XtomSharedPreferencesUtil
						.get(mContext, "food_num");
				// This expects "food_num" to already hold an integer string, because parseInt
				// throws on anything else.
				int face_foodNum = Integer.parseInt(foodNum);
				int del_foodNum = operateInfor.getCount();
				XtomSharedPreferencesUtil.save(mContext, "food_num", String
						.valueOf(face_foodNum - del_foodNum));

				String money = XtomSharedPreferencesUtil.get(mContext, "money");
				double foodPrice = Double
						.parseDouble(isNull(operateInfor.getPrice()) ? "0"
								: operateInfor.getPrice());
				double beforHaveMoney = Double
						.parseDouble(isNull(money) ? "0" : money);
				double afterHaveMoney = BigDecimal.valueOf(beforHaveMoney).subtract(
						BigDecimal.valueOf(foodPrice).multiply(BigDecimal.valueOf(del_foodNum)))
						.doubleValue();
				XtomSharedPreferencesUtil.save(mContext, "money", String
						.valueOf(afterHaveMoney));

				((FoodGoodsDetailInforActivity) mContext)
						.setGoodCount(4);
			}

		});

		holder.image_minus.setTag(R.id.button_1, infor);
		holder.image_minus.setTag(R.id.kind_0, holder);
		holder.image_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				operateInfor = (GoodsListInfor) v.getTag(R.id.button_1);

				ViewHolder holder = (ViewHolder) v.getTag(R.id.kind_0);
				int goodcount = operateInfor.getCount();
				// The count cannot go below one here. Taking a row to zero is done with the delete
				// button instead.
				if (goodcount == 1) {
					XtomToastUtil.showShortToast(mContext, "抱歉，商品至少要一份");
				} else {
					goodcount = goodcount - 1;
					String foodNum = XtomSharedPreferencesUtil
							.get(mContext, "food_num");
					int face_foodNum = Integer.parseInt(foodNum);
					// Minus always takes exactly one portion off, so "money" drops by one unit
					// price. With money at 30.0 and a price of 7.5, money becomes 22.5.
					int del_foodNum = 1;
					XtomSharedPreferencesUtil.save(mContext, "food_num", String
							.valueOf(face_foodNum - del_foodNum));

					String money = XtomSharedPreferencesUtil.get(mContext,
							"money");
					// 去掉的菜的价钱
					double foodPrice = Double
							.parseDouble(isNull(operateInfor.getPrice()) ? "0"
									: operateInfor.getPrice());
					double beforHaveMoney = Double
							.parseDouble(isNull(money) ? "0" : money);
					double afterHaveMoney = BigDecimal.valueOf(beforHaveMoney).subtract(
							BigDecimal.valueOf(foodPrice).multiply(BigDecimal.valueOf(del_foodNum)))
							.doubleValue();
					XtomSharedPreferencesUtil.save(mContext, "money", String
							.valueOf(afterHaveMoney));

					if (goodcount == 0) { // 减后为0，则删除菜
						((FoodGoodsDetailInforActivity) mContext)
								.setGoodCount(1);
					} else {
						// The item's count is updated in place, and the row's views are set
						// directly instead of rebinding the whole list.
						operateInfor.setCount(goodcount);

						holder.text_num.setText(goodcount + "");
						holder.count.setText(goodcount + "份");

						// 这道菜钱变化
						double foodprice = Double.parseDouble(isNull(operateInfor
								.getPrice()) ? "0" : operateInfor.getPrice());
						double priceafter = BigDecimal.valueOf(foodprice)
								.multiply(BigDecimal.valueOf(goodcount)).doubleValue();
						holder.price.setText("￥" + priceafter);
						((FoodGoodsDetailInforActivity) mContext)
								.setGoodCount(0);
					}

				}

			}

		});

		holder.image_plus.setTag(R.id.button_2, infor);
		holder.image_plus.setTag(R.id.kind_1, holder);
		holder.image_plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				operateInfor = (GoodsListInfor) v.getTag(R.id.button_2);

				ViewHolder holder = (ViewHolder) v.getTag(R.id.kind_1);
				int goodcount = operateInfor.getCount();

				// 获取加入购物车的商品剩余的数量
				String remaincount = operateInfor.getRemaincount();
				// The remaining stock comes as a string and must parse as an integer.
				int remain = Integer.parseInt(remaincount);

				// The count may rise only while it is below the stock. With a stock of "5", a
				// count of 4 goes up to 5, and a count of 5 shows the toast and changes nothing.
				if (goodcount >= remain) {

					XtomToastUtil.showShortToast(mContext, "抱歉，商品的数量不能多于库存量");
				} else {

					goodcount = goodcount + 1;

					String foodNum = XtomSharedPreferencesUtil
							.get(mContext, "food_num");
					int face_foodNum = Integer.parseInt(foodNum);
					int add_foodNum = 1;
					XtomSharedPreferencesUtil.save(mContext, "food_num", String
							.valueOf(face_foodNum + add_foodNum));

					String money = XtomSharedPreferencesUtil.get(mContext,
							"money");
					// 增加的菜的价钱
					double foodPrice = Double
							.parseDouble(isNull(operateInfor.getPrice()) ? "0"
									: operateInfor.getPrice());
					double beforHaveMoney = Double
							.parseDouble(isNull(money) ? "0" : money);
					// Mirrors the minus path: "food_num" rises by one and "money" by one unit
					// price. With money at 22.5 and a price of 7.5, money becomes 30.0.
					double afterHaveMoney = BigDecimal.valueOf(beforHaveMoney).add(
							BigDecimal.valueOf(foodPrice).multiply(BigDecimal.valueOf(add_foodNum)))
							.doubleValue();
					XtomSharedPreferencesUtil.save(mContext, "money", String
							.valueOf(afterHaveMoney));

					operateInfor.setCount(goodcount);

					holder.text_num.setText(goodcount + "");
					holder.count.setText(goodcount + "份");

					// 价钱变化
					double price = Double.parseDouble(isNull(operateInfor
							.getPrice()) ? "0" : operateInfor.getPrice());
					double priceafter = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(goodcount)).doubleValue();
					// The row's line total is recomputed from the new count, so a price of 7.5 at
					// a count of 3 shows "￥22.5".
					holder.price.setText("￥" + priceafter);

					((FoodGoodsDetailInforActivity) mContext)
							.setGoodCount(0);
				}

			}

		});

	}

	/**
	 * Looks up each row view once, when the row is inflated. The ids must exist in
	 * listitem_foodpop, or the holder fields stay null and binding fails.
	 */
	private void findview(ViewHolder holder, View convertView) {
		holder.layout_goodinfor = (RelativeLayout) convertView
				.findViewById(R.id.layout_0);
		holder.name = (TextView) convertView.findViewById(R.id.textview_0);
		holder.count = (TextView) convertView.findViewById(R.id.textview_1);
		holder.price = (TextView) convertView.findViewById(R.id.textview_2);

		holder.layout_operate = (RelativeLayout) convertView
				.findViewById(R.id.layout);
		holder.image_delete = (ImageView) convertView
				.findViewById(R.id.imageview);
		holder.image_minus = (ImageView) convertView
				.findViewById(R.id.imageview_1);
		holder.text_num = (TextView) convertView.findViewById(R.id.textview_3);
		holder.image_plus = (ImageView) convertView
				.findViewById(R.id.imageview_2);
	}

	/**
	 * viewHoledr
	 */
	private static class ViewHolder {

		/**
		 * The upper part of the row: its clickable area plus the name, "N份" count and line-total
		 * texts.
		 */
		public RelativeLayout layout_goodinfor;
		public TextView name;
		public TextView count;
		public TextView price;

		/**
		 * The panel toggled by tapping the row, holding the delete, minus and plus buttons and the
		 * plain count between them.
		 */
		public RelativeLayout layout_operate;
		public ImageView image_delete;
		public ImageView image_minus;
		public TextView text_num;
		public ImageView image_plus;
	}

}
