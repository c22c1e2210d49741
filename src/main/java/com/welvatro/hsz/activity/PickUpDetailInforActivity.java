/*
 * Shows the details of one listed item, fetched by the id passed in the launching Intent, and lets
 * the user favorite it, share it or call its contact. The request is sent from onCreate and from
 * pull-to-refresh. The base class's callBeforeDataBack, callAfterDataBack,
 * callBackForServerSuccess and callBackForGetDataFailed hooks all switch on the task's
 * BaseHttpInformation to tell the detail fetch (GOODS_GET) apart from the favorite requests
 * (SHIP_ADD, SHIP_REMOVE). A successful fetch stores the item in infor, and setdata copies its
 * fields into the views bound in findView.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.ToLogin;
import com.welvatro.hsz.adapter.ImageViewPagerAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.GoodsInfor;
import com.welvatro.hsz.module.ImageContentInfor;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.AutoChangeViewPager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class PickUpDetailInforActivity extends BaseActivity{
	private ImageButton left;
	private TextView title;
	private ImageButton title_cang;
	private ImageButton title_share;
	
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	
	// 模块内容
	private AutoChangeViewPager pager;
	private ImageViewPagerAdapter adapter;
	private RelativeLayout view;

	/**
	 * Item id read from the "id" extra in getExras; it is reused for the detail fetch, the
	 * favorite requests and the share link.
	 */
	private String id;
	/**
	 * Stays null until a GOODS_GET returns at least one object; the favorite and share buttons
	 * stay hidden until setdata runs, so their handlers see a loaded item.
	 */
	private GoodsInfor infor;
	private ArrayList<ImageContentInfor> images = new ArrayList<ImageContentInfor>();
	/**
	 * Empty when nobody is logged in; read once in onCreate, so a refresh keeps sending the token
	 * from that moment.
	 */
	private String token = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the lines after it already use title_cang,
		// so the views must be bound by then.
		setContentView(R.layout.activity_pickupdetail);
		super.onCreate(savedInstanceState);
		// Both buttons dereference infor when clicked, so they stay invisible until setdata makes
		// them visible.
		title_cang.setVisibility(View.INVISIBLE);
		title_share.setVisibility(View.INVISIBLE);
		User user = hm_lshApplication.getInstance().getUser_2();
		if(user != null)
			token = user.getToken();
		
		getGoodDetail();
	}
	

	
	private void getGoodDetail()
	{
		// The response comes back through the callback methods below, not as a return value.
		getNetWorker().goodsGet(token, id);
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the favorite requests open a blocking dialog; the detail fetch uses the inline
		// progressBar instead.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch(information){
		case SHIP_ADD:
			showProgressDialog("正在添加收藏...");
			break;
		case SHIP_REMOVE:
			showProgressDialog("正在取消收藏...");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_GET:
			// Runs after success and failure alike, so the spinner is replaced by the content
			// layout either way.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			
			break;
		case SHIP_ADD:
			// Closes the dialog opened for the same request in callBeforeDataBack.
			cancelProgressDialog();
			break;
		case SHIP_REMOVE:
			cancelProgressDialog();
			break;
		}
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch(information){
		case GOODS_GET: {
			// Only the first object of the returned list is used; an empty list means the item has
			// no data.
			HemaArrayResult<GoodsInfor> gResult = (HemaArrayResult<GoodsInfor>) baseResult;
			layout.refreshSuccess();
			if (gResult.getObjects().size() > 0) {
				infor = gResult.getObjects().get(0);
				setdata();
			}else{
				showTextDialog("数据尚未添加");
				// The finish is delayed 1000 ms so the message is visible before the screen
				// closes.
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
						
					}
				}, 1000);
			}
			break;
		}
		case SHIP_ADD: {
			showTextDialog("添加收藏成功");
			title_cang.setImageResource(R.drawable.title_cang_s);
			// Updating the local flag makes the next tap on title_cang send the opposite request
			// without refetching.
			infor.setLoveflag("1");
			break;
		}
		case SHIP_REMOVE: {
			showTextDialog("取消收藏成功");
			title_cang.setImageResource(R.drawable.title_cang_n);
			infor.setLoveflag("0");
			break;
		}
		}
		
	}
	// 模块内容
			private TextView text_price;
			private TextView text_old;
			private TextView text_name;
			private TextView text_time;
			private TextView text_district;
			private TextView text_desc;
			private RoundedImageView image_avatar;
			private TextView text_nickname;
			private TextView text_phone;
			private TextView text_other;
	
			private void setdata(){
				title_cang.setVisibility(View.VISIBLE);
			title_share.setVisibility(View.VISIBLE);
			// 广告图片设置
			images = infor.getImageItems();
			if ( images == null || images.size()==0) {
				pager.stopNext();
			} 
			adapter = new ImageViewPagerAdapter(mContext, images, view);
			pager.setAdapter(adapter);
			
			pager.setOnPageChangeListener(new PageChangeListener(adapter));
			
			
			// 表头内容
			title.setText("详情");
			// Missing prices and prices that parse to zero show "面议". For example, "0.00" becomes
			// 面议 and "12.5" becomes ￥12.5.
			if(isNull(infor.getPrice()) || 0.0 == Double.parseDouble(infor.getPrice()) ){
				text_price.setText("面议");
			}else{
				text_price.setText(isNull(infor.getPrice()) ? "￥0": "￥"+infor.getPrice());
			}
			
			
			text_old.setText(infor.getLevel());
			text_name.setText(infor.getName());
			// Keeps the first ten characters, which is the date part of a "yyyy-MM-dd HH:mm:ss"
			// style timestamp.
			text_time.setText("发布时间:"+infor.getRegdate().substring(0, 10));
			text_district.setText(infor.getSec_hand_district());
			text_desc.setText(infor.getContent());
			image_avatar = (RoundedImageView) findViewById(R.id.imageview_1);
			// 默认图片
			Bitmap mBitmap = ((BitmapDrawable) mContext.getResources()
					.getDrawable(R.drawable.default_avatar)).getBitmap();
			int width = mBitmap.getWidth();
			int height = mBitmap.getHeight();

			XtomImageTask.Size size = new XtomImageTask.Size(width, height);
			if (isNull(infor.getAvatar())) {
				image_avatar.setImageResource(R.drawable.default_avatar);}
				else {
				try {
					URL url = new URL(infor.getAvatar());
					XtomImageTask task = new XtomImageTask(image_avatar, url,
							mContext, size);
					image_avatar.setCornerRadius(90);
					imageWorker.loadImage(task);
				} catch (MalformedURLException e) {
					image_avatar
							.setBackgroundResource(R.drawable.default_avatar);
				}}
			text_nickname.setText(infor.getLxr_name());
			text_phone.setText("手机号:"+infor.getTelphone());
			text_other.setText("QQ:"+infor.getOthertelphone());
			// Only the exact string "0" counts as not favorited; any other value, including null,
			// shows the selected icon.
			if("0".equals(infor.getLoveflag())){
				title_cang.setImageResource(R.drawable.title_cang_n);
			}else {
				title_cang.setImageResource(R.drawable.title_cang_s);
			}
			}
	

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_GET: {
			showTextDialog("获取数据失败");
			// With no "page" parameter, or with "0", the failure is reported as a refresh failure;
			// any other page is reported as a load-more failure.
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)){
				layout.refreshFailed();}
			else{
				layout.loadmoreFailed();}
			break;
		}
		case SHIP_ADD: {
			showTextDialog("添加收藏失败");
			break;
		}
		case SHIP_REMOVE: {
			showTextDialog("取消收藏失败");
			break;
		}
		}

	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		title_cang = (ImageButton) findViewById(R.id.title_btn_right1);
		title_share = (ImageButton) findViewById(R.id.title_btn_right);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		//模块内容id
		pager = (AutoChangeViewPager) findViewById(R.id.viewpager);
		view = (RelativeLayout) findViewById(R.id.layout);
		text_price = (TextView) findViewById(R.id.textview_0);
		text_old = (TextView) findViewById(R.id.textview_2);
		text_name = (TextView) findViewById(R.id.textview_3);
		text_time = (TextView) findViewById(R.id.textview_4);
		text_district = (TextView) findViewById(R.id.textview_5);
		text_desc = (TextView) findViewById(R.id.textview_7);
		image_avatar = (RoundedImageView) findViewById(R.id.imageview_1);
		text_nickname = (TextView) findViewById(R.id.textview_9);
		text_phone = (TextView) findViewById(R.id.textview_10);
		text_other = (TextView) findViewById(R.id.textview_11);
		// This view acts as the call button; its field is declared just below this method.
		text_liuyan = (TextView) findViewById(R.id.textview_12);
	}
	private TextView text_liuyan;
	@Override
	protected void getExras() {
		// 获得部分数据
		id = mIntent.getStringExtra("id");

	}

	@Override
	protected void setListener() {

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_cang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is read at click time, so a login that happens after onCreate is
				// honored here.
				User user = hm_lshApplication.getInstance().getUser_2();
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					// The current flag decides the request: "0" adds a favorite, and anything else
					// removes it.
					if ("0".equals(infor.getLoveflag()))
						getNetWorker().shipAdd(user.getToken(),"2", id);
					else
						getNetWorker().shipRemove(user.getToken(),"2", id);
				}
				
			}
		});
		title_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
				
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getGoodDetail(); 
				
				
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			}
		});
		// Load-more is switched off, so pull-to-refresh is the only way to refetch.
		layout.setLoadmoreable(false);
		
		text_liuyan.setOnClickListener(new View.OnClickListener() {
			// The dialog is created on the first click and then reused; later clicks only replace
			// its message.
			private HemaButtonDialog buttonDialog;
			@Override
			public void onClick(View v) {
				// Ignores taps made before the item has loaded, since the number comes from infor.
				if (infor == null)
					return;
				String phone = infor.getTelphone();
				showButtonDialog("确认呼叫电话\n"+phone+"?");
			}
			private class ButtonListener implements HemaButtonDialog.OnButtonListener{

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {

					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					String phone = infor.getTelphone();
					// ACTION_CALL dials the number at once rather than opening the dialer, which
					// on Android needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					mContext.startActivity(intent);
				}
				
			}
			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.title));
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
	}
	/**
	 * 页面改变监听适配器
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The adapter owns the indicator group, whose radio buttons mark the current page.
		 */
		ImageViewPagerAdapter mAdapter;

		public PageChangeListener(ImageViewPagerAdapter mAdapter) {
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					// getChildAt returns null when the index has no child, so a page without a
					// matching indicator button is skipped.
					RadioButton rbt = (RadioButton) indicator
							.getChildAt(position);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}

		}

	}
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(infor.getName());
		String text = infor.getContent();
		oks.setText(text);
		SysInitInfo initInfo = hm_lshApplication.getInstance().getSysInitInfo();
		User user = hm_lshApplication.getInstance().getUser_2();

		// The sharer's user id is added to the link, with "0" when nobody is logged in.
		String cid = "&cid=";
		if (user == null) {
			cid += "0";
		} else {
			cid += user.getId();
		}

		// The link is built from the server's plugin base URL. For example, item "15" shared by
		// user "7" gives <base>share/callback.php?id=little_15&cid=7.
		String path = initInfo.getSys_plugins()
				+ "share/callback.php?id=little_" + id + cid;
		oks.setUrl(path);
		String imgUrl = infor.getImgurl();
		// Falls back to the system logo when the item has no image of its own.
		if (isNull(imgUrl))
			imgUrl = initInfo.getSys_logo_url();
		oks.setImageUrl(imgUrl);
		oks.setComment("给力，相当给力！");
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		// 令编辑页面显示为Dialog模式
		oks.setCallback(new PlatformActionListener() {

			// Each share outcome is reported to the user only as a short toast.
			@Override
			public void onError(Platform platform, int arg1, Throwable arg2) {
				XtomToastUtil.showShortToast(mContext, "分享失败");
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				XtomToastUtil.showShortToast(mContext, "分享成功");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				XtomToastUtil.showShortToast(mContext, "分享取消");
			}
		});

		// 启动分享GUI
		oks.show(mContext);
	}
	
}
