/*
 * Builds the rows of a goods detail screen shown in a list. Row 0 is a header with an
 * auto-changing image pager, price, seller and contact actions, and row 1 is a three-tab switch.
 * The rows from index 2 on depend on the host activity's type field: type 0 adds one content row
 * with text and images, type 1 adds one row per reply with a rating summary on the first, and type
 * 2 adds a grid of related goods, two per row. getView maps a position to one of five view types,
 * inflates and tags a holder only when no recycled view is given, and then binds it through
 * setdata. The tab clicks write the shared type field, and getCount, getItemViewType and setMiddle
 * read it; image downloads are queued on the list view's addTask, keyed by a row number and a slot
 * number.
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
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
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.GoodsListInfor;
import com.welvatro.hsz.module.ImageContentInfor;
import com.welvatro.hsz.module.Reply;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.AutoChangeViewPager;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;

public class GoodsDetailAdapter extends HemaAdapter {
	/**
	 * Host activity, cast from the constructor's context. Its type field selects the tab and so
	 * the row layout, and its operate and setBackGround methods carry out the header and tab
	 * actions.
	 */
	private GoodsDetailInforActivity activity;
	
	/**
	 * Goods record behind the header, the content row, the rating summary and the phone and chat
	 * actions. Listeners read it at click time, so after setInfor they use the new record.
	 */
	private GoodsInfor infor;
	/**
	 * Replies for tab 1; null is counted as empty by getCount.
	 */
	private ArrayList<Reply> replys;
	/**
	 * Related goods for tab 2; null is counted as empty by getCount.
	 */
	private ArrayList<GoodsListInfor> goods;
	
	/**
	 * List view that owns this adapter; its addTask queues image loads keyed by row and slot.
	 */
	private XtomListView mListView;
	/**
	 * Root view handed to ShowLargeImageView when a picture is opened full size.
	 */
	private View rootView;
	
	/**
	 * Screen width in pixels, read once in the constructor; setImageSize splits it into two grid
	 * cells.
	 */
	private int width;
	
	public GoodsDetailAdapter(Context mContext,GoodsInfor infor,ArrayList<Reply> replys, 
			XtomListView mListView,View rootView,ArrayList<GoodsListInfor> goods) {
		super(mContext);
		// The context must be a GoodsDetailInforActivity, or this cast throws ClassCastException.
		this.activity = (GoodsDetailInforActivity) mContext;
		this.infor = infor;
		this.replys = replys;
		this.mListView = mListView;
		this.rootView = rootView;
		this.goods = goods;
		WindowManager wm=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        width=wm.getDefaultDisplay().getWidth();
	}
	/**
	 * Replaces the goods record and, if the header row has been bound, redraws only the love-flag
	 * icon: "0" shows img_cang_n and any other value shows img_cang_s. The other header fields
	 * keep their old text until the header row is bound again.
	 */
	public void setInfor(GoodsInfor infor) {
		this.infor = infor;
		if(holder0!=null){
			if("0".equals(infor.getLoveflag())){
				holder0.image_cang.setImageResource(R.drawable.img_cang_n);
			}else{
				holder0.image_cang.setImageResource(R.drawable.img_cang_s);
			}
		}
	}
	/**
	 * Restyles the tab row to match activity.type without rebinding it: the selected tab gets its
	 * _s background and white text, and the other two get _n and middle_normal. It uses holder1,
	 * so row 1 must have been bound by getView first. A type outside 0 to 2 leaves the styles
	 * unchanged.
	 */
	public void setMiddle(){
		switch (activity.type) {
		case 0:
			holder1.left.setBackgroundResource(R.drawable.bg_image_left_s);
			holder1.left.setTextColor(mContext.getResources().getColor(R.color.white));
			holder1.middle.setBackgroundResource(R.drawable.bg_image_middle_n);
			holder1.middle.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
			holder1.right.setBackgroundResource(R.drawable.bg_image_right_n);
			holder1.right.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
			break;
		case 1:
			holder1.left.setBackgroundResource(R.drawable.bg_image_left_n);
			holder1.left.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
			holder1.middle.setBackgroundResource(R.drawable.bg_image_middle_s);
			holder1.middle.setTextColor(mContext.getResources().getColor(R.color.white));
			holder1.right.setBackgroundResource(R.drawable.bg_image_right_n);
			holder1.right.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
			break;
		case 2:
			holder1.left.setBackgroundResource(R.drawable.bg_image_left_n);
			holder1.left.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
			holder1.middle.setBackgroundResource(R.drawable.bg_image_middle_n);
			holder1.middle.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
			holder1.right.setBackgroundResource(R.drawable.bg_image_right_s);
			holder1.right.setTextColor(mContext.getResources().getColor(R.color.white));
			break;
		}
	}
	/**
	 * Swaps the reply list only; nothing is redrawn here.
	 */
	public void setReplys(ArrayList<Reply> replys) {
		this.replys = replys;
	}
	public void setGoods(ArrayList<GoodsListInfor> goods) {
		this.goods = goods;
	}
	/**
	 * Row count follows activity.type, and the header and tab rows always come first. Type 0 adds
	 * one content row, type 1 adds one row per reply, and type 2 adds one row per pair of goods,
	 * rounded up. Example: 5 goods give m = 2 and n = 1, so 2 + 2 + 1 = 5 rows. With no replies or
	 * no goods only the two fixed rows remain, and a type outside 0 to 2 gives 1.
	 */
	@Override
	public int getCount() {
		int count = 1;
		if(activity.type == 0){
			count = 3;
		}else if(activity.type == 1){
			if(replys == null || replys.size() == 0){
				count = 2;
			}else{
				count = 2+replys.size();
			}
		}else if(activity.type == 2){
			if(goods == null ||goods.size() == 0){
				count = 2;
			}else{
				int m = goods.size()/2;
				int n = goods.size()%2;
				if(n==0){
					count = 2+m;
				}else{
					count = 2+ m+1;
				}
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
	/**
	 * Rows 0 and 1 keep their own position as view type. Every later row takes 2 for content, 3
	 * for a reply or 4 for a goods pair; for example, with type 1, position 5 maps to type 3.
	 * These five values match getViewTypeCount, which lets the list recycle a row only into a row
	 * of the same type.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position >= 2){
			if(activity.type == 0){
				position = 2;
			}else if(activity.type == 1){
				position = 3;
			}else if(activity.type==2){
				position = 4;
			}else{
				position = super.getItemViewType(position);
			}
		}
		return position;
	}
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries the holder for this type under its tag id, so
		// only a new view is inflated. Binding runs on every call, so each bind must reset every
		// field it shows.
		int type = getItemViewType(position);
		if(convertView == null){
			convertView = getview(type);
		}
		setdata(type,position,convertView);
		return convertView;
	}
	/**
	 * Reads the holder back from the tag id that getview used for the type. Reply and goods rows
	 * pass position minus 2, which turns the list row into an index into replys or a pair number
	 * into goods. Rows 0 and 1 keep their holder in the holder0 and holder1 fields so that
	 * setInfor and setMiddle can reach them later.
	 */
	private void setdata(int type, int position, View view) {
		switch (type) {
		case 0:
			holder0 = (ViewHolder0) view.getTag(R.id.button);
			setdata0();
			break;
		case 1:
			holder1 = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1();
			break;

		case 2:
			ViewHolder2 holder2 = (ViewHolder2) view.getTag(R.id.button_1);
			setdata2(holder2);
			break;
		
		case 3:
			ViewHolder3 holder3 = (ViewHolder3) view.getTag(R.id.button_2);
			setdata3(holder3, position-2);
			break;
			
		case 4:
			ViewHolder4 holder4 = (ViewHolder4) view.getTag(R.id.TAG);
			setdata4(holder4, position-2);
			break;
		}
	}
	
	/**
	 * Wires the three tab buttons. Each button stores the holder under its own tag id and the
	 * click reads it back, so the listener restyles the row view it belongs to. A click sets
	 * activity.type to 0, 1 or 2 and calls activity.setBackGround with the same value before
	 * restyling.
	 */
	private void setdata1() {
		holder1.left.setTag(R.id.kind_0,holder1);
		holder1.left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.type = 0;
				activity.setBackGround(0);
				ViewHolder1 holder = (ViewHolder1)v.getTag(R.id.kind_0);
				holder.left.setBackgroundResource(R.drawable.bg_image_left_s);
				holder.left.setTextColor(mContext.getResources().getColor(R.color.white));
				holder.middle.setBackgroundResource(R.drawable.bg_image_middle_n);
				holder.middle.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
				holder.right.setBackgroundResource(R.drawable.bg_image_right_n);
				holder.right.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
			}
		});
		holder1.middle.setTag(R.id.kind_2,holder1);
		holder1.middle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.type = 1;
				activity.setBackGround(1);
				ViewHolder1 holder = (ViewHolder1)v.getTag(R.id.kind_2);
				holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
				holder.left.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
				holder.middle.setBackgroundResource(R.drawable.bg_image_middle_s);
				holder.middle.setTextColor(mContext.getResources().getColor(R.color.white));
				holder.right.setBackgroundResource(R.drawable.bg_image_right_n);
				holder.right.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
			}
		});
		holder1.right.setTag(R.id.kind_1,holder1);
		holder1.right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.type = 2;
				activity.setBackGround(2);
				ViewHolder1 holder = (ViewHolder1)v.getTag(R.id.kind_1);
				holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
				holder.left.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
				holder.middle.setBackgroundResource(R.drawable.bg_image_middle_n);
				holder.middle.setTextColor(mContext.getResources().getColor(R.color.middle_normal));
				holder.right.setBackgroundResource(R.drawable.bg_image_right_s);
				holder.right.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		});
	}
	/**
	 * Pager of the last bound header row, kept so that its auto change can be stopped when the
	 * header is bound again.
	 */
	private AutoChangeViewPager pager;
	/**
	 * Image adapter of that pager; it is replaced only when the goods record has images.
	 */
	private ImageContentViewPagerAdapter adapter;
	private void setdata0() {
		// The old pager's stopNext runs before the reference moves to the new holder's pager, so a
		// rebind does not leave the earlier pager still auto-changing.
		if(pager!=null){
			pager.stopNext();
		}
		pager = holder0.pager;
		ArrayList<ImageContentInfor> images = infor.getImageItems();
		// With no images the pager only gets a default background and keeps any adapter it had
		// before.
		if (images == null || images.size() == 0) {
			holder0.pager.setBackgroundResource(R.drawable.default_image_big);
		} else {
			holder0.pager.setVisibility(View.VISIBLE);
			adapter = new ImageContentViewPagerAdapter(mContext, images,holder0.layout);
			adapter.setInfors(images);
			adapter.notifyDataSetChanged();
			holder0.pager.setAdapter(adapter);
			holder0.pager.setOnPageChangeListener(new PageChangeListener(adapter));
		}
	
		// The love flag picks both the icon and the value passed to activity.operate: "0" shows
		// img_cang_n and sends "0", and anything else shows img_cang_s and sends "1".
		if("0".equals(infor.getLoveflag())){
			holder0.image_cang.setImageResource(R.drawable.img_cang_n);
			holder0.image_cang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.operate("0");
				}
			});
		}else{
			holder0.image_cang.setImageResource(R.drawable.img_cang_s);
			holder0.image_cang.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.operate("1");
				}
			});
		}
	
		// A null price shows "￥0". When there is no old price, its view is hidden but keeps its
		// space (INVISIBLE); when present, it is drawn struck through.
		holder0.text_price.setText(isNull(infor.getPrice()) ? "￥0":"￥"+infor.getPrice());
			
		if(isNull(infor.getOldprice())){
			holder0.text_oldprice.setVisibility(View.INVISIBLE);
		}else{
			holder0.text_oldprice.setVisibility(View.VISIBLE);
			holder0.text_oldprice.setText("￥"+infor.getOldprice());
			holder0.text_oldprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		holder0.text_goodname.setText(infor.getName());
		// The sold count falls back to "0", and the tips block is removed from the layout (GONE)
		// when there are no tips.
		holder0.text_buycount.setText("已售"+(isNull(infor.getBuycount())?"0":infor.getBuycount()));
		if(isNull(infor.getBuytips())){
			holder0.layout_buytip.setVisibility(View.GONE);
		}else{
			holder0.layout_buytip.setVisibility(View.VISIBLE);
			holder0.text_tips.setText(infor.getBuytips());
		}
		
		// An avatar string that is not a valid URL shows default_avatar instead of queueing a
		// load; a valid one is queued as row 0, slot 0.
		try {
			java.net.URL url = new java.net.URL(infor.getAvatar());
			XtomImageTask task = new XtomImageTask(holder0.avatar, url, mContext);
			mListView.addTask(0, 0, task);
		} catch (MalformedURLException e) {
			holder0.avatar.setImageResource(R.drawable.default_avatar);
		}
		// A shop_id of "0" marks an item with no shop. In that case the seller line shows the
		// poster's nickname, the shop area only shows a toast, and chat goes to the client id.
		if("0".equals(infor.getShop_id())){
			holder0.text_clientname.setText(infor.getNickname());
		}else{
			holder0.text_clientname.setText(infor.getShop_name());
		}
		holder0.text_clientaddress.setText(infor.getAddress());
		holder0.layout_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if("0".equals(infor.getShop_id())){
					XtomToastUtil.showShortToast(mContext, "此商品是个人发布");
				}else{
					// Opens the shop page with the shop id and the goods item's tpltype and tplid.
					Intent it=new Intent(mContext, ShopDetailInforActivity.class);
					it.putExtra("id", infor.getShop_id());
					it.putExtra("tpltype", infor.getTpltype());
					it.putExtra("tplid", infor.getTplid());
					mContext.startActivity(it);
				}
			}
		});
		
		// A missing phone number shows a toast. Otherwise a confirm dialog with the number opens,
		// and ButtonListener places the call.
		holder0.text_telphone.setOnClickListener(new OnClickListener() {
			private HemaButtonDialog buttonDialog;
			@Override
			public void onClick(View v) {
				String phone = infor.getTelphone();
				if(isNull(phone)){
					XtomToastUtil.showShortToast(mContext, "抱歉，目前没有联系电话");
				}else{
					showButtonDialog("确认呼叫电话\n"+phone+"?");
				}
			}
			// The dialog is built once per listener, and later clicks only update its text. Each
			// bind of the header creates a new listener, so a rebind starts with a fresh dialog.
			private void showButtonDialog(String msg) {
				if(buttonDialog == null){
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				}else{
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		
		holder0.text_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Chat needs a user from getUser_2; without one, the login screen opens instead.
				User user = hm_lshApplication.getInstance().getUser_2();
				if(user == null){
					ToLogin.showLogin(activity);
				}else{
					// keytype "1" addresses the poster by client id and nickname, and keytype "2"
					// addresses the shop by shop id and name.
					if("0".equals(infor.getShop_id())){
						Intent it=new Intent(mContext, ChatJiaActivity.class);
						it.putExtra("to_id", infor.getClient_id());
						it.putExtra("to_nickname", infor.getNickname());
						it.putExtra("keytype", "1");
						mContext.startActivity(it);
					}else{
						Intent it=new Intent(mContext, ChatJiaActivity.class);
						it.putExtra("to_id", infor.getShop_id());
						it.putExtra("to_nickname", infor.getShop_name());
						it.putExtra("keytype", "2");
						mContext.startActivity(it);
					}
				}
			}
		});
	}
	/**
	 * Binds the content row. The text is hidden when empty, and the image column is cleared and
	 * rebuilt on each bind so a recycled row never keeps old pictures.
	 */
	private void setdata2(ViewHolder2 holder) {
		if (isNull(infor.getContent())) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(infor.getContent());
		}
		ArrayList<ImageContentInfor> images = infor.getImageItems();
		if (images == null || images.size() == 0) {
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout.removeAllViews();
			for (int i = 0; i < images.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_imageview, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageview);
				
				try {
					java.net.URL url = new java.net.URL(images.get(i)
							.getImgurl());
					XtomImageTask task = new XtomImageTask(imageView, url,
							mContext);
					// Queued as row 2, slot i, which matches the fixed position of this row.
					mListView.addTask(2, i, task);
				} catch (MalformedURLException e) {
					imageView.setImageResource(R.drawable.default_image_big);
				}
				// The big image URL is stored on the view's tag so the click code knows which
				// picture to open full size.
				imageView.setTag(R.id.button, images.get(i).getImgurlbig());
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = (String) v.getTag(R.id.button);
						ShowLargeImageView mView = new ShowLargeImageView(
								(Activity) mContext, rootView);
						mView.show();
						mView.setImageURL(path);
					}
				});
				holder.layout.addView(view);
			}
		}
	}
	/**
	 * position is the reply index, already reduced by 2 in setdata. The reply block shows that
	 * reply, and setReplyData gets position + 2 back so that image loads are keyed by the list
	 * row.
	 */
	private void setdata3(ViewHolder3 holder, int position) {
		if(replys == null || replys.size() == 0){
			holder.layout_pingjia.setVisibility(View.GONE);
		}else{
			holder.layout_pingjia.setVisibility(View.VISIBLE);
			Reply comment = replys.get(position);
			setReplyData(holder,comment,position+2);
		}
		// The summary header, with the total count, good rate and add button, appears only above
		// the first reply.
		if(position==0){
			holder.layout.setVisibility(View.VISIBLE);
		}else{
			holder.layout.setVisibility(View.GONE);
		}
		holder.text_totalcount.setText("评价:"+(isNull(infor.getReplycount())?"0":infor.getReplycount()));
		String total = isNull(infor.getReplycount())?"0":infor.getReplycount();
		String good = isNull(infor.getGoodcount())?"0":infor.getGoodcount();
		// If either count is "0" the rate shows "0%", which also keeps the division below from
		// running on a zero total.
		if("0".equals(total) || "0".equals(good)){
			holder.text_goodrate.setText("0%");
		}else{
			// The division runs in double, so the rate keeps its fraction. Example: 7 good of 9
			// gives 700 / 9 = 77.78, shown as "77.8%". Both counts must be integer strings, or
			// parseInt throws NumberFormatException.
			double value = Integer.parseInt(good)*100.0/Integer.parseInt(total);
			// The pattern always prints one decimal and needs no integer digit. For example, 100
			// good of 100 shows "100.0%", and 1 good of 300 gives 0.333, shown as ".3%".
			DecimalFormat df1 = new DecimalFormat("###.0");
			String d = df1.format(value);
			holder.text_goodrate.setText(d+"%");
		}
		// Adding a reply needs a logged-in user; the new-reply screen gets keytype "1" and the
		// goods id as keyid.
		holder.image_pingjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				User user = hm_lshApplication.getInstance().getUser_2();
				if(user == null){
					ToLogin.showLogin(activity);
				}else{
					Intent it=new Intent(mContext, PingJiaAddActivity.class);
					it.putExtra("keytype", "1");
					it.putExtra("keyid", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}
	/**
	 * Fills one reply. position is the list row and keys every image load, with slot 0 for the
	 * avatar and slots 1 to 4 for the four attached pictures.
	 */
	private void setReplyData(ViewHolder3 holder, Reply comment, int position) {
		if (!isNull(comment.getAvatar())) {
			try {
				// The corner radius is set before the load is queued, and only on the valid-URL
				// path.
				holder.avatar.setCornerRadius(90f);
				java.net.URL url = new java.net.URL(comment.getAvatar());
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
		// BaseUtil.transScore_1 turns the score into the five star images.
		BaseUtil.transScore_1(holder.star_0,holder.star_1,holder.star_2,holder.star_3,holder.star_4,comment.getScore());
		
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
	 * Shows one reply picture, or hides it when its path is empty. A malformed path clears the
	 * bitmap so a recycled view does not show an earlier reply's picture. The big path is stored
	 * under R.id.TAG, where ImageListener reads it.
	 */
	private void loadReplyImage(int position, int index, ImageView view,
			String path, String bigPath) {
		if (isNull(path)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			try {
				java.net.URL url = new java.net.URL(path);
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
	 * Grid row p holds goods 2p and 2p + 1. Example: with 5 goods, row 2 gets index 4 and no
	 * partner, so infor_1 stays null and the right cell is hidden. Because getCount rounds up, 2p
	 * is always in range for a counted row.
	 */
	private void setdata4(ViewHolder4 holder,int position) {
		GoodsListInfor infor_0 = null;
		GoodsListInfor infor_1 = null;
		if(position*2 < goods.size()){
			infor_0 = goods.get(position*2);
		}
		if(position*2+1 < goods.size()){
			infor_1 = goods.get(position*2+1);
		}
		setGoodData(holder,infor_0,infor_1,position+2);
	}
	/**
	 * Fills the left cell from infor_0, and fills the right cell from infor_1 or hides it with
	 * INVISIBLE so the left cell keeps its place. position is the list row and serves as the
	 * image-load key, with slot 0 for the left image and slot 1 for the right.
	 */
	private void setGoodData(ViewHolder4 holder, GoodsListInfor infor_0,
			GoodsListInfor infor_1, int position) {
		if(isNull(infor_0.getImgurl())){
			holder.imageView_0.setImageResource(R.drawable.default_image);
		}else{
			try {
				URL url = new URL(infor_0.getImgurl());
				XtomImageTask task = new XtomImageTask(holder.imageView_0, url, mContext);
				mListView.addTask(position, 0, task);
			} catch (MalformedURLException e) {
				holder.imageView_0.setImageResource(R.drawable.default_image);
			}
		}
		holder.text_name_0.setText(infor_0.getName());
		holder.text_price_0.setText(isNull(infor_0.getPrice()) ? "￥0":"￥"+infor_0.getPrice());
		// An empty old price is shown as empty text while the view stays in place.
		if(isNull(infor_0.getOldprice())){
			holder.text_oldprice_0.setText("");
		}else{
			holder.text_oldprice_0.setText("￥"+infor_0.getOldprice());
			holder.text_oldprice_0.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if(infor_1 == null){
			holder.layout_1.setVisibility(View.INVISIBLE);
		}else{
			holder.layout_1.setVisibility(View.VISIBLE);
			if(isNull(infor_1.getImgurl())){
				holder.imageView_1.setImageResource(R.drawable.default_image);
			}else{
				try {
					URL url = new URL(infor_1.getImgurl());
					XtomImageTask task = new XtomImageTask(holder.imageView_1, url, mContext);
					mListView.addTask(position, 1, task);
				} catch (MalformedURLException e) {
					holder.imageView_1.setImageResource(R.drawable.default_image);
				}
			}
			holder.text_name_1.setText(infor_1.getName());
			holder.text_price_1.setText(isNull(infor_1.getPrice()) ? "￥0":"￥"+infor_1.getPrice());
			if(isNull(infor_1.getOldprice())){
				holder.text_oldprice_1.setText("");
			}else{
				holder.text_oldprice_1.setText("￥"+infor_1.getOldprice());
				holder.text_oldprice_1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			// The item is stored on the cell's tag, so a click reads whichever item was bound to
			// that view last.
			holder.layout_1.setTag(R.id.kind_11,infor_1);
			holder.layout_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_11);
					String tpltype = infor.getTpltype();
					// tpltype chooses the screen. "4" and "6" open their detail pages by goods id,
					// "9" opens the food page by shop id with tpltype and tplid, and any other
					// value reopens this detail activity with the goods id and flag "1".
					if("4".equals(tpltype)){
						Intent it = new Intent(mContext,
								GoodsPersonDetailInforActivity.class);
						it.putExtra("id", infor.getId());
						mContext.startActivity(it);
					}else if("6".equals(tpltype)){
						Intent i = new Intent(mContext,PickUpDetailInforActivity.class);
						i.putExtra("id", infor.getId());
						mContext.startActivity(i);
					}else if("9".equals(tpltype)){
						Intent it = new Intent(mContext,
								FoodGoodsDetailInforActivity.class);
						it.putExtra("id", infor.getShop_id());
						it.putExtra("tpltype", tpltype);
						it.putExtra("tplid", infor.getTplid());
						mContext.startActivity(it);
					}else{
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
		holder.layout_0.setTag(R.id.kind_10, infor_0);
		holder.layout_0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same routing by tpltype as the right cell, applied to the left item.
				GoodsListInfor infor = (GoodsListInfor) v.getTag(R.id.kind_10);
				String tpltype = infor.getTpltype();
				if("4".equals(tpltype)){
					Intent it = new Intent(mContext,
							GoodsPersonDetailInforActivity.class);
					it.putExtra("id", infor.getId());
					mContext.startActivity(it);
				}else if("6".equals(tpltype)){
					Intent i = new Intent(mContext,PickUpDetailInforActivity.class);
					i.putExtra("id", infor.getId());
					mContext.startActivity(i);
				}else if("9".equals(tpltype)){
					Intent it = new Intent(mContext,
							FoodGoodsDetailInforActivity.class);
					it.putExtra("id", infor.getShop_id());
					it.putExtra("tpltype", tpltype);
					it.putExtra("tplid", infor.getTplid());
					mContext.startActivity(it);
				
				}else{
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
	 * Sizes a grid image as a square with side (width - 3 × margin_20) / 2, leaving one margin at
	 * each side and one between the cells. Example: a width of 1080 and a margin of 30 give (1080
	 * - 90) / 2 = 495 pixels.
	 */
	private void setImageSize(View imageView) {
		int d = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_20);
		int m = (width-3*d)/2;
		imageView.setLayoutParams(new LayoutParams(m, m));
	}
	
	/**
	 * Holder of the latest bound tab row, set in setdata; null until that row is first shown.
	 */
	private ViewHolder1 holder1;
	/**
	 * Holder of the latest bound header row, used by setInfor and setdata0; null until the header
	 * is first shown.
	 */
	private ViewHolder0 holder0;
	/**
	 * Inflates the layout for a view type with no parent and stores a fresh holder under a tag id
	 * unique to that type, which setdata uses to read it back.
	 */
	private View getview(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_gooddetail0, null);
			ViewHolder0 holder = new ViewHolder0();
			findview0(holder, view);
			view.setTag(R.id.button,holder);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_gooddetail1, null);
			ViewHolder1 holder1 = new ViewHolder1();
			findview1(holder1, view);
			view.setTag(R.id.button_0,holder1);
			break;
		case 2:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_house2, null);
			ViewHolder2 holder2 = new ViewHolder2();
			findview2(holder2, view);
			view.setTag(R.id.button_1,holder2);
			break;
			
		case 3:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_pingjia, null);
			ViewHolder3 holder3 = new ViewHolder3();
			findview3(holder3, view);
			view.setTag(R.id.button_2,holder3);
			break;
			
		case 4:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_goodstwo, null);
			ViewHolder4 holder4 = new ViewHolder4();
			findview4(holder4, view);
			view.setTag(R.id.TAG,holder4);
			break;
		}
		return view;
	}
	/**
	 * Maps the header layout ids to holder fields; layout is later handed to
	 * ImageContentViewPagerAdapter together with the images.
	 */
	private void findview0(ViewHolder0 holder0, View view) {
		holder0.pager = (AutoChangeViewPager) view.findViewById(R.id.viewpager);
		holder0.layout = (RelativeLayout) view.findViewById(R.id.layout);
		holder0.text_price = (TextView)view.findViewById(R.id.textview);
		holder0.text_goodname = (TextView)view.findViewById(R.id.textview_1);
		holder0.image_cang = (ImageView)view.findViewById(R.id.imageview);
		holder0.avatar = (ImageView)view.findViewById(R.id.imageview_1);
		holder0.text_clientname = (TextView)view.findViewById(R.id.textview_2);
		holder0.text_clientaddress = (TextView)view.findViewById(R.id.textview_3);
		holder0.text_telphone = (TextView)view.findViewById(R.id.textview_4);
		holder0.text_chat = (TextView)view.findViewById(R.id.textview_5);
		holder0.text_oldprice = (TextView)view.findViewById(R.id.textview_6);
		holder0.text_buycount = (TextView)view.findViewById(R.id.textview_7);
		holder0.layout_buytip = (LinearLayout)view.findViewById(R.id.linearlayout);
		holder0.text_tips = (TextView)view.findViewById(R.id.textview_8);
		holder0.layout_shop=(RelativeLayout)view.findViewById(R.id.layout_0);
	}

	/**
	 * Tab row: left, middle and right set types 0, 1 and 2 when clicked.
	 */
	private void findview1(ViewHolder1 holder1, View view) {
		holder1.left = (TextView)view.findViewById(R.id.textview_0);
		holder1.middle = (TextView)view.findViewById(R.id.textview_1);
		holder1.right = (TextView)view.findViewById(R.id.textview_2);
	}

	private void findview2(ViewHolder2 holder2, View view) {
		holder2.content = (TextView) view.findViewById(R.id.textview);
		holder2.layout = (LinearLayout) view.findViewById(R.id.linearlayout);
	}
	/**
	 * Reply row: the summary views and the reply views come from one layout, and image_pingjia is
	 * looked up as a TextView.
	 */
	private void findview3(ViewHolder3 holder3, View view) {
		holder3.layout = (RelativeLayout) view.findViewById(R.id.layout);
		holder3.text_totalcount = (TextView)view.findViewById(R.id.textview_3);
		holder3.text_goodrate = (TextView)view.findViewById(R.id.textview_4);
		holder3.image_pingjia = (TextView)view.findViewById(R.id.imageview_5);
		holder3.layout_pingjia = (RelativeLayout) view.findViewById(R.id.layout_0);
		holder3.avatar = (RoundedImageView) view.findViewById(R.id.imageview);
		holder3.nickname = (TextView) view.findViewById(R.id.textview_0);
		holder3.regdate = (TextView) view.findViewById(R.id.textview_1);
		holder3.star_0 = (ImageView) view.findViewById(R.id.imageview_0);
		holder3.star_1 = (ImageView) view.findViewById(R.id.imageview_1);
		holder3.star_2 = (ImageView) view.findViewById(R.id.imageview_2);
		holder3.star_3 = (ImageView) view.findViewById(R.id.imageview_3);
		holder3.star_4 = (ImageView) view.findViewById(R.id.imageview_4);
		holder3.content = (TextView)view.findViewById(R.id.textview_2);
		holder3.image_0 = (ImageView)view.findViewById(R.id.img0);
		holder3.image_1 = (ImageView)view.findViewById(R.id.img1);
		holder3.image_2 = (ImageView)view.findViewById(R.id.img2);
		holder3.image_3 = (ImageView)view.findViewById(R.id.img3);
	}
	
	/**
	 * Goods pair row: fields ending in _0 form the left cell and fields ending in _1 form the
	 * right cell.
	 */
	private void findview4(ViewHolder4 holder4, View view) {
		holder4.layout_0 = (RelativeLayout)view.findViewById(R.id.layout_0);
		holder4.imageView_0 = (ImageView)view.findViewById(R.id.imageview_0);
		holder4.text_name_0 = (TextView)view.findViewById(R.id.textview_0);
		holder4.text_price_0 = (TextView)view.findViewById(R.id.textview_1);
		holder4.text_oldprice_0 = (TextView)view.findViewById(R.id.textview_2);
		
		holder4.layout_1 = (RelativeLayout)view.findViewById(R.id.layout_1);
		holder4.imageView_1 = (ImageView)view.findViewById(R.id.imageview_1);
		holder4.text_name_1 = (TextView)view.findViewById(R.id.textview_4);
		holder4.text_price_1 = (TextView)view.findViewById(R.id.textview_5);
		holder4.text_oldprice_1 = (TextView)view.findViewById(R.id.textview_6);
	}
	private static class ViewHolder1{
		TextView left;
		TextView middle;
		TextView right;
	}
	private static class ViewHolder0{
		RelativeLayout layout_shop;
		ImageView image_cang;
		TextView text_chat;
		TextView text_telphone;
		TextView text_clientaddress;
		TextView text_clientname;
		ImageView avatar;
		TextView text_price;
		TextView text_oldprice;
		TextView text_goodname;
		RelativeLayout layout;
		AutoChangeViewPager pager;
		TextView text_buycount;
		LinearLayout layout_buytip;
		TextView text_tips;
	}
	private static class ViewHolder2{
		TextView content;
		LinearLayout layout;
	}
	private static class ViewHolder3{
		RoundedImageView avatar;
		TextView nickname;
		TextView regdate;
		ImageView star_0;
		ImageView star_1;
		ImageView star_2;
		ImageView star_3;
		ImageView star_4;
		TextView content;
		RelativeLayout layout;
		RelativeLayout layout_pingjia;
		TextView text_totalcount;
		TextView text_goodrate;
		
		TextView image_pingjia;
		ImageView image_0;
		ImageView image_1;
		ImageView image_2;
		ImageView image_3;
	}
	
	private static class ViewHolder4{
		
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
	 * Keeps the pager's indicator in step: on each page selection it checks the radio button at
	 * the same index in the adapter's indicator group. A missing adapter, group or child leaves
	 * the indicator unchanged.
	 */
	private class PageChangeListener implements
	ViewPager.OnPageChangeListener {
		ImageContentViewPagerAdapter mAdapter;
		public PageChangeListener(ImageContentViewPagerAdapter mAdapter){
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
			if(mAdapter != null){
				ViewGroup indicator = mAdapter.getIndicator();
				if(indicator != null){
					RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
					if(rbt != null){
						rbt.setChecked(true);
					}
				}
			}
		}
	}
	/**
	 * Opens a full-size view of the picture whose big URL is stored under R.id.TAG; a new
	 * ShowLargeImageView is created on each click.
	 */
	private class ImageListener implements OnClickListener {
		private ShowLargeImageView mView;
		@Override
		public void onClick(View v) {
			String path = (String) v.getTag(R.id.TAG);
			mView = new ShowLargeImageView(
					(Activity) mContext, rootView);
			mView.show();
			mView.setImageURL(path);
		}
	}
	
	/**
	 * Handles the call dialog; the left button only closes it.
	 */
	private class ButtonListener implements OnButtonListener{
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}
		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getTelphone();
			Intent intent = new Intent(Intent.ACTION_CALL, 
					Uri.parse("tel:"+phone)); 
			mContext.startActivity(intent);
		}
	}
}
