package com.welvatro.hsz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.chat.ChatClient;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatConnectionListener;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.chat.ChatReceiver;
import com.welvatro.hm_FrameWork.chat.ChatSendListener;
import com.welvatro.hm_FrameWork.chat.FirPagCount;
import com.welvatro.hm_FrameWork.chat.FirPagDBClient;
import com.welvatro.hm_FrameWork.chat.HemaChat;
import com.welvatro.hsz.BaseNetWorker;
import com.welvatro.hsz.R;
import com.welvatro.hsz.account.AccountTestCase;
import com.welvatro.hsz.activity.RenrenOrderDetailFa1Activity;
import com.welvatro.hsz.activity.RenrenOrderDetailKuai0Activity;
import com.welvatro.hsz.module.Delivery;
import com.welvatro.hsz.module.SysInitInfo;
import com.welvatro.hsz.module.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Real-time private chat over XMPP: the framework's chat classes against a running Prosody
 * (started with stubs/prosody/start.sh when its port is closed).
 */
public class ChatPrivateTest extends AccountTestCase {
	/**
	 * Filled by the receiver listener; JUnit 4 creates a new instance for every test method, so
	 * each test starts with an empty list.
	 */
	private final ArrayList<Message> received = new ArrayList<Message>();

	@After
	public void logoutChat() {
		// The listeners are static, so clearing them keeps one test's anonymous listeners from
		// firing in the next.
		ChatReceiver.setOnNewMessageListener(null);
		ChatConnectionListener.setOnOtherLoginListener(null);
		// release runs after every test, pass or fail, so the next init starts from a released
		// instance.
		HemaChat.getInstance(app).release();
	}

	@Test
	public void textFromOneUserReachesTheOther() throws Exception {
		ensureProsody();
		// The nanoTime suffix makes the text unique, so receivedText cannot match a message left
		// by an earlier run.
		final String text = "你好 " + System.nanoTime();
		// 张三 sends a parcel and 李四 takes it as its courier; he logs in to chat once so that the
		// chat server has his account
		final User sender = login("13800000001", "123456");
		// The parcel is created over HTTP with the sender's token, and element 0 of the results is
		// read as the Delivery.
		final Delivery parcel = (Delivery) fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.deliverySave(sender.getToken(), "市北区台东一路1号", "市南区香港中路2号", "8",
						"2024-10-11 10:00", "2024-10-11 12:00", "文件", "发票", "0", "0.2", "1");
			}
		}).get(0);
		final User courier = login("13800000002", "123456");
		chatLogin(courier);
		fetch(new Call() {
			public void send(BaseNetWorker worker) {
				worker.rush(courier.getToken(), parcel.getId());
			}
		});

		// 张三 sends from the private chat that the parcel's detail opens; the send ends in sucess
		// (no progress, no resend)
		User zhang = login("13800000001", "123456");
		// login refreshes the app's user and saved password before chatLogin reads them.
		chatLogin(zhang);
		ActivityController<ChatPrivateActivity> c = start(ChatPrivateActivity.class,
				chatFromParcel(RenrenOrderDetailFa1Activity.class, parcel.getId()));
		final ChatPrivateActivity a = c.get();
		type(a, R.id.edittext, text);
		click(a, R.id.button);
		// A hidden progress bar on the newest row marks the send as finished; the resend button
		// must then be hidden too.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View row = lastRow(a);
				return row != null && row.findViewById(R.id.progressbar).getVisibility() == View.GONE;
			}
		});
		View mine = lastRow(a);
		assertEquals(text, ((TextView) mine.findViewById(R.id.textview)).getText().toString());
		assertEquals(View.GONE, mine.findViewById(R.id.button).getVisibility());
		c.pause().stop().destroy();

		// 李四 comes back online: his receiver gets the message, which is stored with an unread count
		HemaChat.getInstance(app).release();
		ChatReceiver.setOnNewMessageListener(new ChatReceiver.OnNewMessageListener() {
			public void notice(Message message) {
				received.add(message);
			}
		});
		chatLogin(login("13800000002", "123456"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return receivedText(text) != null;
			}
		}, 20000);
		Message m = receivedText(text);
		// Sender name and packet type travel as Jive properties on the message, and "1" is the
		// packet type this test expects.
		assertEquals("张三", JivePropertiesManager.getProperty(m, "dxclientname"));
		assertEquals("1", JivePropertiesManager.getProperty(m, "dxpacktype"));
		// "1" is the sender's client id; the count is checked as at least 1 because earlier runs
		// may have left unread messages.
		FirPagCount count = conversationWith("1");
		assertNotNull(count);
		assertEquals(text, count.getcontent());
		assertTrue(Integer.parseInt(count.getcount()) >= 1);

		// his private chat with 张三, from the parcel's detail, lists it as the other side's message;
		// leaving clears the count
		c = start(ChatPrivateActivity.class, chatFromParcel(RenrenOrderDetailKuai0Activity.class, parcel.getId()));
		final ChatPrivateActivity b = c.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastRow(b) != null;
			}
		});
		View theirs = lastRow(b);
		assertEquals(text, ((TextView) theirs.findViewById(R.id.textview)).getText().toString());
		// Rows from the other side have no progress bar view at all, so findViewById returns null.
		assertTrue("no send state on the other side's row", theirs.findViewById(R.id.progressbar) == null);
		// finish() comes before the controller teardown, so the screen goes through its finishing
		// path.
		b.finish();
		c.pause().stop().destroy();
		assertEquals("0", conversationWith("1").getcount());
	}

	@Test
	public void photoIsUploadedAndSentAsImage() throws Exception {
		ensureProsody();
		chatLogin(login("13800000001", "123456"));
		ActivityController<ChatPrivateActivity> c = start(ChatPrivateActivity.class,
				intent(ChatPrivateActivity.class).putExtra("to_client_id", "2")
						.putExtra("to_nickname", "李四").putExtra("to_avatar", ""));
		final ChatPrivateActivity a = c.get();
		// addbutton opens the extra panel, and camera then starts the camera for result.
		click(a, R.id.addbutton);
		click(a, R.id.camera);
		// the camera is a device: the picture it takes is a file written where it was asked to
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
		// The output Uri comes from EXTRA_OUTPUT. Files.copy fails if that file already exists,
		// and the source path is resolved from the working directory.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(new File("src/main/res/drawable/default_image.png").toPath(), new File(out.getPath()).toPath());
		// The result carries no data, so the screen must read the picture from the output file it
		// asked for.
		sa.receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View row = lastRow(a);
				return row != null && row.findViewById(R.id.progressbar).getVisibility() == View.GONE;
			}
		}, 20000);
		View row = lastRow(a);
		// A visible imageview_0 marks the row as an image message, and the hidden button means no
		// resend is offered.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_0).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.button).getVisibility());
		c.pause().stop().destroy();
	}

	@Test
	public void loginElsewhereIsReported() throws Exception {
		ensureProsody();
		User zhang = login("13800000001", "123456");
		// A one-element array lets the listener set the flag; only onCancel counts here.
		final boolean[] cancelled = new boolean[1];
		ChatConnectionListener.setOnOtherLoginListener(new ChatConnectionListener.OnOtherLoginListener() {
			public void onRelogin() {
			}

			public void onCancel() {
				cancelled[0] = true;
			}
		});
		chatLogin(zhang);
		// a message to oneself goes out once the login is done
		final ChatMessage[] sent = new ChatMessage[1];
		// A message to the account's own id "1" is sent, and its sucess callback is awaited so the
		// login is complete before a second connection uses the same account.
		new ChatClient("1", "1", "张三", "", new ChatSendListener() {
			public void sucess(ChatMessage m) {
				sent[0] = m;
			}

			public void noStart(ChatMessage m) {
			}

			public void noConnect(ChatMessage m) {
			}

			public void failed(ChatMessage m) {
			}
		}, app).sendText_siliao("上线", "1", "", "张三", "");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent[0] != null;
			}
		});
		// the same account logs in on another device
		XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setHost(ChatConfig.SERVER_IP).setPort(ChatConfig.SERVER_PORT).setXmppDomain("localhost")
				.setSecurityMode(SecurityMode.disabled).setUsernameAndPassword("1", "123456")
				.setResource("hm").build());
		other.connect().login();
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return cancelled[0];
				}
			});
		} finally {
			// finally closes the second connection even when the wait times out.
			other.disconnect();
		}
	}

	@Test
	public void sendWithoutChatServerFailsWithToast() throws Exception {
		User zhang = login("13800000001", "123456");
		// a port that nobody listens on
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		chatConfig(zhang);
		// This overrides the port chatConfig just set from init info, so init cannot connect.
		ChatConfig.SERVER_PORT = port;
		HemaChat.getInstance(app).init();
		ActivityController<ChatPrivateActivity> c = start(ChatPrivateActivity.class,
				intent(ChatPrivateActivity.class).putExtra("to_client_id", "2")
						.putExtra("to_nickname", "李四").putExtra("to_avatar", ""));
		final ChatPrivateActivity a = c.get();
		type(a, R.id.edittext, "在吗");
		click(a, R.id.button);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "发送失败，无法连接服务器".equals(toast());
			}
		});
		// settle lets the failed state reach the row before it is read.
		settle();
		// the failed message stays in the list with a resend button
		View row = lastRow(a);
		assertEquals(View.VISIBLE, row.findViewById(R.id.button).getVisibility());
		c.pause().stop().destroy();
	}

	@Test
	public void voiceThatCannotBeRecordedSendsNothing() throws Exception {
		login("13800000001", "123456");
		ActivityController<ChatPrivateActivity> c = start(ChatPrivateActivity.class,
				intent(ChatPrivateActivity.class).putExtra("to_client_id", "2")
						.putExtra("to_nickname", "李四").putExtra("to_avatar", ""));
		ChatPrivateActivity a = c.get();
		click(a, R.id.voice);
		Dialog record = ShadowDialog.getLatestDialog();
		assertTrue(record.isShowing());
		// the recorder is a device: holding the button records no audio here
		View hold = record.findViewById(R.id.button);
		// DOWN at time t and UP at t + 1100, with the shadow clock advanced the same 1100 ms
		// between them, so the hold lasts 1.1 seconds.
		long t = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
		hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
		assertFalse(record.isShowing());
		assertEquals("录音失败", toast());
		// nothing was uploaded: no "正在发送语音" progress
		assertTrue(ShadowDialog.getLatestDialog() == record);
		c.pause().stop().destroy();
	}

	/** The private chat that a parcel's detail opens from its chat icon. */
	private Intent chatFromParcel(Class<? extends Activity> type, String id) throws Exception {
		final Activity detail = start(type, intent(type).putExtra("id", id)).get();
		// Waits until the detail screen shows its data, so the chat icon acts on a loaded parcel.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.textview_0).length() > 0;
			}
		});
		click(detail, R.id.image);
		// The Intent this click started must be for the private chat screen.
		Intent it = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatPrivateActivity.class.getName(), it.getComponent().getClassName());
		return it;
	}

	/** What MainActivity does on login: the chat server from INIT, the user's id and password. */
	private void chatLogin(User user) {
		chatConfig(user);
		// The static config must be set before init reads it.
		HemaChat.getInstance(app).init();
	}

	private void chatConfig(User user) {
		SysInitInfo info = app.getSysInitInfo();
		ChatConfig.SERVER_IP = info.getSys_chat_ip();
		ChatConfig.SERVER_PORT = Integer.parseInt(info.getSys_chat_port());
		ChatConfig.LOGIN_CID = user.getId();
		// The chat password is the value saved under "password" in shared preferences, not a field
		// of the user record.
		ChatConfig.LOGIN_PWD = XtomSharedPreferencesUtil.get(app, "password");
	}

	private Message receivedText(String body) {
		// Returns the first message whose body equals the text; a message with a null body never
		// matches, and null means none.
		for (Message m : received)
			if (body.equals(m.getBody()))
				return m;
		return null;
	}

	/**
	 * Scans every stored conversation row and returns the first whose other-party id matches, or
	 * null.
	 */
	private FirPagCount conversationWith(String id) {
		for (FirPagCount f : FirPagDBClient.get(app).select())
			if (id.equals(f.getdxclientid()))
				return f;
		return null;
	}

	/** The list's last message row, or null while the list is empty. */
	private static View lastRow(ChatPrivateActivity a) {
		// Same logic as the consult thread's lastRow, but the list here is an XtomListView.
		xtom.frame.view.XtomListView list = (xtom.frame.view.XtomListView) a.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty())
			return null;
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/**
	 * Overload with an explicit timeout: the condition is checked before every settle, so an
	 * already-true condition returns at once. Once the deadline passes with the condition still
	 * false, it fails with "timed out"; for example, 20000 allows about 20 seconds of polling.
	 */
	private static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			settle();
		}
	}

	private static void ensureProsody() throws Exception {
		// Nothing is started when the port already answers.
		if (listening())
			return;
		Process p = new ProcessBuilder("bash", new File("stubs/prosody/start.sh").getAbsolutePath())
				.inheritIO().start();
		// inheritIO sends the script's output to the test log, and any non-zero exit fails the
		// test.
		assertEquals("stubs/prosody/start.sh failed", 0, p.waitFor());
		assertTrue("prosody does not answer on 127.0.0.1:5222", listening());
	}

	private static boolean listening() {
		try {
			Socket s = new Socket();
			// One-second connect timeout; any exception, such as refused or timed out, counts as
			// not listening.
			s.connect(new InetSocketAddress("127.0.0.1", 5222), 1000);
			s.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
