/*
 * Runs the app's main screen: a bottom tab bar either swaps fragments inside one container or
 * swaps that container for a shake panel. onCreate also adds the first fragments, logs in to chat
 * when a user is stored, reads or waits for a location, and starts push binding and the sharing
 * SDK. The shake flow runs through initShake, getPosition and startAnim, and the lat, lng and flag
 * fields are shared between the tab listeners, the location receiver and the delayed shake check.
 * The static notice_point red dot is driven by checkPoint, which runs from onResume and from push
 * broadcasts only after initChat has set isStart.
 */
package com.welvatro.hsz.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.baidu.android.pushservice.PushManager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatConnectionListener;
import com.welvatro.hm_FrameWork.chat.ChatConnectionListener.OnOtherLoginListener;
import com.welvatro.hm_FrameWork.chat.ChatReceiver;
import com.welvatro.hm_FrameWork.chat.ChatReceiver.OnNewMessageListener;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseFragmentActivity;
import com.welvatro.hsz.BaseLocation;
import com.welvatro.hsz.BaseUtil;
import com.welvatro.hsz.R;
import com.welvatro.hsz.UpGrade;
import com.welvatro.hsz.adapter.ShakeListener;
import com.welvatro.hsz.adapter.ShakeListener.OnShakeListener;
import com.welvatro.hsz.baidupush.PushUtils;
import com.welvatro.hsz.fragment.CenterFragment;
import com.welvatro.hsz.fragment.FirstPageFragment;
import com.welvatro.hsz.fragment.NoticeFragment;
import com.welvatro.hsz.fragment.ShangmenFragment;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class MainActivity extends BaseFragmentActivity {
	// 底部topmeun
	private RelativeLayout layout_order,layout_notice, layout_center,layout_shake_bottom;
	@SuppressWarnings("deprecation")
	private LinearLayout layout_bottom,layout_firstpage;
	private ImageView image_fristpage, image_notice, image_center, image_shake,
			image_order;
	/**
	 * Static so that other screens can toggle the red dot; onDestroy clears it only when it still
	 * belongs to this activity's views.
	 */
	public static ImageView notice_point;
	private TextView text_fristpage,  text_notice, text_center, text_order;

	private FrameLayout layout_fragment;
	private RelativeLayout layout_shake, mImgUp, mImgDn;
	private TextView text_goods, text_user;
	/**
	 * Time of the last back press, compared by onKeyBack against the 2000 ms window for the second
	 * press.
	 */
	private long time;
	private UpGrade upGrade;
	/**
	 * Stays true until the shake tab is first tapped; it guards initShake so only one
	 * ShakeListener is ever created.
	 */
	private boolean isFrist = true;
	/**
	 * Null until the shake tab is first opened, which is why every other tab null-checks it before
	 * calling stop.
	 */
	ShakeListener mShakeListener = null;
	/**
	 * Shake mode: 1 opens nearby goods, 2 opens nearby users; set by text_goods and text_user and
	 * read only after a shake.
	 */
	private int flag = 1;
	/**
	 * 0.0 for both coordinates is the marker for "no position yet", which the shake check and
	 * getPosition test for.
	 */
	private double lng = 0.0;
	private double lat = 0.0;
	private PushReceiver pushReceiver;
	/**
	 * Registered only while no position is known, and unregistered in onDestroy.
	 */
	private LoacationReceiver loacationReceiver;

	private FirPagDBClient mClient;
	/**
	 * Set by initChat when a logged-in user exists; it gates checkPoint in onResume and for push
	 * messages.
	 */
	public static boolean isStart = false;// 标记聊天服务器是否已经启动

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		layout_fragment = (FrameLayout) findViewById(R.id.fragment_contentview);
		layout_bottom = (LinearLayout) findViewById(R.id.layout);
		layout_firstpage = (LinearLayout) layout_bottom
				.findViewById(R.id.layout_0);
		image_fristpage = (ImageView) layout_bottom
				.findViewById(R.id.imageview_0);
		text_fristpage = (TextView) layout_bottom.findViewById(R.id.textview_0);
		layout_order = (RelativeLayout) layout_bottom.findViewById(R.id.layout_1);
		image_order = (ImageView) layout_bottom.findViewById(R.id.imageview_1);
		text_order = (TextView) layout_bottom.findViewById(R.id.textview_1);
		layout_notice = (RelativeLayout) layout_bottom
				.findViewById(R.id.layout_2);
		image_notice = (ImageView) layout_bottom.findViewById(R.id.imageview_2);
		notice_point = (ImageView) layout_bottom.findViewById(R.id.imageview_5);
		text_notice = (TextView) layout_bottom.findViewById(R.id.textview_2);
		layout_center = (RelativeLayout) layout_bottom
				.findViewById(R.id.layout_3);
		image_center = (ImageView) layout_bottom.findViewById(R.id.imageview_3);
		text_center = (TextView) layout_bottom.findViewById(R.id.textview_3);
		layout_shake_bottom = (RelativeLayout) layout_bottom
				.findViewById(R.id.layout_4);
		// The shake tab's click target is this image, found from the whole activity;
		// layout_shake_bottom only gets its background colour changed.
		image_shake = (ImageView) findViewById(R.id.imageview_4);
		layout_shake = (RelativeLayout) findViewById(R.id.layout1);
		// These ids repeat the bottom bar's ids, but they are looked up inside layout_shake, so
		// they resolve to the shake panel's goods and user selectors.
		text_goods = (TextView) layout_shake.findViewById(R.id.layout_0);
		text_user = (TextView) layout_shake.findViewById(R.id.layout_1);
		mImgUp = (RelativeLayout) layout_shake.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) layout_shake
				.findViewById(R.id.shakeImgDown);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// Each tab listener resets all five tab icons and labels to the unselected look and then
		// marks its own tab, so only one tab stays highlighted; adding a tab means editing every
		// listener.
		layout_firstpage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.img_firstpage_s);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_p1));
				image_order.setImageResource(R.drawable.img_shangmen_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_shake.setImageResource(R.drawable.image_shake_n);
				layout_shake_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				image_notice.setImageResource(R.drawable.img_message_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_center.setImageResource(R.drawable.img_center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				layout_fragment.setVisibility(View.VISIBLE);
				layout_shake.setVisibility(View.GONE);
				// Shaking is stopped whenever the shake panel is left, so shakes on the other tabs
				// do not start a search.
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				
				ChangeFragment(FirstPageFragment.class);
			}
		});
		layout_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.img_firstpage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_order.setImageResource(R.drawable.img_shangmen_s);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_p1));
				image_shake.setImageResource(R.drawable.image_shake_n);
				layout_shake_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				image_notice.setImageResource(R.drawable.img_message_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_center.setImageResource(R.drawable.img_center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				layout_fragment.setVisibility(View.VISIBLE);
				layout_shake.setVisibility(View.GONE);
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				ChangeFragment(ShangmenFragment.class);
			}
		});
		// The shake tab does not switch fragments: it hides the whole fragment container and shows
		// the shake panel, and the fragments stay in the manager untouched.
		image_shake.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.img_firstpage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_order.setImageResource(R.drawable.img_shangmen_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_shake.setImageResource(R.drawable.image_shake_s);
				layout_shake_bottom.setBackgroundColor(mContext.getResources().getColor(R.color.title));
				image_notice.setImageResource(R.drawable.img_message_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_center.setImageResource(R.drawable.img_center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				// The listener must be created before start is called below, which would otherwise
				// hit a null field on the first tap.
				if (isFrist) {
					isFrist = false;
					initShake();
				}
				layout_fragment.setVisibility(View.GONE);
				layout_shake.setVisibility(View.VISIBLE);
				mShakeListener.start();
			}
		});
		layout_notice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.img_firstpage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_order.setImageResource(R.drawable.img_shangmen_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_shake.setImageResource(R.drawable.image_shake_n);
				layout_shake_bottom.setBackgroundResource(mContext.getResources().getColor(R.color.transparent));
				
				image_notice.setImageResource(R.drawable.img_message_s);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_p1));
				
				image_center.setImageResource(R.drawable.img_center_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				layout_fragment.setVisibility(View.VISIBLE);
				layout_shake.setVisibility(View.GONE);
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				ChangeFragment(NoticeFragment.class);
			}
		});
		layout_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				image_fristpage.setImageResource(R.drawable.img_firstpage_n);
				text_fristpage.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_order.setImageResource(R.drawable.img_shangmen_n);
				text_order.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_shake.setImageResource(R.drawable.image_shake_n);
				layout_shake_bottom.setBackgroundResource(mContext.getResources().getColor(R.color.transparent));
				image_notice.setImageResource(R.drawable.img_message_n);
				text_notice.setTextColor(mContext.getResources().getColor(R.color.main_n1));
				image_center.setImageResource(R.drawable.img_center_s);
				text_center.setTextColor(mContext.getResources().getColor(R.color.main_p1));
				layout_fragment.setVisibility(View.VISIBLE);
				layout_shake.setVisibility(View.GONE);
				if (mShakeListener != null) {
					mShakeListener.stop();
				}
				ChangeFragment(CenterFragment.class);
			}
		});
		text_goods.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listening is started again here because the shake callback stops the listener
				// after every shake.
				flag = 1;
				text_goods.setTextColor(mContext.getResources().getColor(
						R.color.shake_s));
				text_goods
						.setBackgroundResource(R.drawable.bg_shake_s);
				text_user.setTextColor(mContext.getResources().getColor(
						R.color.shake_n));
				text_user.setBackgroundResource(R.drawable.bg_shake_n);
				mShakeListener.start();
			}
		});
		text_user.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the goods selector, but flag 2 makes the next shake open the nearby
				// users screen.
				flag = 2;
				text_goods.setTextColor(mContext.getResources().getColor(
						R.color.shake_n));
				text_goods.setBackgroundResource(R.drawable.bg_shake_n);
				text_user.setTextColor(mContext.getResources().getColor(
						R.color.shake_s));
				text_user.setBackgroundResource(R.drawable.bg_shake_s);
				mShakeListener.start();
			}
		});
	}

	/**
	 * On a shake it refreshes the position, plays the animation, stops listening so that one shake
	 * gives one search, and vibrates. After 2000 ms, if lat and lng are still both 0 it shows a
	 * toast and listens again. Otherwise it opens NearGoodsActivity or NearUserActivity with the
	 * coordinates as extras. After navigating, the listener stays stopped until onResume restarts
	 * it while the panel is visible.
	 */
	private void initShake() {
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			public void onShake() {
				getPosition();
				startAnim(); // 开始 摇一摇手掌动画
				mShakeListener.stop();
				startVibrato(); // 开始 震动
				// The 2000 ms wait matches the two 1000 ms halves of startAnim and gives a
				// location receiver registered by getPosition time to fill lat and lng.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (lat == 0 && lng == 0) {
							// 定位未完成
							XtomToastUtil.showShortToast(mContext, "抱歉，没有定位成功，请重新摇把");
							mShakeListener.start();
						} else {
							if (flag == 1) {
								// 跳转到摇一摇的商品页面
								Intent it = new Intent(mContext,
										NearGoodsActivity.class);
								it.putExtra("lat", lat);
								it.putExtra("lng", lng);
								startActivity(it);
							} else {
								// 跳转到摇一摇的商家页面
								Intent it = new Intent(mContext,
										NearUserActivity.class);
								it.putExtra("lat", lat);
								it.putExtra("lng", lng);
								startActivity(it);
							}
							// Vibration is cancelled only on the navigate path; on the retry path
							// the non-repeating pattern simply runs out.
							mVibrator.cancel();
						}
					}

				}, 2000);
			}
		});
	}

	/**
	 * Uses the class name as the tag, so each fragment class has at most one instance. An existing
	 * one is reused by tag; otherwise it is made with its no-arg constructor and added to the
	 * container. All other fragments are then hidden and the target shown in one transaction, so
	 * switching tabs keeps each fragment's state instead of replacing it.
	 */
	public void ChangeFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();

		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null) {
			try {
				// newInstance needs a public no-argument constructor on the fragment class.
				fragment = fragmentClass.newInstance();
				transaction.add(R.id.fragment_contentview, fragment, tag);
			} catch (Exception e) {

			}
		}
		List<Fragment> fragments = manager.getFragments();
		// getFragments can return null before any fragment has been added.
		if (fragments != null) {
			for (Fragment item : fragments) {
				// The target itself is skipped so it is not hidden in the same transaction that
				// shows it.
				if (!item.equals(fragment)) {
					transaction.hide((Fragment) item);
				}
			}
		}
		transaction.show(fragment);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		upGrade = new UpGrade(mContext);
		// The vibrator is obtained at creation, before any shake callback can call startVibrato or
		// cancel.
		mVibrator =  (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		// 第一次加载
		ChangeFragment(NoticeFragment.class);
		ChangeFragment(FirstPageFragment.class);
		initChat();
		getPosition();
		startPush();
		ShareSDK.initSDK(this);
	}
	
	/**
	 * Set in onCreate; used by startVibrato and cancelled by the delayed shake check.
	 */
	Vibrator mVibrator;
	/**
	 * 聊天服务器登录
	 */
	private void initChat() {
		// 设置聊天服务器
		User user = hm_lshApplication.getInstance().getUser_2();
		// Chat is set up only for a logged-in user: the server address and port come from
		// SysInitInfo, and the login id and password come from the user and stored preferences.
		// With no user, isStart is false and the red dot is hidden.
		if (user != null) {
			SysInitInfo initInfo = hm_lshApplication.getInstance()
					.getSysInitInfo();
			// 设置聊天服务器地址
			ChatConfig.SERVER_IP = initInfo.getSys_chat_ip();
			String sys_chat_port = initInfo.getSys_chat_port();
			// parseInt throws NumberFormatException if the stored port is null or not numeric.
			int port = Integer.parseInt(sys_chat_port);
			ChatConfig.SERVER_PORT = port;
			// 设置聊天服务器登录id
			ChatConfig.LOGIN_CID = user.getId();
			String password = XtomSharedPreferencesUtil.get(mContext,
					"password");
			// 如果是第三方登录
			if (HemaUtil.isThirdSave(mContext)) {
				password = "123456";// 聊天服务器登录密码123456
			}
			ChatConfig.LOGIN_PWD = password;
			// 设置聊天服务器通知id
			ChatConfig.noticeringid = R.raw.noticering;
			// 设置监听回调
			ChatConnectionListener
					.setOnOtherLoginListener(new OtherLoginListener());
			ChatReceiver.setOnNewMessageListener(new NewMessageListener());
			HemaChat chat = HemaChat.getInstance(mContext);
			chat.init();// 登录
			// Records that init has been called; checkPoint runs only while this is true.
			isStart = true;
		} else {
			isStart = false;
			hideNoticePoint();
		}
	}

	@Override
	protected void onDestroy() {
		// Sharing and push are shut down before super.onDestroy; the shake sensor and location
		// receiver are released after it.
		ShareSDK.stopSDK(this);
		stopPush();
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();// onDestory 的时候，停掉sensor manager
		}
		if (loacationReceiver != null) {
			unregisterReceiver(loacationReceiver);
			loacationReceiver = null;
		}
		// The getContext check keeps a newer MainActivity's dot view from being cleared by an
		// older instance being destroyed.
		if (notice_point != null && notice_point.getContext() == this) {
			notice_point = null;
		}
	}

	/**
	 * Marking push as unbound makes the next startPush call startWork again.
	 */
	private void stopPush() {
		// 关闭推动服务器
		PushManager.stopWork(getApplicationContext());
		PushUtils.setBind(mContext, false);
		unregisterPushReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The upgrade check runs on every return to this screen, not only at launch.
		upGrade.check();
		if (isStart) {
			checkPoint();
		}
		// Brings the sensor listener back in line with the panel: it listens only while the shake
		// panel is showing, for example after returning from a nearby results screen.
		if (mShakeListener != null) {
			if (layout_shake.getVisibility() != View.VISIBLE) {
				mShakeListener.stop();// 摇一摇页面不可见时，停掉sensor manager
			} else {
				mShakeListener.start();// 开始
			}
		}
	}

	/**
	 * 检查是否显示红点
	 */
	private void checkPoint() {
		// Adds up the count of every FirPagCount row in the local database plus the "count"
		// preference, and shows the dot if either is nonzero. Example: rows "2" and "3" with the
		// preference unset gives count 5 and currentCount 0, so the dot is shown. parseInt throws
		// on a non-numeric stored count.
		int count = 0;

		mClient = FirPagDBClient.get(getApplication());
		ArrayList<FirPagCount> counts = mClient.select();
		if (counts != null && counts.size() > 0) {
			for (int i = 0; i < counts.size(); i++) {
				FirPagCount fcount = counts.get(i);
				count += Integer.parseInt(fcount.getcount());
			}
		}

		String count_n = XtomSharedPreferencesUtil.get(mContext, "count");
		// A missing or empty preference counts as zero.
		if (isNull(count_n)) {
			count_n = "0";
		}
		int currentCount = Integer.parseInt(count_n);
		if (currentCount == 0 && count == 0) {
			// 两个都是0，隐藏红点
			hideNoticePoint();
		} else {
			// 其中有一个不是0
			showNoticePoint();
		}
	}

	@Override
	protected boolean onKeyBack() {
		// Two presses within 2000 ms exit. For example, a press at 10000 stores the time; a second
		// at 11500 differs by 1500 and finishes, while one at 12500 shows the toast again and
		// restarts the window. Returning true consumes every press.
		if (System.currentTimeMillis() - time < 2000) {
			finish();
		} else {
			time = System.currentTimeMillis();
			XtomToastUtil.showShortToast(mContext, "再按一次返回键退出程序");
		}
		return true;
	}

	/**
	 * Called by the chat connection when the account is logged in elsewhere: relogin clears every
	 * activity and opens the login screen, and cancel logs the client out.
	 */
	private class OtherLoginListener implements OnOtherLoginListener {

		@Override
		public void onRelogin() {
			XtomActivityManager.finishAll();
			Intent it = new Intent(mContext, LoginActivity.class);
			startActivity(it);
		}

		@Override
		public void onCancel() {
			BaseUtil.clientLoginout(mContext);
		}
	}

	private class NewMessageListener implements OnNewMessageListener {

		@Override
		public void notice(Message message) {
		}
	}

	/**
	 * Handles two actions: the userId action carries the push user and channel ids, which are
	 * saved to the server; the msg action recomputes the red dot once chat has started.
	 */
	private class PushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}

		private void handleEvent(Intent intent) {
			String action = intent.getAction();
			if ("com.welvatro.hsz.baidupush.userId".equals(action)) {
				String userid = intent.getStringExtra("userId");
				String channelid = intent.getStringExtra("channel_id");
				saveDevice(userid, channelid);
			} else if ("com.welvatro.hsz.baidupush.msg".equals(action)) {
				if (isStart) {
					checkPoint();
				}
			}
		}
	}

	/**
	 * 显示
	 */
	public void showNoticePoint() {
		notice_point.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏
	 */
	public void hideNoticePoint() {
		notice_point.setVisibility(View.GONE);
	}

	/**
	 * 注册我们自定义的广播
	 */
	private void registerPushReceiver() {
		// The null check keeps the receiver from being registered twice for this activity.
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter("com.welvatro.hsz.baidupush.userId");
			mFilter.addAction("com.welvatro.hsz.baidupush.msg");
			registerReceiver(pushReceiver, mFilter);
		}
	}

	/**
	 * 注销我们自定义的广播
	 */
	private void unregisterPushReceiver() {
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}

	/**
	 * 启动推动服务器
	 */
	private void startPush() {
		// Push runs only for a logged-in user. In both branches the stored push user and channel
		// ids are read and saved, and an unbound device first calls startWork. Ids that arrive
		// later come through the userId broadcast to PushReceiver, which is registered at the end
		// of either branch.
		User user = hm_lshApplication.getInstance().getUser_2();// 获取当前用户
		if (user == null) {
			log_i("未登录，无需启动推动服务");
		} else {
			if (!PushUtils.hasBind(getApplicationContext())) {
				// 未绑定，启动百度推动服务器
				PushManager.startWork(getApplicationContext(),
						0,// api_key验证方式
						PushUtils.getMetaValue(this, "api_key"));
				String userid = PushUtils.getuid(getApplicationContext());
				String channelid = PushUtils
						.getChannelId(getApplicationContext());
				saveDevice(userid, channelid);
			} else {
				String userid = PushUtils.getuid(getApplicationContext());
				String channelid = PushUtils
						.getChannelId(getApplicationContext());
				saveDevice(userid, channelid);
			}
			registerPushReceiver();
		}
	}

	public void saveDevice(String deviceid, String channelId) {
		// Sends the token, device id, the fixed value "2" and the channel id. It needs a logged-in
		// user, and its callers run only once one has been found.
		String token = hm_lshApplication.getInstance().getUser_2().getToken();
		getNetWorker().deviceSave(token, deviceid, "2", channelId);
	}

	/**
	 * Copies the cached location and uploads it when one exists. If lat and lng are still both 0
	 * and no receiver exists yet, it registers for the "<package>.location" broadcast, so a later
	 * fix fills the fields; that receiver stays registered until onDestroy.
	 */
	private void getPosition() {
		AMapLocation location = BaseLocation.getInstance().getaMapLocation();
		if (location != null) {
			lng = location.getLongitude();
			lat = location.getLatitude();
			savePosition();
		}
		if (lng == 0 && lat == 0 && loacationReceiver == null) {
			hm_lshApplication application = hm_lshApplication.getInstance();
			String action = application.getPackageName() + ".location";
			IntentFilter mFilter = new IntentFilter(action);
			loacationReceiver = new LoacationReceiver();
			registerReceiver(loacationReceiver, mFilter);
		}
	}

	private class LoacationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			hm_lshApplication application = hm_lshApplication.getInstance();
			String realAction = application.getPackageName() + ".location";
			String action = intent.getAction();
			// The filter registered in getPosition admits only this action, so the else branch
			// resets the position to the "not located" marker.
			if (realAction.equals(action)) {
				lng = BaseLocation.getInstance().getaMapLocation()
						.getLongitude();
				lat = BaseLocation.getInstance().getaMapLocation()
						.getLatitude();
				savePosition();
			} else {
				lng = 0;
				lat = 0;
			}
		}
	}

	/**
	 * Uploads only for a logged-in user, sending the coordinates as decimal strings, e.g. 116.4
	 * becomes "116.4".
	 */
	private void savePosition() {
		User user = hm_lshApplication.getInstance().getUser_2();
		if (user != null) {
			getNetWorker().positionSave(user.getToken(), String.valueOf(lng),
					String.valueOf(lat));
		}
	}

	/**
	 * Each half image moves 25% of its own height for 1000 ms, then moves back over the next 1000
	 * ms through the start offset. The upper half moves up first and the lower half down, so the
	 * two parts split and rejoin within the same 2000 ms that initShake waits.
	 */
	public void startAnim() {
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.25f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.25f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.25f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -0.25f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);

	}

	/**
	 * Plays the raw sound once and releases the player when it completes. The pattern waits 500
	 * ms, vibrates 200 ms, pauses 500 ms and vibrates 200 ms, and -1 means it does not repeat.
	 */
	public void startVibrato() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.awe);
		player.setLooping(false);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);// 振动频率
	}

}
