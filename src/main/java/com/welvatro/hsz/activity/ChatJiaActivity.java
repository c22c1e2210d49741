/*
 * Shows a one-to-one chat with the user given by the "to_id" extra and keeps it current by
 * polling. A single Runnable asks for page 0 of the message list; each successful reply schedules
 * the next poll after 3 seconds, and each failure after 5 seconds, unless the activity has
 * stopped. Pull-to-refresh asks for higher page numbers, and every reply is merged by numeric id
 * into one list shown through SixinAdapter. Sending a message pauses polling, and the reply
 * restarts it at once so the new message shows up.
 */
package com.welvatro.hsz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.adapter.SixinAdapter;
import com.welvatro.hsz.hm_lshApplication;
import com.welvatro.hsz.module.ChatInfor;
import com.welvatro.hsz.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ChatJiaActivity extends BaseActivity{
	private TextView title;
	private ImageButton back;
	private Button right;//title_btn_right
	private RefreshLoadmoreLayout layout;
	private XtomListView mListView;
	private SixinAdapter mAdapter;
	private String to_id;
	private String to_nickname;
	private String keytype;
	private String flag;
	/**
	 * Shared by every reply and the adapter; it is kept ordered by ascending message id.
	 */
	private ArrayList<ChatInfor> chatMsgs = new ArrayList<ChatInfor>();
	private EditText medittext;
	private Button sendbtn;
	/**
	 * Page sent with the next list request: 0 for polling, and the refresh counter for older
	 * pages.
	 */
	private int page = 0;
	private String token;
	private String content;
	private ImageButton account;
	/**
	 * Set in onStop and cleared in onResume, so that a late server reply cannot restart the
	 * polling loop.
	 */
	private boolean stopped;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatjia);
		super.onCreate(savedInstanceState);
		// The token is read once here and passed with every msgList and msgAdd request.
		User user = hm_lshApplication.getInstance().getUser_2();
		token = user.getToken();
	}

	private void getData() {// 获取对话
		getNetWorker().msgList(token, keytype, to_id, page);
	}

	private void sendText() {
		// The "1" argument is passed unchanged. The text is read from the field that the send
		// button fills just before this call.
		getNetWorker().msgAdd(token, to_id, "1", keytype, content);
	}

	@Override
	public void onResume() {
		super.onResume();
		stopped = false;
		// Starts the loop. Later runs are scheduled from the server callbacks, not from here.
		layout.post(loadRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
		layout.removeCallbacks(loadRunnable);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout.removeCallbacks(loadRunnable);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case MSG_ADD:
				// Drops any pending poll while the send is in flight, so that a list request does
				// not overlap it.
				layout.removeCallbacks(loadRunnable);
				showProgressDialog("请稍后");
				break;
			default:
					break;
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case MSG_ADD:
				// Polls right away after the send so the new message shows up without waiting up
				// to 3 seconds.
				layout.post(loadRunnable);
				cancelProgressDialog();
				break;
			default:
					break;
		}
	}
	private Runnable loadRunnable = new Runnable() {
		public void run() {
			page = 0;
			getData();
		}
	};
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case MSG_LIST:
				// Removes any queued poll first, so that replies to a refresh and to a poll cannot
				// leave two loops running.
				layout.removeCallbacks(loadRunnable);
				if (!stopped) {
					layout.postDelayed(loadRunnable, 3000);
				}
				// This local shadows the field and holds the page that was actually sent. The
				// replies to polls carry "0".
				String page = (String) netTask.getParams().get("page");
				HemaPageArrayResult<ChatInfor> cResult = (HemaPageArrayResult<ChatInfor>) baseResult;
				ArrayList<ChatInfor> chatMsgs = cResult.getObjects();
				if ("0".equals(page)) {
					layout.refreshSuccess();
					freshData(chatMsgs);
				} else {
					layout.refreshSuccess();
					if (chatMsgs.size() > 0) {
						freshData(chatMsgs);
					} else {
						// An empty older page ends pull-to-refresh, because there is nothing
						// further back to fetch.
						layout.setRefreshable(false);
						XtomToastUtil.showShortToast(this, "已经到最后啦");
					}
				}
				break;
			case MSG_ADD:
				medittext.setText("");
				// Sets the next request back to the newest page.
				this.page = 0;
				break;
			default:
					break;
		}
	}
	private Runnable bottomRunable = new Runnable() {
		public void run() {
			// Selecting the adapter count, one past the last row, scrolls the list to its end.
			mListView.setSelection(mAdapter.getCount());
		}
	};
	private void freshData(ArrayList<ChatInfor> chatMsgs){
		// The check is taken before the merge, so it reflects where the user was scrolled. New
		// rows scroll into view only if the last row was already visible.
		boolean isBottom = isNeedToBottom();
		dealMsgs(chatMsgs);//处理内容
		if(mAdapter==null){
			mAdapter = new SixinAdapter(mContext, this.chatMsgs, mListView);
			mAdapter.setEmptyString("没有聊天消息");
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.setEmptyString("没有聊天消息");
			mAdapter.notifyDataSetChanged();
		}
		if(isBottom){
			mListView.postDelayed(bottomRunable, 300);
		}
	}
	
	/**
	 * Merges by numeric id. The first incoming message is added to an empty list. After that, a
	 * message not already contained goes to the front if its id is below the first id, or to the
	 * end if it is above the last id. For example, with ids 5 to 9, id 3 is put at index 0, id 12
	 * is appended, and any other id is skipped. A non-numeric id makes Integer.parseInt throw.
	 */
	private void dealMsgs(ArrayList<ChatInfor> chatMsgs){
		for(ChatInfor chatMsg:chatMsgs){
			int size = this.chatMsgs.size();
			if(size>0){
				if(!this.chatMsgs.contains(chatMsg)){
					ChatInfor fistMsg = this.chatMsgs.get(0);
					ChatInfor lastMsg = this.chatMsgs.get(size-1);
					int fistID =Integer.parseInt(fistMsg.getId());
					int lastID = Integer.parseInt(lastMsg.getId());
					int id = Integer.parseInt(chatMsg.getId());
					if(id<fistID){
						this.chatMsgs.add(0, chatMsg);
					}
					if(id>lastID){
						this.chatMsgs.add(chatMsg);
					}
				}
			}else{
				this.chatMsgs.add(chatMsg);
			}
		}
	}
	private boolean isNeedToBottom() {
		boolean result = true;
		// With no adapter yet this is the first load, so the list scrolls to the bottom.
		if (mAdapter != null) {
			int last = mListView.getLastVisiblePosition();
			int count = mAdapter.getCount() - 1;
			if (last != count) {
				result = false;
			}
		}
		return result;
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
				case MSG_LIST:
					layout.removeCallbacks(loadRunnable);
					if (!stopped) {
						// Failures retry after 5 seconds, more slowly than the 3-second cadence
						// used after a success.
						layout.postDelayed(loadRunnable, 5000);
					}
					break;
				default:
					break;
			}
	}
	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		mListView = (XtomListView) findViewById(R.id.listview);
		sendbtn = (Button) findViewById(R.id.button);
		medittext = (EditText) findViewById(R.id.edittext);
		account = (ImageButton) findViewById(R.id.account);
	}
	@Override
	protected void getExras() {
		to_id = mIntent.getStringExtra("to_id");
		to_nickname = mIntent.getStringExtra("to_nickname");
		keytype = mIntent.getStringExtra("keytype");
		flag = mIntent.getStringExtra("flag");
	}
	@Override
	protected void setListener() {
		title.setText(to_nickname);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.INVISIBLE);
		OnTextChangeListener listener = new OnTextChangeListener();
		medittext.addTextChangedListener(listener);
		mListView.setXtomSizeChangedListener(new XtomListView.XtomSizeChangedListener() {
			@Override
			public void onSizeChanged(XtomListView view, int w, int h,
					int oldw, int oldh) {
				ListAdapter adapter = view.getAdapter();
				if (adapter != null) {
					// The height shrinks when the view is squeezed, for example by the soft
					// keyboard, and the list then jumps to its newest row.
					if (oldh > h) {
						view.setSelection(adapter.getCount());
					}
				}
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			// Counts the refreshes for this listener. Each pull asks for the next older page, and
			// the counter is never reset.
			private Integer currPage = 0;

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currPage += 1;
				page = currPage;
				getData();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			}
		});
		layout.setLoadmoreable(false);
		// The account button is shown only when the caller passed flag "1".
		if("1".equals(flag)){
			account.setVisibility(View.VISIBLE);
		}else{
			account.setVisibility(View.GONE);
		}
		account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, ChatAccountActivity.class);	
				it.putExtra("to_client_id", to_id);
				startActivity(it);
			}
		});
		sendbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The text is kept in the field that sendText reads. Blank text shows a prompt
				// instead of being sent.
				content = medittext.getText().toString();
				if(isNull(content)){
					showTextDialog("请输入聊天内容");
				}else{
					sendText();
				}
			}
		});
		
	}

	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkSendable();
		}

	}

	/**
	 * Runs after every edit, enabling the send button only when isNull finds content.
	 */
	private void checkSendable() {
		String content = medittext.getText().toString();
		boolean can = true;
		if (isNull(content)) {
			can = false;
		}
		if (can) {
			sendbtn.setEnabled(true);
		} else {
			sendbtn.setEnabled(false);
		}
	}
}
