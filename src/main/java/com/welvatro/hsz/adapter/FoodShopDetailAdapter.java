/*
 * Shows a shop's detail screen as a list: row 0 is a header about the shop, and every later row
 * shows one review. getView inflates a row for its type in getview, keeps the found views in a
 * holder stored as a view tag, and then fills the row in setdata. The header row is built from the
 * ShopDetailInfor and the viewer's coordinates. Review rows read from the replys list and queue
 * avatar and photo downloads on mListView. The fields holder0 and pager always point to the most
 * recently bound header, which setInfor and setdata0 both use.
 */
package com.welvatro.hsz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.welvatro.hsz.activity.FoodShopDetailInforActivity;
import com.welvatro.hsz.activity.PingJiaAddActivity;
import com.welvatro.hsz.activity.ShopMapActivity;
import com.welvatro.hsz.hm_lshApplication;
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

public class FoodShopDetailAdapter extends HemaAdapter {
	private AutoChangeViewPager pager;
	private FoodShopDetailInforActivity activity;
	private ShopDetailInfor infor;
	private ArrayList<Reply> replys;
	/**
	 * The viewer's longitude and latitude as strings, parsed with Double.parseDouble each time the
	 * header is bound; a null or non-numeric value makes that bind throw.
	 */
	private String lng;
	private String lat;
	/**
	 * Parent view handed to ShowLargeImageView when a review photo is opened full size.
	 */
	private View rootView;
	/**
	 * List whose addTask queue loads every avatar and review photo, keyed by row position and
	 * slot.
	 */
	private XtomListView mListView;
	private String flag;// 1：不显示下面的“我要点餐”
	/**
	 * Header-row views, looked up once in findview0 and stored on the row under the tag key
	 * R.id.button.
	 */
	private static class ViewHolder0 {
		TextView text_shopname;
		ImageView star_0 ;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
		ImageView image_cang;
		TextView text_address, text_distance, text_telphone,
				text_chat;
		TextView text_orderfood;
		RelativeLayout layout;
		LinearLayout layout_orderfood, layout_buytip;
		TextView text_tips;
		AutoChangeViewPager pager;
	}

	/**
	 * Review-row views, looked up once in findview3 and stored on the row under the tag key
	 * R.id.button_2.
	 */
	private static class ViewHolder3 {
		RoundedImageView avatar;
		TextView nickname, regdate, content;
		ImageView star_0, star_1, star_2, star_3, star_4, image_0, image_1,
				image_2, image_3;
		TextView text_totalcount, text_goodrate;
		TextView image_pingjia;
		RelativeLayout layout_pingjia;
		RelativeLayout layout;
	}

	public FoodShopDetailAdapter(Context mContext, ShopDetailInfor infor,
			ArrayList<Reply> replys, String lng, String lat, View rootView,
			XtomListView mListView, String flag) {
		super(mContext);
		// The context must be a FoodShopDetailInforActivity, because this cast throws otherwise;
		// the favorite buttons call its operate method.
		activity = (FoodShopDetailInforActivity) mContext;
		this.infor = infor;
		this.replys = replys;
		this.lng = lng;
		this.lat = lat;
		this.rootView = rootView;
		this.mListView = mListView;
		this.flag = flag;
	}

	/**
	 * Replaces the shop data but immediately redraws only the favorite icon on the last bound
	 * header; other header fields change on the next bind. If no header has been bound yet,
	 * holder0 is null and the data is only stored.
	 */
	public void setInfor(ShopDetailInfor infor) {
		this.infor = infor;
		if (holder0 != null) {
			if ("0".equals(infor.getLoveflag())) {
				holder0.image_cang.setImageResource(R.drawable.img_cang_n);
			} else {
				holder0.image_cang.setImageResource(R.drawable.img_cang_s);

			}
		}
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for getCount and the rows to
	 * reflect it.
	 */
	public void setReplys(ArrayList<Reply> replys) {
		this.replys = replys;
	}

	private ImageContentViewPagerAdapter adapter;
	/**
	 * Set in setdata each time row 0 is bound, and read by setInfor and setdata0.
	 */
	private ViewHolder0 holder0;
	
	@Override
	public int getCount() {
		// With no reviews there are still two rows: the header and one review row whose review
		// block setdata3 hides. With 3 reviews the count is 4.
		if (replys == null || replys.size() == 0) {
			return 2;
		}
		return replys.size() + 1;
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
	public int getItemViewType(int position) {
		// Position 0 is the header, and every other position is a review row; together with
		// getViewTypeCount returning 2, ListView recycles only views of the same type, so the tag
		// read in setdata matches the holder class.
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = convertView;
		// Recycled rows keep their holder tag, so inflating and finding views happens only for new
		// rows.
		if (view == null) {
			view = getview(type);
		}
		setdata(type, position, view);
		return view;
	}

	private void setdata(int type, int position, View view) {
		ViewHolder3 holder3 = null;
		switch (type) {
		case 0:
			holder0 = (ViewHolder0) view.getTag(R.id.button);
			setdata0();
			break;
		case 1:
			holder3 = (ViewHolder3) view.getTag(R.id.button_2);
			setdata3(holder3, position);
			break;
		default:
			break;
		}
	}

	/**
	 * List row n shows replys.get(n - 1), so row 1 shows the first reply.
	 */
	private void setdata3(ViewHolder3 holder, int position) {
		if (replys == null || replys.size() == 0) {
			holder.layout_pingjia.setVisibility(View.GONE);
		} else {
			holder.layout_pingjia.setVisibility(View.VISIBLE);
			Reply comment = replys.get(position - 1);
			setReplyData(holder, comment, position);
		}

		// The view held in layout is hidden on every review row.
		holder.layout.setVisibility(View.GONE);
		String pingjia = "评价:"
				+ (isNull(infor.getReplycount()) ? "0" : infor.getReplycount());
		SpannableString spa = new SpannableString(pingjia);
		// The span starts at index 3, just after the three-character prefix "评价:", so only the
		// count is colored.
		spa.setSpan(new ForegroundColorSpan(0xffb47154), 3, pingjia.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.text_totalcount.setText(spa);
		String total = "0", good = "0";
		total = isNull(infor.getReplycount()) ? "0" : infor.getReplycount();
		good = isNull(infor.getGoodcount()) ? "0" : infor.getGoodcount();
		String value1;
		// A zero total or a zero good count both show 0% without dividing.
		if ("0".equals(total) || "0".equals(good)) {
			value1 = "好评率:0%";
		} else {
			// The division is done in floating point, so 2 good of 3 gives 200 / 3 = 66.67,
			// shown as "66.7%".
			// Non-numeric counts throw NumberFormatException.
			double value = Integer.parseInt(good) * 100.0
					/ Integer.parseInt(total);
			// The pattern always prints one decimal, so 50 becomes "50.0" and 100 becomes "100.0";
			// because it has no required integer digit, a rate below 1 such as 0.5 prints as ".5".
			String d = new DecimalFormat("###.0").format(value);
			value1 = "好评率:" + d + "%";
		}
		SpannableString str1 = new SpannableString(value1);
		// The span starts at index 4, after the four-character prefix "好评率:".
		str1.setSpan(new ForegroundColorSpan(0xffb47154), 4, value1.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.text_goodrate.setText(str1);
		// INVISIBLE hides the add-review button but keeps its space. The listener below sends a
		// user who isn't logged in to login; otherwise it opens PingJiaAddActivity with keytype
		// "1" and the shop id.
		holder.image_pingjia.setVisibility(View.INVISIBLE);
		holder.image_pingjia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				User user = hm_lshApplication.getInstance().getUser_2();
				if(user == null){
					ToLogin.showLogin(activity);
				}else{
					Intent it = new Intent(mContext, PingJiaAddActivity.class);
					it.putExtra("keytype", "1");
					it.putExtra("keyid", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}

	/**
	 * The avatar is queued under key 0 and the four photos under keys 1 to 4, so each download
	 * slot in a row has its own key in mListView's queue.
	 */
	private void setReplyData(ViewHolder3 holder, Reply comment, int position) {
		if (!isNull(comment.getAvatar())) {
			try {
				holder.avatar.setCornerRadius(90);
				URL url = new URL(comment.getAvatar());
				XtomImageTask task = new XtomImageTask(holder.avatar, url,
						mContext);
				mListView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.nickname.setText(comment.getNickname());
		holder.regdate.setText(comment.getRegdate());
		BaseUtil.transScore_1(holder.star_0,holder.star_1,holder.star_2,holder.star_3,holder.star_4, comment.getScore());
		holder.content.setText(comment.getContent());
		String img0 = comment.getImgurl0();
		String img0big = comment.getImgurl0big();
		loadReplyImage(position, 1, holder.image_0, img0, img0big);
		String img1 = comment.getImgurl1();
		String img1big = comment.getImgurl1big();
		loadReplyImage(position, 2, holder.image_1, img1, img1big);
		String img2 = comment.getImgurl2();
		String img2big = comment.getImgurl2big();
		loadReplyImage(position, 3, holder.image_2, img2, img2big);
		String img3 = comment.getImgurl3();
		String img3big = comment.getImgurl3big();
		loadReplyImage(position, 4, holder.image_3, img3, img3big);
	}

	/**
	 * An empty path hides the slot. Otherwise the small image is queued for download, and the
	 * large image's URL is stored under R.id.TAG for ImageListener to read on click.
	 */
	private void loadReplyImage(int position, int key, ImageView view,
			String path, String bigPath) {
		if (isNull(path)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(path);
				XtomImageTask task = new XtomImageTask(view, url, mContext);
				mListView.addTask(position, key, task);
			} catch (MalformedURLException e) {
				// Clears whatever image a recycled row was showing. The slot stays visible and
				// clickable with its large-image URL.
				view.setImageBitmap(null);
			}
			view.setTag(R.id.TAG, bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}

	private View getview(int type) {
		View view = null;
		ViewHolder3 holder3 = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_foodshopdetail0, null);
			ViewHolder0 holder0 = new ViewHolder0();
			findview0(holder0, view);
			view.setTag(R.id.button, holder0);
			break;
		case 1:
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

	private void findview0(ViewHolder0 holder0, View view) {
		holder0.pager = (AutoChangeViewPager) view
				.findViewById(R.id.viewpager);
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
		holder0.layout_orderfood = (LinearLayout) view
				.findViewById(R.id.layout_0);
		holder0.text_orderfood = (TextView) view.findViewById(R.id.button);
		holder0.layout_buytip = (LinearLayout) view
				.findViewById(R.id.linearlayout);
		holder0.text_tips = (TextView) view.findViewById(R.id.textview_4);
	}

	private void findview3(ViewHolder3 holder, View view) {
		holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
		holder.text_totalcount = (TextView) view.findViewById(R.id.textview_3);
		holder.text_goodrate = (TextView) view.findViewById(R.id.textview_4);
		holder.image_pingjia = (TextView) view.findViewById(R.id.imageview_5);
		holder.layout_pingjia = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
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
	 * Each click builds a new ShowLargeImageView over rootView and loads the URL taken from the
	 * clicked view's R.id.TAG tag; mContext must be an Activity for the cast.
	 */
	private class ImageListener implements OnClickListener {
		private ShowLargeImageView mView;
		public ImageListener() {

		}

		@Override
		public void onClick(View v) {
			String path = (String) v.getTag(R.id.TAG);
			mView = new ShowLargeImageView((Activity) mContext, rootView);
			mView.show();
			mView.setImageURL(path);
		}
	}
	
	private void setdata0() {
		// The pager from the previous header bind has stopNext called on it before the field is
		// replaced with the newly bound pager.
		if (pager != null) {
			pager.stopNext();
		}
		pager = holder0.pager;
		ArrayList<ImageContentInfor> images = infor.getImgItems();
		// Without images the pager only gets a default background; its visibility is not changed
		// in this branch.
		if (images == null || images.size() == 0) {
			holder0.pager.setBackgroundResource(R.drawable.default_image_big);
		} else {
			holder0.pager.setVisibility(View.VISIBLE);
			// A new image adapter is built on every header bind, and the same instance is given to
			// the PageChangeListener so that it can reach the indicator.
			adapter = new ImageContentViewPagerAdapter(mContext, images,
					holder0.layout);
			adapter.setInfors(images);
			adapter.notifyDataSetChanged();
			holder0.pager.setAdapter(adapter);
			holder0.pager.setOnPageChangeListener(new PageChangeListener(adapter));
		}
		holder0.text_shopname.setText(infor.getName());// 店铺名称
		BaseUtil.transScore_1(holder0.star_0,holder0.star_1,holder0.star_2,holder0.star_3,holder0.star_4, infor.getScore());// 综合评分
		// Each button passes the current flag to activity.operate: "0" when not yet a favorite,
		// "1" when it already is.
		if ("0".equals(infor.getLoveflag())) {
			holder0.image_cang.setImageResource(R.drawable.img_cang_n);
			holder0.image_cang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					activity.operate("0");

				}
			});
		} else {
			holder0.image_cang.setImageResource(R.drawable.img_cang_s);
			holder0.image_cang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					activity.operate("1");

				}
			});
		}// 是否收藏,0：未收藏，1：收藏
		if (isNull(infor.getBuytips())) {
			holder0.layout_buytip.setVisibility(View.GONE);
		} else {
			holder0.layout_buytip.setVisibility(View.VISIBLE);
			holder0.text_tips.setText(infor.getBuytips());// 购买提示
		}

		holder0.text_address.setText(infor.getAddress());// 地址
		// Arguments go in the order viewer latitude, viewer longitude, shop latitude, shop
		// longitude; an empty or non-numeric shop coordinate throws NumberFormatException here.
		double distance = BaseUtil.GetDistance(Double.parseDouble(lat),
				Double.parseDouble(lng), Double.parseDouble(infor.getLat()),
				Double.parseDouble(infor.getLng()));
		// The double is turned into a String and parsed back as a float, because transDistance
		// takes a float.
		holder0.text_distance.setText(BaseUtil.transDistance(Float
				.parseFloat(String.valueOf(distance))));// 距离
		// Tapping either the address or the distance opens ShopMapActivity with the whole
		// ShopDetailInfor as the "shopdetail" extra.
		holder0.text_address.setOnClickListener(new OnClickListener() {// 地址

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, ShopMapActivity.class);
						it.putExtra("shopdetail", infor);
						mContext.startActivity(it);
					}
				});

		holder0.text_distance.setOnClickListener(new OnClickListener() {// 地址

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, ShopMapActivity.class);
						it.putExtra("shopdetail", infor);
						mContext.startActivity(it);
					}
				});

		holder0.text_telphone.setOnClickListener(new OnClickListener() {// 电话

					@Override
					public void onClick(View v) {
						// The number is read from infor at click time, so it reflects the latest
						// setInfor.
						String phone = infor.getTelphone();
						if (isNull(phone)) {
							XtomToastUtil.showShortToast(mContext,
									"抱歉，目前没有联系电话");
						} else {
							showButtonDialog("确认呼叫电话\n" + phone + "?");
						}
					}

					// The dialog is created on first use and then reused with new text. A new
					// listener is made on each header bind, so each bind gets its own dialog.
					private HemaButtonDialog buttonDialog;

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

		holder0.text_chat.setOnClickListener(new OnClickListener() {// 聊天

					@Override
					public void onClick(View v) {
						// Chat requires a logged-in user from getUser_2. It opens ChatJiaActivity
						// with the shop id and name, and flag "2".
						User user = hm_lshApplication.getInstance().getUser_2();
						if(user == null){
							ToLogin.showLogin(activity);
						}else{
							Intent it = new Intent(mContext, ChatJiaActivity.class);
							it.putExtra("to_id", infor.getId());
							it.putExtra("to_nickname", infor.getName());
							it.putExtra("flag", "2");
							mContext.startActivity(it);
						}
					}
				});
		if ("1".equals(flag)) {// 不显示我要点餐
			holder0.layout_orderfood.setVisibility(View.GONE);
		} else {
			holder0.layout_orderfood.setVisibility(View.VISIBLE);
			holder0.text_orderfood.setOnClickListener(new OnClickListener() {// 点餐

						@Override
						public void onClick(View v) {
							// Opens the ordering screen with the shop id, flag "1" and the shop's
							// tpltype and tplid.
							Intent it = new Intent(mContext,
									FoodGoodsDetailInforActivity.class);
							it.putExtra("id", infor.getId());
							it.putExtra("flag", "1");
							it.putExtra("tpltype",infor.getTpltype());
							it.putExtra("tplid", infor.getTplid());
							mContext.startActivity(it);
						}
					});
		}
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();

		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// The phone is read from infor again when confirmed. ACTION_CALL dials directly
			// without a dialer screen, which on Android needs the CALL_PHONE permission.
			String phone = infor.getTelphone();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + phone));
			mContext.startActivity(intent);
		}

	}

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
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = ((RadioButton) indicator.getChildAt(arg0));
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}

	}
}
