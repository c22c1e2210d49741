/*
 * Builds the rows of a shop detail list: a header row with an image pager, name, stars, favourite
 * toggle, address, phone and chat actions, then a tab row, then goods shown two per row or one
 * review per row. Row count and row kinds both read the public type field of the owning
 * ShopDetailInforActivity, which the tab row also writes, so a mode switch shows only after the
 * list is refreshed. getView inflates one layout per view type, keeps its holder under a per-type
 * tag id, and setdata fills it. Images load as XtomImageTask jobs that mListView queues by row
 * position and slot index.
 */
package com.welvatro.hsz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.activity.ChatJiaActivity;
import com.welvatro.hsz.activity.FoodGoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsDetailInforActivity;
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.activity.PickUpDetailInforActivity;
import com.welvatro.hsz.activity.PingJiaAddActivity;
import com.welvatro.hsz.activity.ShopDetailInforActivity;
import com.welvatro.hsz.activity.ShopMapActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.ImageContentInfor;
import com.welvatro.hsz.module.Reply;
import com.welvatro.hsz.module.ShopDetailInfor;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.AutoChangeViewPager;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

/**
 * Only works with a ShopDetailInforActivity as context, because the constructor casts it and
 * getCount, getItemViewType and the tab clicks use its type field.
 */
public class ShopDetailAdapter extends HemaAdapter {

	/**
	 * Receives every image task through addTask(position, index, task), so each image slot in a
	 * row needs its own index.
	 */
	private XtomListView mListView;
	/**
	 * Pager of the header row from the most recent bind, kept so stopNext can be called on it
	 * before a rebind repoints the field.
	 */
	private AutoChangeViewPager pager;
	private ImageContentViewPagerAdapter adapter;

	private ShopDetailInforActivity activity;
	private ShopDetailInfor infor;
	private ArrayList<GoodsListInfor> goods;
	private ArrayList<Reply> replys;
	/**
	 * Passed to ShowLargeImageView when a review image is tapped.
	 */
	private View rootView;
	/**
	 * Header holder from the most recent bind of row 0; it stays null until that row is first
	 * shown, and setInfor returns early until then.
	 */
	private ViewHolder0 holder0;
	/**
	 * Screen width in pixels, read once here; setImageSize uses it to make the goods images
	 * square.
	 */
	private int width;

	public ShopDetailAdapter(Context mContext, ShopDetailInfor infor,
			ArrayList<GoodsListInfor> goods, ArrayList<Reply> replyes,
			View rootView, XtomListView mListView) {
		super(mContext);
		// Throws ClassCastException if the context is any other class.
		this.activity = (ShopDetailInforActivity) mContext;
		this.infor = infor;
		this.goods = goods;
		this.replys = replyes;
		this.rootView = rootView;
		this.mListView = mListView;

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Swaps in new shop data but refreshes only the favourite icon of the header already on
	 * screen: loveflag "0" shows img_cang_n, and any other value shows img_cang_s. The rest of the
	 * header picks up the new data on its next getView.
	 */
	public void setInfor(ShopDetailInfor infor) {
		this.infor = infor;
		if (holder0 == null)
			return;
		if ("0".equals(infor.getLoveflag())) {
			holder0.image_cang.setImageResource(R.drawable.img_cang_n);
		} else {
			holder0.image_cang.setImageResource(R.drawable.img_cang_s);
		}
	}

	/**
	 * Replaces the list reference without notifying the list view; getCount and the goods rows
	 * read the new list on the next refresh.
	 */
	public void setGoods(ArrayList<GoodsListInfor> goods) {
		this.goods = goods;
	}

	/**
	 * Same as setGoods: the reply rows and count change only on the next refresh.
	 */
	public void setReplyes(ArrayList<Reply> replys) {
		this.replys = replys;
	}

	@Override
	public int getCount() {
		// The default of 1 means only the header when type is neither 0 nor 1.
		int count = 1;
		if (activity.type == 0) {
			// With no goods there are two rows, the header and the tab row.
			if (goods == null || goods.size() == 0) {
				count = 2;
			} else {
				// Goods sit two per row, so the goods rows are size/2 rounded up. For example, 5
				// goods give m = 2 and n = 1, so count = 1 + 1 + 2 + 1 = 5, and the last row holds
				// one item.
				int m = goods.size() / 2;
				int n = goods.size() % 2;
				if (n == 0) {
					count = 1 + 1 + m;
				} else {
					count = 1 + 1 + m + 1;
				}
			}
		} else if (activity.type == 1) {
			if (replys == null || replys.size() == 0) {
				count = 2;
			} else {
				// One row per reply, so 3 replies give 5 rows.
				count = 1 + 1 + replys.size();
			}
		} else {
			if (activity.type == 2) {
				
			}
		}
		return count;
	}

	/**
	 * Rows have no backing item object and no stable id.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows 0 and 1 are always the header (type 0) and the tab row (type 1), whatever the mode.
		if (position < 2) {
			return position;
		}
		// Every later row is a goods pair (2) in goods mode or a single review (3) in review mode.
		if (activity.type == 0) {
			return 2;
		} else if (activity.type == 1) {
			return 3;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Four layouts: header, tabs, goods pair and review. The view types returned for goods and
		// reviews, 2 and 3, stay inside this range.
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list view returns a recycled view only for the same view type, so the holder that
		// setdata reads from the tag is present.
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(type, position, convertView);
		return convertView;
	}

	/**
	 * Reads the holder from the same tag id that getview used for that type. Subtracting 2 makes
	 * the first row after the tab row data index 0.
	 */
	private void setdata(int type, int position, View view) {
		switch (type) {
		case 0:
			// Saved in the field so setInfor can update the favourite icon later.
			holder0 = (ViewHolder0) view.getTag(R.id.button);
			setdata0();
			break;
		case 1:
			ViewHolder1 holder1 = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1(holder1);
			break;
		case 2:
			ViewHolder2 holder2 = (ViewHolder2) view.getTag(R.id.button_1);
			setdata2(holder2, position - 2);
			break;
		case 3:
			ViewHolder3 holder3 = (ViewHolder3) view.getTag(R.id.button_2);
			setdata3(holder3, position - 2);
			break;
		default:
			break;
		}
	}

	private void setdata0() {
		// 初始化viewPage(0)
		if (pager != null) {
			// Calls stopNext on the pager from the previous bind before the field is repointed to
			// this header's pager.
			pager.stopNext();
		}
		pager = holder0.pager;
		ArrayList<ImageContentInfor> images = infor.getImgItems();
		// With no images, the pager only gets a default background and no adapter, and its
		// visibility is left as it is.
		if (images == null || images.size() == 0) {
			holder0.pager.setBackgroundResource(R.drawable.default_image_big);
		} else {
			holder0.pager.setVisibility(View.VISIBLE);
			// The adapter is given the header's layout. PageChangeListener later reads the
			// adapter's getIndicator() group to check the button that matches the selected page.
			adapter = new ImageContentViewPagerAdapter(mContext, images,
					holder0.layout);
			adapter.setInfors(images);
			adapter.notifyDataSetChanged();
			holder0.pager.setAdapter(adapter);
			holder0.pager.setOnPageChangeListener(new PageChangeListener(
					adapter));
		}
		holder0.text_shopname.setText(infor.getName());
		BaseUtil.transScore_1(holder0.star_0, holder0.star_1, holder0.star_2,
				holder0.star_3, holder0.star_4, infor.getScore());
		
		// Both branches set the same listener, which reads loveflag when clicked, not when bound.
		// If the shop's flag is "0" at click time operate gets "0", otherwise "1", even after
		// setInfor has swapped the data.
		if ("0".equals(infor.getLoveflag())) {
			// 收藏
			holder0.image_cang.setImageResource(R.drawable.img_cang_n);
			holder0.image_cang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.operate("0".equals(infor.getLoveflag()) ? "0" : "1");
				}
			});
		} else {
			// 取消收藏
			holder0.image_cang.setImageResource(R.drawable.img_cang_s);
			holder0.image_cang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.operate("0".equals(infor.getLoveflag()) ? "0" : "1");
				}
			});
		}
		// The tip block is hidden when isNull reports the tips empty, so a recycled header never
		// keeps stale tips.
		if (isNull(infor.getBuytips())) {
			holder0.layout_buytip.setVisibility(View.GONE);
		} else {
			holder0.layout_buytip.setVisibility(View.VISIBLE);
			holder0.text_tips.setText(infor.getBuytips());
		}
		holder0.text_address.setText(infor.getAddress());
		// The distance is shown with "km" appended as it stands, so "1.2" shows as "1.2km".
		holder0.text_distance.setText(new StringBuilder().append(infor.getDistance()).append("km").toString());
		// The address and the distance both open ShopMapActivity with the whole shop object as the
		// "shopdetail" extra.
		holder0.text_address.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShopMapActivity.class);
				it.putExtra("shopdetail", infor);
				mContext.startActivity(it);
			}
		});
		holder0.text_distance.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, ShopMapActivity.class);
				it.putExtra("shopdetail", infor);
				mContext.startActivity(it);
			}
		});
		// The dialog is cached inside this listener. Each bind makes a new listener, so the cache
		// lasts only until the header is bound again. With no phone number, a toast is shown and
		// no dialog opens.
		holder0.text_telphone.setOnClickListener(new OnClickListener() {
			private HemaButtonDialog buttonDialog;
			public void onClick(View v) {
				String phone = infor.getTelphone();
				if (isNull(phone)) {
					XtomToastUtil.showShortToast(mContext, "抱歉，目前没有联系电话");
					return;
				}
				showButtonDialog("确认呼叫电话\n" + phone + "?");
			}

			// Builds and styles the dialog on first use. After that only the message is replaced
			// before show.
			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext
							.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		// Chat needs a logged-in user from the application's getUser_2. If it is null, the login
		// prompt opens instead. The chat gets the shop id, the shop name and flag "2".
		holder0.text_chat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				User user = hm_lshApplication.getInstance().getUser_2();
				if (user == null) {
					ToLogin.showLogin(activity);
					return;
				}
				Intent it = new Intent(mContext, ChatJiaActivity.class);
				it.putExtra("to_id", infor.getId());
				it.putExtra("to_nickname", infor.getName());
				it.putExtra("flag", "2");
				mContext.startActivity(it);
			}
		});
	}

	/**
	 * The left button only closes the dialog. The right button closes it and dials with
	 * ACTION_CALL, which Android allows only with the CALL_PHONE permission. The number is read
	 * again when the button is clicked, not taken from the dialog text.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getTelphone();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Sets the label and the click wiring only. The starting highlight of the tabs comes from the
	 * layout or from an earlier click on this recycled view.
	 */
	private void setdata1(ViewHolder1 holder) {
		holder.left.setText("全部商品");
		// Each tab carries the holder under its own tag id, so its click handler can restyle the
		// other tab too.
		holder.left.setTag(R.id.kind_0, holder);
		holder.left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the mode before setBackGround, so anything that refreshes the list from
				// there sees the new type in getCount and getItemViewType.
				activity.type = 0;
				activity.setBackGround(0);
				ViewHolder1 holder = (ViewHolder1) v.getTag(R.id.kind_0);
				holder.left.setBackgroundResource(R.drawable.bg_image_left_s);
				holder.left.setTextColor(mContext.getResources().getColor(
						R.color.white));
				holder.right.setBackgroundResource(R.drawable.bg_image_right_n);
				holder.right.setTextColor(mContext.getResources().getColor(
						R.color.title));
			}
		});
		holder.right.setTag(R.id.kind_1, holder);
		holder.right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to review mode; the tab styles are the mirror of the left tab's
				// handler.
				activity.type = 1;
				activity.setBackGround(1);
				ViewHolder1 holder = (ViewHolder1) v.getTag(R.id.kind_1);
				holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
				holder.left.setTextColor(mContext.getResources().getColor(
						R.color.title));
				holder.right.setBackgroundResource(R.drawable.bg_image_right_s);
				holder.right.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
		});
	}

	/**
	 * Goods row r shows items 2r and 2r+1. With 5 goods, row 2 asks for items 4 and 5. Item 5 is
	 * out of range, so infor_1 stays null and the second cell is hidden.
	 */
	private void setdata2(ViewHolder2 holder, int position) {
		GoodsListInfor infor_0 = null;
		GoodsListInfor infor_1 = null;
		if (position * 2 < goods.size()) {
			infor_0 = goods.get(position * 2);
		}
		if (position * 2 + 1 < goods.size()) {
			infor_1 = goods.get(position * 2 + 1);
		}
		setGoodData(holder, infor_0, infor_1, position);
	}

	/**
	 * 加载商品信息
	 * 
	 * @param holder
	 * @param infor_1
	 * @param infor_0
	 */
	private void setGoodData(ViewHolder2 holder, GoodsListInfor infor_0,
			GoodsListInfor infor_1, int position) {
		// The first cell is always filled from infor_0. The image loads through an XtomImageTask
		// in slot 0 of this row, and an empty or malformed URL falls back to the default image.
		if (isNull(infor_0.getImgurl())) {
			holder.imageView_0.setImageResource(R.drawable.default_image);
		} else {
			try {
				URL url = new URL(infor_0.getImgurl());
				XtomImageTask task = new XtomImageTask(
						holder.imageView_0, url, mContext);
				mListView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				holder.imageView_0
						.setImageResource(R.drawable.default_image);
			}
		}
		holder.text_name_0.setText(infor_0.getName());
		// Prices are shown with a "￥" prefix, and an empty price shows "￥0".
		holder.text_price_0.setText(isNull(infor_0.getPrice()) ? "￥0" : "￥"+infor_0.getPrice());
		// setPaintFlags replaces the view's paint flags with strike-through alone. When the old
		// price is empty, only the text is cleared.
		if (isNull(infor_0.getOldprice())) {
			holder.text_oldprice_0.setText("");
		} else {
			holder.text_oldprice_0.setText("￥"+infor_0.getOldprice());
			holder.text_oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// 商品2信息
		if (infor_1 == null) {
			// INVISIBLE rather than GONE keeps the empty second cell's space, so a lone item keeps
			// its half-width place.
			holder.layout_1.setVisibility(View.INVISIBLE);
		} else {
			holder.layout_1.setVisibility(View.VISIBLE);
			// 加载图像
			if (isNull(infor_1.getImgurl())) {
				holder.imageView_1
						.setImageResource(R.drawable.default_image);
			} else {
				try {
					URL url = new URL(infor_1.getImgurl());
					XtomImageTask task = new XtomImageTask(
							holder.imageView_1, url, mContext);
					// Slot 1 keeps this task apart from the first cell's slot 0 task in the same
					// row.
					mListView.addTask(position, 1, task);
				} catch (MalformedURLException e) {
					holder.imageView_1
							.setImageResource(R.drawable.default_image);
				}
			}
			holder.text_name_1.setText(infor_1.getName());
			holder.text_price_1.setText(isNull(infor_1.getPrice()) ? "￥0" : "￥"+infor_1.getPrice());
			if (isNull(infor_1.getOldprice())) {
				holder.text_oldprice_1.setText("");
			} else {
				holder.text_oldprice_1.setText("￥"+infor_1.getOldprice());
				holder.text_oldprice_1
						.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// The item rides on the view's tag, so a click opens the goods bound last, not the
			// goods from when the listener was created.
			holder.layout_1.setTag(R.id.kind_11, infor_1);
			holder.layout_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsListInfor infor = (GoodsListInfor) v
							.getTag(R.id.kind_11);
					// Routing by tpltype: "4" opens GoodsPersonDetailInforActivity and "6" opens
					// PickUpDetailInforActivity, both with the goods id. "9" opens
					// FoodGoodsDetailInforActivity with the shop id as "id", plus tpltype and
					// tplid. Any other value, null included, opens GoodsDetailInforActivity with
					// the goods id and flag "1".
					String tpltype = infor.getTpltype();
					if ("4".equals(tpltype)) {
						Intent it = new Intent(mContext,
								GoodsPersonDetailInforActivity.class);
						it.putExtra("id", infor.getId());
						mContext.startActivity(it);
					} else if ("6".equals(tpltype)) {
						Intent it = new Intent(mContext,
								PickUpDetailInforActivity.class);
						it.putExtra("id", infor.getId());
						mContext.startActivity(it);
					} else if ("9".equals(tpltype)) {
						Intent it = new Intent(mContext,
								FoodGoodsDetailInforActivity.class);
						it.putExtra("id",infor.getShop_id());
						it.putExtra("tpltype", tpltype);
						it.putExtra("tplid", infor.getTplid());
						mContext.startActivity(it);
					} else {
						Intent it = new Intent(mContext,
								GoodsDetailInforActivity.class);
						it.putExtra("id", infor.getId());
						it.putExtra("flag", "1");
						mContext.startActivity(it);
					}
				}
			});
			setImageSize(holder.imageView_1);
		}
		// Same routing as the second cell, fed from the tag set here.
		holder.layout_0.setTag(R.id.kind_10, infor_0);
		holder.layout_0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodsListInfor infor = (GoodsListInfor) v
						.getTag(R.id.kind_10);
				String tpltype = infor.getTpltype();
				if ("4".equals(tpltype)) {
					Intent it = new Intent(mContext,
							GoodsPersonDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				} else if ("6".equals(tpltype)) {
					Intent it = new Intent(mContext,
							PickUpDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				} else if ("9".equals(tpltype)) {
					Intent it = new Intent(mContext,
							FoodGoodsDetailInforActivity.class);
					it.putExtra("id",infor.getShop_id());
					it.putExtra("tpltype", tpltype);
					it.putExtra("tplid", infor.getTplid());
					mContext.startActivity(it);
				} else {
					Intent it = new Intent(mContext,
							GoodsDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					it.putExtra("flag", "1");
					mContext.startActivity(it);
				}
			}
		});
		setImageSize(holder.imageView_0);
	}

	/**
	 * 设置图片大小
	 * 
	 * @param imageView
	 */
	private void setImageSize(View imageView) {
		// Makes the image a square of (width - 3 margins) / 2, one margin on each side and one
		// between the cells. For example, width 1080 and a margin of 20 give (1080 - 60) / 2 = 510
		// px. New RelativeLayout params replace any rules that the layout file set.
		int d = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_20);
		int m = (width-3*d)/2;
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(m, m));
	}

	/**
	 * position is the reply index. The summary part of the layout is hidden on every row, but its
	 * texts and the rate are still filled.
	 */
	private void setdata3(ViewHolder3 holder, int position) {
		if (replys == null || replys.size() == 0) {
			holder.layout_pingjia.setVisibility(View.GONE);
		} else {
			holder.layout_pingjia.setVisibility(View.VISIBLE);
			Reply comment = replys.get(position);
			setReplyData(holder, comment, position);
		}
		holder.layout.setVisibility(View.GONE);
		// The count text falls back to "0" when replycount is empty. A non-numeric count makes
		// parseInt below throw NumberFormatException.
		holder.text_totalcount
				.setText(new StringBuilder().append("评价:")
						.append(isNull(infor.getReplycount()) ? "0"
								: infor.getReplycount()).toString());
		String total;
		if (isNull(infor.getReplycount())) {
			total = "0";
		} else {
			total = infor.getReplycount();
		}
		String good;
		if (isNull(infor.getGoodcount())) {
			good = "0";
		} else {
			good = infor.getGoodcount();
		}
		// If either count is "0", the rate is "0%" and no division happens.
		if ("0".equals(total) || "0".equals(good)) {
			holder.text_goodrate.setText("0%");
		} else {
			// The division is done in double, so the fraction is kept. For example, 7 good of 9
			// gives 700 / 9 = 77.77... and shows "77.8%".
			double value = (Integer.parseInt(good) * 100)
					/ (double) Integer.parseInt(total);
			// "###.0" always prints one decimal and no forced integer digit, so 100 shows as
			// "100.0" and 0.5 as ".5". Rounding follows DecimalFormat's default HALF_EVEN.
			DecimalFormat df1 = new DecimalFormat("###.0");
			String d = df1.format(value);
			holder.text_goodrate.setText(new StringBuilder().append(d)
					.append("%").toString());
		}
		// Adding a review needs a logged-in user. It sends keytype "1" and the shop id as keyid.
		holder.image_pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = hm_lshApplication.getInstance().getUser_2();
				if (user == null) {
					ToLogin.showLogin(activity);
					return;
				}
				Intent it = new Intent(mContext, PingJiaAddActivity.class);
				it.putExtra("keytype", "1");
				it.putExtra("keyid", infor.getId());
				mContext.startActivity(it);
			}
		});
	}

	/**
	 * The avatar uses task slot 0 and the four review images use slots 1 to 4, so every image in a
	 * row has its own slot.
	 */
	private void setReplyData(ViewHolder3 holder, Reply comment, int position) {
		if (!isNull(comment.getAvatar())) {
			try {
				holder.avatar.setCornerRadius(90);
				URL url = new URL(comment.getAvatar());
				XtomImageTask task = new XtomImageTask(holder.avatar,
						url, mContext);
				mListView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.nickname.setText(comment.getNickname());
		holder.regdate.setText(comment.getRegdate());
		BaseUtil.transScore_1(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4, comment.getScore());
		holder.content.setText(comment.getContent());
		// 加载图片
		// 0
		String img0 = comment.getImgurl0();
		String img0big = comment.getImgurl0big();
		loadReplyImage(position,1,holder.image_0, img0, img0big);

		// 1
		String img1 = comment.getImgurl1();
		String img1big = comment.getImgurl1big();
		loadReplyImage(position,2,holder.image_1, img1, img1big);

		// 2
		String img2 = comment.getImgurl2();
		String img2big = comment.getImgurl2big();
		loadReplyImage(position,3,holder.image_2, img2, img2big);

		// 3
		String img3 = comment.getImgurl3();
		String img3big = comment.getImgurl3big();
		loadReplyImage(position,4,holder.image_3, img3, img3big);
	}

	/**
	 * An empty path hides the view. Otherwise the thumbnail loads, and the large image path is
	 * stored under R.id.TAG for ImageListener. A malformed URL clears the bitmap, but the view
	 * stays visible and clickable.
	 */
	private void loadReplyImage(int position,int index, ImageView view, String path,
			String bigPath) {
		if (isNull(path)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(path);
				XtomImageTask task = new XtomImageTask(view, url, mContext);
				mListView.addTask(position, index, task);
			} catch (MalformedURLException e) {
				view.setImageBitmap(null);
			}
			view.setTag(R.id.TAG, bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}

	/**
	 * Each click makes a new ShowLargeImageView over rootView, shows it, then gives it the stored
	 * large image path. The cast needs the context to be an Activity.
	 */
	private class ImageListener implements OnClickListener {
		private ShowLargeImageView mView;

		@Override
		public void onClick(View v) {
			String path = (String) v.getTag(R.id.TAG);
			mView = new ShowLargeImageView((Activity) mContext, rootView);
			mView.show();
			mView.setImageURL(path);
		}
	}

	/**
	 * Only a page selection does anything: the button at the selected index in the adapter's
	 * indicator group is checked. A null adapter, indicator or child is skipped.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		ImageContentViewPagerAdapter mAdapter;

		public PageChangeListener(ImageContentViewPagerAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (mAdapter != null) {
				ViewGroup mIndecator = mAdapter.getIndicator();
				if (mIndecator != null) {
					RadioButton rbt = (RadioButton) mIndecator
							.getChildAt(arg0);
					if (rbt != null)
						rbt.setChecked(true);
				}
			}
		}
	}

	/**
	 * Inflates with a null parent, so the root layout params from the XML are not applied. Each
	 * holder is stored under its type's tag id: button, button_0, button_1 or button_2. Any other
	 * type returns null.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			ViewHolder0 holder0;
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shopdetail0, null);
			holder0 = new ViewHolder0();
			findview0(holder0, view);
			view.setTag(R.id.button, holder0);
			break;
		case 1:
			ViewHolder1 holder1;
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_house1, null);
			holder1 = new ViewHolder1();
			findview1(holder1, view);
			view.setTag(R.id.button_0, holder1);
			break;
		case 2:
			ViewHolder2 holder2;
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_goodstwo, null);
			holder2 = new ViewHolder2();
			findview2(holder2, view);
			view.setTag(R.id.button_1, holder2);
			break;
		case 3:
			ViewHolder3 holder3;
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_pingjia, null);
			holder3 = new ViewHolder3();
			findview3(holder3, view);
			view.setTag(R.id.button_2, holder3);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * The id names are generic, so this mapping is the only link between holder fields and layout
	 * views.
	 */
	private void findview0(ViewHolder0 holder0, View view) {
		holder0.pager = (AutoChangeViewPager) view.findViewById(R.id.viewpager);
		holder0.layout = (RelativeLayout) view.findViewById(R.id.layout);
		holder0.text_shopname = (TextView) view.findViewById(R.id.textview);
		holder0.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder0.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder0.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder0.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder0.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder0.text_address = (TextView) view.findViewById(R.id.textview_0);
		holder0.text_distance = (TextView) view.findViewById(R.id.textview_1);
		holder0.image_cang = (ImageView) view.findViewById(R.id.imageview);
		holder0.text_telphone = (TextView) view.findViewById(R.id.textview_2);
		holder0.text_chat = (TextView) view.findViewById(R.id.textview_3);
		holder0.layout_buytip = (LinearLayout) view
				.findViewById(R.id.linearlayout);
		holder0.text_tips = (TextView) view.findViewById(R.id.textview_4);
	}

	private void findview1(ViewHolder1 holder, View view) {
		holder.left = (TextView) view.findViewById(R.id.textview_0);
		holder.right = (TextView) view.findViewById(R.id.textview_1);
	}

	/**
	 * The second cell uses textview_4 to textview_6. A change to listitem_goodstwo must keep these
	 * ids matched.
	 */
	private void findview2(ViewHolder2 holder, View view) {
		holder.layout_0 = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.imageView_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.text_name_0 = (TextView) view.findViewById(R.id.textview_0);
		holder.text_price_0 = (TextView) view.findViewById(R.id.textview_1);
		holder.text_oldprice_0 = (TextView) view.findViewById(R.id.textview_2);

		holder.layout_1 = (RelativeLayout) view.findViewById(R.id.layout_1);
		holder.imageView_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.text_name_1 = (TextView) view.findViewById(R.id.textview_4);
		holder.text_price_1 = (TextView) view.findViewById(R.id.textview_5);
		holder.text_oldprice_1 = (TextView) view.findViewById(R.id.textview_6);
	}

	/**
	 * The summary block (layout) and the single review (layout_0) are both in listitem_pingjia, so
	 * every review row carries a summary.
	 */
	private void findview3(ViewHolder3 holder, View view) {
		holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
		holder.text_totalcount = (TextView) view.findViewById(R.id.textview_3);
		holder.text_goodrate = (TextView) view.findViewById(R.id.textview_4);
		holder.image_pingjia = (TextView) view
				.findViewById(R.id.imageview_5);

		holder.layout_pingjia = (RelativeLayout) view
				.findViewById(R.id.layout_0);
		holder.avatar = (RoundedImageView) view
				.findViewById(R.id.imageview);
		holder.nickname = (TextView) view.findViewById(R.id.textview_0);
		holder.regdate = (TextView) view.findViewById(R.id.textview_1);
		holder.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder.content = (TextView) view.findViewById(R.id.textview_2);
		holder.image_0 = (ImageView) view.findViewById(R.id.img0);
		holder.image_1 = (ImageView) view.findViewById(R.id.img1);
		holder.image_2 = (ImageView) view.findViewById(R.id.img2);
		holder.image_3 = (ImageView) view.findViewById(R.id.img3);
	}

	/**
	 * Views of the header row, looked up once per inflated view by findview0.
	 */
	private static class ViewHolder0 {
		AutoChangeViewPager pager;
		RelativeLayout layout;
		TextView text_shopname;
		ImageView star_0;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
		TextView text_address;
		TextView text_distance;
		ImageView image_cang;
		TextView text_telphone;
		TextView text_chat;
		LinearLayout layout_buytip;
		TextView text_tips;
	}

	private static class ViewHolder1 {
		TextView left;
		TextView right;
	}

	/**
	 * Views of the two cells in a goods row: fields ending in 0 are the left cell and fields
	 * ending in 1 are the right cell.
	 */
	private static class ViewHolder2 {
		RelativeLayout layout_0;
		ImageView imageView_0;
		TextView text_name_0;
		TextView text_price_0;
		TextView text_oldprice_0;

		RelativeLayout layout_1;
		ImageView imageView_1;
		TextView text_name_1;
		TextView text_price_1;
		TextView text_oldprice_1;
	}

	/**
	 * Views of the review summary, then the review body: avatar, name, date, five stars, text and
	 * up to four images.
	 */
	private static class ViewHolder3 {
		RelativeLayout layout;
		TextView text_totalcount;
		TextView text_goodrate;
		TextView image_pingjia;

		RelativeLayout layout_pingjia;
		RoundedImageView avatar;
		TextView nickname;
		TextView regdate;
		ImageView star_0;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
		TextView content;
		ImageView image_0;
		ImageView image_1;
		ImageView image_2;
		ImageView image_3;
	}
}
