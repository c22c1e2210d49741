/*
 * Renders a post's detail page as list rows. Row 0 is a header with an image pager, a collect
 * toggle, price, the poster's info, and call and chat actions. Row 1 is a two-tab switch. After
 * that, tab 0 shows one content-and-images row and tab 1 shows one row per reply. The selected tab
 * lives in the host activity's type field, which getCount and getItemViewType both read, so the
 * row set changes only when the adapter is notified after type changes. Each holder is stored as a
 * view tag under its own id, and the header and tab holders are also kept in fields so setInfor
 * and setMiddle can restyle them in place.
 */
package com.welvatro.hsz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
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
import com.welvatro.hsz.activity.GoodsPersonDetailInforActivity;
import com.welvatro.hsz.activity.PingJiaAddActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsPersonDetailInfor;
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

public class GoodsPersonDetailAdapter extends HemaAdapter {
	private boolean isSelf = false;// 若为true则为自己的帖子，不可收藏;false则为别人的，可收藏
	private ArrayList<Reply> replys;// 评论集合
	private View rootView;// 根view
	private GoodsPersonDetailInfor infor;// 信息
	private User user;// 当前用户
	private XtomListView mListView;
	private ImageContentViewPagerAdapter adapter;
	private AutoChangeViewPager pager;
	private GoodsPersonDetailInforActivity activity;

	/**
	 * The context is cast to GoodsPersonDetailInforActivity, so any other Context throws here. The
	 * current user and the post's client id are both dereferenced, so they must be non-null when
	 * the adapter is built.
	 */
	public GoodsPersonDetailAdapter(Context mContext,
			GoodsPersonDetailInfor infor, ArrayList<Reply> replys,
			XtomListView mListView, View rootView) {
		super(mContext);
		this.activity = (GoodsPersonDetailInforActivity) mContext;
		this.infor = infor;
		this.replys = replys;
		this.mListView = mListView;
		this.rootView = rootView;
		user = hm_lshApplication.getInstance().getUser_2();
		if (infor.getClient_id().equals(user.getId())) {
			isSelf = true;
		} else
			isSelf = false;
	}

	/**
	 * Refreshes only the collect icon on the already bound header, without a full notify; holder0
	 * stays null until row 0 has been created once. The icon's click listener is set in setdata0,
	 * so it follows the new loveflag only after row 0 is bound again.
	 */
	public void setInfor(GoodsPersonDetailInfor infor) {
		this.infor = infor;
		if (holder0 != null) {
			if ("0".equals(infor.getLoveflag())) {
				holder0.image_cang
						.setImageResource(R.drawable.img_cang_n);
			} else {
				holder0.image_cang
						.setImageResource(R.drawable.img_cang_s);
			}
		}
	}

	/**
	 * Re-applies the tab highlight for activity.type: 0 highlights the left tab and 1 the right.
	 * Any other value leaves both untouched. holder1 is used unguarded, so row 1 must have been
	 * created before this is called.
	 */
	public void setMiddle(){
		switch (activity.type) {
		case 0:
			holder1.left.setBackgroundResource(R.drawable.bg_image_left_s);
			holder1.left.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder1.right.setBackgroundResource(R.drawable.bg_image_right_n);
			holder1.right.setTextColor(mContext.getResources().getColor(
					R.color.title));
			break;
		case 1:
			holder1.left.setBackgroundResource(R.drawable.bg_image_left_n);
			holder1.left.setTextColor(mContext.getResources().getColor(
					R.color.title));
			holder1.right.setBackgroundResource(R.drawable.bg_image_right_s);
			holder1.right.setTextColor(mContext.getResources().getColor(
					R.color.white));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only swaps the list reference; the caller must notify the adapter for the row count to
	 * change.
	 */
	public void setReplys(ArrayList<Reply> replys) {
		this.replys = replys;
	}

	/**
	 * Tab 0 always has 3 rows: header, tabs and content. Tab 1 has 2 plus one row per reply; for
	 * example, 4 replies give 6 rows. With no replies it keeps 3, so one reply row still shows the
	 * rating summary and the add button while its reply block is hidden.
	 */
	@Override
	public int getCount() {
		int count;
		if(activity.type==0){
			count = 3;
		}else{
			if (replys != null && replys.size() != 0) {
				count = 2 + replys.size();
			}else {
				count = 3;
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
	 * Positions 0 and 1 keep their own type, and every later position becomes 2 in tab 0 or 3 in
	 * tab 1; for example, position 5 in tab 1 gives type 3.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position >= 2) {
			if(activity.type==0){
				position = 2;
			}else{
				position = 3;
			}
		}
		return position;
	}

	/**
	 * Must cover the four types 0–3 returned above so ListView recycles each row only into a view
	 * of the same layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * A recycled convertView always has the same type as the position, so setdata finds the
	 * matching holder under that type's tag id.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = getview(type);
		}
		setdata(convertView, type, position);
		return convertView;
	}

	/**
	 * The last bound header and tab holders; each new creation or binding of those rows overwrites
	 * them.
	 */
	private ViewHolder0 holder0;
	private ViewHolder1 holder1;

	/**
	 * Types 0 and 1 write the shared holder fields, while types 2 and 3 use local holders because
	 * nothing outside this call needs them.
	 */
	private void setdata(View view, int type, int position) {
		ViewHolder2 holder2;
		ViewHolder3 holder3;
		switch (type) {
		case 0:
			holder0 = (ViewHolder0) view.getTag(R.id.button);
			setdata0();
			break;
		case 1:
			holder1 = (ViewHolder1) view.getTag(R.id.button_0);
			setdata1(holder1);
			break;
		case 2:
			holder2 = (ViewHolder2) view.getTag(R.id.button_1);
			setdata2(holder2);
			break;
		case 3:
			holder3 = (ViewHolder3) view.getTag(R.id.button_2);
			setdata3(holder3, position);
			break;

		default:
			break;
		}
	}

	/**
	 * Calls stopNext on the pager from the previous binding before tracking the new one, so only
	 * the latest header pager is referenced.
	 */
	private void setdata0() {
		if (pager != null) {
			pager.stopNext();
		}
		pager = holder0.pager;
		
		// 显示顶部图片
		final ArrayList<ImageContentInfor> images = infor.getImgItems();
		if (images != null && images.size() != 0) {
			holder0.pager.setVisibility(View.VISIBLE);
			// A new pager adapter is built on each bind, and the page listener checks the
			// indicator button that matches the selected page.
			adapter = new ImageContentViewPagerAdapter(mContext, images,
					holder0.layout);
			adapter.setInfors(images);
			adapter.notifyDataSetChanged();
			holder0.pager.setAdapter(adapter);
			holder0.pager.setOnPageChangeListener(new PageChangeListener(
					adapter));
		} else {
			holder0.pager.setVisibility(View.GONE);
		}
		
		// On the viewer's own post the collect icon, divider and poster info block are hidden;
		// otherwise they are shown again, because a recycled header may have hidden them.
		if(isSelf){
			holder0.image_cang.setVisibility(View.GONE);
			holder0.layout_infor.setVisibility(View.GONE);
			holder0.image_xian.setVisibility(View.GONE);
		}else{
			//收藏
			holder0.image_cang.setVisibility(View.VISIBLE);
			holder0.layout_infor.setVisibility(View.VISIBLE);
			holder0.image_xian.setVisibility(View.VISIBLE);
			// The listener is recreated on every bind so the action string sent to
			// activity.operate matches the current loveflag.
			if("0".equals(infor.getLoveflag())){//未收藏，点击则收藏
				holder0.image_cang
						.setImageResource(R.drawable.img_cang_n);
				holder0.image_cang.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.operate("0");
					}
				});
			}else{//已收藏，点击则取消收藏
				holder0.image_cang
						.setImageResource(R.drawable.img_cang_s);
				holder0.image_cang.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						activity.operate("1");
					}
				});
			}
		}
		//价格
		holder0.text_price.setText(isNull(infor.getPrice())?"￥0":"￥"
				+ infor.getPrice());
		//名字
		holder0.text_goodname.setText(infor.getName());
		//头像
		try {
			// The avatar load is keyed as position 0, index 0 in the list's task queue; a
			// malformed URL shows the default avatar instead.
			URL url = new URL(infor.getAvatar());
			XtomImageTask task = new XtomImageTask(holder0.avatar,url,mContext);
			mListView.addTask(0, 0, task);
		} catch (MalformedURLException e) {
			holder0.avatar.setImageResource(R.drawable.default_avatar);
		}
		//昵称
		holder0.text_clientname.setText(infor.getNickname());
		//地址
		holder0.text_clientaddress.setText(infor.getAddress());
		//电话号码
		holder0.text_telphone.setOnClickListener(new OnClickListener() {
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View v) {
				String phone = infor.getTelphone();
				if (isNull(phone)) {
					XtomToastUtil.showShortToast(mContext, "抱歉，目前没有联系电话");
				} else {
					showButtonDialog("确认呼叫电话\n" + phone + "?");
				}
			}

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
		// The user is read again at click time, so logging in after binding is picked up. Without
		// a user the login screen opens; otherwise the chat opens with the poster's id and
		// nickname.
		holder0.text_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = hm_lshApplication.getInstance().getUser_2();
				if (user == null) {
					ToLogin.showLogin(activity);
				} else {
					Intent it = new Intent(mContext, ChatJiaActivity.class);
					it.putExtra("to_id", infor.getClient_id());
					it.putExtra("to_nickname", infor.getNickname());
					it.putExtra("keytype", "1");
					it.putExtra("flag", "1");
					mContext.startActivity(it);
				}
			}
		});
	}

	/**
	 * The left button only closes the dialog. The right button closes it and dials with
	 * ACTION_CALL, reading the phone again at click time, which Android allows only with the
	 * CALL_PHONE permission.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getTelphone();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Each tab stores the holder under its own tag id so the click handler can restyle both tabs
	 * from the clicked view. A click sets activity.type and calls setBackGround; it does not call
	 * notifyDataSetChanged itself.
	 */
	private void setdata1(ViewHolder1 holder) {
		holder.left.setText("详细描述");
		holder.left.setTag(R.id.kind_0, holder);
		holder.left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
				activity.type = 1;
				activity.setBackGround(1);
				ViewHolder1 holder = (ViewHolder1) v.getTag(R.id.kind_1);
				holder.left.setBackgroundResource(R.drawable.bg_image_left_n);
				holder.left.setTextColor(mContext.getResources().getColor(
						R.color.title));
				holder.right
						.setBackgroundResource(R.drawable.bg_image_right_s);
				holder.right.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
		});
	}

	/**
	 * Binds the tab 0 content row: text is hidden when empty, and each image inflates a child
	 * view.
	 */
	private void setdata2(ViewHolder2 holder) {
		//显示内容
		if (isNull(infor.getContent())) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(infor.getContent());
		}
		
		//显示详细图片
		final ArrayList<ImageContentInfor> images = infor.getImgItems();
		if (images != null && images.size() != 0) {
			holder.layout.setVisibility(View.VISIBLE);
			// A recycled row still holds the children from its last bind, so without this the
			// images would be added twice.
			holder.layout.removeAllViews();
			for (int i = 0; i < images.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_imageview, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageview);

				// 获取小图path，显示
				try {
					URL url = new URL(images.get(i).getImgurl());
					XtomImageTask task = new XtomImageTask(imageView, url,
							mListView);
					// Keys are (2, i) because this row is always at position 2 in tab 0; the reply
					// avatar uses index 0 and reply images use indexes 1–4 at their own positions.
					mListView.addTask(2, i, task);
				} catch (MalformedURLException e) {
					imageView.setImageResource(R.drawable.default_image_big);
				}

				// 获取大图path，点击时用ShowLargeImageView显示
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
		} else {
			holder.layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reply rows start at position 2, so position 3 binds replies.get(1). With no replies, the
	 * single row hides the reply block.
	 */
	private void setdata3(ViewHolder3 holder, int position) {
		ArrayList<Reply> comments = replys;
		//显示评论内容
		if (comments != null && comments.size() != 0) {
			holder.layout_pingjia.setVisibility(View.VISIBLE);
			Reply comment = comments.get(position - 2);
			setReplyData(holder, comment, position);
		}else{
			holder.layout_pingjia.setVisibility(View.GONE);
		}
		
		/**
		 * 显示总评价相关数据
		 */

		// 只在第一项显示
		if (position == 2) {
			holder.layout.setVisibility(View.VISIBLE);
		} else {
			holder.layout.setVisibility(View.GONE);
		}

		// 总评价
		holder.text_totalcount.setText("评价:"
				+ (isNull(infor.getReplycount()) ? "0" : infor.getReplycount()));
		// 好评率
		String total = isNull(infor.getReplycount()) ? "0" : infor
				.getReplycount();
		String good = isNull(infor.getGoodcount()) ? "0" : infor.getGoodcount();
		// If either count is "0" the rate is "0%". The "###.0" pattern drops a leading zero, so 1
		// good out of 200 gives 0.5 shown as ".5%", and 1 of 1 gives "100.0%".
		if (!"0".equals(total) && !"0".equals(good)) {
			// The division is done in double, so the fraction is kept.
			// For example, good 2 and total 3 gives 200/3 = 66.67, shown as "66.7%". Counts that are
			// not numeric make parseInt throw from inside getView.
			double value = Integer.parseInt(good) * 100.0
					/ Integer.parseInt(total);
			DecimalFormat df1 = new DecimalFormat("###.0");
			String d = df1.format(value);
			holder.text_goodrate.setText(d + "%");
		} else {
			holder.text_goodrate.setText("0%");
		}
		// Adding an evaluation requires a user at click time; the new screen gets keytype "1" and
		// the post's id as keyid.
		holder.image_pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = hm_lshApplication.getInstance().getUser_2();
				if (user == null) {
					ToLogin.showLogin(activity);
				} else {
					Intent it = new Intent(mContext, PingJiaAddActivity.class);
					it.putExtra("keytype", "1");
					it.putExtra("keyid", infor.getId());
					mContext.startActivity(it);
				}
			}
		});
	}

	// 设置评论内容
	private void setReplyData(ViewHolder3 holder, Reply comment, int position) {
		// 头像
		if (!isNull(comment.getAvatar())) {
			try {
				// The corner radius is set before the load so the downloaded avatar is drawn
				// rounded.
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
		
		// 昵称
		holder.nickname.setText(comment.getNickname());

		// 日期
		holder.regdate.setText(comment.getRegdate());

		// 五角星评分
		BaseUtil.transScore_1(holder.star_0, holder.star_1, holder.star_2,
				holder.star_3, holder.star_4, comment.getScore());

		// 评论内容
		holder.content.setText(comment.getContent());

		// 评论图片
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
	 * 加载图片公共方法
	 * @param path 小图片路径
	 * @param bigPath 大图片路径（点击小图片进入查看时）
	 */
	private void loadReplyImage(int position, int index, ImageView view,
			String path, String bigPath) {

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
			// The big path is stored under R.id.TAG, where ImageListener reads it on click.
			view.setTag(R.id.TAG, bigPath);
			view.setOnClickListener(new ImageListener());
		}
	}

	/**
	 * Each click builds a new large-image view over rootView and loads the tagged URL after
	 * showing it; the context must be an Activity for the cast.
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
	 * Inflates the layout for the type, builds its holder and tags the view under the id that
	 * setdata reads back. Type 0 assigns the holder0 field first because findview0 writes into
	 * that field rather than into a parameter.
	 */
	private View getview(int type) {
		View view = null;
		ViewHolder1 holder1;
		ViewHolder2 holder2;
		ViewHolder3 holder3;
		switch (type) {
		case 0:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_goodperson0, null);
			holder0 = new ViewHolder0();
			findview0(view);
			view.setTag(R.id.button, holder0);
			break;
		case 1:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_house1, null);
			holder1 = new ViewHolder1();
			findview1(holder1, view);
			view.setTag(R.id.button_0, holder1);
			break;
		case 2:
			view = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_house2, null);
			holder2 = new ViewHolder2();
			findview2(holder2, view);
			view.setTag(R.id.button_1, holder2);
			break;
		case 3:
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
	 * Header row views: the pager, price and name, collect icon and divider, and the poster info
	 * block with its call and chat actions.
	 */
	private static class ViewHolder0 {
		AutoChangeViewPager pager;
		RelativeLayout layout;
		TextView text_price, text_goodname;
		ImageView image_xian,image_cang;
		LinearLayout layout_infor;
		ImageView avatar;
		TextView text_clientname,text_clientaddress, text_telphone, text_chat;
	}

	private void findview0(View view) {
		holder0.pager = (AutoChangeViewPager) view
				.findViewById(R.id.viewpager);
		holder0.layout = (RelativeLayout) view.findViewById(R.id.layout);
		holder0.text_price = (TextView) view.findViewById(R.id.textview);
		holder0.text_goodname = (TextView) view.findViewById(R.id.textview_1);
		holder0.image_xian = (ImageView) view.findViewById(R.id.imageview_0);
		holder0.image_cang = (ImageView) view.findViewById(R.id.imageview);
		holder0.layout_infor = (LinearLayout) view.findViewById(R.id.linearlayout);
		holder0.avatar = (ImageView) view.findViewById(R.id.imageview_1);
		holder0.text_clientname = (TextView) view.findViewById(R.id.textview_2);
		holder0.text_clientaddress = (TextView) view.findViewById(R.id.textview_3);
		holder0.text_telphone = (TextView) view.findViewById(R.id.textview_4);
		holder0.text_chat = (TextView) view.findViewById(R.id.textview_5);
	}

	/**
	 * The two tab labels; left is tab 0 and right is tab 1.
	 */
	private static class ViewHolder1 {
		TextView left, right;
	}

	private void findview1(ViewHolder1 holder, View view) {
		holder.left = (TextView) view.findViewById(R.id.textview_0);
		holder.right = (TextView) view.findViewById(R.id.textview_1);
	}

	/**
	 * Content text and the container that receives one inflated child per detail image.
	 */
	private static class ViewHolder2 {
		TextView content;
		LinearLayout layout;
	}

	private void findview2(ViewHolder2 holder, View view) {
		holder.content = (TextView) view.findViewById(R.id.textview);// 内容
		holder.layout = (LinearLayout) view.findViewById(R.id.linearlayout);// 详细图片展示控件
	}

	/**
	 * layout is the rating summary shown only at position 2; layout_pingjia is the single reply
	 * block, hidden when there are no replies.
	 */
	private static class ViewHolder3 {
		public RelativeLayout layout, layout_pingjia;
		TextView text_totalcount, text_goodrate,image_pingjia;
		RoundedImageView avatar;
		TextView nickname, regdate, content;
		ImageView star_0,star_1,star_2,star_3,star_4;
		ImageView image_0,image_1,image_2,image_3;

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
	 * Keeps the indicator in step with the header pager by checking the radio button at the
	 * selected page's index.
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
			// Each level is null-checked, so a page with no matching indicator child is simply
			// skipped.
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}
	}
}
