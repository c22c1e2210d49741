/*
 * Shows the signed-in user's personal center and routes taps to the matching account screens.
 * onCreate reads the cached user from the application. With no user, it shows an empty panel with
 * a login link. Otherwise it shows a progress bar and requests fresh profile data with the user's
 * token and id. Network callbacks from the base class branch on the request's BaseHttpInformation
 * value, and this fragment issues only CLIENT_GET. Success replaces the local user and fills the
 * avatar and nickname, and failures end the pull-to-refresh and show a dialog.
 */
package com.welvatro.hsz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.hsz.BaseFragment;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.AccountActivity;
import com.welvatro.hsz.activity.AddressListActivity;
import com.welvatro.hsz.activity.AllOrderActivity;
import com.welvatro.hsz.activity.EditInforActivity;
import com.welvatro.hsz.activity.LoginActivity;
import com.welvatro.hsz.activity.ManagaPwdActivity;
import com.welvatro.hsz.activity.MyCangActivity;
import com.welvatro.hsz.activity.MyCouponListActivity;
import com.welvatro.hsz.activity.MyEyeRecordActivity;
import com.welvatro.hsz.activity.MyScoreActivity;
import com.welvatro.hsz.activity.MyServiceActivity;
import com.welvatro.hsz.activity.MyShopCartActivity;
import com.welvatro.hsz.activity.ReturnGoodsManageActivity;
import com.welvatro.hsz.activity.SetActivity;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的
 */
public class CenterFragment extends BaseFragment {
	/**
	 * Empty-state panel, visible only when no cached user exists; it holds the login link.
	 */
	private LinearLayout layout_empty;
	private TextView text_login;

	/**
	 * Pull-to-refresh container for the profile content; hidden until the first CLIENT_GET
	 * completes.
	 */
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private ImageView image_set;
	private RoundedImageView avatar;
	private TextView nickname;
	private LinearLayout layout_shopcart;
	private LinearLayout layout_allorder;
	private LinearLayout layout_tuikuan;
	private TextView layout_service;
	private TextView layout_account;
	private TextView layout_score;
	private TextView layout_youhui;
	private TextView layout_cang;
	private TextView layout_eyerecord;
	private TextView layout_address;
	private TextView layout_pwdmanage;
	/**
	 * Starts as the application's cached user, then is replaced by the server copy on each
	 * successful CLIENT_GET.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The view fields are used right after super.onCreate, so they must already be assigned by
		// findView at that point. This relies on the layout being set before the super call.
		setContentView(R.layout.activity_center);
		super.onCreate(savedInstanceState);
		// Null means nobody is logged in, and no request is sent in that case.
		user = hm_lshApplication.getInstance().getUser_2();
		if (user == null) {
			layout_empty.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else {
			layout_empty.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// The content stays hidden while loading; callAfterDataBack reveals it once the
			// request comes back.
			layout.setVisibility(View.GONE);
			getClientInfor();
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getClientInfor() {
		// Requires a non-null user. It is reached from onCreate's logged-in branch and from
		// pull-to-refresh, which can only start while the content is visible.
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// No request needs work before its data returns, so every value falls through to default.
		switch (information) {

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Swaps the spinner for the content. This happens in this callback rather than in the
		// success or failure ones, so both outcomes leave the page visible.
		case CLIENT_GET:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Unchecked cast; it relies on the CLIENT_GET response being parsed as an array result
			// of User.
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			layout.refreshSuccess();
			// Takes the first object only. With an empty list, get(0) throws
			// IndexOutOfBoundsException. The application's cached user is not updated here.
			user = uResult.getObjects().get(0);
			// Redraws the header from the freshly fetched user.
			init();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		// 头像
		try {
			// An avatar string the URL constructor cannot parse throws MalformedURLException,
			// which falls back to the bundled default image.
			URL url = new URL(user.getAvatar());
			// The radius is set before the image task starts, so the loaded bitmap is drawn
			// rounded.
			avatar.setCornerRadius(90);
			imageWorker.loadImage(new XtomImageTask(avatar, url, getActivity()));
		} catch (MalformedURLException e) {
			avatar.setImageResource(R.drawable.default_avatar);
		}
		// 昵称
		nickname.setText(user.getNickname());
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Ends the refresh indicator so the user can pull again, then shows the server's own
			// message.
			layout.refreshFailed();
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Transport-level failure: failedType is not inspected, and the same fixed message is
			// shown for every kind.
			layout.refreshFailed();
			showTextDialog("获取信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		// The ids here are the ones the click switch in setListener(View) matches on. Pointing a
		// field at a different id changes which screen it opens.
		layout_empty = (LinearLayout) findViewById(R.id.linearlayout);
		text_login = (TextView) findViewById(R.id.textview_0);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		image_set = (ImageView) findViewById(R.id.imageview);
		avatar = (RoundedImageView) findViewById(R.id.imageview_0);
		nickname = (TextView) findViewById(R.id.textview);
		layout_shopcart = (LinearLayout) findViewById(R.id.layout);
		layout_allorder = (LinearLayout) findViewById(R.id.layout_0);
		layout_tuikuan = (LinearLayout) findViewById(R.id.layout_1);
		layout_service = (TextView) findViewById(R.id.layout_2);
		layout_account = (TextView) findViewById(R.id.layout_3);
		layout_score = (TextView) findViewById(R.id.layout_4);
		layout_youhui = (TextView) findViewById(R.id.layout_5);
		layout_cang = (TextView) findViewById(R.id.layout_6);
		layout_eyerecord = (TextView) findViewById(R.id.layout_7);
		layout_address = (TextView) findViewById(R.id.layout_8);
		layout_pwdmanage = (TextView) findViewById(R.id.layout_9);
	}

	@Override
	protected void setListener() {
		// Pulling down re-runs the profile request; loading more has nothing to fetch, so that
		// callback is empty.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLayout) {
				getClientInfor();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout refreshLayout) {

			}
		});
		// Turns off load-more, so onStartLoadmore is never expected to fire.
		layout.setLoadmoreable(false);
		// Every clickable view gets its own listener through the overload below, which dispatches
		// by view id.
		setListener(text_login);
		setListener(image_set);
		setListener(avatar);
		setListener(nickname);
		setListener(layout_shopcart);
		setListener(layout_allorder);
		setListener(layout_tuikuan);
		setListener(layout_service);
		setListener(layout_account);
		setListener(layout_score);
		setListener(layout_youhui);
		setListener(layout_cang);
		setListener(layout_eyerecord);
		setListener(layout_address);
		setListener(layout_pwdmanage);
	}

	/**
	 * Creates one anonymous listener per view. The switch resolves the target screen from
	 * v.getId(), so an unlisted id does nothing.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textview_0:
					Intent it_login = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(it_login);
					break;
				case R.id.imageview: {
					Intent it = new Intent(getActivity(), SetActivity.class);
					startActivity(it);
					break;
				}
				// The avatar and nickname share one case, so both open the profile editor.
				case R.id.imageview_0:
				case R.id.textview: {
					Intent it = new Intent(getActivity(),
							EditInforActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout: {
					// 跳转至购物车
					Intent it = new Intent(getActivity(),
							MyShopCartActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_0: {
					// 跳转至全部订单
					Intent it = new Intent(getActivity(),
							AllOrderActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_1: {
					// 跳转至退款管理
					Intent it = new Intent(getActivity(),
							ReturnGoodsManageActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_2: {
					Intent it = new Intent(getActivity(),
							MyServiceActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_3: {
					Intent it = new Intent(getActivity(),
							AccountActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_4: {
					Intent it = new Intent(getActivity(),
							MyScoreActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_5: {
					Intent it = new Intent(getActivity(),
							MyCouponListActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_6: {
					Intent it = new Intent(getActivity(), MyCangActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_7: {
					Intent it = new Intent(getActivity(),
							MyEyeRecordActivity.class);
					startActivity(it);
					break;
				}
				case R.id.layout_8: {
					Intent it = new Intent(getActivity(),
							AddressListActivity.class);
					// Passes the string extra "flag" with value "1" to the address list screen.
					it.putExtra("flag", "1");
					startActivity(it);
					break;
				}
				case R.id.layout_9: {
					Intent it = new Intent(getActivity(),
							ManagaPwdActivity.class);
					startActivity(it);
					break;
				}
				// Any other id is ignored.
				default:
					break;
				}
			}
		});
	}
}
