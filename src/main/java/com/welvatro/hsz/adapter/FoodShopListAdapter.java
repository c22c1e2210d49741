/*
 * Shows a shop's rating header followed by one row per goods item, each row with an add button and
 * a minus/plus stepper. Row 0 takes its stars from the shop detail, and rows 1 to n bind the goods
 * at index position minus one. The click handlers keep four things in step: the selected list,
 * each good's count, the visible count label, and two shared-preference totals, "food_num" and
 * "money". After each change they notify the hosting FoodGoodsDetailInforActivity, so the
 * adapter's context must be that activity. Handlers read their good and holder from view tags set
 * at bind time, so a recycled row always acts on the item it last showed.
 */
package com.welvatro.hsz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.ShopDetailInfor;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class FoodShopListAdapter extends HemaAdapter {
	private ArrayList<GoodsListInfor> goods;
	/**
	 * Shop detail whose reply count and score fill the header stars.
	 */
	private ShopDetailInfor infor;
	/**
	 * Receives the image-loading tasks, keyed by goods index.
	 */
	private XtomListView mListView;

	public FoodShopListAdapter(Context mContext, ShopDetailInfor infor,
			ArrayList<GoodsListInfor> goods, XtomListView mListView) {
		super(mContext);
		this.goods = goods;
		this.infor = infor;
		this.mListView = mListView;
	}

	/**
	 * True for a null or empty list; getView then returns only the empty view, whatever the
	 * position.
	 */
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	public int getCount() {
		// One extra row for the header: 3 goods give 4 rows, and an empty list gives the single
		// empty-view row.
		return goods == null || goods.size() == 0 ? 1 : goods.size() + 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getItemViewType(int position) {
		// Position 0 is the header (type 0), and every other position is a goods row (type 1).
		return position == 0 ? 0 : 1;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		int type = getItemViewType(position);
		// Each type stores its holder under its own tag key. A recycled view built for the other
		// type lacks this key, so it is inflated again instead of being cast to the wrong holder.
		if (convertView == null
				|| convertView.getTag(type == 0 ? R.id.button_0 : R.id.button) == null) {
			convertView = getview(type);
		}
		setdata(type, convertView, position);
		return convertView;
	}

	private void setdata(int type, View view, int position) {
		ViewHolder holder = null;
		ViewHolder_0 holder_0 = null;
		switch (type) {
		case 0:
			holder_0 = (ViewHolder_0) view.getTag(R.id.button_0);
			// The stars are set by BaseUtil.transScore from the shop's reply count and score.
			BaseUtil.transScore(holder_0.star_0, holder_0.star_1,
					holder_0.star_2, holder_0.star_3, holder_0.star_4,
					infor.getReplycount(), infor.getScore());
			break;
		case 1:
			holder = (ViewHolder) view.getTag(R.id.button);
			// Subtracting one skips the header: row 1 binds goods index 0, and that index is also
			// the image task key.
			GoodsListInfor good = goods.get(position - 1);
			setData(holder, view, good, position - 1);
			break;
		}
	}

	/**
	 * Goods currently picked; contains and remove match entries through GoodsListInfor equality.
	 */
	public ArrayList<GoodsListInfor> selected = new ArrayList<GoodsListInfor>();
	/**
	 * Holder and good of the most recently clicked row, overwritten on every click.
	 */
	public ViewHolder contentholder;
	public GoodsListInfor good_sel;

	private void setData(final ViewHolder holder, View view,
			GoodsListInfor good, int position) {
		try {
			URL url = new URL(good.getImgurl());
			XtomImageTask task = new XtomImageTask(holder.imageView, url,
					mContext);
			// The image is loaded by the list view; a malformed URL shows the default image
			// instead.
			mListView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			holder.imageView.setImageResource(R.drawable.default_image);
		}
		holder.name.setText(good.getName());
		holder.description.setText(good.getRemaincount() + "份");
		holder.price.setText(good.getPrice());
		holder.oldprice.setText("￥" + good.getOldprice());
		// The old price is struck through but hidden on every bind.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.oldprice.setVisibility(View.GONE);
		// A recycled row takes this good's own state: the stepper with its count once picked,
		// else the add button with the label at "1".
		if (selected.contains(good)) {
			holder.layout_operate.setVisibility(View.VISIBLE);
			holder.image_add.setVisibility(View.GONE);
			holder.text_count.setText(String.valueOf(good.getCount()));
		} else {
			holder.layout_operate.setVisibility(View.GONE);
			holder.image_add.setVisibility(View.VISIBLE);
			holder.text_count.setText("1");
		}
		// The good and holder travel to the listener as tags, so a click acts on the values bound
		// most recently.
		holder.image_add.setTag(R.id.layout, good);
		holder.image_add.setTag(R.id.textview, holder);

		// add监听
		holder.image_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				good_sel = (GoodsListInfor) v.getTag(R.id.layout);
				contentholder = (ViewHolder) v.getTag(R.id.textview);
				// 显示operate
				contentholder.layout_operate.setVisibility(View.VISIBLE);
				contentholder.image_add.setVisibility(View.GONE);
				// The count label is not set here. It must already read "1" whenever the add
				// button shows, as the bind, the minus-at-one branch and setVisibable leave it.
				good_sel.setCount(1);
				// Worked example: with food_num "2", money "0.1" and price "0.2", the total count
				// becomes 3 and money becomes 0.3. BigDecimal.valueOf gives 0.3 where plain double
				// addition gives 0.30000000000000004.
				selected.add(good_sel);
				// 商品数量+1
				String count = XtomSharedPreferencesUtil.get(mContext,
						"food_num");
				// Missing totals start from zero.
				if (isNull(count))
					count = "0";
				int d = Integer.parseInt(count);
				d++;
				XtomSharedPreferencesUtil.save(mContext, "food_num",
						String.valueOf(d));
				String money = XtomSharedPreferencesUtil.get(mContext, "money");
				if (isNull(money))
					money = "0";
				double m = Double.parseDouble(money);
				m = BigDecimal.valueOf(m).add(
						BigDecimal.valueOf(Double.parseDouble(good_sel.getPrice()))).doubleValue();
				XtomSharedPreferencesUtil.save(mContext, "money",
						String.valueOf(m));
				((FoodGoodsDetailInforActivity) mContext).setGoodCount(0);
			}
		});
		// minus监听
		holder.img_minus.setTag(R.id.layout_0, good);
		holder.img_minus.setTag(R.id.textview_0, holder);
		holder.img_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				good_sel = (GoodsListInfor) v.getTag(R.id.layout_0);
				contentholder = (ViewHolder) v.getTag(R.id.textview_0);
				String count = XtomSharedPreferencesUtil.get(mContext,
						"food_num");
				// The stored total drops by one on both branches below.
				int c = Integer.parseInt(count);
				String num = contentholder.text_count.getText().toString();
				// A label of "1" means the last unit: the stepper hides, the good's count resets
				// to 0 and it leaves selected. Otherwise the label steps down, for example "3" to
				// "2". Both branches subtract the price from money.
				if (num.equals("1")) {
					// 设为不可见
					contentholder.layout_operate.setVisibility(View.GONE);
					contentholder.image_add.setVisibility(View.VISIBLE);
					// 减1
					XtomSharedPreferencesUtil.save(mContext, "food_num",
							String.valueOf(c - 1));
					good_sel.setCount(0);
					selected.remove(good_sel);
				} else {
					int d = Integer.parseInt(num);
					d--;
					contentholder.text_count.setText(String.valueOf(d));
					// 减1
					XtomSharedPreferencesUtil.save(mContext, "food_num",
							String.valueOf(c - 1));
					good_sel.setCount(d);
				}
				String money = XtomSharedPreferencesUtil.get(mContext, "money");
				double m = Double.parseDouble(money);
				m = BigDecimal.valueOf(m).subtract(
						BigDecimal.valueOf(Double.parseDouble(good_sel.getPrice()))).doubleValue();
				XtomSharedPreferencesUtil.save(mContext, "money",
						String.valueOf(m));
				((FoodGoodsDetailInforActivity) mContext).setGoodCount(1);
			}
		});
		// plus监听
		holder.img_plus.setTag(R.id.layout_1, good);
		holder.img_plus.setTag(R.id.textview_1, holder);
		holder.img_plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				good_sel = (GoodsListInfor) v.getTag(R.id.layout_1);
				contentholder = (ViewHolder) v.getTag(R.id.textview_1);
				// 商品数量+1
				String count = XtomSharedPreferencesUtil.get(mContext,
						"food_num");
				int remainCount = Integer.parseInt(contentholder.text_count
						.getText().toString());
				// The label is checked against stock: with label 5 and remaining "5" only the
				// toast shows and nothing changes, while label 4 becomes 5.
				if (remainCount >= Integer.parseInt(good_sel.getRemaincount())) {
					XtomToastUtil
							.showShortToast(mContext, "抱歉，您选择的商品数量超过了库存量，请重新选择");
				} else {
					// Ensures the good is in selected before its count grows.
					if (!selected.contains(good_sel))
						selected.add(good_sel);
					String t = contentholder.text_count.getText().toString();
					int tt = Integer.parseInt(t) + 1;
					good_sel.setCount(tt);
					contentholder.text_count.setText(String.valueOf(tt));
					// 加1
					int d = Integer.parseInt(count);
					d++;
					XtomSharedPreferencesUtil.save(mContext, "food_num",
							String.valueOf(d));
					String money = XtomSharedPreferencesUtil.get(mContext,
							"money");
					double m = Double.parseDouble(money);
					m = BigDecimal.valueOf(m).add(
							BigDecimal.valueOf(Double.parseDouble(good_sel.getPrice()))).doubleValue();
					XtomSharedPreferencesUtil.save(mContext, "money",
							String.valueOf(m));
					((FoodGoodsDetailInforActivity) mContext).setGoodCount(2);
				}
			}
		});

		// Tapping the row body asks the activity for that good's details by id.
		view.setTag(R.id.layout_2, good);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				good_sel = (GoodsListInfor) v.getTag(R.id.layout_2);
				((FoodGoodsDetailInforActivity) mContext)
						.getGooddetail(good_sel.getId());
			}
		});
	}

	/**
	 * Returns a row to the unpicked look: add button shown, label "1", count 0. It leaves selected
	 * and the stored totals unchanged.
	 */
	public void setVisibable(ViewHolder holder, GoodsListInfor food) {
		// 改变视图
		holder.layout_operate.setVisibility(View.GONE);
		holder.image_add.setVisibility(View.VISIBLE);
		holder.text_count.setText("1");
		food.setCount(0);
	}

	/**
	 * Inflates the layout for the given type and stores its holder under the tag key that getView
	 * checks.
	 */
	private View getview(int type) {
		View view = null;
		ViewHolder_0 holder_0 = null;
		ViewHolder holder = null;
		switch (type) {
		case 0: {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_pingjia0, null);
			holder_0 = new ViewHolder_0();
			findView_0(holder_0, view);
			view.setTag(R.id.button_0, holder_0);
			break;
		}
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_food, null);
			holder = new ViewHolder();
			findView(holder, view);
			view.setTag(R.id.button, holder);
			break;
		}
		return view;
	}

	/**
	 * Public so outside code can hold one (setVisibable takes it), while the private constructor
	 * keeps creation inside this adapter.
	 */
	public static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView description;
		TextView price;
		TextView oldprice;
		ImageView image_add;
		LinearLayout layout_operate;
		ImageView img_minus;
		TextView text_count;
		ImageView img_plus;

		private ViewHolder() {
		}
	}

	private static class ViewHolder_0 {
		ImageView star_0;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
	}

	private void findView(ViewHolder holder, View view) {
		holder.imageView = (ImageView) view.findViewById(R.id.imageview);
		holder.name = (TextView) view.findViewById(R.id.textview_0);
		holder.description = (TextView) view.findViewById(R.id.linearlayout);
		holder.price = (TextView) view.findViewById(R.id.textview_1);
		holder.oldprice = (TextView) view.findViewById(R.id.textview_3);
		holder.image_add = (ImageView) view.findViewById(R.id.imageview_0);
		holder.layout_operate = (LinearLayout) view.findViewById(R.id.layout);
		holder.img_minus = (ImageView) view.findViewById(R.id.imageview_1);
		holder.text_count = (TextView) view.findViewById(R.id.textview_4);
		holder.img_plus = (ImageView) view.findViewById(R.id.imageview_2);
	}

	/**
	 * These five star views are what BaseUtil.transScore fills in the header.
	 */
	private void findView_0(ViewHolder_0 holder, View view) {
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
	}
}
