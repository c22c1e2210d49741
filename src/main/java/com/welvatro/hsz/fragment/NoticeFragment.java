/*
 * Drives a three-tab message screen: chat threads read from the local FirPagDBClient (flag 0),
 * reply messages fetched page by page from the server (flag 1), and system notices fetched the
 * same way (flag 2). Tab clicks set flag and show one list, and the pop-up menu and confirm dialog
 * act on whichever tab flag names. Network requests go out through getNetWorker(), and their
 * replies return through the callBack* overrides, which fill replys or sysNotices and rebind lists
 * through freshData. While the fragment is visible it registers with ChatFresh, so new chats rerun
 * refreshData. checkCount and checkPoint toggle the red dot on the host MainActivity.
 */
package com.welvatro.hsz.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseFragment;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.activity.LoginActivity;
import com.welvatro.hsz.activity.MainActivity;
import com.welvatro.hsz.adapter.NoticeReplyAdapter;
import com.welvatro.hsz.adapter.NoticeSysAdapter;
import com.welvatro.hsz.chat.ChatListAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.MsgListInfor;
import com.welvatro.hsz.module.Notice;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 消息
 * 
 */
public class NoticeFragment extends BaseFragment implements ChatFresh.ChatFreshListener {
	private TextView title;
	private ImageButton left;
	private ImageButton right;
	private ProgressBar progressBar;
	private LinearLayout layout_empty;
	private TextView text_login;
	private LinearLayout layout_all;
	private TextView text_chat;
	private ImageView image_chat;
	private TextView text_reply;
	private ImageView image_reply;
	private TextView text_sys;
	private ImageView image_sys;

	private RefreshLoadmoreLayout layout_chat;
	private XtomListView chat_listview;
	private RefreshLoadmoreLayout layout_reply;
	private XtomListView reply_listview;
	private RefreshLoadmoreLayout layout_sys;
	private XtomListView sys_listview;
	private ViewGroup mViewGroup;
	private PopupWindow mWindow;
	private TextView send_allclear; // 全部清空
	private TextView send_allread; // 全部已读
	private TextView send_cancel; // 取消
	private HemaButtonDialog dialog; // 确认删除 dialog
	private User user;
	/**
	 * Rebuilt by refreshData whenever the chat tab is active, and replaced when chat history is
	 * cleared.
	 */
	private ChatListAdapter adapter;
	private NoticeReplyAdapter adapter_reply;
	private NoticeSysAdapter adapter_sys;
	/**
	 * Created lazily on the first refreshData and closed in onDestroy; every chat-count read and
	 * write goes through it.
	 */
	private FirPagDBClient firPagDBClient;

	private int flag = 0; // 0 代表聊天记录，1代表提醒消息， 2 代表系统消息
	private boolean isFirstReply = true; // 是否是第一次进入回复消息列表
	private int page_reply = 0; // 回复消息的页码
	private boolean isFirstSys = true; // 是否为第一次进入系统消息
	private int page_sys = 0; // 系统消息的页码
	/**
	 * Unread counters per chat thread, refilled from the database by refreshData; the red dot is
	 * computed by summing their counts.
	 */
	private ArrayList<FirPagCount> counts = new ArrayList<FirPagCount>();
	/**
	 * Mutated in place by the NEW_MSG_LIST callbacks; the reply adapter is built over this list,
	 * so notifyDataSetChanged shows the changes.
	 */
	private ArrayList<MsgListInfor> replys = new ArrayList<MsgListInfor>();
	/**
	 * Mutated in place by the NOTICE_LIST callbacks and shown through adapter_sys in the same way.
	 */
	private ArrayList<Notice> sysNotices = new ArrayList<Notice>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. init() then uses views such as layout_empty and
		// text_login, which are only assigned in findView, so they must already be bound when it
		// runs.
		setContentView(R.layout.activity_notice);
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Reads the logged-in user once. With no user, it swaps the message area for a login prompt
	 * and hides the menu button, because every network helper below needs user.getToken().
	 */
	private void init() {
		user = hm_lshApplication.getInstance().getUser_2();
		if (user == null) { // 未登录
			layout_empty.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
			layout_all.setVisibility(View.GONE);
			text_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳入登录界面
					Intent it = new Intent(getActivity(), LoginActivity.class);
					startActivity(it);
				}
			});
		} else {
			layout_empty.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
			layout_all.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// All lifecycle work is skipped until MainActivity.isStart is set.
		if(MainActivity.isStart){
			if (!hidden) {
				refreshData();
				ChatFresh.addChatFreshListener(this);
			} else {
				// The data is reloaded when hiding as well as when showing, so that checkPoint
				// below computes the dot from fresh counts either way.
				refreshData();
				ChatFresh.removeChatFreshListener(this);
			}
			checkPoint();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		if(MainActivity.isStart){
			// The listener is registered before super.onResume and checkPoint runs after it, so
			// the dot reflects the counts that refreshData has just loaded.
			refreshData();
			ChatFresh.addChatFreshListener(this);
		}
		super.onResume();
		if(MainActivity.isStart){
			checkPoint();
		}
	}

	/**
	 * 判断消息栏是否出现红点
	 */
	private void checkPoint() {
		MainActivity activity = (MainActivity) getActivity();
		if (user == null) {
			activity.hideNoticePoint();
		} else {
			int count = 0;
			if (counts == null || counts.size() <= 0) {
				// 未获取到任何聊天
			} else {
				for (int i = 0; i < counts.size(); i++) {
					FirPagCount fcount = counts.get(i);
					count += Integer.parseInt(fcount.getcount());
				}
			}

			String count_n = XtomSharedPreferencesUtil.get(getActivity(),
					"count");
			if (isNull(count_n)) {
				count_n = "0";
			}
			int c = Integer.parseInt(count_n);

			if (count == 0 && c == 0) {
				activity.hideNoticePoint();
			} else {
				activity.showNoticePoint();
			}
		}
	}

	@Override
	public void onStop() {
		// Unregisters here and again in onDestroy; both are guarded by the same isStart check that
		// gates registration.
		if(MainActivity.isStart){
			ChatFresh.removeChatFreshListener(this);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if(MainActivity.isStart){
			ChatFresh.removeChatFreshListener(this);
			if (firPagDBClient != null) {
				firPagDBClient.close();
			}
			releaseChat();
		}
		super.onDestroy();
	}

	// 释放聊天服务
	private void releaseChat() {
		if (user != null) {
			HemaChat chat = HemaChat.getInstance(getActivity());
			chat.release();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_SAVEOPERATE:
			showProgressDialog("请稍后...");
			break;
		case MSG_READ:
			showProgressDialog("");
			break;
		case NEW_MSG_SAVEOPERATE:
			showProgressDialog("请稍后...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Mirrors callBeforeDataBack: list requests hide the inline progressBar, and the three
		// write requests dismiss the dialog they opened.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		case NOTICE_SAVEOPERATE:
			cancelProgressDialog();
			break;
		case NEW_MSG_LIST:
			progressBar.setVisibility(View.GONE);
			break;
		case MSG_READ:
			cancelProgressDialog();
			break;
		case NEW_MSG_SAVEOPERATE:
			cancelProgressDialog();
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
		case NOTICE_LIST: {
			// The page number is taken back from the request parameters, so a reply is matched to
			// the request that produced it, not to the current page_sys.
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<Notice> nResult = (HemaPageArrayResult<Notice>) baseResult;
			ArrayList<Notice> pays = nResult.getObjects();
			if ("0".equals(page)) { // 获取的是最新数据
				layout_sys.refreshSuccess();
				sysNotices.clear();
				sysNotices.addAll(pays);
				hm_lshApplication application = hm_lshApplication
						.getInstance();
				// 获取每页显示的数据条数
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// A short first page means there is nothing more to load. With a page size of 20,
				// a result of 12 items turns load-more off.
				if (pays.size() < sysPagesize) {
					layout_sys.setLoadmoreable(false);
				} else {
					layout_sys.setLoadmoreable(true);
				}
			} else {
				layout_sys.loadmoreSuccess();
				// An empty later page marks the end of the list; load-more stops and a toast says
				// so.
				if (pays.size() > 0) {
					sysNotices.addAll(pays);
				} else {
					layout_sys.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData(2);
		}
			break;
		case NOTICE_SAVEOPERATE:
			// After any notice operation (mark read, delete one, clear, or read all), the system
			// list reloads from page 0 so it matches the server.
			showTextDialog(baseResult.getMsg());
			page_sys = 0;
			getNoticeList("1", page_sys);
			break;
		case NEW_MSG_LIST: {
			String page = (String) netTask.getParams().get("page");
			HemaPageArrayResult<MsgListInfor> pResult = (HemaPageArrayResult<MsgListInfor>) baseResult;
			ArrayList<MsgListInfor> pays = pResult.getObjects();
			if ("0".equals(page)) { // 获取的是最新数据
				layout_reply.refreshSuccess();
				replys.clear();
				replys.addAll(pays);
				hm_lshApplication application = hm_lshApplication
						.getInstance();
				// 获取每页显示的数据条数
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				if (pays.size() < sysPagesize) {
					layout_reply.setLoadmoreable(false);
				} else {
					layout_reply.setLoadmoreable(true);
				}
			} else {
				layout_reply.loadmoreSuccess();
				if (pays.size() > 0) {
					replys.addAll(pays);
				} else {
					layout_reply.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData(1);
		}
			break;
		case MSG_READ: {
			String key = (String) netTask.getParams().get("keytype");
			// Keytype "1" marks a single reply as read: only that adapter row is updated locally.
			// Any other keytype, such as the "2" sent by "all read", reloads the reply list from
			// page 0.
			if ("1".equals(key)) {
				adapter_reply.count.setLooktype("1");
				adapter_reply.notifyDataSetChanged();
			} else {
				page_reply = 0;
				getMsgList(page_reply);
			}
		}
			break;
		case NEW_MSG_SAVEOPERATE:
			page_reply = 0;
			getMsgList(page_reply);
			break;
		default:
			break;
		}
	}

	/**
	 * Type 1 binds the reply list and any other value binds the system list. Each adapter is
	 * created once over its backing list and afterwards only notified. It also runs after a failed
	 * first-page load, so the empty-list text still appears.
	 */
	private void freshData(int type) {
		if (type == 1) {
			if (adapter_reply == null) {
				adapter_reply = new NoticeReplyAdapter(this, replys,
						reply_listview);
				adapter_reply.setEmptyString("抱歉，目前尚未有任何回复");
				reply_listview.setAdapter(adapter_reply);
			} else {
				adapter_reply.setEmptyString("抱歉，目前尚未有任何回复");
				adapter_reply.notifyDataSetChanged();
			}
		} else {
			if (adapter_sys == null) {
				adapter_sys = new NoticeSysAdapter(this, sysNotices, sys_listview);
				adapter_sys.setEmptyString("抱歉，目前尚未有任何通知");
				sys_listview.setAdapter(adapter_sys);
			} else {
				adapter_sys.setEmptyString("抱歉，目前尚未有任何通知");
				adapter_sys.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case NOTICE_LIST: {
			showTextDialog(baseResult.getMsg());
			String page = (String) netTask.getParams().get("page");
			// A missing or "0" page means a pull-to-refresh failed. Any other page is a failed
			// load-more.
			if (isNull(page) || "0".equals(page)) {
				layout_sys.refreshFailed();
				freshData(2);
			} else {
				layout_sys.loadmoreFailed();
				// Rolls the counter back only if it still equals the failed page. If page_sys is 3
				// and page "3" fails, it becomes 2, so the next load-more asks for 3 again. If a
				// refresh has reset it to 0 in the meantime, it is left alone.
				if (String.valueOf(page_sys).equals(page))
					page_sys--;
			}
		}
			break;
		case NEW_MSG_LIST: {
			showTextDialog(baseResult.getMsg());
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout_reply.refreshFailed();
				freshData(1);
			} else {
				layout_reply.loadmoreFailed();
				if (String.valueOf(page_reply).equals(page))
					page_reply--;
			}
		}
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
		case NOTICE_LIST: {
			showTextDialog("获取数据失败");
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout_sys.refreshFailed();
				freshData(2);
			} else {
				layout_sys.loadmoreFailed();
				if (String.valueOf(page_sys).equals(page))
					page_sys--;
			}
		}
			break;
		case NEW_MSG_LIST: {
			showTextDialog("获取数据失败");
			String page = (String) netTask.getParams().get("page");
			if (isNull(page) || "0".equals(page)) {
				layout_reply.refreshFailed();
				freshData(1);
			} else {
				layout_reply.loadmoreFailed();
				if (String.valueOf(page_reply).equals(page))
					page_reply--;
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds all tab views. The three tabs share one screen and are switched by visibility, not by
	 * separate fragments.
	 */
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout_empty = (LinearLayout) findViewById(R.id.linearlayout);
		text_login = (TextView) findViewById(R.id.textview);
		layout_all = (LinearLayout) findViewById(R.id.linearlayout2);
		text_chat = (TextView) findViewById(R.id.textview_0);
		image_chat = (ImageView) findViewById(R.id.imageview_0);
		text_reply = (TextView) findViewById(R.id.textview_1);
		image_reply = (ImageView) findViewById(R.id.imageview_1);
		text_sys = (TextView) findViewById(R.id.textview_2);
		image_sys = (ImageView) findViewById(R.id.imageview_2);

		layout_chat = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		chat_listview = (XtomListView) findViewById(R.id.listview);
		layout_reply = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout1);
		reply_listview = (XtomListView) findViewById(R.id.listview1);
		layout_sys = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout2);
		sys_listview = (XtomListView) findViewById(R.id.listview2);
	}

	@Override
	protected void setListener() {
		title.setText("消息");
		left.setVisibility(View.INVISIBLE);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});

		text_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				image_chat.setVisibility(View.VISIBLE);
				layout_chat.setVisibility(View.VISIBLE);

				image_reply.setVisibility(View.INVISIBLE);
				layout_reply.setVisibility(View.GONE);

				image_sys.setVisibility(View.INVISIBLE);
				layout_sys.setVisibility(View.GONE);

				flag = 0;
				// The chat tab reads only the local database, so it refreshes on every click
				// instead of once.
				refreshData();
			}
		});

		text_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				image_chat.setVisibility(View.INVISIBLE);
				layout_chat.setVisibility(View.GONE);

				image_reply.setVisibility(View.VISIBLE);
				layout_reply.setVisibility(View.VISIBLE);

				image_sys.setVisibility(View.INVISIBLE);
				layout_sys.setVisibility(View.GONE);

				flag = 1;

				// The reply list loads from the network only the first time the tab is opened.
				// After that it changes only through pull-to-refresh, load-more, or the read and
				// delete callbacks.
				if (isFirstReply) { // 第一次进入
					isFirstReply = false;
					getMsgList(page_reply);
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		text_sys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				image_chat.setVisibility(View.INVISIBLE);
				layout_chat.setVisibility(View.GONE);

				image_reply.setVisibility(View.INVISIBLE);
				layout_reply.setVisibility(View.GONE);

				image_sys.setVisibility(View.VISIBLE);
				layout_sys.setVisibility(View.VISIBLE);

				flag = 2;

				if (isFirstSys) { // 第一次
					isFirstSys = false;
					// 获取用户并加载第一页数据
					user = hm_lshApplication.getInstance().getUser_2();
					getNoticeList("1",page_sys);
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		// Chat threads all come from the local database in one query, so pulling to refresh or
		// load more is disabled for that list.
		layout_chat.setRefreshable(false);
		layout_chat.setLoadmoreable(false);
		layout_reply
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

					@Override
					public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
						// 获取最新 回复消息
						page_reply = 0;
						getMsgList(page_reply);
					}

					@Override
					public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
						// 获取更多数据
						page_reply = page_reply + 1;
						getMsgList(page_reply);
					}
				});
		layout_sys
				.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

					@Override
					public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
						// 获取最新 系统消息
						page_sys = 0;
						getNoticeList("1", page_sys);
					}

					@Override
					public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
						// 获取更多数据
						page_sys = page_sys + 1;
						getNoticeList("1", page_sys);
					}
				});
	}

	/**
	 * 对PopupWindow进行设置
	 */
	private void showPopWindow() {
		// Any menu still showing is dismissed before a new one is created, so only one is on
		// screen at a time.
		if (mWindow != null) {
			mWindow.dismiss();
		}

		mWindow = new PopupWindow(getActivity());
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation); // 设置动画

		// The menu views are inflated again on every call, so setPopListener must run after this
		// to attach listeners to the new views.
		mViewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_imageway, null);
		send_allclear = (TextView) mViewGroup.findViewById(R.id.textview);
		send_allread = (TextView) mViewGroup.findViewById(R.id.textview_0);
		send_cancel = (TextView) mViewGroup.findViewById(R.id.textview_1);

		mWindow.setContentView(mViewGroup); // 设置显示的view
		mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0); // 设置window显示的位置
		setPopListener();
	}

	/**
	 * 对PopupWindow中的控件设监听
	 */
	private void setPopListener() {
		send_cancel.setOnClickListener(new View.OnClickListener() { // 取消

					@Override
					public void onClick(View v) {
						mWindow.dismiss();
					}
				});
		send_allclear.setText("全部清空");
		send_allclear.setOnClickListener(new View.OnClickListener() { // 全部清空

					@Override
					public void onClick(View v) {
						mWindow.dismiss();
						// 弹窗
						showDialog(1);
					}
				});
		send_allread.setText("全部已读");
		send_allread.setOnClickListener(new View.OnClickListener() { // 全部已读

					@Override
					public void onClick(View v) {
						mWindow.dismiss();
						// Marking chats as read zeroes each unread count in memory and in
						// firPagDBClient, then recounts the red dot.
						if (flag == 0) { // 聊天消息已读
							for (int i = 0; i < counts.size(); i++) {
								FirPagCount count = counts.get(i);
								int c = Integer.parseInt(count.getcount());
								if (c == 0) {
									continue;
								}
								count.setCount("0");
								firPagDBClient.clearCount(count);
							}
							// The adapter shows the same FirPagCount objects that were just
							// zeroed, so a notify is enough without reloading from the database.
							adapter.notifyDataSetChanged();
							checkCount();
						} else if (flag == 2) { // 系统消息已读
							// Marks every system notice read through the notice operation with
							// type "2" and empty ids. The success callback then reloads page 0.
							deleteAll("","","","2");
						} else if (flag == 1) {
							// Keytype "2" with id "0" marks every reply read. The MSG_READ success
							// branch then reloads the reply list.
							getNetWorker().msgRead(user.getToken(), "2", "0");
						}
					}
				});
	}

	/**
	 * Marks the notice currently held in adapter_sys.notice as read, with type "1". On success the
	 * system list reloads from page 0.
	 */
	public void saveRead() {
		getNetWorker().noticeSaveOperate(user.getToken(), adapter_sys.notice.getId(), "1",
				adapter_sys.notice.getId(), "1");
	}

	/**
	 * 确认清空/删除对话框
	 */
	public void showDialog(int type) { // 1代表清空，其他代表单删除
		// One dialog is reused. Its text and listener are replaced on every call, so the confirm
		// button always acts on the latest type.
		if (dialog == null) {
			dialog = new HemaButtonDialog(getActivity());
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(getActivity().getResources()
					.getColor(R.color.title));
		}
		if (type == 1) {
			dialog.setText("确定清空当前界面内容?");
		} else {
			dialog.setText("确定删除此记录?");
		}
		dialog.setButtonListener(new ButtonListener(type));
		dialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		int type;

		public ButtonListener(int type) {
			this.type = type;
		}

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			if (type == 1) { // 全部清空
				// Clearing chat history is purely local: the database is wiped, counts are
				// emptied, the dot is recounted, and a fresh adapter over the empty list shows the
				// empty text.
				if (flag == 0) { 
					firPagDBClient.clearTalk();
					counts.clear();
					checkCount();
					adapter = new ChatListAdapter(getActivity(), counts,
							chat_listview);
					adapter.setEmptyString("没有聊天记录");
					chat_listview.setAdapter(adapter);
				} else if (flag == 1) {
					// Keytype "2" with id "0" deletes every reply on the server; the
					// NEW_MSG_SAVEOPERATE success callback reloads the list.
					deleteMsgAll("2", "0");
				} else if(flag == 2){
					// Operation type "4" with empty ids clears all system notices on the server.
					deleteAll("","","","4");
				}
				
			} else {
				if (type == 2) {
					// The adapter stores the row the user chose to delete before it calls
					// showDialog(2).
					MsgListInfor notice = adapter_reply.deleteNotice;
					deleteMsgAll("1", notice.getId());
				} else if (type == 3) {
					Notice notice = adapter_sys.notice;
					deleteAll(notice.getId(),notice.getKeytype(),notice.getKeyid(),"3");
				}
			}
		}
	}

	/**
	 * Sends one notice operation. The type string selects the action used in this class: "1" mark
	 * one read, "2" mark all read, "3" delete one, "4" clear all.
	 */
	private void deleteAll(String id, String keytype, String keyid, String type){
		getNetWorker().noticeSaveOperate(user.getToken(), id, keytype,
				keyid, type);
	}
	
	private void deleteMsgAll(String keytype, String keyid) {
		getNetWorker().newMsgSaveoperate(user.getToken(), keytype, keyid);
	}

	/**
	 * Each caller here passes keytype "1". The page is sent as given, and the NOTICE_LIST
	 * callbacks treat page 0 as a refresh.
	 */
	private void getNoticeList(String keytype, int page) {
		getNetWorker().noticeList(user.getToken(), keytype, page);
	}

	private void getMsgList(int page) {
		getNetWorker().newMsgList(user.getToken(), page);
	}

	@Override
	public void chatFresh() {
		refreshData();
	}

	private void refreshData() {
		if (firPagDBClient == null) {
			firPagDBClient = FirPagDBClient.get(getActivity());
		}
		if(flag == 0){
			layout_chat.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		// The local list shadows the field. The field is refilled with the same FirPagCount
		// objects, and the adapter is built over the local list, so zeroing counts through the
		// field still shows in the adapter.
		ArrayList<FirPagCount> counts = firPagDBClient.select();
		this.counts.clear();
		if (counts != null) {
			this.counts.addAll(counts);
		}
		checkCount();
		// The dot is recounted on every refresh, but the chat adapter is rebuilt only when the
		// chat tab is the one showing.
		if(flag == 0){
			adapter = new ChatListAdapter(getActivity(), counts, chat_listview);
			adapter.setEmptyString("没有聊天记录");
			chat_listview.setAdapter(adapter);
		}
		
	}

	/**
	 * Sums the unread counts only, treating a count that is not a number as 0. For example, "4",
	 * "x" and "0" give 4, so the dot shows. Unlike checkPoint, it ignores the stored "count"
	 * preference.
	 */
	public void checkCount() {
		int all = 0;
		for (FirPagCount firPagCount : counts) {
			String count = firPagCount.getcount();
			int c = 0;
			try {
				c = Integer.parseInt(count);
			} catch (Exception e) {
			}
			all += c;
		}

		MainActivity activity = (MainActivity) getActivity();
		if (all == 0) {
			activity.hideNoticePoint();
		} else {
			activity.showNoticePoint();
		}
	}

	@SuppressWarnings("deprecation")
	public void sendNotice(Message message) {
		NotificationManager nm = (NotificationManager) getActivity()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());

		String content = message.getBody();
		builder.setSmallIcon(com.welvatro.hsz.R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).setContentTitle("全城购");
		String nickname = get(message, "dxclientname");
		builder.setContentText(nickname + "：" + content);

		Intent it = new Intent(getActivity(), MainActivity.class);
		it.putExtra("flag", "1");
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code 0, so
		// the extras are always current.
		PendingIntent pi = PendingIntent.getActivity(getActivity(), 0, it,
				PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pi);

		Notification notification = builder.build();
		// Auto-cancel removes the notification when it is tapped. Because notify always uses id 0,
		// each new message replaces the previous notification rather than adding another.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		nm.notify(0, notification);
	}

	/**
	 * Returns the named Jive property of the message as a string, or null when the message does
	 * not carry that property.
	 */
	private String get(Message message, String name) {
		Object obj = JivePropertiesManager.getProperty(message, name);
		return obj == null ? null : obj.toString();
	}
}
