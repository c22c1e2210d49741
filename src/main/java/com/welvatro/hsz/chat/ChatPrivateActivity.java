/*
 * Drives a one-to-one chat screen: typed text goes straight to the chat client, while images,
 * voice recordings and videos are uploaded first and then sent as messages built from the upload
 * result. Picked or captured media come back through onActivityResult by request code. Images pass
 * through CompressPicTask, videos through a size and duration check, and voice through RecordView
 * before fileUpload is called. The upload callbacks branch on the "keytype" parameter values "7",
 * "8" and "9", the same values the image, voice and video uploads pass. Send outcomes and messages
 * from the message helper all go into the shared chatMessages list, which freshUI binds to the
 * adapter.
 */
package com.welvatro.hsz.chat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatClient;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.ChatFresh.ChatFreshListener;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.chat.ChatMessageHelper;
import com.welvatro.hm_FrameWork.chat.ChatMessageHelper.HelperListener;
import com.welvatro.hm_FrameWork.chat.ChatSendListener;
import com.welvatro.hm_FrameWork.emoji.ParseEmojiMsgUtil;
import com.welvatro.hm_FrameWork.emoji.SelectFaceHelper;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.BaseHttpInformation;
import com.welvatro.hsz.R;
import com.welvatro.hsz.module.FileUploadResult;
import com.welvatro.hsz.module.User;
import com.welvatro.hsz.view.RecordView;
import com.welvatro.hsz.view.RecordView.RecordListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomListView.XtomSizeChangedListener;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 私聊页面
 * 
 */
public class ChatPrivateActivity extends BaseActivity implements ChatSendListener, ChatFreshListener {
	private View rootView;
	private ImageButton titleLeft;
	private Button right;
	private TextView titleText;

	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	// 底部按钮
	private EditText editText;
	private Button sendButton;
	private ImageButton addButton;
	private View addView;
	private ImageButton voiceButton;
	private ImageButton albumButton;
	private ImageButton cameraButton;

	// 相册、相机
	private String cameraPath;
	// 录音
	private RecordView recordView;
	private String voicePath;
	private String voiceDuration;

	// 逻辑
	private ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();

	/**
	 * The peer's id, nickname and avatar are read from the launching intent in getExras, and every
	 * send passes them along with the message.
	 */
	private String to_client_id;
	private String to_nickname;
	private String to_avatar;
	private User user;

	/**
	 * Sends every outgoing message; it is built once in onCreate with the current user's nickname
	 * and avatar and the peer id.
	 */
	private ChatClient mClient;
	/**
	 * Created lazily by freshUI on the first data, so it stays null until a page or a new message
	 * arrives.
	 */
	private ChatPrivateAdapter mAdapter;

	/**
	 * Obtained for this login id and peer id pair; its results arrive in MessageHelperListener,
	 * which fills chatMessages.
	 */
	private ChatMessageHelper messageHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chatprivate);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getUser_2();

		// The activity itself is passed in, and it implements ChatSendListener, whose noStart,
		// noConnect, sucess and failed methods below report each send.
		mClient = new ChatClient(to_client_id, "1",
				user.getNickname(), user.getAvatar(), this,
				getApplicationContext());
		messageHelper = ChatMessageHelper.getSINInstance(
				getApplicationContext(), ChatConfig.LOGIN_CID, to_client_id);
		messageHelper.setHelperListener(new MessageHelperListener());

	}

	@Override
	protected boolean onKeyBack() {
		// The first back press only closes the open attachment panel, and a second one finishes;
		// returning true marks the key as handled either way.
		if(addView.getVisibility() == View.VISIBLE){
			addView.setVisibility(View.GONE);
		}else{
			finish();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so a cancelled or failed pick or capture is ignored.
		if (resultCode != -1)
			return;
		// Request codes match the launches: 0 from AlbumListener, 1 from CameraListener; 2 and 3
		// are handled as video from the gallery and from recording.
		switch (requestCode) {
		case 0: // 相册
			album(data);
			break;
		case 1:// 相机
			// The camera wrote its photo to cameraPath, set in CameraListener before launch, so
			// the returned intent is not read here.
			new CompressPicTask().execute(cameraPath);
			break;
		case 2: // 相册视频
			albumVideo(data);
			break;
		case 3: // 摄像
			recordVideo(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Queries the returned Uri and sends the DATA path of the first row only; the loop body closes
	 * the cursor and returns after that row. A null or empty cursor sends nothing.
	 */
	private void recordVideo(Intent data) {
		Uri uri = data.getData();
		ContentResolver cr = this.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		while(cursor != null && cursor.moveToNext()){
			String videoPath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DATA));
			cursor.close();
			log_i("videoPath=" + videoPath);
			sendVideo(videoPath);
			return;
		}
	}

	/**
	 * Resolves the picked video's file path asynchronously with a CursorLoader. The listener takes
	 * the first row's DATA column, sends it, then stops the loader and closes the cursor.
	 */
	private void albumVideo(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();

			String[] proj = { MediaStore.Video.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					cursor.moveToFirst();
					String videoPath = cursor.getString(column_index);
					sendVideo(videoPath);
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}

	/**
	 * Rejects a missing file or one over 5 MB. The KB step truncates, so 5,243,903 bytes gives
	 * 5120 KB, which is exactly 5.0 MB and passes, while 6,291,456 bytes gives 6.0 MB and is
	 * refused.
	 */
	private void sendVideo(final String videoPath) {
		File file = new File(videoPath);
		if(!file.exists()){
			XtomToastUtil.showShortToast(mContext, "视频文件不存在");
			return;
		}
		long l = file.length();
		long kb = l/1024;
		double mb = kb/1024.0;
		if(mb > 5 ){
			XtomToastUtil.showShortToast(mContext, "您选择的视频太大了哦，亲");
			return;
		}
		// The player is prepared only to read the clip's length; the upload starts from
		// onPrepared, and the player is released there.
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(videoPath);
			mp.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					User user = getApplicationContext().getUser_2();
					// Whole seconds are rounded up: 2500 ms gives 2, plus 1 for the remainder, so
					// 3; 3000 ms stays 3.
					Integer duration = mp.getDuration() / 1000;
					// 不足一秒的部分按一秒计
					if (mp.getDuration() % 1000 != 0) {
						duration += 1;
					}
					getNetWorker().fileUpload(user.getToken(), "9", "0",
							duration.toString(), "0", "无", videoPath);
					mp.release();
				}
			});
			mp.prepareAsync();
		} catch (IOException e) {
		}
	}

	/**
	 * Same loader pattern as albumVideo, but the image path goes to CompressPicTask, which
	 * compresses it and then uploads it.
	 */
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();

			String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					new CompressPicTask().execute(imagepath);
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		Map<String, String> params = netTask.getParams();
		String type = params.get("keytype");
		switch (information) {
		case FILE_UPLOAD:
			if ("7".equals(type)) {
				showProgressDialog("正在发送图片");
			} else if ("8".equals(type)) {
				showProgressDialog("正在发送语音");
			} else if ("9".equals(type)) {
				showProgressDialog("正在发送视频");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Uses the first object of the upload result. For images, item1 and item2 fill the first
		// two arguments of sendImage_siliao. For voice and video, item2 moves to the third
		// argument and the second is empty.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			HemaArrayResult<FileUploadResult> fResult = (HemaArrayResult<FileUploadResult>) baseResult;
			FileUploadResult uploadResult = fResult.getObjects().get(0);
			String item1 = uploadResult.getItem1();
			String item2 = uploadResult.getItem2();
			String keytype = netTask.getParams().get("keytype");

			if ("7".equals(keytype)) {
				mClient.sendImage_siliao(item1, item2, "", to_client_id,
						to_avatar, to_nickname, "");
			} else if ("8".equals(keytype)) {
				mClient.sendVoice_siliao(item1, "", item2, to_client_id,
						to_avatar, to_nickname, "");
			} else if ("9".equals(keytype)) {
				mClient.sendVedio_siliao(item1, "", item2, to_client_id,
						to_avatar, to_nickname, "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// Server-side rejection and failure to get data (below) both show the same toast; nothing
		// is sent in either case.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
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
		case FILE_UPLOAD:
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootView);
		titleText = (TextView) findViewById(R.id.title_text);
		titleLeft = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);

		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.edittext);
		sendButton = (Button) findViewById(R.id.button);
		addButton = (ImageButton) findViewById(R.id.addbutton);
		addView = findViewById(R.id.add);
		voiceButton = (ImageButton) findViewById(R.id.voice);
		albumButton = (ImageButton) findViewById(R.id.album);
		cameraButton = (ImageButton) findViewById(R.id.camera);

	}

	@Override
	protected void getExras() {
		to_client_id = mIntent.getStringExtra("to_client_id");
		to_nickname = mIntent.getStringExtra("to_nickname");
		to_avatar = mIntent.getStringExtra("to_avatar");
	}

	@Override
	protected void setListener() {
		// The title shows the peer's nickname, and the right title button is hidden but keeps its
		// space.
		titleText.setText(to_nickname);
		titleLeft.setOnClickListener(new BackListener());

		right.setVisibility(View.INVISIBLE);

		editText.addTextChangedListener(new OnTextChangeListener());
		editText.setOnClickListener(new EditClickListener());
		sendButton.setOnClickListener(new SendListener());
		addButton.setOnClickListener(new AddListener());
		voiceButton.setOnClickListener(new VoiceListener());
		albumButton.setOnClickListener(new AlbumListener());
		cameraButton.setOnClickListener(new CameraListener());

		listView.setXtomSizeChangedListener(new SizeChangedListener());
		layout.setOnStartListener(new StartListener());
		// Only pull-to-refresh is active, and it loads older history; once a null page arrives,
		// onNextPage disables refresh too.
		layout.setLoadmoreable(false);
	}

	/***************************************************************
	 * 发送
	 **************************************************************/
	public void sendText(String str) {
		// Fire and forget; the outcome comes back through the ChatSendListener callbacks below.
		mClient.sendText_siliao(str, to_client_id, to_avatar, to_nickname, "");
	}

	public void sendAgain(ChatMessage cMessage) {
		// Resends an already built message object as it is, through the same client.
		mClient.sendMsg(cMessage);
	}

	private class AddListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The keyboard is hidden before the attachment panel is toggled, so the two are not
			// shown together.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if(addView.getVisibility() == View.VISIBLE){
				addView.setVisibility(View.GONE);
			}else{
				addView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private class SendListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Converts the editor content, including emoji spans, to message text. Clearing the
			// box afterwards fires afterTextChanged, which disables the send button again.
			String content = ParseEmojiMsgUtil.convertToMsg(editText.getText(),
					mContext);
			sendText(content);
			editText.setText(null);
		}

	}

	/**
	 * The send button is enabled only while isNull judges the edited text non-empty; it runs after
	 * every edit.
	 */
	private void checkSendable() {
		String content = editText.getText().toString();
		boolean can = false;
		if (!isNull(content)) {
			can = true;
		}
		if (can) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	@Override
	public void noStart(ChatMessage cMessage) {
		showSendState(cMessage);
	}

	@Override
	public void noConnect(ChatMessage cMessage) {
		XtomToastUtil.showShortToast(mContext, "发送失败，无法连接服务器");
		showSendState(cMessage);
	}

	@Override
	public void sucess(ChatMessage cMessage) {
		showSendState(cMessage);
		chatPush(cMessage);
	}

	/**
	 * Posts a push record for a delivered message, with content cut to its first 50 characters; an
	 * 80-character stanza sends characters 0 to 49.
	 */
	private void chatPush(ChatMessage cMessage) {
		String msgtype = cMessage.getdxpacktype();
		String content = cMessage.getStanza();
		if (content.length() > 50) {
			content = content.substring(0, 50);
		}
		String group_id = cMessage.getdxgroupid();
		String recv_id = cMessage.getTojid();
		String group_name = cMessage.getdxgroupname();
		String token = getApplicationContext().getUser_2().getToken();
		getNetWorker().chatpushAdd(token, msgtype, content, group_id, recv_id,
				group_name);
	}

	@Override
	public void failed(ChatMessage cMessage) {
		showSendState(cMessage);
	}

	private void showSendState(ChatMessage cMessage) {
		messageHelper.updateMessage(cMessage);
	}

	/***************************************************************
	 * 生命周期
	 **************************************************************/

	@Override
	public void onResume() {
		// Pulls pending messages first, then registers for refresh notices. onStop and onDestroy
		// both unregister, so notices stop while the screen is hidden.
		chatFresh();
		ChatFresh.addChatFreshListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		ChatFresh.removeChatFreshListener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ChatFresh.removeChatFreshListener(this);
		super.onDestroy();
		// The voice player belongs to the adapter, so there is nothing to release if no data ever
		// created one.
		releaseVoicePlayer();
	}

	private void releaseVoicePlayer() {
		if (mAdapter == null)
			return;
		XtomVoicePlayer voicePlayer = mAdapter.getVoicePlayer();
		if (voicePlayer == null)
			return;
		voicePlayer.release();
	}

	@Override
	public void finish() {
		// Runs on both exit paths, the title back button and the back key, because both call
		// finish.
		messageHelper.clearcount();
		super.finish();
	}

	@Override
	public void chatFresh() {

		log_w("chatFresh --");
		// Also called directly from onResume; new messages arrive asynchronously via
		// onNewMessages.
		messageHelper.getNewMessages();
	}

	/***************************************************************
	 * ListView刷新
	 **************************************************************/

	private void freshUI() {
		// On the first call, builds the adapter over chatMessages and jumps to the last row. Later
		// calls only notify it, because the adapter and this listener share the same list object.
		if (mAdapter == null) {
			mAdapter = new ChatPrivateAdapter(this, rootView, chatMessages,
					listView);
			mAdapter.setEmptyString("没有聊天记录");
			listView.setAdapter(mAdapter);
			listView.setSelection(mAdapter.getCount());
		} else {

			mAdapter.notifyDataSetChanged();
		}
	}

	/***************************************************************
	 * 软键盘
	 **************************************************************/

	public void hideInputManager(Context ct) {
		try {
			// getCurrentFocus can return null when nothing has focus; the resulting exception is
			// caught and logged rather than crashing.
			mInputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			Log.e("sendpaperactivity",
					"hideInputManager Catch error,skip it!", e);
		}
	}

	/***************************************************************
	 * 自定义监听器
	 **************************************************************/
	/**
	 * 返回按钮点击事件
	 */
	private class BackListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/**
	 * 文本添加删除监听
	 */
	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			checkSendable();

		}

	}

	private class EditClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 隐藏其他视图
			addView.setVisibility(View.GONE);
		}

	}

	/**
	 * ListView上拉下拉监听
	 */
	private class StartListener implements OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A pull-down asks the helper for the previous page of history, which arrives in
			// onNextPage.
			messageHelper.getNextPage();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
		}

	}

	/**
	 * ListView尺寸改变监听，高度变小时滚动到底部
	 */
	private class SizeChangedListener implements XtomSizeChangedListener {

		@Override
		public void onSizeChanged(XtomListView view, int w, int h, int oldw,
				int oldh) {
			ListAdapter adapter = view.getAdapter();
			if (adapter == null)
				return;
			// The list gets shorter when, for example, the keyboard opens; it then jumps to the
			// last row so the newest message stays visible.
			if (oldh > h) {
				view.setSelection(adapter.getCount());
			}
		}
	}

	/**
	 * 照相
	 */
	private class CameraListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 文件
			String imagename = XtomBaseUtil.getFileName() + ".jpg";
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String imagedir = XtomFileUtil.getTempFileDir(mContext);
			// cameraPath must be set before launch because onActivityResult code 1 compresses this
			// exact path. The timestamp-style file name keeps each capture in its own temp file.
			cameraPath = imagedir + imagename;
			File dir = new File(imagedir);
			if (!dir.exists()) {
				// mkdir creates only the last directory level; the capture has nowhere to write if
				// a parent is missing.
				dir.mkdir();
			}
			File file = new File(dir, imagename);
			Uri uri = Uri.fromFile(file);
			it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(it, 1);
		}

	}

	/**
	 * 异步压缩图片
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext); // 压缩后图片地址
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				User user = getApplicationContext().getUser_2();
				// A successfully compressed image is uploaded with keytype "7", the image branch
				// in the callbacks.
				getNetWorker().fileUpload(user.getToken(), "7", "0", "0", "0",
						"无", compressPath);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	/**
	 * 相册
	 */
	private class AlbumListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 调用系统相册选择相机图片
			Intent it = new Intent(Intent.ACTION_PICK,
					Media.EXTERNAL_CONTENT_URI);
			// Request code 0 sends the result to album in onActivityResult.
			startActivityForResult(it, 0);
		}

	}

	/**
	 * 录音
	 */
	private class VoiceListener implements OnClickListener {
		public VoiceListener() {
			// The RecordView is built when the listener is constructed in setListener, so the
			// activity has one recorder for its whole life.
			recordView = new RecordView(ChatPrivateActivity.this);
			recordView.setRecordListener(new VoiceRecordListener());
		}

		@Override
		public void onClick(View v) {
			recordView.show();
		}

	}

	private class VoiceRecordListener implements RecordListener {

		@Override
		public void OnFinished(String path, String duration) {
			// An empty path means the recording was not kept and nothing is sent. Otherwise it is
			// uploaded as keytype "8", with the duration passed on as given.
			voicePath = path;
			voiceDuration = duration;
			if (isNull(voicePath)) {
				log_i("不用发送录音");
				// 不用发送录音
			} else {
				// 发送录音
				User user = getApplicationContext().getUser_2();
				getNetWorker().fileUpload(user.getToken(), "8", "0",
						voiceDuration, "0", "无", voicePath);
			}
		}

	}

	
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {
		
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			// A null span, such as no face being selected, is ignored.
			if (spanEmojiStr != null) {
				editText.append(spanEmojiStr);
			}
		}
		
		@Override
		public void onFaceDeleted() {
			// Deletion works on the character before the cursor. The substring equals "]" only
			// when the cursor is at the very end and the text ends in "]". In that case, if the text
			// contains a "[", everything from the last "[" up to the cursor is removed as one emoji
			// code; otherwise only the "]" is removed.
			int selection = editText.getSelectionStart();
			String text = editText.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2)) {
					// Example: "hi[smile]" with the cursor at 9; the last character is "]", the
					// last "[" is at 2, and deleting 2 to 9 leaves "hi".
					int start = text.lastIndexOf("[");
					int end = selection;
					if (start >= 0) {
						editText.getText().delete(start, end);
						return;
					}
				}
				editText.getText().delete(selection - 1, selection);
			}
		}
	};
	
	
	
	/***************************************************************
	 * ChatMessaheHelper 监听器 接收到新消息后刷新ListView
	 **************************************************************/
	private class MessageHelperListener implements HelperListener {

		/**
		 * One shared instance, so removeCallbacks cancels any pending scroll. A burst of updates
		 * then scrolls only once, 300 ms after the last one.
		 */
		private Runnable bottomRunable = new Runnable() {

			@Override
			public void run() {
				toBottom();
			}
		};

		@Override
		public void onNextPage(ArrayList<ChatMessage> chatMessages) {
			// A null page means no older history, so refresh is turned off. Otherwise, selecting
			// index size keeps the row that was previously first in view after size rows were
			// inserted above it.
			layout.stopRefresh();
			addAll(chatMessages, true);
			freshUI();
			if (chatMessages == null) {
				layout.setRefreshable(false);
			} else {
				int size = chatMessages.size();
				listView.setSelection(size);
			}

		}

		@Override
		public void onNewMessages(ArrayList<ChatMessage> chatMessages) {
			// The position is checked before adding, because adding rows changes the count that
			// isNeedToBottom compares against.
			boolean isBottom = isNeedToBottom();
			addAll(chatMessages, false);
			freshUI();
			if (isBottom) {
				toBottom();
			}
		}

		@Override
		public void onUpdate(ChatMessage message) {
			boolean isBottom = isNeedToBottom();
			addOrUpdate(message, false);
			freshUI();
			if (isBottom) {
				listView.removeCallbacks(bottomRunable);
				listView.postDelayed(bottomRunable, 300);
			}
		}

		/**
		 * Returns true only when the last visible row is the last item; with 20 items, a last
		 * visible position of 19 returns true and 15 returns false.
		 */
		private boolean isNeedToBottom() {
			if (mAdapter == null)
				return true; // 初次进入默认滚动到底部

			int last = listView.getLastVisiblePosition();
			int count = mAdapter.getCount() - 1;
			if (last != count) { // 不在最后一个消息，因此不滚动到底部
				return false;
			}
			return true;
		}

		private void toBottom() {
			// Selecting index getCount, one past the last row, scrolls the list fully to the end.
			listView.setSelection(mAdapter.getCount());
		}

		private void addAll(ArrayList<ChatMessage> chatMessages, boolean isTop) {
			if (chatMessages == null)
				return;
			int size = chatMessages.size();
			// Older pages are walked backwards because each item is inserted at index 0: page [a,
			// b, c] inserts c, then b, then a, keeping the order a, b, c.
			if (isTop) {
				for (int i = size - 1; i >= 0; i--) {
					ChatMessage cm = chatMessages.get(i);
					addOrUpdate(cm, isTop);
				}
			} else {
				for (ChatMessage cm : chatMessages) {
					addOrUpdate(cm, isTop);
				}
			}

		}

		/**
		 * A message whose dxpackid is already listed replaces the old entry at the same index and
		 * keeps its voice-playing flag. This way a status update does not reset a playing
		 * indicator or create a duplicate.
		 */
		private void addOrUpdate(ChatMessage chatMessage, boolean isTop) {
			if (chatMessage == null)
				return;
			ChatMessage cm = contains(chatMessage);
			if (cm == null) {
				if (isTop) {
					chatMessages.add(0, chatMessage);
				} else {
					chatMessages.add(chatMessage);
				}
			} else {
				int index = chatMessages.indexOf(cm);
				chatMessages.remove(index);
				chatMessage.setVoicePlaying(cm.isVoicePlaying());
				chatMessages.add(index, chatMessage);
			}
		}

		/**
		 * A linear scan matching dxpackid; duplicates are detected only by that id.
		 */
		private ChatMessage contains(ChatMessage chatMessage) {
			String packid;
			for (ChatMessage cm : chatMessages) {
				packid = chatMessage.getdxpackid();
				if (cm.getdxpackid().equals(packid))
					return cm;
			}
			return null;
		}

	}
}
